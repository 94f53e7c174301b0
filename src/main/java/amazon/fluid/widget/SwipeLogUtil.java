/*
 * Formats touch events as debug log lines for the swipe listener's debug paths. dumpTouchInfo logs
 * an event's action name and how far it has moved on x and y from a given down point, and
 * actionToString turns a MotionEvent action code into its constant's name. Both methods are static
 * and keep no state.
 */
package amazon.fluid.widget;

import android.util.Log;
import android.view.MotionEvent;

final class SwipeLogUtil {

    private SwipeLogUtil() { }

    /**
     * Offsets are event minus down point, so a down point of 20 and an event at 50 log dx 30.
     */
    public static void dumpTouchInfo(String tag, String location, MotionEvent event, float downX, float downY) {
        float x = event.getX();
        float dx = x - downX;

        float y = event.getY();
        float dy = y - downY;

        Log.d(tag, String.format("%s: %s", location, actionToString(event.getAction())));
        Log.d(tag, String.format("%s: downX: %f, x: %f, dx: %f", location, downX, x, dx));
        Log.d(tag, String.format("%s: downY: %f, y: %f, dy: %f", location, downY, y, dy));
        // Compares signed offsets, not magnitudes: dx -30 with dy 5 logs false.
        Log.d(tag, String.format("%s: dx > dy? %s", location, (dx > dy)));
    }

    /**
     * Matches the whole action value, so any code not listed below, ACTION_POINTER_DOWN for one,
     * returns UNKNOWN.
     */
    public static String actionToString(int motionEventAction) {
        String description;

        switch (motionEventAction) {
            case MotionEvent.ACTION_DOWN:
                description = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                description = "ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                description = "ACTION_UP";
                break;
            case MotionEvent.ACTION_CANCEL:
                description = "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_OUTSIDE:
                description = "ACTION_OUTSIDE";
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
                description = "ACTION_HOVER_MOVE";
                break;
            case MotionEvent.ACTION_HOVER_ENTER:
                description = "ACTION_HOVER_ENTER";
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                description = "ACTION_HOVER_EXIT";
                break;
            case MotionEvent.ACTION_SCROLL:
                description = "ACTION_SCROLL";
                break;
            default:
                description = "UNKNOWN";
        }

        return description;
    }

}
