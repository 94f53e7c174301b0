/*
 * Builds a SpeechSynthesizer event whose speech state travels in a device context rather than in
 * the event payload. The constructor writes contentToken, offset and activity name into a
 * SpeechState device context, and gives the event itself the output of an anonymous Payload with
 * nothing overridden.
 */
package amazon.speech.model.speechsynthesizer;

import amazon.speech.model.DeviceContext;
import amazon.speech.model.Event;
import amazon.speech.model.Payload;
import amazon.speech.model.PayloadDeviceContext;

import android.util.JsonWriter;

import java.io.IOException;

public class SpeechSynthesizerEvent extends Event {
    public static final String NAME_SPEECH_STATE = "SpeechState";
    private final DeviceContext mDeviceContext;

    public static final String CONTENT_TOKEN = "contentToken";
    public static final String OFFSET_IN_MS = "offsetInMilliseconds";
    public static final String ACTIVITY = "activity";
    public static final String HEADER = "header";

    public SpeechSynthesizerEvent(String name,
                                  final String contentToken, final long offsetInMilliseconds, final SpeechStateActivity activity) {

        // Set before getNamespace is read below, so the device context carries the
        // SpeechSynthesizer namespace.
        setNamespace("SpeechSynthesizer");
        setName(name);

        Payload payload = new Payload() {
            @Override
            protected void writeContents(JsonWriter writer) throws IOException {
                writer.beginObject();
                writer.name(CONTENT_TOKEN).value(contentToken);
                writer.name(OFFSET_IN_MS).value(offsetInMilliseconds);
                // Written as the enum constant's name, so the value is PLAYING or FINISHED.
                writer.name(ACTIVITY).value(activity.name());
                writer.endObject();
            }
        };

        Payload empty = new Payload() {
        };

        mDeviceContext = new PayloadDeviceContext(getNamespace(), NAME_SPEECH_STATE, payload.getPayload());

        setPayload(empty.getPayload());
    }

    public DeviceContext getDeviceContext() {
        return mDeviceContext;
    }

    public enum SpeechStateActivity {
        PLAYING, FINISHED
    }
}
