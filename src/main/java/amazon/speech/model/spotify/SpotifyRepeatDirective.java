/*
 * Parses a Repeat command that holds a single on/off flag in its payload, plus cluster info from
 * the outer directive JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyRepeatDirective extends SpotifyDirective {

  public static final String NAME = "Repeat";

  private static final String KEY_REPEAT = "repeat";

  private final boolean mRepeat;

  public SpotifyRepeatDirective(String payload, boolean repeat) {
    // Delegates with null cluster info.
    this(payload, repeat, null);
  }

  public SpotifyRepeatDirective(String payload, boolean repeat, ClusterInfo clusterInfo) {
    super(NAME, payload, clusterInfo);
    mRepeat = repeat;
  }

  public boolean getRepeatEnabled() {
    return mRepeat;
  }

  public static SpotifyRepeatDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // The repeat key is required; a missing key, or a value that cannot be read as a boolean,
    // throws JSONException.
    boolean repeat = command.getBoolean(KEY_REPEAT);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifyRepeatDirective(commandJson, repeat, cluster);
  }
}
