/*
 * Represents the AudioPlayer ClearQueue directive, which carries a clear behaviour and optional
 * cluster information. fromJson parses a JSON string and converts its clearBehavior text into the
 * ClearBehavior enum. It reads cluster data with ClusterInfo.parse and passes everything to the
 * three-argument constructor.
 */
package amazon.speech.model.audioplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The clear queue directive.
 */
public class ClearQueueDirective extends AudioPlayerDirective {
    public static final String NAME = "ClearQueue";
    private static final String CLEAR_BEHAVIOR = "clearBehavior";
    private final ClearBehavior mClearBehavior;
    private final ClusterInfo mClusterInfo;

    public ClearQueueDirective(String namespace, ClearQueueDirective.ClearBehavior clearBehavior) {
        // Leaves the cluster information null.
        this(namespace, clearBehavior, null);
    }

    public ClearQueueDirective(String namespace, ClearQueueDirective.ClearBehavior clearBehavior,
                               ClusterInfo clusterInfo) {
        super(NAME, namespace);
        mClearBehavior = clearBehavior;
        mClusterInfo = clusterInfo;
    }

    public ClearBehavior getClearBehavior() {
        return mClearBehavior;
    }

    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    public static ClearQueueDirective fromJson(String namespace) throws JSONException {

        // The string parsed here is also stored as the directive's namespace.
        JSONObject jsonObject = new JSONObject(namespace);
        String behavior = JSONUtils.getString(jsonObject, CLEAR_BEHAVIOR);
        ClearQueueDirective.ClearBehavior enumPayload =
                !TextUtils.isEmpty(behavior) ? ClearQueueDirective.ClearBehavior.valueOf(behavior) : null;
        ClusterInfo clusterInfo = ClusterInfo.parse(jsonObject);
        return new ClearQueueDirective(namespace, enumPayload, clusterInfo);
    }

    /**
     * Clear Behavior.
     */
    public enum ClearBehavior {
        CLEAR_ENQUEUED,
        CLEAR_ALL
    }
}
