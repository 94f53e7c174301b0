/*
 * Holds the id and URL of one notification asset as immutable fields, filled by fromJSON from a
 * JSON object through JSONUtils; toString gives a readable debug form.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Asset {
    private static final String ASSET_ID = "assetId";
    private static final String URL = "url";
    private final String mAssetId;
    private final String mUrl;

    public Asset(String assetId, String url) {
        this.mAssetId = assetId;
        this.mUrl = url;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Creates an Asset object from its JSON representation
     */
    public static Asset fromJSON(JSONObject jsonObject) throws JSONException {
        // Unlike Person.fromJSON there is no null guard here, so the jsonObject argument goes to
        // JSONUtils exactly as given.
        String assetId = JSONUtils.getString(jsonObject, ASSET_ID);
        String url = JSONUtils.getString(jsonObject, URL);

        return new Asset(assetId, url);
    }

    @Override
    public String toString() {
        return "Asset {" +
                "mAssetId='" + mAssetId + '\'' +
                ", mUrl='" + mUrl + '\'' +
                '}';
    }
}
