package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.EqualsHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An image shown on a card, with its alternative text.
 */
public abstract class ArtSource {
    private final String mAltText;
    private final ArtType mArtType;

    protected ArtSource(String altText, ArtType artType) {
        mAltText = altText;
        mArtType = artType;
    }

    public String getAltText() {
        return mAltText;
    }

    public ArtType getArtType() {
        return mArtType;
    }

    /**
     * Art is given by URL, so this reads a {@link UrlArtSource}. A null object gives null.
     */
    public static ArtSource fromJsonObject(JSONObject object) throws JSONException {
        return UrlArtSource.fromJsonObject(object);
    }

    @Override
    public int hashCode() {
        int hash = getArtType() != null ? getArtType().hashCode() : 0;
        if (getAltText() != null) {
            hash = hash * 33 + getAltText().hashCode();
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ArtSource)) {
            return false;
        }
        ArtSource other = (ArtSource) obj;
        return other.getArtType() == getArtType()
                && EqualsHelper.nullCheckEquals(other.getAltText(), getAltText());
    }
}
