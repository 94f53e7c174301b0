/*
 * Holds metadata for the current track that cannot change once built, and turns it into the
 * JSONObject that SpotifyState.toJson nests under its "track" key. A Builder collects values
 * through chained with... setters, and build() copies them into final fields. toJson() then writes
 * one entry per field under the KEY_ constants. Unlike SpotifyState's builder, this builder starts
 * every string as an empty string and the duration as 0, so fields never set still appear in the
 * output.
 */
package amazon.speech.model.spotify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TrackMetadata contains metadata about the state of the current track.
 */
public class TrackMetadata {

  /**
   * These are the key names for toJson, package-private like those in SpotifyState. KEY_TRACK
   * names the title field inside the nested object, not the nested object itself.
   */
  static final String KEY_ALBUM = "album";
  static final String KEY_ALBUM_COVER_URI = "albumCoverURI";
  static final String KEY_ALBUM_URI = "albumURI";
  static final String KEY_ARTIST = "artist";
  static final String KEY_ARTIST_URI = "artistURI";
  static final String KEY_DURATION = "duration";
  static final String KEY_PLAYBACK_SOURCE = "playbackSource";
  static final String KEY_PLAYBACK_SOURCE_URI = "playbackSourceURI";
  static final String KEY_TRACK = "track";
  static final String KEY_TRACK_URI = "trackURI";
  static final String KEY_MEDIA_ID = "mediaId";

  private final String mAlbum;
  private final String mAlbumCoverUri;
  private final String mAlbumUri;
  private final String mArtist;
  private final String mArtistUri;
  private final long mDuration;
  private final String mPlaybackSource;
  private final String mPlaybackSourceUri;
  private final String mTrack;
  private final String mTrackUri;
  private final String mMediaId;

  /**
   * Copies each builder value into a final field, so setters called after build() affect only the
   * builder.
   */
  private TrackMetadata(Builder builder) {
    mAlbum = builder.mAlbum;
    mAlbumCoverUri = builder.mAlbumCoverUri;
    mAlbumUri = builder.mAlbumUri;
    mArtist = builder.mArtist;
    mArtistUri = builder.mArtistUri;
    mDuration = builder.mDuration;
    mPlaybackSource = builder.mPlaybackSource;
    mPlaybackSourceUri = builder.mPlaybackSourceUri;
    mTrack = builder.mTrack;
    mTrackUri = builder.mTrackUri;
    mMediaId = builder.mMediaId;
  }

  /**
   * Get the TrackMetadata as a JSON Object.
   *
   * @return A JSONObject built from the values of TrackMetadata.
   * @throws JSONException Caused by internal errors in building the JSON object.
   */
  public JSONObject toJson() throws JSONException {

    JSONObject trackMetadata = new JSONObject();

    // A string set to null through a with... setter makes org.json drop that key. A string never
    // set is written as its default empty string instead.
    trackMetadata.put(KEY_ALBUM, mAlbum);
    trackMetadata.put(KEY_ALBUM_COVER_URI, mAlbumCoverUri);
    trackMetadata.put(KEY_ALBUM_URI, mAlbumUri);
    trackMetadata.put(KEY_ARTIST, mArtist);
    trackMetadata.put(KEY_ARTIST_URI, mArtistUri);
    // Duration is written as a decimal string, not a JSON number. For example, 215000 becomes
    // "215000", and an unset duration becomes "0".
    trackMetadata.put(KEY_DURATION, Long.toString(mDuration));
    trackMetadata.put(KEY_PLAYBACK_SOURCE, mPlaybackSource);
    trackMetadata.put(KEY_PLAYBACK_SOURCE_URI, mPlaybackSourceUri);
    trackMetadata.put(KEY_TRACK, mTrack);
    trackMetadata.put(KEY_TRACK_URI, mTrackUri);
    trackMetadata.put(KEY_MEDIA_ID, mMediaId);

    return trackMetadata;
  }

  /**
   * Builder for the TrackMetadata class.
   */
  public static class Builder {

    /**
     * These defaults keep every string non-null unless a caller passes null on purpose.
     */
    private String mAlbum = "";
    private String mAlbumCoverUri = "";
    private String mAlbumUri = "";
    private String mArtist = "";
    private String mArtistUri = "";
    private long mDuration = 0;
    private String mPlaybackSource = "";
    private String mPlaybackSourceUri = "";
    private String mTrack = "";
    private String mTrackUri = "";
    private String mMediaId = "";

    public Builder() {}

    /**
     * Build the TrackMetadata.
     *
     * @return The built TrackMetadata.
     */
    public TrackMetadata build() {
      // Each call returns a new instance, so one builder can be reused to make more.
      return new TrackMetadata(this);
    }

    public Builder withAlbum(String album) {
      this.mAlbum = album;
      return this;
    }

    public Builder withAlbumCoverUri(String albumCoverUri) {
      this.mAlbumCoverUri = albumCoverUri;
      return this;
    }

    public Builder withAlbumUri(String albumUri) {
      this.mAlbumUri = albumUri;
      return this;
    }

    public Builder withArtist(String artist) {
      this.mArtist = artist;
      return this;
    }

    public Builder withArtistUri(String artistUri) {
      this.mArtistUri = artistUri;
      return this;
    }

    public Builder withDuration(long duration) {
      this.mDuration = duration;
      return this;
    }

    public Builder withPlaybackSource(String playbackSource) {
      this.mPlaybackSource = playbackSource;
      return this;
    }

    public Builder withPlaybackSourceUri(String playbackSourceUri) {
      this.mPlaybackSourceUri = playbackSourceUri;
      return this;
    }

    public Builder withTrack(String track) {
      this.mTrack = track;
      return this;
    }

    public Builder withTrackUri(String trackUri) {
      this.mTrackUri = trackUri;
      return this;
    }

    public Builder withMediaId(String mediaId) {
      this.mMediaId = mediaId;
      return this;
    }
  }
}
