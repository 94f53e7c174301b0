/*
 * Acquires and releases visual focus for one namespace through a SimClient that connects
 * asynchronously. Work submitted through executeOrQueue runs at once when a client is connected
 * and is queued otherwise. On connect the listener stores the client and runs the queued tasks in
 * submission order. On disconnect it clears the client, so later work queues again.
 */
package com.amazon.comms.calling.app;

import amazon.speech.simclient.IConnectionListener;
import amazon.speech.simclient.SimClient;

import com.amazon.comms.log.CommsLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class VisualFocusManager {
    final String namespace;
    SimClient simClient = null;
    List<Runnable> queuedTasks = new LinkedList<>();
    final CommsLogger log;

    final IConnectionListener simClientConnectionListener = new IConnectionListener() {
        @Override
        public void onConnect(SimClient sc) {
            simClient = sc;
            if (simClient != null) {
                // Copying and clearing first means that a task which queues new work while the
                // loop runs adds to the fresh queue, not to the list being iterated.
                List<Runnable> tasksToFire = new LinkedList<>(queuedTasks);
                queuedTasks.clear();
                Iterator<Runnable> it = tasksToFire.iterator();
                while (it.hasNext()) {
                    it.next().run();
                }
            }
        }

        @Override
        public void onDisconnect() {
            simClient = null;
        }
    };

    public VisualFocusManager(String namespace, CommsLogger.CommsLoggerFactory commsLoggerFactory) {
        this.namespace = namespace;
        log = commsLoggerFactory.getLogger(this);
    }

    final void executeOrQueue(Runnable runnable) {
        if (simClient != null) {
            runnable.run();
        } else {
            queuedTasks.add(runnable);
        }
    }

    /**
     * Acquires visual focus for the namespace; needs a connected SimClient (run it through
     * executeOrQueue).
     */
    final void setArActive() {
        new AddVisualFocusTask(this).run();
    }

    /**
     * Releases visual focus for the namespace; needs a connected SimClient.
     */
    final void setArInactive() {
        new ReleaseVisualFocusTask(this).run();
    }

}
