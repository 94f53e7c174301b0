package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents the ResetBands Directive
 *
 * Represents the directive object that can be sent from the skill server to the device to reset
 * all the equalizer bands to the 0 (neutral settings) and set equalizer to use the default settings.
 */
public class ResetBandsDirective extends EqualizerControllerDirective {
    public static final String NAME = "ResetBands";

    /**
     * Tag that specifies the list of equalizer bands and their levels.
     */
    private static final String PAYLOAD_FIELD_BANDS = "bands";

    /**
     * List of equalizer bands to reset.
     */
    private final List<ResetBand> mResetBandsList;

    /**
     * Constructor to build a ResetBandsDirective object.
     *
     * @param payload A payload representation in JSON
     * @param mResetBandsList List of equalizer bands to reset
     */
    public ResetBandsDirective(String payload, List<ResetBand> mResetBandsList) {
        super(NAME, payload);
        // A null list is rejected after the base directive is built; an empty list is accepted.
        if (mResetBandsList != null) {
            this.mResetBandsList = mResetBandsList;
        } else {
            throw new IllegalArgumentException();
        }
    }

    // Gets a list of ResetBand object.
    public List<ResetBand> getResetBands() { return  this.mResetBandsList; }

    /**
     * Parse a JSON string into an ResetBandsDirective.
     *
     * @param payload The json payload to parse into the ResetBandsDirective object
     * @return A parsed ResetBandsDirective object from the json object
     * @throws JSONException Something is wrong with the parsing of the json object
     */
    public static ResetBandsDirective fromJson(String payload) throws JSONException {
        // If "bands" is absent, this stays null and the constructor then throws
        // IllegalArgumentException. The field is optional here in parsing only.
        List<ResetBand> resetBands = null;

        if (payload == null) {
            // A null payload throws IllegalStateException before any JSON parsing.
            throw new IllegalStateException();
        }

        // Text that is not a JSON object throws JSONException.
        JSONObject jsonObject = new JSONObject(payload);

        JSONArray resetBandsJsonArray = JSONUtils.getJSONArray(jsonObject, PAYLOAD_FIELD_BANDS);

        // Optional field
        if ( null != resetBandsJsonArray ) {
            resetBands = new ArrayList<ResetBand>();
            for ( int i = 0; i < resetBandsJsonArray.length(); i++ ) {

                // Each element must be a JSON object; order follows the array.
                resetBands.add(ResetBand.fromJSON(resetBandsJsonArray.getJSONObject(i)));
            }
        }

        ResetBandsDirective ResetBandsDirective = new ResetBandsDirective(payload, resetBands);

        return ResetBandsDirective;
    }
}
