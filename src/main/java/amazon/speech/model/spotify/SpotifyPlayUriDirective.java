/*
 * Parses a PlayURI command: a URI, an index, an offset in milliseconds, a play behavior and a
 * notification id, with cluster info from the outer directive. The index and offset arrive as
 * strings and are parsed into numbers.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A directive to start playing a URI at a given index and offset
 */
public class SpotifyPlayUriDirective extends SpotifyPlaybackDirective {

  public static final String NAME = "PlayURI";

  private static final String KEY_URI = "uri";

  private static final String KEY_INDEX = "index";

  private static final String KEY_OFFSET = "offset";

  private static final String NOTIFICATION_ID = "notificationId";

  private final String mUri;

  /**
   * Index taken from the index key; it is parsed as an int, so it stays within int range even
   * though it is stored as a long.
   */
  private final long mIndex;

  private final long mOffsetMillis;

  private final String mNotificationId;

  public SpotifyPlayUriDirective(String payload, PlayBehavior playBehavior,
      String uri, long index, long offsetMillis, String notificationId, ClusterInfo clusterInfo) {
    super(NAME, payload, playBehavior, clusterInfo);

    mUri = uri;
    mIndex = index;
    mOffsetMillis = offsetMillis;
    mNotificationId = notificationId;
  }

  public SpotifyPlayUriDirective(String payload, PlayBehavior playBehavior,
      String uri, long index, long offsetMillis, String notificationId) {
    this(payload, playBehavior, uri, index, offsetMillis, notificationId, null);
  }

  public SpotifyPlayUriDirective(String payload, PlayBehavior playBehavior, String uri, long index,
      long offsetMillis) {
    this(payload, playBehavior, uri, index, offsetMillis, null);
  }

  public String getUri() {
    return mUri;
  }

  public long getIndex() {
    return mIndex;
  }

  public long getOffsetMillis() {
    return mOffsetMillis;
  }

  public String getNotificationId() {
    return mNotificationId;
  }

  public static SpotifyPlayUriDirective fromJson(String directiveJson) throws JSONException {
    // The outer directive is parsed before directiveJson is reassigned to the command payload,
    // because ClusterInfo.parse needs the outer object; swapping these steps would hand it the
    // payload instead.
    JSONObject directive = new JSONObject(directiveJson);
    directiveJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(directiveJson);
    String uri = command.getString(KEY_URI);
    // Index and offset must be decimal strings that fit in an int, so "1500" becomes 1500L; "1.5"
    // or anything above 2147483647 throws NumberFormatException rather than JSONException.
    long index = Integer.parseInt(command.getString(KEY_INDEX));
    long offset = Integer.parseInt(command.getString(KEY_OFFSET));
    String notificationId = JSONUtils.getString(command, NOTIFICATION_ID);
    PlayBehavior playBehavior = SpotifyPlaybackDirective.getPlayBehaviorFromJson(command);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    // At this point directiveJson holds the command payload, and that payload is what the base
    // class stores.
    return new SpotifyPlayUriDirective(directiveJson, playBehavior, uri, index, offset, notificationId, cluster);
  }
}
