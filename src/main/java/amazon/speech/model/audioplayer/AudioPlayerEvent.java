/*
 * Models events of the AudioPlayer namespace and the playback data they can carry. Each
 * AudioPlayerEvent fixes its namespace to "AudioPlayer" and takes an event name and a Payload,
 * defaulting to a plain Payload. PlaybackReport and PlaybackAttributes are value holders that
 * serialize themselves into an Android JsonWriter. A report nests its attributes as a sub-object,
 * and the playback state context in this package reuses PlaybackAttributes the same way.
 */
package amazon.speech.model.audioplayer;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * AudioPlayer interface event.
 */
public class AudioPlayerEvent extends Event {

    public AudioPlayerEvent(String eventName, Payload payload) {
        super("AudioPlayer", eventName, payload);
    }

    public AudioPlayerEvent(String eventName) {
        // Events that need no body get a fresh base Payload instance.
        this(eventName, new Payload());
    }

    /**
     * Playback Report.
     */
    public static class PlaybackReport {
        public static String NAME_START_OFFSET_IN_MILLISECONDS = "startOffsetInMilliseconds";
        public static String NAME_END_OFFSET_IN_MILLISECONDS = "endOffsetInMilliseconds";
        public static String NAME_PLAYBACK_ATTRIBUTES = "playbackAttributes";
        private long startOffsetInMilliseconds;
        private long endOffsetInMilliseconds;
        /**
         * May be null; see writeJsonContents for how that changes the output.
         */
        private PlaybackAttributes playbackAttributes;

        public PlaybackReport(long startOffsetInMilliseconds, long endOffsetInMilliseconds,
                              PlaybackAttributes playbackAttributes) {
            this.startOffsetInMilliseconds = startOffsetInMilliseconds;
            this.endOffsetInMilliseconds = endOffsetInMilliseconds;
            this.playbackAttributes = playbackAttributes;
        }

        public long getStartOffsetInMilliseconds() {
            return startOffsetInMilliseconds;
        }

        public long getEndOffsetInMilliseconds() {
            return endOffsetInMilliseconds;
        }

        public PlaybackAttributes getPlaybackAttributes() {
            return playbackAttributes;
        }

        /**
         * Writes one complete JSON object, so the writer must be at a point where a value is
         * allowed, such as right after name(). Offsets stay numeric. For example, 0 and 5000 with
         * no attributes give {"startOffsetInMilliseconds":0,"endOffsetInMilliseconds":5000}.
         */
        public void writeJsonContents(JsonWriter writer) throws IOException {
            writer.beginObject()
                    .name(NAME_START_OFFSET_IN_MILLISECONDS)
                    .value(startOffsetInMilliseconds)
                    .name(NAME_END_OFFSET_IN_MILLISECONDS)
                    .value(endOffsetInMilliseconds);
            // When there are no attributes, the playbackAttributes key is left out entirely rather
            // than written as null.
            if (playbackAttributes != null) {
                writer.name(NAME_PLAYBACK_ATTRIBUTES);
                playbackAttributes.writeJsonContents(writer);
            }
            writer.endObject();
        }
    }

    /**
     * Playback Attributes.
     */
    public static class PlaybackAttributes {
        public static final String NAME_NAME = "name";
        public static final String NAME_CODEC = "codec";
        public static final String NAME_SAMPLING_RATE_IN_HERTZ = "samplingRateInHertz";
        public static final String NAME_DATA_RATE_IN_BITS_PER_SECOND = "dataRateInBitsPerSecond";
        private String name;
        private String codec;
        private long samplingRateInHertz;
        private long dataRateInBitsPerSecond;

        public PlaybackAttributes(
                String name, String codec, long samplingRateInHertz, long dataRateInBitsPerSecond) {
            this.name = name;
            this.codec = codec;
            this.samplingRateInHertz = samplingRateInHertz;
            this.dataRateInBitsPerSecond = dataRateInBitsPerSecond;
        }

        public String getName() {
            return name;
        }

        public String getCodec() {
            return codec;
        }

        public long getSamplingRateInHertz() {
            return samplingRateInHertz;
        }

        public long getDataRateInBitsPerSecond() {
            return dataRateInBitsPerSecond;
        }

        /**
         * Writes all four keys in a fixed order, with both rates as JSON numbers. Like the report,
         * it emits a whole object and needs the caller to have opened a name slot first.
         */
        public void writeJsonContents(JsonWriter writer) throws IOException {
            writer.beginObject()
                    .name(NAME_NAME)
                    .value(name)
                    .name(NAME_CODEC)
                    .value(codec)
                    .name(NAME_SAMPLING_RATE_IN_HERTZ)
                    .value(samplingRateInHertz)
                    .name(NAME_DATA_RATE_IN_BITS_PER_SECOND)
                    .value(dataRateInBitsPerSecond)
                    .endObject();
        }
    }
}
