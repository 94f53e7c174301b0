/*
 * Parses a SetVolume command whose volume arrives as a string in the payload, with cluster info
 * from the outer directive JSON.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifySetVolumeDirective extends SpotifyDirective {

  public static final String NAME = "SetVolume";

  /** Key associated with the volume. */
  private static final String KEY_VOLUME = "volume";

  /** Value associated with the volume. */
  private final int mVolume;

  public SpotifySetVolumeDirective(String payload, int volume) {
    // Delegates with null cluster info.
    this(payload, volume, null);
  }

  public SpotifySetVolumeDirective(String payload, int volume, ClusterInfo clusterInfo) {
    super(NAME, payload, clusterInfo);
    mVolume = volume;
  }

  /**
   * Getter method for the volume.
   *
   * @return The volume.
   */
  public int getVolume() {
    return mVolume;
  }

  public static SpotifySetVolumeDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // The volume must be a decimal integer string, so "40" gives 40 and is stored as given; a
    // non-numeric value throws NumberFormatException instead of JSONException.
    int volume = Integer.parseInt(command.getString(KEY_VOLUME));
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifySetVolumeDirective(commandJson, volume, cluster);
  }
}
