package com.amazon.comms.calling.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the Activity lifecycle for both foreground and background
 */
public final class CallingActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Listeners are notified in registration order. A listener registered twice receives each
     * event twice, and one unregister removes only one copy.
     */
    private final List<LifeCycleNotification> listeners = new ArrayList<>();

    public State state = State.NONE;

    /**
     * The calling activity between its start and its stop.
     */
    private Activity callingActivity;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Not interested
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only a CallingActivity that is not finishing changes the state. Other activities leave
        // state and listeners untouched.
        if (isActivityEligible(activity)) {
            state = State.VISIBLE;
            callingActivity = activity;

            for (LifeCycleNotification listener : listeners){
                listener.onVisible();
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isActivityEligible(activity)) {
            state = State.FOREGROUND;

            for (LifeCycleNotification listener : listeners) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pausing drops back to VISIBLE rather than NONE, because the activity can stay on screen
        // until it is stopped.
        if (activity == callingActivity) {
            state = State.VISIBLE;

            for (LifeCycleNotification listener : listeners){
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == callingActivity) {
            // Once stopped, the activity is no longer visible, so state returns to NONE.
            state = State.NONE;
            callingActivity = null;

            for (LifeCycleNotification listener : listeners){
                listener.onHidden();
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Not interested
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Not interested
    }

    public interface LifeCycleNotification {
        void onForeground();
        void onBackground();
        void onVisible();
        void onHidden();
    }

    /**
     * @return true unless a calling activity is in the foreground
     */
    public boolean isInBackground() {
        return !state.isForeground;
    }

    /**
     * Out of the foreground the calling activity stops its screen timeout, and the screen goes off
     * on its own. Acting on the call from there keeps the calling activity's screen on.
     */
    public void cancelScreenOffTimerOnMainThread() {
        final Activity activity = callingActivity;
        if (activity != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            });
        }
    }

    public void registerAsListener (LifeCycleNotification notification) {
        listeners.add(notification);
    }

    public void unregisterAsListener (LifeCycleNotification notification) {
        listeners.remove(notification);
    }

    private static boolean isActivityEligible(Activity activity) {
        // isFinishing is checked at start and resume. Pause and stop of the started activity are
        // handled even after finish() has been called, so state and the held activity are cleared;
        // those of a finishing one that another has replaced are ignored.
        return activity instanceof CallingActivity && !activity.isFinishing();
    }

    /**
     * Enumerates three possible states of the application.
     */
    public enum State {
        /**
         * Not visible to the user.
         */
        NONE (false, false),

        /**
         * Visible, but not in the foreground. (Partially obscured by another
         * activity.)
         */
        VISIBLE (true, false),

        /**
         * In the foreground, the top user-visible activity. User is likely
         * interacting with it.
         */
        FOREGROUND (true, true);

        /**
         * isVisible is true for VISIBLE and FOREGROUND. Only FOREGROUND has isForeground set.
         */
        public final boolean isVisible;
        private final boolean isForeground;

        State(boolean visible, boolean foreground) {
            this.isVisible = visible;
            this.isForeground = foreground;
        }
    }

}
