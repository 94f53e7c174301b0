package amazon.speech.util;

/**
 * Logging for the speech library, written to the Android log.
 */
public final class Log {

    private Log() {
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }
}
