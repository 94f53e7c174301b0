package com.amazon.comms.calling.app.experiences.actions.runnables;

import com.amazon.comms.calling.app.experiences.model.TriggerActionResponse;

/**
 * An abstract runnable class that is run with the status code returned from the TriggerAction API.
 */

public abstract class TriggerActionRunnable implements Runnable {
    protected TriggerActionResponse.TriggerStatusCode statusCode;

    /**
     * Stores the status code before calling run() so the subclass body can read it; a bare run()
     * call sees the last stored code, or null.
     */
    public final void run(TriggerActionResponse.TriggerStatusCode statusCode) {
        this.statusCode = statusCode;
        run();
    }
}
