/*
 * Reads a discoverable flag and a timeout in minutes from the command payload, and takes cluster
 * info from the whole directive JSON. fromJson keeps the raw payload string for the base class.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets whether the device is discoverable, with a timeout in minutes
 */
public class SpotifyDiscoverableDirective extends SpotifyDirective {

  public static final String NAME = "Discoverable";

  private static final String KEY_DISCOVERABLE = "discoverable";
  private static final String KEY_TIMEOUT_MIN = "timeout";

  private final boolean mDiscoverable;

  /**
   * Timeout in minutes, as read from the timeout key of the command payload.
   */
  private final int mTimeoutMin;

  public SpotifyDiscoverableDirective(String payload, boolean discoverable, int timeoutMin) {
    this(payload, discoverable, timeoutMin, null);
  }

  public SpotifyDiscoverableDirective(String payload, boolean discoverable, int timeoutMin,
      ClusterInfo clusterInfo) {
    super(NAME, payload, clusterInfo);
    mDiscoverable = discoverable;
    mTimeoutMin = timeoutMin;
  }

  public boolean getDiscoverable() {
    return mDiscoverable;
  }

  public int getTimeoutMin() {
    return mTimeoutMin;
  }

  public static SpotifyDiscoverableDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    // The full directive is parsed again so that ClusterInfo.parse sees the outer object rather
    // than the command payload.
    JSONObject directive = new JSONObject(directiveJson);
    // Both keys are required; getBoolean and getInt throw JSONException when a key is missing or
    // its value cannot be read as that type.
    boolean discoverable = command.getBoolean(KEY_DISCOVERABLE);
    int timeoutMin = command.getInt(KEY_TIMEOUT_MIN);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifyDiscoverableDirective(commandJson, discoverable, timeoutMin, cluster);
  }
}
