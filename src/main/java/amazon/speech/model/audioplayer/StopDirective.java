package amazon.speech.model.audioplayer;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stop directive implementation.
 */
public class StopDirective extends AudioPlayerDirective {

    public static final String NAME = "Stop";

    private final ClusterInfo mClusterInfo;

    /**
     * Constructor
     *
     * @param messageId the unique Message id on the Directive
     */
    public StopDirective(String messageId) {
       // clusterInfo is left null.
       this(messageId, null);
    }

    public StopDirective(String messageId, ClusterInfo clusterInfo) {
        super(NAME, messageId);
        mClusterInfo = clusterInfo;
    }

    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    /**
     * Parses JSON into a Stop Directive.
     *
     * @param jsonStr the JSON string to parse
     * @return the parsed Stop Directive
     * @throws JSONException if the input json is invalid
     */
    public static StopDirective fromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Only cluster info is taken from the JSON. A Stop directive carries no other fields here.
        ClusterInfo clusterInfo = ClusterInfo.parse(jsonObject);
        return new StopDirective(jsonStr, clusterInfo);
    }
}
