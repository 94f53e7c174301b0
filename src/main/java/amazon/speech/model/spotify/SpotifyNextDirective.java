/*
 * Parses a Next playback command: only the play behavior is read from the command payload, and
 * cluster info comes from the whole directive JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyNextDirective extends SpotifyPlaybackDirective {

  public static final String NAME = "Next";

  public SpotifyNextDirective(String payload, PlayBehavior playBehavior) {
    // Without cluster info, getClusterInfo on the result returns null.
    this(payload, playBehavior, null);
  }

  public SpotifyNextDirective(String payload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
    super(NAME, payload, playBehavior, clusterInfo);
  }

  public static SpotifyNextDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // Throws JSONException if playBehavior is missing, and IllegalArgumentException if it does not
    // name a PlayBehavior constant.
    PlayBehavior playBehavior = SpotifyPlaybackDirective.getPlayBehaviorFromJson(command);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifyNextDirective(commandJson, playBehavior, cluster);
  }

}
