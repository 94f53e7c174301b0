/*
 * Builds the listItemEvent event. The constructor wraps the list token, the item acted upon, the
 * event type and its payload in a private Payload. That payload's writeContents streams them as
 * one JSON object through an Android JsonWriter, and the item and payload write their own parts
 * through their own writeContents.
 */
package amazon.speech.model.listrenderer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;

/**
 *  ListItemEvent is an event payload for listItemEvent event
 *
 */
public class ListItemEvent extends ListRendererEvent {
    private static final String NAME = "listItemEvent";

    /**
     * Construct a new {@link ListItemEvent}
     *
     * @param listToken A valid listToken
     * @param listItem A valid {@link ListPageListItem} that is being acted upon
     * @param eventType A valid {@link EventType}
     * @param eventPayload A valid payload defined in {@link ListPayload}
     */
    public ListItemEvent(String listToken,
                      ListPageListItem listItem,
                      EventType eventType,
                      ListPayload eventPayload) {
        // Java requires the superclass call first, so the payload holder is built from the raw
        // arguments and only then are nulls rejected. Any null argument makes the constructor
        // throw IllegalArgumentException, so no event object is returned.
        super(NAME, new ListItemEventPayload(listToken, listItem, eventType, eventPayload));
        if (listToken == null || listItem == null ||  eventType == null || eventPayload == null) {
            throw new IllegalArgumentException("argument was null");
        }
    }

    /**
     * Holds the four values exactly as passed; nothing here checks them, as the outer constructor
     * does that.
     */
    private static class ListItemEventPayload extends Payload {
        private static final String LIST_TOKEN = "listToken";
        private static final String LIST_ITEM = "listItem";
        private static final String EVENT_TYPE = "eventType";
        private static final String EVENT_PAYLOAD = "eventPayload";
        private final String mListToken;
        private final ListPageListItem mListItem;
        private final EventType mEventType;
        private final ListPayload mEventPayload;

        public ListItemEventPayload(final String listToken,
                                    final ListPageListItem listItem,
                                    final EventType eventType,
                                    ListPayload eventPayload) {
            mListToken = listToken;
            mListItem = listItem;
            mEventType = eventType;
            mEventPayload = eventPayload;
        }

        @Override
        public void writeContents(final JsonWriter writer) throws IOException {
            writer.beginObject();
            writer.name(LIST_TOKEN).value(mListToken);
            // A JsonWriter name must be followed by exactly one value, so the item's writeContents
            // has to write a single JSON value here, and the same holds for the payload below. The
            // result looks like
            // {"listToken":"t","listItem":{...},"eventType":"...","eventPayload":{...}}.
            writer.name(LIST_ITEM);
            mListItem.writeContents(writer);
            // The event type goes out as the string returned by its toString().
            writer.name(EVENT_TYPE).value(mEventType.toString());
            writer.name(EVENT_PAYLOAD);
            mEventPayload.writeContents(writer);
            writer.endObject();
        }
    }
}
