package amazon.speech.model.listrenderer;

import amazon.speech.model.Payload;

import android.util.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 *  RenderedListStateEvent is an event payload for renderedListState event
 *
 */
public class RenderedListStateEvent extends ListRendererEvent {
    /**
     * Outgoing renderedListState event describing what the list currently shows.
     */
    private static final String NAME = "renderedListState";

    /**
     * Construct a new {@link RenderedListStateEvent}, which is an stateful Event.
     *
     * @param listToken The listToken provided by the <code>appendDirective</code> and <code>renderList</code>
     * @param visibleItems A handled-type array that contains all of the visible list items to the user; the implementer can choose a specific number of items, but should make sure that the indexing is consistent – for example, if 0-10 are visible and then an item is deleted, it's 0-9 that remain visible.
     * @param selectedItems An array of all of the selected (checked) items, and the order that they were selected in.
     * @param focusedItem if an item is focused on, include this item.
     */
    public RenderedListStateEvent(
            String listToken,
            List<ListPageListItem> visibleItems,
            List<ListPageListItem> selectedItems,
            ListPageListItem focusedItem) {

        // The super call must come first, so the payload is built before the null check.
        // focusedItem is optional and may be null.
        super(NAME, new RenderedListStateEventPayload(listToken, visibleItems, selectedItems, focusedItem));
        if (listToken == null || visibleItems == null || selectedItems == null) {
            throw new IllegalArgumentException("arguments were null");
        }
    }

    private static class RenderedListStateEventPayload extends Payload {
        private static final String LIST_TOKEN = "listToken";
        private static final String ITEMS_VISIBLE_ON_SCREEN = "itemsVisibleOnScreen";
        private static final String SELECTED_ITEMS = "selectedItems";
        private static final String FOCUSED_ITEM = "focusedItem";
        private final String mListToken;
        /**
         * Both lists are kept by reference. Changes the caller makes before writing show up in the
         * output.
         */
        private final List<ListPageListItem> mVisibleItems;
        private final List<ListPageListItem> mSelectedItems;
        private final ListPageListItem mFocusedItem;

        public RenderedListStateEventPayload(final String listToken,
                                             final List<ListPageListItem> visibleItems,
                                             final List<ListPageListItem> selectedItems,
                                             final ListPageListItem focusedItem) {
            mListToken = listToken;
            mVisibleItems = visibleItems;
            mSelectedItems = selectedItems;
            mFocusedItem = focusedItem;
        }

        @Override
        public void writeContents(final JsonWriter writer) throws IOException {
            writer.beginObject();
            writer.name(LIST_TOKEN).value(mListToken);
            writer.name(ITEMS_VISIBLE_ON_SCREEN);
            writer.beginArray();
            for (ListPageListItem item : mVisibleItems) {
                item.writeContents(writer);
            }
            writer.endArray();
            writer.name(SELECTED_ITEMS);
            writer.beginArray();
            for (ListPageListItem item : mSelectedItems) {
                item.writeContents(writer);
            }
            writer.endArray();
            if (mFocusedItem != null) {
                writer.name(FOCUSED_ITEM);
                mFocusedItem.writeContents(writer);
            }
            writer.endObject();
        }
    }
}
