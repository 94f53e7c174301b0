/*
 * Builds the outgoing Spotify event from a client id, an event type and an optional state, all of
 * which the nested payload class serializes. writeContents emits
 * {"clientIdentifier":id,"event":{"eventName":TYPE,"state":"..."}}. The state is embedded as a
 * JSON string rather than as a nested object.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.Event;
import amazon.speech.model.Payload;

import android.util.JsonWriter;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;

public class SpotifyEvent extends Event {

  private static final String TAG = SpotifyEvent.class.getSimpleName();

  /**
   * Each constant's name is written verbatim as the event name, so renaming a constant changes the
   * serialized output.
   */
  public static enum EventType {
    AUDIO_DELIVERY_DONE,
    AUDIO_FLUSH,
    BECAME_ACTIVE,
    BECAME_INACTIVE,
    BECAME_PREMIUM,
    CONNECT_LOGIN,
    DISCONNECT,
    LOGGED_IN,
    LOGGED_OUT,
    LOST_PERMISSION,
    LOST_PREMIUM,
    NEXT,
    PAUSE,
    PLAY,
    PLAYING_AD,
    PREVIOUS,
    RECONNECT,
    REPEAT_OFF,
    REPEAT_ON,
    SHUFFLE_OFF,
    SHUFFLE_ON,
    TRACK_CHANGED,
    UPDATE,
    VOLUME_CHANGE,
    REQUEST_LOGIN
  }

  public static final String NAMESPACE = "Spotify";

  public static final String NAME = "Event";

  public SpotifyEvent(String clientId, boolean isActive, EventType eventType,
      SpotifyState state) {
    super(NAMESPACE, NAME, new SpotifyEventPayload(clientId, eventType, state));
  }

  public SpotifyEvent(String clientId, EventType eventType, SpotifyState state) {
    super(NAMESPACE, NAME, new SpotifyEventPayload(clientId, eventType, state));
  }

  public static class SpotifyEventPayload extends Payload {

    private static final String KEY_CLIENT_IDENTIFIER = "clientIdentifier";
    private static final String KEY_EVENT_NAME = "eventName";
    private static final String KEY_STATE = "state";
    private static final String KEY_EVENT = "event";

    private final String mClientId;

    private final EventType mEventType;

    private final SpotifyState mState;

    public SpotifyEventPayload(String clientId, EventType eventType, SpotifyState state) {
      mClientId = clientId;
      mEventType = eventType;
      mState = state;
    }

    @Override
    protected void writeContents(JsonWriter writer) throws IOException {
      writer.beginObject();
      writer.name(KEY_CLIENT_IDENTIFIER).value(mClientId);

      writer.name(KEY_EVENT);
      writer.beginObject();
      writeEvent(writer);
      writeState(writer);
      writer.endObject();

      writer.endObject();
    }

    private void writeEvent(JsonWriter writer) throws IOException {
      // A null event type becomes an empty event name instead of failing; otherwise the constant
      // name is used, such as TRACK_CHANGED.
      String eventName = mEventType != null ? mEventType.toString() : "";
      writer.name(KEY_EVENT_NAME).value(eventName);
    }

    private void writeState(JsonWriter writer) throws IOException {
      try {
        if (mState != null) {
          // The state goes out as a string holding its JSON text. The key is written only after
          // serialization succeeds, so a null state or a JSONException leaves the state key out
          // while the event object still closes normally.
          String state = mState.toJson().toString();
          writer.name(KEY_STATE).value(state);
        }
      } catch (JSONException e) {
        Log.e(TAG, "Error serializing state to JSON", e);
      }
    }

  }

}
