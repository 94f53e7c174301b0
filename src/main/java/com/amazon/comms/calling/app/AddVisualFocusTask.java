/*
 * Logs, then asks the manager's SimClient to add visual focus for its namespace; the manager's
 * simClient must already be non-null when this runs.
 */
package com.amazon.comms.calling.app;

final class AddVisualFocusTask implements Runnable {
    VisualFocusManager manager;

    AddVisualFocusTask(VisualFocusManager vfm) {
        manager = vfm;
    }
    public void run() {
        manager.log.i(new StringBuilder("Acquiring Visual Focus for ").append(manager.namespace).toString());

        manager.simClient.addVisualFocus(manager.namespace);
    }
}
