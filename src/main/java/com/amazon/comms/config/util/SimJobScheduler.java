package com.amazon.comms.config.util;

/**
 * Asks the device for the foreground (audio focus and the like) that a call's phase needs; the
 * listeners hear when it is granted.
 */
public interface SimJobScheduler {

    /** What the foreground is wanted for. */
    enum ForegroundPurpose {
        IncomingCallRing,
        OutgoingCallRing,
        ActiveCallAudio
    }

    /** Hears when the foreground asked for is held. */
    interface Listener {
        void onForegroundState(ForegroundPurpose foregroundPurpose);
    }

    /** Foreground shared with other communication. */
    void scheduleCommunicationsJob(ForegroundPurpose foregroundPurpose);

    /** Foreground that excludes other content. */
    void scheduleExclusiveContentJob(ForegroundPurpose foregroundPurpose);

    void registerListener(Listener listener);

    void unregisterListener(Listener listener);

    /** The foreground is no longer needed. */
    void finish();
}
