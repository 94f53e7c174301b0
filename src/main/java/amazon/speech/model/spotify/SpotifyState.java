/*
 * Holds a snapshot of Spotify player state that cannot change once built, and turns it into a
 * JSONObject. Callers fill a Builder through chained with... setters and call build() to copy
 * every value into the final fields of a new SpotifyState. They then call toJson(), which writes
 * one entry per field and nests the TrackMetadata's own JSON under the "track" key.
 */
package amazon.speech.model.spotify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SpotifyState contains the state of Spotify.
 */
public class SpotifyState {

  /**
   * These are the JSON key names used by toJson. They are package-private so other classes in this
   * package can refer to the same names.
   */
  static final String KEY_CURRENT_USER = "currentUser";
  static final String KEY_BITRATE = "bitrate";
  static final String KEY_OFFSET = "offset";
  static final String KEY_IS_PLAYING = "playing";
  static final String KEY_REPEAT = "repeat";
  static final String KEY_SHUFFLE = "shuffle";
  static final String KEY_VOLUME = "volume";
  static final String KEY_IS_LOGGED_IN = "loggedIn";
  static final String KEY_IS_ACTIVE = "active";
  static final String KEY_TRACK_METADATA = "track";
  static final String KEY_IS_GUEST_CONNECT = "guestConnect";

  private final String mCurrentUser;
  private final Bitrate mBitrate;
  private final long mOffset;
  private final boolean mPlaying;
  private final boolean mRepeat;
  private final boolean mShuffle;
  private final long mVolume;
  private final boolean mLoggedIn;
  private final boolean mActive;
  private final TrackMetadata mTrackMetadata;
  private final boolean mGuestConnect;

  /**
   * Copies each builder value into a final field, so a with... setter called after build() changes
   * only the builder, not states already built.
   */
  private SpotifyState(Builder builder) {
    mActive = builder.mActive;
    mBitrate = builder.mBitrate;
    mOffset = builder.mOffset;
    mPlaying = builder.mPlaying;
    mRepeat = builder.mRepeat;
    mShuffle = builder.mShuffle;
    mVolume = builder.mVolume;
    mLoggedIn = builder.mLoggedIn;
    mCurrentUser = builder.mCurrentUser;
    mTrackMetadata = builder.mTrackMetadata;
    mGuestConnect = builder.mGuestConnect;
  }

  /**
   * Get the SpotifyState as a JSON Object.
   *
   * @return A JSONObject built from the values of SpotifyState.
   * @throws JSONException Caused by internal errors in building the JSON object.
   */
  public JSONObject toJson() throws JSONException {

    JSONObject spotifyInfo = new JSONObject();

    spotifyInfo.put(KEY_IS_ACTIVE, mActive);
    // Bitrate here and track metadata below are both dereferenced, so withBitrate and
    // withTrackMetadata must get non-null values before toJson runs. The bitrate is written by
    // enum name, for example "HIGH".
    spotifyInfo.put(KEY_BITRATE, mBitrate.toString());
    // Offset and volume go out as decimal strings rather than JSON numbers; an offset of 42000
    // becomes "42000".
    spotifyInfo.put(KEY_OFFSET, Long.toString(mOffset));
    spotifyInfo.put(KEY_IS_PLAYING, mPlaying);
    spotifyInfo.put(KEY_REPEAT, mRepeat);
    spotifyInfo.put(KEY_SHUFFLE, mShuffle);
    spotifyInfo.put(KEY_VOLUME, Long.toString(mVolume));
    spotifyInfo.put(KEY_IS_LOGGED_IN, mLoggedIn);
    // org.json drops a key whose value is null, so a state built without withCurrentUser has no
    // "currentUser" entry.
    spotifyInfo.put(KEY_CURRENT_USER, mCurrentUser);
    // The track is nested as its own object, so its inner "track" title field sits inside this
    // entry instead of clashing with it.
    spotifyInfo.put(KEY_TRACK_METADATA, mTrackMetadata.toJson());
    spotifyInfo.put(KEY_IS_GUEST_CONNECT, mGuestConnect);

    return spotifyInfo;
  }

  /**
   * Builder for the SpotifyState class.
   */
  public static class Builder {

    /**
     * These have no initializers, so anything never set stays false, 0 or null when build() copies
     * it.
     */
    private String mCurrentUser;
    private Bitrate mBitrate;
    private long mOffset;
    private boolean mPlaying;
    private boolean mRepeat;
    private boolean mShuffle;
    private long mVolume;
    private boolean mLoggedIn;
    private boolean mActive;
    private TrackMetadata mTrackMetadata;
    private boolean mGuestConnect;

    public Builder() {}

    /**
     * Build the SpotifyState.
     *
     * @return The built SpotifyState.
     */
    public SpotifyState build() {
      // Each call returns a new SpotifyState, so one builder can produce several states.
      return new SpotifyState(this);
    }

    public Builder withActive(boolean active) {
      this.mActive = active;
      return this;
    }

    public Builder withBitrate(Bitrate bitrate) {
      this.mBitrate = bitrate;
      return this;
    }

    public Builder withOffset(long offset) {
      this.mOffset = offset;
      return this;
    }

    public Builder withPlaying(boolean playing) {
      this.mPlaying = playing;
      return this;
    }

    public Builder withRepeat(boolean repeat) {
      this.mRepeat = repeat;
      return this;
    }

    public Builder withShuffle(boolean shuffle) {
      this.mShuffle = shuffle;
      return this;
    }

    public Builder withVolume(long volume) {
      this.mVolume = volume;
      return this;
    }

    public Builder withLoggedIn(boolean loggedIn) {
      this.mLoggedIn = loggedIn;
      return this;
    }

    public Builder withCurrentUser(String currentUser) {
      this.mCurrentUser = currentUser;
      return this;
    }

    public Builder withTrackMetadata(TrackMetadata trackMetadata) {
      this.mTrackMetadata = trackMetadata;
      return this;
    }

    public Builder withGuestConnect(boolean isGuestConnect) {
      this.mGuestConnect = isGuestConnect;
      return this;
    }
  }

  /**
   * Bitrate values.
   */
  public enum Bitrate {
    LOW, NORMAL, HIGH
  }
}
