/*
 * Pairs a provider name with its logo art; fromJsonObject reads "name" as text and hands the
 * nested "logo" object to ArtSource.fromJsonObject, so parsing of the logo itself stays in
 * ArtSource.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The music service that provides the media, with its logo.
 */
public class Provider {
    private static final String NAME = "name";
    private static final String LOGO = "logo";

    private final String mName;
    private final ArtSource mLogo;

    public Provider(String name, ArtSource logo) {
        mName = name;
        mLogo = logo;
    }

    public String getName() {
        return mName;
    }

    public ArtSource getLogo() {
        return mLogo;
    }

    public static Provider fromJsonObject(JSONObject object) throws JSONException {
        // A null object gives null rather than a Provider with null fields.
        if (object == null) { return null; }

        return new Provider(JSONUtils.getString(object, NAME),
                ArtSource.fromJsonObject(JSONUtils.getJSONObject(object, LOGO)));
    }
}
