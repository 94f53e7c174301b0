/*
 * Parses a Notify directive payload into a NotifyDirective with an optional RenderBehavior that
 * holds two flags. fromJson wraps the string in a JSONObject, looks up the renderBehavior object
 * and builds RenderBehavior only when that object is found. The raw JSON string goes to the
 * superclass along with NAME.
 */
package amazon.speech.model.notifications;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDirective extends NotificationIndicatorDirective {
    public static final String NAME = "Notify";
    private static final String PLAY_EARCON = "playEarcon";
    private static final String DISPLAY_LED = "displayLed";
    private static final String RENDER_BEHAVIOR = "renderBehavior";

    private final RenderBehavior mRenderBehavior;

    public NotifyDirective(String json, RenderBehavior renderBehavior) {
        super(NAME, json);

        mRenderBehavior = renderBehavior;
    }

    public RenderBehavior getRenderBehavior() {
        return mRenderBehavior;
    }

    /**
     * Constructs an Notify directive from its JSON representation
     * @param json JSON representation of an NotificationIndicator
     * @return an NotificationIndicatorDirective derived from payload JSON
     */
    public static NotifyDirective fromJson(String json) throws JSONException {
        // A null string yields null rather than a directive, so callers must check the result.
        if (json == null) {
            return null;
        }
        RenderBehavior renderBehavior = null;
        JSONObject root = new JSONObject(json);
        JSONObject object = JSONUtils.getJSONObject(root, RENDER_BEHAVIOR);
        // Without a renderBehavior object the directive keeps a null RenderBehavior, so
        // getRenderBehavior can return null.
        if (object != null) {
            // False is passed as the default for each flag, so a missing flag reads as off.
            boolean playEarcon = JSONUtils.getBoolean(object, PLAY_EARCON, false);
            boolean displayLed = JSONUtils.getBoolean(object, DISPLAY_LED, false);
            renderBehavior = new RenderBehavior(playEarcon, displayLed);
        }

        return new NotifyDirective(json, renderBehavior);
    }

    public static class RenderBehavior {
        private final boolean mPlayEarcon;
        private final boolean mDisplayLed;

        public RenderBehavior(boolean playEarcon, boolean displayLed) {
            mPlayEarcon = playEarcon;
            mDisplayLed = displayLed;
        }

        public boolean getPlayEarcon() {
            return mPlayEarcon;
        }

        public boolean getDisplayLed() {
            return mDisplayLed;
        }
    }
}
