/*
 * Base for the Spotify-namespace directives: it holds an optional ClusterInfo and provides the two
 * helpers subclasses use to unwrap and build the command envelope. getCommandPayloadFromJson pulls
 * the payload out of a {"command":{"payload":...}} object. createCommandPayloadFromJson builds
 * {"command":{"commandName":name,"payload":{...}}} around a given payload object.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.Directive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  A superclass for all Spotify directives
 */
public class SpotifyDirective extends Directive {

  public static final String NAMESPACE = "Spotify";

  private static final String KEY_COMMAND = "command";
  private static final String KEY_COMMAND_NAME = "commandName";
  private static final String KEY_COMMAND_PAYLOAD = "payload";

  /**
   * Null when the directive is built through the two-argument constructor.
   */
  private final ClusterInfo clusterInfo;

  /**
   * Constructor
   * @param name The name of the directive
   * @param payload The payload in JSON format
   */
  public SpotifyDirective(String name, String payload) {
    this(name, payload, null);
  }

  public SpotifyDirective(String name, String payload, ClusterInfo clusterInfo) {
    super(NAMESPACE, name, payload);
    this.clusterInfo = clusterInfo;
  }

  public static String getCommandPayloadFromJson(String directiveJson) throws JSONException {
    JSONObject directive = new JSONObject(directiveJson);
    // Throws JSONException if the command key is missing or is not an object, and also if the
    // payload key is absent.
    JSONObject commandJson = directive.getJSONObject(KEY_COMMAND);
    return commandJson.getString(KEY_COMMAND_PAYLOAD);
  }

  public static JSONObject createCommandPayloadFromJson(JSONObject commandPayload, String commandName)
    throws JSONException {
    JSONObject commandJson = new JSONObject()
        .put(KEY_COMMAND_NAME, commandName)
        .put(KEY_COMMAND_PAYLOAD, commandPayload);

    return new JSONObject().put(KEY_COMMAND, commandJson);
  }

  public ClusterInfo getClusterInfo() {
    return clusterInfo;
  }

}
