package com.amazon.comms.calling.app.experiences.actions.runnables;

import com.amazon.comms.calling.app.experiences.model.ApplicationAction;

import java.util.List;

/**
 * An abstract runnable class that is run with the list of actions returned from the GetAvailableActions API.
 */

public abstract class ApplicationActionsRunnable implements Runnable {
    protected List<ApplicationAction> applicationActions;

    /**
     * Stores the list before calling run() so the subclass body can read it; a bare run() call
     * sees the last stored list, or null.
     */
    public final void run(List<ApplicationAction> applicationActions) {
        this.applicationActions = applicationActions;
        run();
    }
}
