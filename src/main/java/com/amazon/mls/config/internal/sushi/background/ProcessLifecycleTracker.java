/*
 * Detects when the whole app moves between foreground and background by counting resumed
 * activities across the process and notifying the registered listeners. Activity resume and pause
 * callbacks, registered on the Application, drive a shared counter. The first resume after a
 * background report fires onForeground. The last pause schedules a delayed check on the main
 * looper, which fires onBackground only if no activity has resumed in the meantime. getInstance
 * returns null until init has run.
 */
package com.amazon.mls.config.internal.sushi.background;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ProcessLifecycleTracker  {
    public interface LifecycleListener {
        void onForeground();
        void onBackground();
    }

    /**
     * Grace period before a zero count counts as backgrounding. A pause followed quickly by
     * another activity's resume, as when switching activities, cancels the pending report.
     */
    private static final long WAIT_PERIOD_BACKGROUND_IN_MS = 700;
    private static ProcessLifecycleTracker sInstance;


    private int resumedCounter = 0;
    /**
     * Starts true so the very first resume reports foreground. It flips to false after
     * onForeground and back to true when onBackground is dispatched.
     */
    private boolean backgroundMessageSent = true;
    /**
     * Copy-on-write lets listeners be added from any thread while handleNotification iterates,
     * without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<LifecycleListener> lifecycleListeners = new CopyOnWriteArrayList<LifecycleListener>();
    private final Handler mainThreadLooperHandler;
    private final Runnable taskRealGoingToBackgroundDetected;

    private ProcessLifecycleTracker(final Application application) {
        // Bound to the main looper, so the delayed background check runs on the main thread, the
        // same thread that delivers activity lifecycle callbacks and updates the counter.
        mainThreadLooperHandler = new Handler(Looper.getMainLooper());
        application.registerActivityLifecycleCallbacks(
                new EmptyActivityLifecycleCallback() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        activityResumed();
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        activityPaused();
                    }
                }
        );


        taskRealGoingToBackgroundDetected = new Runnable() {
            @Override
            public void run() {
                dispatchPauseIfNeeded();
            }
        };
    }

    /**
     * Only the first call creates the tracker; later calls are ignored whatever Application they
     * pass.
     */
    public static synchronized void init(final Application application) {
        if (sInstance == null) {
            sInstance = new ProcessLifecycleTracker(application);
        }
    }

    public static synchronized ProcessLifecycleTracker getInstance() {
        return sInstance;
    }

    public void addProcessLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    private void notifyListener(final LifecycleListener listener, final boolean isForeground) {
        if (isForeground) {
            listener.onForeground();
        } else {
            listener.onBackground();
        }
    }

    private void activityResumed() {
        ++resumedCounter;
        // Example: A resumes (count 1, flag true) and onForeground fires. A pauses (count 0) and
        // the check is posted. B resumes within 700 ms (count 1, flag false), so the check is
        // removed and no event fires.
        if (resumedCounter == 1) {
            if (backgroundMessageSent) {
                handleNotification(true);
                backgroundMessageSent = false;
            } else {
                mainThreadLooperHandler.removeCallbacks(taskRealGoingToBackgroundDetected);
            }
        }
    }

    private void activityPaused() {
        --resumedCounter;
        if (resumedCounter == 0) {
            mainThreadLooperHandler.postDelayed(
                    taskRealGoingToBackgroundDetected,
                    WAIT_PERIOD_BACKGROUND_IN_MS
            );
        }
    }

    private void dispatchPauseIfNeeded() {
        // The count is checked again when the task runs; if an activity resumed after the post,
        // nothing is reported.
        if (resumedCounter == 0) {
            backgroundMessageSent = true;
            handleNotification(false);
        }
    }

    private void handleNotification(final boolean isForeground) {
        for (final LifecycleListener listener : lifecycleListeners) {
            notifyListener(listener, isForeground);
        }
    }

}
