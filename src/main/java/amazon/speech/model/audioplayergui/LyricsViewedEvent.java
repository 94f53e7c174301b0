/*
 * Builds the payload for the "lyricsViewed" audio player GUI event. Callers set values on a
 * Builder through chained with-methods, then call build(). build() passes the builder to the
 * private constructor, which creates a LyricsViewedPayload that copies the builder's fields.
 * writeContents later writes them as one JSON object, together with a fixed client id and device
 * orientation that the builder cannot set.
 */
package amazon.speech.model.audioplayergui;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Constructs events for "lyricsViewed"
 */
public class LyricsViewedEvent extends AudioPlayerGuiEvent {
    /**
     * Event name handed to the superclass, alongside the payload.
     */
    static final String NAME = "lyricsViewed";

    // Private constructor to force use of builder.
    private LyricsViewedEvent(Builder builder) {
        // The payload copies the builder's values at this moment, so changing the builder after
        // build() does not alter an event that already exists.
        super(NAME, new LyricsViewedPayload(builder));
    }

    /**
     * Builder class to force use of "with" methods.
     */
    public static class Builder {
        /**
         * Any field whose with-method is never called keeps the Java default: 0 for the two longs
         * and null for the three strings.
         */
        private long durationMillisec;
        private String mContentToken;
        private String mClusterType;
        private String mClusterId;
        private long charCount;

        /**
         * Each with-method stores one value and returns this, so calls can be chained in any
         * order; a repeated call overwrites the earlier value.
         */
        public LyricsViewedEvent.Builder withCharCount(long count) {
            this.charCount = count;
            return this;
        }

        public LyricsViewedEvent.Builder withDurationMillisec(long durationMillisec) {
            this.durationMillisec = durationMillisec;
            return this;
        }

        public LyricsViewedEvent.Builder withContentToken(String contentToken) {
            this.mContentToken = contentToken;
            return this;
        }

        public LyricsViewedEvent.Builder withClusterType(String clusterType) {
            this.mClusterType = clusterType;
            return this;
        }

        public LyricsViewedEvent.Builder withClusterId(String clusterId) {
            this.mClusterId = clusterId;
            return this;
        }

        /**
         * Can be called more than once; each call yields a separate event holding the builder's
         * current values.
         */
        public LyricsViewedEvent build() {
            return new LyricsViewedEvent(this);
        }
    }

    /**
     * Contains the payload for a lyricsviewed event
     */
    static class LyricsViewedPayload extends Payload {

        /**
         * JSON keys and the two constant values written by writeContents.
         */
        private static final String CLIENT_ID = "clientId";
        private static final String CLIENT_ID_VALUE = "Domain:Application:Music";
        private static final String DURATION_MILLISEC = "durationInMilliseconds";
        private static final String CLUSTER_ID = "clusterId";
        private static final String CLUSTER_TYPE = "clusterType";
        private static final String CHAR_COUNT = "characterCount";
        private static final String DEVICE_ORIENTATION = "deviceOrientation";
        private static final String DEVICE_ORIENTATION_VALUE = "landscape";
        private static final String TOKEN = "token";

        private long mDurationMillisec;
        private String mContentToken;
        private String mClusterType;
        private String mClusterId;
        private long mCharCount;

        /**
         * Copies every builder field one-to-one. This is the only place the payload's values are
         * set.
         */
        public LyricsViewedPayload(Builder builder) {
            this.mCharCount = builder.charCount;
            this.mDurationMillisec = builder.durationMillisec;
            this.mContentToken = builder.mContentToken;
            this.mClusterId = builder.mClusterId;
            this.mClusterType = builder.mClusterType;
        }

        @Override
        public void writeContents(JsonWriter writer) throws IOException {
            // Keys are written in a fixed order: clientId, durationInMilliseconds, characterCount,
            // token, deviceOrientation, clusterId, clusterType. clientId and deviceOrientation are
            // always the constant values; the other five come from the builder.
            writer.beginObject();
            writer.name(CLIENT_ID).value(CLIENT_ID_VALUE);
            writer.name(DURATION_MILLISEC).value(mDurationMillisec);
            writer.name(CHAR_COUNT).value(mCharCount);
            writer.name(TOKEN).value(mContentToken);
            writer.name(DEVICE_ORIENTATION).value(DEVICE_ORIENTATION_VALUE);
            writer.name(CLUSTER_ID).value(mClusterId);
            writer.name(CLUSTER_TYPE).value(mClusterType);
            writer.endObject();
        }

        /**
         * Package-private getters that expose the copied values to code in the same package
         * without serializing.
         */
        long getDurationMillisec() {
            return mDurationMillisec;
        }

        long getCharCount() {
            return mCharCount;
        }

        String getContentToken() {
            return mContentToken;
        }

        String getClusterId() {
            return mClusterId;
        }

        String getClusterType() {
            return mClusterType;
        }

    }
}
