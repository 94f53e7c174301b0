/*
 * Parses a Play command that carries a play behavior and a notification id, with cluster info from
 * the outer directive JSON. The shorter constructors fill in null for the notification id and the
 * cluster info.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyPlayDirective extends SpotifyPlaybackDirective {

  public static final String NAME = "Play";

  /**
   * Payload key for the notification id, which is read through JSONUtils rather than through the
   * getString used for the required fields.
   */
  private static final String NOTIFICATION_ID = "notificationId";

  private final String mNotificationId;

  public SpotifyPlayDirective(String payload, PlayBehavior playBehavior, String notificationId, ClusterInfo clusterInfo) {
    super(NAME, payload, playBehavior, clusterInfo);

    this.mNotificationId = notificationId;
  }

  public SpotifyPlayDirective(String payload, PlayBehavior playBehavior, String notificationId) {
    this(payload, playBehavior, notificationId, null);
  }

  public SpotifyPlayDirective(String payload, PlayBehavior playBehavior){
    // Both the notification id and the cluster info end up null.
    this(payload, playBehavior, null);
  }

  public static SpotifyPlayDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // The play behavior is parsed first, so a missing or unknown behavior fails before the
    // notification id is read.
    PlayBehavior playBehavior = SpotifyPlaybackDirective.getPlayBehaviorFromJson(command);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    String notificationId = JSONUtils.getString(command, NOTIFICATION_ID);
    return new SpotifyPlayDirective(commandJson, playBehavior, notificationId, cluster);
  }

  public String getNotificationId() {
    return mNotificationId;
  }
}
