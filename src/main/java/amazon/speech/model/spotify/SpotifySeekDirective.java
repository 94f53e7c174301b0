/*
 * Parses a Seek command whose payload gives a target offset in milliseconds as a string; cluster
 * info comes from the outer directive JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifySeekDirective extends SpotifyDirective {

  public static final String NAME = "Seek";

  private static final String KEY_OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";

  private final long mOffsetInMilliseconds;

  public SpotifySeekDirective(String payload, long offsetInMilliseconds) {
    // Delegates with null cluster info.
    this(payload, offsetInMilliseconds, null);
  }

  public SpotifySeekDirective(String payload, long offsetInMilliseconds, ClusterInfo clusterInfo) {
    super(NAME, payload, clusterInfo);
    mOffsetInMilliseconds = offsetInMilliseconds;
  }

  public long getOffsetInMilliseconds() {
    return mOffsetInMilliseconds;
  }

  public static SpotifySeekDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // The offset must be a decimal string within long range, so "90000" gives 90000 ms; a
    // non-numeric value throws NumberFormatException rather than JSONException.
    long offset = Long.parseLong(command.getString(KEY_OFFSET_IN_MILLISECONDS));
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifySeekDirective(commandJson, offset, cluster);
  }

}
