/*
 * Carries an OAuth token and an optional username for logging in, both parsed from the command
 * payload, with cluster info taken from the whole directive JSON. The shorter constructors chain
 * down to the four-argument one, filling in an empty username and null cluster info.
 */
package amazon.speech.model.spotify;

import amazon.speech.model.ClusterInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpotifyLoginOAuthDirective extends SpotifyDirective {

  public static final String NAME = "LoginOAuth";

  private static final String KEY_OAUTH_TOKEN = "oauthToken";
  private static final String KEY_USERNAME = "username";

  private final String mOauthToken;

  private final String mUsername;

  /**
   * @deprecated Use  {@link #SpotifyLoginOAuthDirective(String, String, String) }
   * instead.
   */
  @Deprecated
  public SpotifyLoginOAuthDirective(String payload, String oauthToken) {
    // Older callers get an empty username, which is the same value fromJson yields when the
    // username key is missing.
    this(payload, oauthToken, "");
  }

  public SpotifyLoginOAuthDirective(String payload, String oauthToken, String username) {
    this(payload, oauthToken, username, null);
  }

  public SpotifyLoginOAuthDirective(String payload, String oauthToken, String username,
        ClusterInfo clusterInfo) {
    super(NAME, payload, clusterInfo);
    mOauthToken = oauthToken;
    mUsername = username;
  }

  public String getOauthToken() {
    return mOauthToken;
  }

  public String getUsername() {
    return mUsername;
  }

  public static SpotifyLoginOAuthDirective fromJson(String directiveJson) throws JSONException {
    String commandJson = SpotifyDirective.getCommandPayloadFromJson(directiveJson);
    JSONObject command = new JSONObject(commandJson);
    JSONObject directive = new JSONObject(directiveJson);
    // The token is required, and getString throws JSONException if it is absent; the username is
    // optional, and optString returns an empty string when it is missing.
    String token = command.getString(KEY_OAUTH_TOKEN);
    String username = command.optString(KEY_USERNAME);
    ClusterInfo cluster = ClusterInfo.parse(directive);
    return new SpotifyLoginOAuthDirective(commandJson, token, username, cluster);
  }
}
