/*
 * Parses a Pause playback command whose only payload field is the play behavior; cluster info is
 * read from the outer directive JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyPauseDirective extends SpotifyPlaybackDirective {

  public static final String NAME = "Pause";

  public SpotifyPauseDirective(String payload, PlayBehavior playBehavior, ClusterInfo clusterInfo){
    super(NAME, payload, playBehavior, clusterInfo);
  }

  public SpotifyPauseDirective(String payload, PlayBehavior playBehavior){
    // Delegates to the three-argument constructor with null cluster info.
    this(payload, playBehavior, null);
  }

  public static SpotifyPauseDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // The behavior string must be exactly REPLACE_PREVIOUS or WAIT_FOR_PREVIOUS_TO_COMPLETE; any
    // other value makes valueOf throw IllegalArgumentException.
    PlayBehavior playBehavior = SpotifyPlaybackDirective.getPlayBehaviorFromJson(command);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifyPauseDirective(commandJson, playBehavior, cluster);
  }

}
