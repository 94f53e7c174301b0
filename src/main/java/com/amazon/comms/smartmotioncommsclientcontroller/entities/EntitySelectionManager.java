package com.amazon.comms.smartmotioncommsclientcontroller.entities;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.events.SmartMotionCommsClientEventProcessor;
import com.amazon.theia.sm.client.gen.Entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Processes entity updates on the worker thread and forwards them to the entity events processor.
 */
public class EntitySelectionManager {

    private static final CommsLogger log = CommsLogger.getLogger(EntitySelectionManager.class);

    /**
     * List of currently selected entities for general follow.
     */
    private List<TrackEntity> selectedEntities = new ArrayList<>();

    /**
     * List of current entities in front of camera.
     */
    private List<TrackEntity> currentEntities = new ArrayList<>();

    /**
     * Smc worker thread handler
     */
    private Handler workerThreadHandler;

    /**
     * Flag indicating if entity update timer is enabled.
     */
    private AtomicBoolean entityUpdateTimerEnabled = new AtomicBoolean(false);

    /**
     * Flag indicating if entity updates are processed.
     */
    private AtomicBoolean processEntityState = new AtomicBoolean(false);

    /**
     * Entity events processor
     */
    private SmartMotionCommsClientEventProcessor smartMotionCommsClientEventProcessor;

    /**
     * {@code Entity} array used for processing entity
     */
    private Entity[] entities;

    /**
     * Timer for processing the entity list when there is no entity update from perception.
     */
    private Runnable timerRunnable;

    /**
     * Creates an instance of {@code EntitySelectionManager}.
     * @param smartMotionCommsClientEventProcessor {@code SmartMotionCommsClientEventProcessor} instance.
     * @param workerThreadHandler {@code Handler} instance used for posting onto smc worker thread.
     */
    public EntitySelectionManager(@NonNull SmartMotionCommsClientEventProcessor smartMotionCommsClientEventProcessor,
                                  @NonNull Handler workerThreadHandler) {
        this.smartMotionCommsClientEventProcessor = smartMotionCommsClientEventProcessor;
        this.workerThreadHandler = workerThreadHandler;
        // Processing starts enabled. After reset() it stays off until setProcessEntityState(true)
        // is called.
        this.processEntityState.set(true);
        this.timerRunnable = new Runnable() {
            @Override
            public void run() {
                // reset() may run off the worker thread. If it clears the flag while a tick is
                // executing, the reposted tick ends here instead of looping.
                if (!entityUpdateTimerEnabled.get()) {
                    return;
                }

                long currentTime = System.currentTimeMillis();
                smartMotionCommsClientEventProcessor.onTimer(currentTime);
                // The tick reposts itself every 500 ms while enabled, so onTimer fires even when
                // perception sends no entity updates.
                workerThreadHandler.postDelayed(timerRunnable, 500);
            }
        };
    }

    /**
     * Processes entity updates.
     * @param events {@code Entity} array
     */
    public void onEntities(Entity[] events) {
        // The null check and the processing flag are read on the worker thread when the post runs,
        // not when onEntities is called.
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (events == null) {
                    log.w("Can't process null entities. Returning.");
                    return;
                }

                if (processEntityState.get()) {
                    processEntityEvents(events);
                }
            }
        });
    }

    /**
     * Resets entity selection manager. This should be called when the entity selection should not be running.
     */
    public void reset() {
        // Removing callbacks drops a pending tick, and clearing the flag stops a tick that reposts
        // anyway. The next processed event starts the timer again.
        workerThreadHandler.removeCallbacks(timerRunnable);
        entityUpdateTimerEnabled.set(false);
        this.processEntityState.set(false);
        this.entities = null;
    }

    /**
     * Set or reset process entity state flag. If set, process entity updates.
     * @param state the state to set process entity flag to.
     */
    public void setProcessEntityState(boolean state) {
        this.processEntityState.set(state);
    }

    /**
     * Processes incoming entity events and passes them to the entity events processor.
     * @param events {@code Entity} array
     */
    private void processEntityEvents(Entity[] events) {
        // The timestamp marks when the worker thread handled the event, not when onEntities was
        // called.
        long captureTimeStamp = System.currentTimeMillis();
        if (events == null) {
            log.w("Can not process null entity events.");
            return;
        }

        // The array is copied so later changes to the caller's array do not reach the processor.
        // The Entity objects themselves are shared.
        entities = Arrays.copyOf(events, events.length);
        smartMotionCommsClientEventProcessor.onEvent(captureTimeStamp, entities);

        // Start the entity update timer on the first entity event
        if (!entityUpdateTimerEnabled.get()) {
            log.i("First entity event received. Enable entity update timer runnable.");
            // Removing callbacks before postDelayed keeps only one tick pending. The first tick
            // lands 500 ms after the first event.
            workerThreadHandler.removeCallbacks(timerRunnable);
            workerThreadHandler.postDelayed(timerRunnable, 500);
            entityUpdateTimerEnabled.set(true);
        }
    }
}
