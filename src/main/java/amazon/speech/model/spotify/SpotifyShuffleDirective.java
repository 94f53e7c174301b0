/*
 * Parses a Shuffle command that carries a single on/off flag in its payload, with cluster info
 * from the outer directive JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyShuffleDirective extends SpotifyDirective {

  public static final String NAME = "Shuffle";

  private static final String KEY_SHUFFLE = "shuffle";

  private final boolean mShuffle;

  public SpotifyShuffleDirective(String payload, boolean shuffle) {
    // Delegates with null cluster info.
    this(payload, shuffle, null);
  }

  public SpotifyShuffleDirective(String payload, boolean shuffle, ClusterInfo clusterInfo) {
    super(NAME, payload, clusterInfo);
    mShuffle = shuffle;
  }

  public boolean getShuffleEnabled() {
    return mShuffle;
  }

  public static SpotifyShuffleDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // The shuffle key is required; getBoolean throws JSONException when the key is missing or its
    // value cannot be read as a boolean.
    boolean shuffle = command.getBoolean(KEY_SHUFFLE);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifyShuffleDirective(commandJson, shuffle, cluster);
  }

}
