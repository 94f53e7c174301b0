/*
 * Parses an UpdateSettings directive payload into three optional Boolean settings: hands-free
 * mode, closed captions and the echo show mode switch. fromJson reads the "settings" array and
 * scans each entry's key and value. It then passes the raw payload and the extracted values to the
 * constructor, which hands NAME and the payload to SystemDirective. A null Boolean means that
 * setting did not appear in the payload.
 */
package amazon.speech.model.system;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUpdateDirective extends SystemDirective {

    private static final String KEY = "key";
    private static final String VALUE = "value";
    private static String TAG = "SettingsUpdateDirective";
    public static final String NAME = "UpdateSettings";

    /*
     * HandsFree mode key sent in SettingsUpdate directive
     */
    public static final String COM_AMAZON_ALEXA_DEVICE_TABLET_HANDS_FREE_MODE = "com.amazon.alexa.device.tablet.HandsFreeMode";

    /*
     * Accessibility settings
     */
    public static final String CAPTIONS_ENABLED_SETTING = "Accessibility.closedCaptions";

    //This will turn on or off ECHO_SHOW MODE
    public static final String ALEXA_MODE_SWITCH_SETTING = "System.Mode.echoShowMode";

    /**
     * Each value is null when the payload had no entry for that setting, so callers must check for
     * null before unboxing.
     */
    private Boolean mHandsFreeValue, mClosedCaptioningValue, mAlexaModeSwitchValue;

    /**
     * The null check runs after the super call, so the superclass receives the payload even when
     * this constructor then throws IllegalArgumentException.
     */
    public SettingsUpdateDirective(String payload, Boolean mHandsFreeValue, Boolean mClosedCaptioningValue, Boolean mAlexaModeSwitchValue) {
        super(NAME, payload);
        if(payload == null) {
            throw new IllegalArgumentException();
        }
        this.mHandsFreeValue = mHandsFreeValue;
        this.mClosedCaptioningValue = mClosedCaptioningValue;
        this.mAlexaModeSwitchValue = mAlexaModeSwitchValue;
    }

    public Boolean getHandsFreeValue() {
        return mHandsFreeValue;
    }

    public Boolean getClosedCaptioningValue() {
        return mClosedCaptioningValue;
    }

    /**
     * Returns the value parsed from the System.Mode.echoShowMode entry.
     */
    public Boolean getEchoShowModeValue(){ return mAlexaModeSwitchValue;}

    public static  SettingsUpdateDirective fromJson(String payload) throws JSONException {

        // A null payload is rejected here with IllegalStateException, while the constructor uses
        // IllegalArgumentException.
        if(payload == null) {
            throw new IllegalStateException();
        }

        JSONObject payloadJson = new JSONObject(payload);
        JSONArray settings = JSONUtils.getJSONArray(payloadJson, "settings");
        // A null result for the settings array throws rather than yielding a directive whose
        // values are all null.
        if(settings == null) {
            throw new IllegalStateException("Settings array in UpdateSettingsDirective shouldn" +
                    "not be null");
        }

        Boolean handsFreeModeValue = null, closedCaptioningValue = null, alexaModeSwitchValue = null;

        // Every element must be a JSON object, or getJSONObject throws JSONException. Entries
        // without "key" and entries with unrecognised keys are skipped, and when a key repeats,
        // the last entry wins.
        for (int i = 0; i < settings.length(); i++) {
            if (settings.getJSONObject(i).has(KEY)) {
                if (COM_AMAZON_ALEXA_DEVICE_TABLET_HANDS_FREE_MODE.equals(settings.getJSONObject(i).getString(KEY))) {
                    // The matched entry must have "value", or getString throws. Boolean.valueOf
                    // gives true only for "true" in any letter case, so "TRUE" yields true while
                    // "1" or "yes" yields false. A JSON boolean true also reads as "true".
                    handsFreeModeValue = Boolean.valueOf(settings.getJSONObject(i).getString(VALUE));
                } else if (CAPTIONS_ENABLED_SETTING.equals(settings.getJSONObject(i).getString(KEY))) {
                    closedCaptioningValue = Boolean.valueOf(settings.getJSONObject(i).getString(VALUE));
                } else if (ALEXA_MODE_SWITCH_SETTING.equals(settings.getJSONObject(i).getString(KEY))) {
                    alexaModeSwitchValue = Boolean.valueOf(settings.getJSONObject(i).getString(VALUE));
                }
            }
        }

        return new SettingsUpdateDirective(payload, handsFreeModeValue, closedCaptioningValue, alexaModeSwitchValue);
    }
}
