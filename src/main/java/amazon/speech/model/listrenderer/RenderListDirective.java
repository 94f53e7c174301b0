package amazon.speech.model.listrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  RenderListDirective defines the information required for rendering a list,
 *  with first page of list, first and last end of list, and meta data.
 *
 */
public class RenderListDirective extends ListRendererDirective {

    /**
     * Value of directive "name" field
     */
    public static final String NAME = "RenderList";

    /**
     * Keys read from the directive body by fromJson.
     */
    private static final String LIST_TOKEN = "listToken";
    private static final String TOTAL_NUMBER_OF_ITEMS = "totalNumberOfItems";
    private static final String LIST_PAGE = "listPage";
    private static final String CARD_DATA = "cardData";
    /**
     * Stored when totalNumberOfItems is absent, so -1 means the count was not given, not that the
     * list is empty.
     */
    private static final int FALLBACK_INT = -1;

    private final String mListToken;
    private final int mTotalNumberOfItems;
    private final ListPage mListPage;
    private final CardData mCardData;

    /**
     * json is the raw directive text handed to the parent. The parsed fields are stored separately
     * and are not checked against it.
     */
    public RenderListDirective(
            String json,
            String listToken,
            int totalNumberOfItems,
            ListPage listPage,
            CardData cardData
    ) {
        super(NAME, json);
        mListToken = listToken;
        mTotalNumberOfItems = totalNumberOfItems;
        mListPage = listPage;
        mCardData = cardData;
    }

    /**
     * Get a listToken associated with a given {@link RenderListDirective}.
     * @return listToken
     */
    public String getListToken() {
        return mListToken;
    }

    /**
     * Get total number of items in the list. The number of list items across all existing pages/screens.
     * @return number of items
     */
    public int getTotalNumberOfItems() {
        return mTotalNumberOfItems;
    }

    /**
     * Get the information required to display a list page.
     * @return list page
     */
    public ListPage getListPage() {
        return mListPage;
    }

    /**
     * Get the information required to render a card.
     * @return card data
     */
    public CardData getCardData() {
        return mCardData;
    }

    /**
     * Generate a RenderListDirective from a Json string
     * @param jsonStr json string
     * @return RenderListDirective object
     * @throws JSONException if json fails to parse
     */
    public static RenderListDirective fromJson(String jsonStr) throws JSONException {
        // Null input gives null, not an exception. Malformed text throws JSONException from the
        // JSONObject constructor.
        if (jsonStr == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(jsonStr);
        String listToken = JSONUtils.getString(jsonObject, LIST_TOKEN);
        int totalNumberOfItems = JSONUtils.getInt(jsonObject, TOTAL_NUMBER_OF_ITEMS, FALLBACK_INT);
        // ListPage.fromJsonObject returns null for a null object, so the page can be null here.
        ListPage page = ListPage.fromJsonObject(JSONUtils.getJSONObject(jsonObject, LIST_PAGE));
        CardData cardData = CardData.fromJsonObject(JSONUtils.getJSONObject(jsonObject, CARD_DATA));
        return new RenderListDirective(jsonStr, listToken, totalNumberOfItems, page, cardData);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares and leaves out the raw json. Example:
        // no token, 5 items, no page and no card give 0 * 33 + 5 = 5.
        int hash = 0;
        hash = getListToken() != null ? hash + getListToken().hashCode() : hash;
        hash = hash * 33 + getTotalNumberOfItems();
        hash = getListPage() != null ? hash * 33 + getListPage().hashCode() : hash;
        hash = getCardData() != null ? hash * 33 + getCardData().hashCode() : hash;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RenderListDirective)) {
            return false;
        }
        RenderListDirective objectToCompare = (RenderListDirective) obj;
        boolean isEqual = true;
        // Equality ignores the raw json held by the parent. Only the parsed fields count.
        isEqual = isEqual && EqualsHelper.nullCheckEquals(objectToCompare.getListToken(), getListToken());
        isEqual = isEqual && (objectToCompare.getTotalNumberOfItems() == getTotalNumberOfItems());
        isEqual = isEqual && EqualsHelper.nullCheckEquals(objectToCompare.getListPage(), getListPage());
        isEqual = isEqual && EqualsHelper.nullCheckEquals(objectToCompare.getCardData(), getCardData());
        return isEqual;
    }
}
