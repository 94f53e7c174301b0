package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Defines art source type using a URL.
 */
public class UrlArtSource extends ArtSource {
    /**
     * Key names read from and expected in the parsed JSON object; "altText" is read with a literal
     * key in fromJsonObject.
     */
    private static final String CONTENT_TYPE = "contentType";
    private static final String URL = "url";

    private final String mContentType;
    private final String mUrl;

    /**
     * Builds an UrlArtSource object.
     *
     * @param altText     The title of the card
     * @param contentType The content type of the image scaling technique used to fit the image into
     *                    the desired dimensions
     * @param url         The url to the image
     */
    public UrlArtSource(String altText, String contentType, String url) {
        // altText and the fixed type URL_ART_SOURCE are held by ArtSource, so this class stores
        // only contentType and url.
        super(altText, ArtType.URL_ART_SOURCE);
        this.mContentType = contentType;
        this.mUrl = url;
    }

    /**
     * Gets the content type of the image scaling technique to fit the image into the desired
     * dimensions.
     *
     * @return The content type string
     */
    public String getContentType() {
        return mContentType;
    }

    /**
     * Gets the url of the image.
     *
     * @return The image url
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * Takes a valid json object and parses it to a UrlArtSource object.
     *
     * @param object The JSON object to parse
     * @return UrlArtSource object parsed from a given JSONObject
     * @throws JSONException thrown if the given JSONObject is not valid
     */
    public static UrlArtSource fromJsonObject(JSONObject object) throws JSONException {
        // A null object yields null instead of throwing, so callers must handle a null result.
        if (object == null) { return null; }

        String altText = JSONUtils.getString(object, "altText");
        String contentType = JSONUtils.getString(object, CONTENT_TYPE);
        String url = JSONUtils.getString(object, URL);

        return new UrlArtSource(altText, contentType, url);
    }

    /**
     * Overrides the default hashCode().
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // Seeding with the base hash keeps the base fields, which super.equals also compares, in
        // the hash.
        int hash = super.hashCode();
        // A null field is skipped rather than mixed in, so equal objects with the same null fields
        // still hash alike.
        if (getContentType() != null) {
            hash = hash * 33 + getContentType().hashCode();
        }
        if (getUrl() != null) {
            hash = hash * 33 + getUrl().hashCode();
        }
        return hash;
    }

    /**
     * Overrides the default equals().
     *
     * @return true if it has the same class and the same values.
     */
    @Override
    public boolean equals(Object obj) {
        // Check that the incoming object has the same class.
        if (!(obj instanceof UrlArtSource)) {
            return false;
        }

        UrlArtSource urlArtSourceObj = (UrlArtSource) obj;

        // Either string may be null, so both go through EqualsHelper rather than String.equals.
        return super.equals(urlArtSourceObj)
                && EqualsHelper.nullCheckEquals(urlArtSourceObj.getContentType(),
                                                getContentType())
                && EqualsHelper.nullCheckEquals(urlArtSourceObj.getUrl(),
                                                getUrl());
    }
}
