/*
 * Builds the AudioPlayer PlaybackState device context from a stream id, an offset, a player
 * activity and optional playback attributes. The constructor packs those values into a private
 * payload, turns it straight into its string form with getPayload, and wraps that string in a
 * PayloadDeviceContext under the fixed namespace and name. The context is built once, so both
 * getters return the same object, and the outer class keeps none of the inputs.
 */
package amazon.speech.model.audioplayer;

import amazon.speech.model.DeviceContext;
import amazon.speech.model.Payload;
import amazon.speech.model.PayloadDeviceContext;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * The AudioPlayer interface.
 */
public class AudioPlayerPlaybackStateContext {
    public static final String PLAYBACK_STATE_NAMESPACE = "AudioPlayer";
    public static final String PLAYBACK_STATE_NAME = "PlaybackState";
    private DeviceContext deviceContext;

    public AudioPlayerPlaybackStateContext(String streamId, String offSetMs, String playerActivity) {
        // Passes null attributes, so the playbackAttributes key is absent from the resulting
        // payload.
        this(streamId, offSetMs, playerActivity, null);
    }

    public AudioPlayerPlaybackStateContext(
            String streamId,
            String offSetMs,
            String playerActivity,
            AudioPlayerEvent.PlaybackAttributes playbackAttributes) {

        Payload payload = new AudioPlayerDeviceContextPayload(
                streamId, offSetMs, playerActivity, playbackAttributes);
        // Because the payload is serialized here, the device context holds the finished payload
        // string, not the payload object.
        deviceContext = new PayloadDeviceContext(
                PLAYBACK_STATE_NAMESPACE, PLAYBACK_STATE_NAME, payload.getPayload());
    }

    /**
     * Call getDeviceContext instead.
     *
     * @return the device context.
     */
    @Deprecated
    public DeviceContext getKeyValueDeviceContext() {
        return deviceContext;
    }

    /**
     * Returns the same instance as the deprecated getter.
     */
    public DeviceContext getDeviceContext() {
        return deviceContext;
    }

    public static String getName() {
        return PLAYBACK_STATE_NAME;
    }

    public static String getNamespace() {
        return PLAYBACK_STATE_NAMESPACE;
    }

    /**
     * Device Context Payload.
     */
    private static class AudioPlayerDeviceContextPayload extends Payload {
        public static final String PLAYBACK_STATE_STREAM_ID = "streamId";
        public static final String PLAYBACK_STATE_OFFSET = "offsetInMilliseconds";
        public static final String PLAYBACK_STATE_PLAYER_ACTIVITY = "playerActivity";
        public static final String PLAYBACK_STATE_PLAYBACK_ATTRIBUTES = "playbackAttributes";
        private final String streamId;
        private final String offSetMs;
        private final String playerActivity;
        private final AudioPlayerEvent.PlaybackAttributes playbackAttributes;

        public AudioPlayerDeviceContextPayload(String streamId, String offSetMs, String playerActivity,
                                               AudioPlayerEvent.PlaybackAttributes playbackAttributes) {
            this.streamId = streamId;
            this.offSetMs = offSetMs;
            this.playerActivity = playerActivity;
            this.playbackAttributes = playbackAttributes;
        }

        /**
         * The offset is a String, so it is written as a JSON string. For example, ("s1", "1500",
         * "PLAYING") with no attributes gives
         * {"streamId":"s1","offsetInMilliseconds":"1500","playerActivity":"PLAYING"}.
         */
        @Override
        protected void writeContents(JsonWriter writer) throws IOException {
            writer.beginObject()
                    .name(PLAYBACK_STATE_STREAM_ID)
                    .value(streamId)
                    .name(PLAYBACK_STATE_OFFSET)
                    .value(offSetMs)
                    .name(PLAYBACK_STATE_PLAYER_ACTIVITY)
                    .value(playerActivity);
            if (playbackAttributes != null) {
                writer.name(PLAYBACK_STATE_PLAYBACK_ATTRIBUTES);
                // Reuses the attribute serializer, which writes a whole nested object into the
                // name slot just opened.
                playbackAttributes.writeJsonContents(writer);
            }
            writer.endObject();
        }
    }
}
