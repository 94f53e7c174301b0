package amazon.speech.model.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Base definitions of an audioplayer playback report payload
 */
public class PlaybackReportingEventPayload extends Payload {
    private static final String PLAYBACK_REPORTS_NAME = "playbackReports";

    private List<AudioPlayerEvent.PlaybackReport> playbackReports;

    public PlaybackReportingEventPayload(List<AudioPlayerEvent.PlaybackReport> playbackReports) {
        this.playbackReports = playbackReports;
    }

    @Override
    public void writeContents(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        writePlaybackReportsArray(jsonWriter, playbackReports);
        jsonWriter.endObject();
    }

    /**
     * Utility method to serialize a list of playback reports as a JSON array,
     * keeping only the 100 most recent ones.
     *
     * @param jsonWriter json writer
     * @param playbackReports the list of playbackReport object to be serialized
     * @throws IOException IOException
     */
    public static void writePlaybackReportsArray(JsonWriter jsonWriter,
                                           List<AudioPlayerEvent.PlaybackReport> playbackReports)
            throws IOException {
        // A null or empty list writes nothing, not even an empty array, so the key is absent from
        // the output.
        if (playbackReports != null && !playbackReports.isEmpty()) {
            // serialize playbackReports in JSON
            jsonWriter.name(PLAYBACK_REPORTS_NAME);
            jsonWriter.beginArray();

            for (int i = 0; i < playbackReports.size(); i++) {
                // size limit to 100
                if (playbackReports.size() - i <= 100) {
                    playbackReports.get(i).writeJsonContents(jsonWriter);
                }
            }

            jsonWriter.endArray();
        }
    }
}
