package amazon.speech.model.mediaplayer;

import amazon.speech.model.KeyValueDeviceContext;

/**
 * In case of device supporting MediaPlayer and Speech Recognizer separately. The Speech Recognizer
 * can send a MediaPlayer Playback Context that has the relevant information of the MediaPlayer. The
 * context has the offset of the current playback, playerActivity (buffering, playing), pageToken and
 * sequenceToken of the current media item.
 */
public class MediaPlayerPlaybackStateContext {
    /* package */ static final String PLAYBACK_STATE_NAMESPACE = "MediaPlayer";
    /* package */ static final String PLAYBACK_STATE_NAME = "PlaybackState";

    /* package */ static final String OFFSET_IN_MS = "offsetInMilliseconds";
    /* package */ static final String SEQUENCE_TOKEN = "sequenceToken";
    /* package */ static final String MEDIA_TOKEN = "mediaItemToken";
    /* package */ static final String PAGE_TOKEN = "pageToken";
    /* package */ static final String PLAYER_ACTIVITY = "playerActivity";

    /**
     * The only state. Every value lives in this key-value context under the MediaPlayer namespace
     * and the PlaybackState name.
     */
    private KeyValueDeviceContext mKeyValueDeviceContext;

    /**
     * Constructor that takes in a context related to MediaPlayer, which has current playbackState
     * - offset in Milliseconds, playerActivity(playing, buffering)
     * - current media info - current media's sequence, mediaItem and page tokens.
     *
     * @param offsetInMilliseconds offset of the current playback in miliseconds.
     * @param sequenceToken the sequence token that the player is currently playing.
     * @param mediaItemToken the media Item token that the player is currently playing.
     * @param pageToken the page token that the player is currently playing.
     * @param playerActivity playerActivity, which can be one of {idle, playing, paused, buffering, finished}
     */
    public MediaPlayerPlaybackStateContext(
            String offsetInMilliseconds,
            String sequenceToken,
            String mediaItemToken,
            String pageToken,
            String playerActivity) {

        // Every value, offset included, is passed as a String. The caller formats the millisecond
        // offset itself, e.g. "1500" for 1.5 s.
        mKeyValueDeviceContext = new KeyValueDeviceContext(PLAYBACK_STATE_NAMESPACE, PLAYBACK_STATE_NAME);
        mKeyValueDeviceContext.addProperty(OFFSET_IN_MS, offsetInMilliseconds);
        mKeyValueDeviceContext.addProperty(SEQUENCE_TOKEN, sequenceToken);
        mKeyValueDeviceContext.addProperty(MEDIA_TOKEN, mediaItemToken);
        mKeyValueDeviceContext.addProperty(PAGE_TOKEN, pageToken);
        mKeyValueDeviceContext.addProperty(PLAYER_ACTIVITY, playerActivity);
    }

    /**
     * @return a keyValueDeviceContext related to MediaPlayer's playbackState
     */
    public KeyValueDeviceContext getKeyValueDeviceContext() {
        return mKeyValueDeviceContext;

    }

    /**
     * Static so callers can match a context without an instance. Returns the same name and
     * namespace given to the KeyValueDeviceContext above.
     */
    public static String getName() {
        return PLAYBACK_STATE_NAME;
    }

    public static String getNamespace() {
        return PLAYBACK_STATE_NAMESPACE;
    }
}
