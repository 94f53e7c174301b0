package amazon.speech.model.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * PlaybackError event implementation for playback errors
 */
public class PlaybackErrorEvent extends AudioPlayerEvent {

    // default error type
    private static final String MEDIA_ERROR_UNKNOWN = "MEDIA_ERROR_UNKNOWN";

    /**
     * Constructs a PlaybackError event
     *
     * @param streamId streamId
     * @param errorMessage errorMessage
     * @param errorType errorType
     * @param playbackReports A list of the most recent PlaybackReport
     *                        that occurred prior to the error event.
     *                        Each PlaybackReport contains the playback related
     *                        metrics that occurred during that playback cycle.
     *                        (Optional)
     */
    public PlaybackErrorEvent(String streamId,
            String errorMessage,
            String errorType,
            List<PlaybackReport> playbackReports) {
        // playbackReports may be null or empty. In either case the playbackReports key is left out
        // of the payload.
        super(PlaybackErrorEventPayload.NAME,
                new PlaybackErrorEventPayload(streamId, errorMessage, errorType, playbackReports));
    }


    /**
     * Constructs a PlaybackError event
     *
     * @param streamId     streamId
     * @param errorMessage errorMessage
     * @param errorType    errorType
     */
    public PlaybackErrorEvent(String streamId,
            String errorMessage,
            String errorType) {
        // An empty list means the serialized payload has no playbackReports key.
        super(PlaybackErrorEventPayload.NAME,
                new PlaybackErrorEventPayload(streamId, errorMessage, errorType, new LinkedList<PlaybackReport>()));
    }

    /**
     * Constructs a PlaybackError event
     *
     * @param streamId streamId
     * @param errorMessage errorMessage
     */
    public PlaybackErrorEvent(String streamId, String errorMessage) {
        // errorType defaults to MEDIA_ERROR_UNKNOWN. No playback reports are sent.
        this(streamId, errorMessage, MEDIA_ERROR_UNKNOWN);
    }

    private static class PlaybackErrorEventPayload  extends Payload {
        private static final String ERROR_TYPE = "errorType";
        private static final String STREAM_ID = "streamId";
        private static final String ERROR_MESSAGE = "errorMessage";

        public static final String NAME = "PlaybackError";

        private String mErrorType;
        private String mStreamId;
        private String mErrorMessage;
        private List<PlaybackReport> mPlaybackReports;

        public PlaybackErrorEventPayload(String streamId, String errorMessage,
                                         String errorType,
                                         List<PlaybackReport> playbackReports) {
            mStreamId = streamId;
            mErrorMessage = errorMessage;
            mErrorType = errorType;
            mPlaybackReports = playbackReports;
        }

        @Override
        public void writeContents(JsonWriter jsonWriter) throws IOException {
            jsonWriter.beginObject();
            jsonWriter.name(ERROR_TYPE).value(mErrorType);
            jsonWriter.name(STREAM_ID).value(mStreamId);
            jsonWriter.name(ERROR_MESSAGE).value(mErrorMessage);
            // This must run before endObject, because it writes a named member into the same
            // object as errorType, streamId and errorMessage.
            PlaybackReportingEventPayload.writePlaybackReportsArray(jsonWriter, mPlaybackReports);
            jsonWriter.endObject();
        }
    }
}
