package amazon.speech.model;

import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the information about a device's cluster: its id, type, the
 * role the device performs within it and the player version.
 */
public class ClusterInfo {

    /**
     * The Cluster ID assigned to the device.
     */
    public static final String CLUSTER_ID = "clusterId";

    /**
     * The type of the Cluster.
     */
    public static final String CLUSTER_TYPE = "clusterType";

    /**
     * The role that the device is performing within the Cluster.
     */
    public static final String CLUSTER_ROLE = "clusterRole";

    /**
     * The player version used by the Cluster.
     */
    public static final String CLUSTER_PLAYER_VERSION = "clusterPlayerVersion";

    public String clusterId;

    public String clusterType;

    public String clusterRole;

    public int playerVersion;

    /**
     * Returns a {@link ClusterInfo} built from a given {@link JSONObject}. The {@link JSONObject} must have
     * the required fields, i.e, clusterId.
     *
     * @param clusterJson the {@link JSONObject} containing information about the cluster.
     * @return a {@link ClusterInfo} that matches the data in the given {@link JSONObject}, or null if the
     * clusterId is missing or empty or the data cannot be read.
     */
    public static ClusterInfo parse(final JSONObject clusterJson) {
        try {
            String clusterId = JSONUtils.getString(clusterJson, CLUSTER_ID);
            // clusterId is the only required field. A missing or empty id rejects the whole object
            // with null, whatever the other fields hold.
            if (TextUtils.isEmpty(clusterId)) {
                return null;
            }
            ClusterInfo clusterInfo = new ClusterInfo();
            clusterInfo.clusterId = clusterId;
            clusterInfo.clusterType = JSONUtils.getString(clusterJson, CLUSTER_TYPE);
            clusterInfo.clusterRole = JSONUtils.getString(clusterJson, CLUSTER_ROLE);
            // A missing player version falls back to 0, so 0 cannot be told apart from an absent
            // value.
            clusterInfo.playerVersion = JSONUtils.getInt(clusterJson, CLUSTER_PLAYER_VERSION, 0);
            return clusterInfo;
        } catch (JSONException parseException) {
            return null;
        }
    }

    /**
     * Creates a JSONObject from a {@link ClusterInfo}.
     *
     * @return a {@link JSONObject} containing the data in the {@link ClusterInfo}, or null on failure.
     */
    public JSONObject toJson() {
        try {
            // org.json drops a key whose value is null, so a null type or role is left out of the
            // output instead of being written as null.
            return new JSONObject()
                .put(CLUSTER_ID, clusterId)
                .put(CLUSTER_TYPE, clusterType)
                .put(CLUSTER_ROLE, clusterRole)
                .put(CLUSTER_PLAYER_VERSION, playerVersion);
        } catch (JSONException e) {
            return null;
        }
    }

}
