package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The superclass of playback related directives
 */
public abstract class SpotifyPlaybackDirective extends SpotifyDirective {

  /**
   * The key for the play behavior in command payloads
   */
  private static final String KEY_PLAY_BEHAVIOR = "playBehavior";

  private final PlayBehavior mPlayBehavior;

  public static enum PlayBehavior {
    REPLACE_PREVIOUS,
    WAIT_FOR_PREVIOUS_TO_COMPLETE
  }

  /**
   * Constructor
   * @param name The name of the directive
   * @param payload The command payload in JSON format
   */
  public SpotifyPlaybackDirective(String name, String payload, PlayBehavior playBehavior) {
    this(name, payload, playBehavior, null);
  }

  public SpotifyPlaybackDirective(String name, String payload, PlayBehavior playBehavior,
      ClusterInfo clusterInfo) {
    super(name, payload, clusterInfo);
    mPlayBehavior = playBehavior;
  }

  public PlayBehavior getPlayBehavior() {
    return mPlayBehavior;
  }

  /**
   * The key is required. valueOf needs an exact, case-sensitive constant name, so
   * "replace_previous" throws IllegalArgumentException.
   */
  static PlayBehavior getPlayBehaviorFromJson(JSONObject command) throws JSONException {
    String playBehavior = command.getString(KEY_PLAY_BEHAVIOR);
    return PlayBehavior.valueOf(playBehavior);
  }
}
