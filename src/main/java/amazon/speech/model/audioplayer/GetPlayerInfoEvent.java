package amazon.speech.model.audioplayer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * GetPlayerInfo Event.
 */
public class GetPlayerInfoEvent extends AudioPlayerEvent {

    /**
     * Standard Constructor.
     *
     * @param mediaId     The unique identifier of the media item that is currently being played.
     * @param screenWidth The width of the available viewport in pixels
     *                    where the Echo device can display metadata and album art.
     */
    public GetPlayerInfoEvent(String mediaId, String screenWidth) {
        super("GetPlayerInfo", new GetPlayerInfoEventPayload(mediaId, screenWidth));
    }

    /**
     * Overloaded Constructor - Helper if the screen width is not a string.
     *
     * @param mediaId     The unique identifier of the media item that is currently being played.
     * @param screenWidth The width of the available viewport in pixels
     *                    where the Echo device can display metadata and album art.
     */
    public GetPlayerInfoEvent(String mediaId, int screenWidth) {
        // Both constructors produce the same JSON. An int width such as 1280 is sent as the string
        // "1280".
        super("GetPlayerInfo", new GetPlayerInfoEventPayload(mediaId, screenWidth));
    }

    /**
     * Get Player Info Event Payload.
     */
    private static class GetPlayerInfoEventPayload extends Payload {

        private static final String MEDIA_ID = "mediaId";
        private static final String SCREEN_WIDTH = "screenWidth";
        private final String mMediaId;
        private final String mScreenWidth;

        public GetPlayerInfoEventPayload(String mediaId, String screenWidth) {
            mMediaId = mediaId;
            mScreenWidth = screenWidth;
        }

        public GetPlayerInfoEventPayload(String mediaId, int screenWidth) {
            mMediaId = mediaId;
            // Stored as text so that writeContents writes screenWidth as a JSON string in both
            // cases.
            mScreenWidth = Integer.toString(screenWidth);
        }

        @Override
        public void writeContents(JsonWriter writer) throws IOException {
            // Both fields are always written, and a null value becomes a JSON null.
            writer.beginObject();
            writer.name(MEDIA_ID).value(mMediaId);
            writer.name(SCREEN_WIDTH).value(mScreenWidth);
            writer.endObject();
        }
    }
}
