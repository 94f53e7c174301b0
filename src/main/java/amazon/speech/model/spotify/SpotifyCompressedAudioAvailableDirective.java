/*
 * Carries a command that announces compressed audio for a URI. The command holds content and
 * action ids, cluster info, a start offset in nanoseconds and a play behavior. fromJson unwraps
 * the command payload through SpotifyDirective, reads each field and builds the directive around
 * the raw payload string. toJson goes the other way: it writes the same keys into a payload, which
 * createCommandPayloadFromJson wraps under this command's name. Unlike its sibling directives,
 * this one reads the cluster info from inside the command payload, not from the outer directive.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyCompressedAudioAvailableDirective extends SpotifyPlaybackDirective {

  public static final String NAME = "Compressed_Audio_Available";

  private static final String KEY_URI = "uri";
  private static final String KEY_OFFSET = "offset";
  private static final String KEY_CONTENT_ID = "contentId";
  private static final String KEY_ACTION_ID = "actionId";
  private static final String KEY_CLUSTER_INFO = "clusterInfo";
  private static final String KEY_PLAY_BEHAVIOR = "playBehavior";

  private final String mUri;

  /**
   * Offset from the start of the audio in nanoseconds, read from the offset key.
   */
  private final long mOffsetInNanoSec;

  private final String mContentId;

  private final String mActionId;

  public SpotifyCompressedAudioAvailableDirective(String payload, PlayBehavior playBehavior,
                                            String uri, String contentId,
                                            ClusterInfo clusterInfo,
                                            String actionId, long offsetInNanoSec) {
    super(NAME, payload, playBehavior, clusterInfo);
    mUri = uri;
    mOffsetInNanoSec = offsetInNanoSec;
    mContentId = contentId;
    mActionId = actionId;
  }

  public String getUri() {
    return mUri;
  }

  public long getOffsetInNanoSec() {
    return mOffsetInNanoSec;
  }

  public String getContentId() {
    return mContentId;
  }

  public String getActionId() {
    return mActionId;
  }

  public static SpotifyCompressedAudioAvailableDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    String uri = command.getString(KEY_URI);
    String contentId = command.getString(KEY_CONTENT_ID);
    String actionId = command.getString(KEY_ACTION_ID);
    // The cluster info arrives as a JSON string inside the command, so it is parsed a second time
    // before ClusterInfo.parse sees it; a missing key or text that is not a JSON object raises
    // JSONException.
    JSONObject clusterJson = new JSONObject(command.getString(KEY_CLUSTER_INFO));
    ClusterInfo clusterInfo = ClusterInfo.parse(clusterJson);
    long offsetInNanoSec = command.getLong(KEY_OFFSET);
    // The play behavior text must exactly match the name of a PlayBehavior constant, or valueOf
    // throws IllegalArgumentException.
    PlayBehavior playBehavior = SpotifyPlaybackDirective.getPlayBehaviorFromJson(command);

    return new SpotifyCompressedAudioAvailableDirective(commandJson, playBehavior, uri, contentId, clusterInfo, actionId, offsetInNanoSec);
  }

  /**
   * The reason is stored under the play-behavior key, so fromJson can only read it back if it is a
   * PlayBehavior name such as REPLACE_PREVIOUS; cluster info is passed in as a string, matching
   * what fromJson parses.
   */
  public static JSONObject toJson(String reason, String uri, String contentId, String clusterInfo,
                                  String actionId, long offsetInNanoSec) throws JSONException {
    JSONObject payload = new JSONObject()
        .put(KEY_URI, uri)
        .put(KEY_CONTENT_ID, contentId)
        .put(KEY_ACTION_ID, actionId)
        .put(KEY_CLUSTER_INFO, clusterInfo)
        .put(KEY_OFFSET, offsetInNanoSec)
        .put(KEY_PLAY_BEHAVIOR, reason);

    return SpotifyDirective.createCommandPayloadFromJson(payload, NAME);
  }

}
