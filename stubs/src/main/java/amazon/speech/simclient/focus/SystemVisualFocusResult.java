/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing. It
 * talks to the in-process SimService stand-in.
 */
package amazon.speech.simclient.focus;

/**
 * Outcome of a system visual focus change.
 */
public class SystemVisualFocusResult {
    private final boolean mSuccess;
    private final String mReason;

    SystemVisualFocusResult(boolean success, String reason) {
        mSuccess = success;
        mReason = reason;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public String toString() {
        return mSuccess ? "SUCCESS" : mReason;
    }
}
