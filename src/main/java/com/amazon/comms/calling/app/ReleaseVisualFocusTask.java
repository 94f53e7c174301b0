/*
 * Counterpart of the add task: it logs, then asks the manager's SimClient to release visual focus
 * for its namespace, so simClient must be non-null when this runs.
 */
package com.amazon.comms.calling.app;

final class ReleaseVisualFocusTask implements Runnable {
    VisualFocusManager manager;

    ReleaseVisualFocusTask(VisualFocusManager vfm){
        manager = vfm;
    }
    public void run() {
        manager.log.i(new StringBuilder("Releasing Visual Focus for ").append(manager.namespace).toString());

        manager.simClient.releaseVisualFocus(manager.namespace);
    }
}
