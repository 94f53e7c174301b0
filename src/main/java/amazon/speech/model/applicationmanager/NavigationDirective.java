/*
 * Builds a navigation directive for the application manager from a JSON string that holds a title,
 * an identifier and an identifier scheme. fromJson parses the string, maps the scheme name to an
 * integer code and passes everything to the constructor. The constructor stores the values in
 * public final fields next to the shared NAME.
 */
package amazon.speech.model.applicationmanager;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationDirective extends ApplicationManagerDirective {
    public static final String NAME = "Navigation";
    public static final String ANDROID_APP_SCHEME = "URI_ANDROID_APP_SCHEME";
    public static final String INTENT_SCHEME = "URI_INTENT_SCHEME";
    private static final String JSON_KEY_TITLE = "title";
    private static final String JSON_KEY_IDENTIFIER = "identifier";
    private static final String JSON_KEY_IDENTIFIER_TYPE = "identifierType";

    public final String title;
    public final String identifier;
    public final int identifierType;

    public NavigationDirective(String namespace, String title, String identifier, int identifierType) {
        super(NAME, namespace);
        this.title = title;
        this.identifier = identifier;
        this.identifierType = identifierType;
    }

    /**
     * The same string is parsed as a JSON object and is also passed on unchanged as the namespace.
     * Malformed JSON makes the JSONObject constructor throw JSONException.
     */
    public static NavigationDirective fromJson(String namespace) throws JSONException {
        JSONObject json = new JSONObject(namespace);
        String title = JSONUtils.getString(json, JSON_KEY_TITLE);
        String identifier = JSONUtils.getString(json, JSON_KEY_IDENTIFIER);
        int identifierType = 0; // 0 = NONE, 1 = INTENT, 2 = ANDROID

        String identifierTypeString = JSONUtils.getString(json, JSON_KEY_IDENTIFIER_TYPE);
        // Only the two exact scheme names change the code: "URI_INTENT_SCHEME" gives 1 and
        // "URI_ANDROID_APP_SCHEME" gives 2. A missing or unrecognised value leaves the code at 0.
        if (identifierTypeString != null) {
            switch (identifierTypeString) {
                case INTENT_SCHEME:
                    identifierType = 1;
                    break;
                case ANDROID_APP_SCHEME:
                    identifierType = 2;
                    break;
                default:
                    break;
            }
        }

        return new NavigationDirective(namespace, title, identifier, identifierType);
    }
}
