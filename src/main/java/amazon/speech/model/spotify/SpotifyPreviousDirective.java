/*
 * Parses a Previous playback command, reading the play behavior from the command payload and the
 * cluster info from the outer directive JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyPreviousDirective extends SpotifyPlaybackDirective {

  public static final String NAME = "Previous";

  public SpotifyPreviousDirective(String payload, PlayBehavior playBehavior, ClusterInfo clusterInfo) {
    super(NAME, payload, playBehavior, clusterInfo);
  }

  public SpotifyPreviousDirective(String payload, PlayBehavior playBehavior) {
    this(payload, playBehavior, null);
  }

  public static SpotifyPreviousDirective fromJson(String directiveJson) throws JSONException {
    // Kept as its own object because ClusterInfo.parse reads the outer directive, not the command
    // payload.
    JSONObject directive = new JSONObject(directiveJson);
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    PlayBehavior playBehavior = SpotifyPlaybackDirective.getPlayBehaviorFromJson(command);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    // The raw payload string, not the whole directive, is stored as the payload.
    return new SpotifyPreviousDirective(commandJson, playBehavior, cluster);
  }

}
