package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setbands directive class.
 *
 * Represents the directive object that can be sent from the skill server to the device to set
 * a specific amount for a set of equalizer bands.
 */
public class SetBandsDirective extends EqualizerControllerDirective {
    public static final String NAME = "SetBands";

    /**
     * Tag that specifies the list of equalizer bands and their levels.
     */
    private static final String PAYLOAD_FIELD_BANDS = "bands";

    /**
     * List of equalizer bands to set and their respective levels.
     */
    private final List<SetBand> mBandsList;


    /**
     * Constructor to build a SetBandDirective object.
     *
     * @param payload A payload representation in JSON
     * @param mBandsList  List of equalizer bands and their values.
     */
    public SetBandsDirective(String payload, List<SetBand> mBandsList) {
        // super must come first, so the checks below run after the base directive is built.
        super(NAME, payload);

        // Both the payload and the list must be non-null; an empty list is accepted.
        if (payload == null || mBandsList == null) {
            throw new IllegalArgumentException();
        }

        this.mBandsList = mBandsList;
    }

    // Gets a list of SetBand object.
    public List<SetBand> getBands() {
        return this.mBandsList;
    }

    /**
     * Parse a JSON string into an SetBandsDirective.
     *
     * @param payload The json payload to parse into the SetBandsDirective object
     * @return A parsed SetBandsDirective object from the json object
     * @throws JSONException Something is wrong with the parsing of the json object
     */
    public static SetBandsDirective fromJson(String payload) throws JSONException {
        // If "bands" is absent, this stays null and the constructor throws
        // IllegalArgumentException.
        List <SetBand> bands = null;

        if (payload == null) {
            // This fires before the constructor's own null check, so fromJson reports a null
            // payload as IllegalStateException.
            throw new IllegalStateException();
        }

        // Text that is not a JSON object throws JSONException.
        JSONObject payloadJson = new JSONObject(payload);

        JSONArray bandsJsonArray = JSONUtils.getJSONArray(payloadJson, PAYLOAD_FIELD_BANDS);
        if ( null != bandsJsonArray ) {
            bands = new ArrayList<SetBand>();

            for ( int i = 0; i < bandsJsonArray.length(); i++ ) {
                // Each element must be a JSON object; band order follows the array.
                bands.add(SetBand.fromJSON(bandsJsonArray.getJSONObject(i)));
            }
        }

        SetBandsDirective setBandsDirective = new SetBandsDirective(payload, bands);

        return setBandsDirective;
    }
}
