package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ListPage defines the information required to display a set of list items, as well as information
 * regarding where the list page sits with respect to other list pages in the same list. Page scoped
 * information (ie. information that is only visible to you scrolling to that page) is encoded as
 * listItems.
 */
public class ListPage {
    /**
     * One page of a list. Fields are set once, and the item list is stored as passed in, not
     * copied.
     */
    private static final String LIST_ITEMS = "listItems";
    private static final String NUMBER_OF_ITEMS = "numberOfItems";
    private static final String NEXT_PAGE_TOKEN = "nextPageToken";
    private final int mNumberOfItems;
    private final String mNextPageToken;
    private final List<ListPageListItem> mListItems;

    public ListPage(int numberOfItems, String nextPageToken,
                           List<ListPageListItem> listItems) {
        mNumberOfItems = numberOfItems;
        mNextPageToken = nextPageToken;
        mListItems = listItems;
    }

    /**
     * Get the total number of items in the page
     * @return number of items
     */
    public int getNumberOfItems() {
        return mNumberOfItems;
    }

    /**
     * Get token of the next page, returns null if there is no next page
     * @return nullable next page token, null if there is no next page
     */
    public String getNextPageToken() {
        return mNextPageToken;
    }

    /**
     * Get the list of items in this page
     * @return list of ListPageListItems
     */
    public List<ListPageListItem> getListItems() {
        return mListItems;
    }

    /**
     * A null object returns null, so an absent listPage gives a null page rather than an
     * exception. A missing listItems array gives an empty list. Item order follows the JSON array.
     */
    public static ListPage fromJsonObject(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return null;
        }
        // -1 is the fallback count when numberOfItems is absent.
        int numberOfItems = JSONUtils.getInt(jsonObject, NUMBER_OF_ITEMS, -1);
        String nextPageToken = JSONUtils.getString(jsonObject, NEXT_PAGE_TOKEN);
        List<ListPageListItem> items = new LinkedList<>();
        JSONArray jsonArray = JSONUtils.getJSONArray(jsonObject, LIST_ITEMS);
        if (jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); i++){
                items.add(ListPageListItem.fromJsonObject(jsonArray.getJSONObject(i)));
            }
        }
        return new ListPage(numberOfItems, nextPageToken, items);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal pages hash alike. Example: 3 items, no
        // token and item-list hash h give 3 * 33 + h = 99 + h.
        int hash = getNumberOfItems();
        hash = getNextPageToken() != null ? hash * 33 + getNextPageToken().hashCode() : hash;
        return getListItems() != null ? hash * 33 + getListItems().hashCode() : hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ListPage)) {
            return false;
        }
        ListPage objectToCompare = (ListPage) obj;
        boolean isEqual = true;
        isEqual = isEqual && (objectToCompare.getNumberOfItems() == getNumberOfItems());
        // The token and the list can be null, since the constructor accepts null, so they are
        // compared with nullCheckEquals.
        isEqual = isEqual && EqualsHelper.nullCheckEquals(objectToCompare.getNextPageToken(), getNextPageToken());
        isEqual = isEqual && EqualsHelper.nullCheckEquals(objectToCompare.getListItems(), getListItems());
        return isEqual;
    }
}
