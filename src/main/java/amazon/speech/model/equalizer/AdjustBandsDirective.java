package amazon.speech.model.equalizer;

import amazon.speech.model.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class that represents AdjustBands Directive
 *
 * Represents the directive object that can be sent from the skill server to the device to adjust
 * the bands by a specific amount.
 */
public class AdjustBandsDirective extends EqualizerControllerDirective {
    public static final String NAME = "AdjustBands";

    /**
     * Tag that specifies the list of equalizer bands and their adjustments.
     */
    private static final String PAYLOAD_FIELD_BANDS = "bands";

    /**
     * List of equalizer bands to adjust and their respective levels.
     */
    private final List<AdjustBand> mAdjustBandsList;

    /**
     * Constructor to build a AdjustBandsDirective object.
     *
     * @param payload A payload representation in JSON
     * @param bandsList List of equalizer bands and their adjustment
     */
    public AdjustBandsDirective(String payload, List<AdjustBand> bandsList) {
        // super must run first, so a null list is rejected only after the base directive is built.
        // An empty list is accepted.
        super(NAME, payload);
        if (bandsList != null) {
            this.mAdjustBandsList = bandsList;
        } else {
            throw new IllegalArgumentException();
        }
    }

    // Gets an AdjustBands object.
    public List<AdjustBand> getAdjustBands() {
        return this.mAdjustBandsList;
    }


    /**
     * Parse a JSON string into an AdjustBandsDirective.
     *
     * @param payload The json payload to parse into the AdjustBandsDirective object
     * @return A parsed AdjustBandsDirective object from the json object
     * @throws JSONException Something is wrong with the parsing of the json object
     */
    public static AdjustBandsDirective fromJson(String payload) throws JSONException {
        // If "bands" is missing, this stays null and the constructor throws
        // IllegalArgumentException. A payload of {} therefore fails.
        List<AdjustBand> bands = null;

        if(payload == null) {
            // A null payload throws IllegalStateException, not JSONException.
            throw new IllegalStateException();
        }

        JSONObject jsonObject = new JSONObject(payload);

        JSONArray bandsJsonArray = JSONUtils.getJSONArray(jsonObject, PAYLOAD_FIELD_BANDS);
        if ( null != bandsJsonArray ) {
            bands = new ArrayList<AdjustBand>();

            for ( int i = 0; i < bandsJsonArray.length(); i++ ) {
                // Each element must be a JSON object; band order follows the array.
                bands.add(AdjustBand.fromJSON(bandsJsonArray.getJSONObject(i)));
            }
        }

        // The payload text is stored as received, not rebuilt from the parsed bands.
        AdjustBandsDirective adjustBandsDirective = new AdjustBandsDirective(payload, bands);

        return adjustBandsDirective;
    }

}
