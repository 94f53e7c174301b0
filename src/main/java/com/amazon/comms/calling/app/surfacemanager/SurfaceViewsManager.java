package com.amazon.comms.calling.app.surfacemanager;

import android.app.Activity;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;

/**
 * Holds the self view and remote view managers of the calling activity. The view controller
 * creates them for the screen size on the first video-capable call and destroys them when the
 * call ends or the activity closes.
 */
public final class SurfaceViewsManager {

    public final Activity hostingActivity;
    public final AnimationFactory animationFactory;
    public final AnimationController animationController;
    public LocalSurfaceViewManager localSurfaceViewManager;
    public RemoteSurfaceViewManager remoteSurfaceViewManager;

    public SurfaceViewsManager(final Activity hostingActivity, final AnimationFactory animationFactory,
                               final AnimationController animationController) {
        this.hostingActivity = hostingActivity;
        this.animationFactory = animationFactory;
        this.animationController = animationController;
    }

    /**
     * @return one of the Configuration.SCREENLAYOUT_SIZE_ constants
     */
    public int getScreenSize() {
        return CallingSingleton.getInstance().getScreenSize();
    }

    /**
     * Hides both the self view and the remote view, if they exist.
     */
    public void hideAll(final boolean animated) {
        if (localSurfaceViewManager != null) {
            localSurfaceViewManager.hide(animated);
        }
        if (remoteSurfaceViewManager != null) {
            remoteSurfaceViewManager.hide(animated);
        }
    }

    /**
     * Hides both views and drops their managers, so the next call builds new ones.
     */
    public void destroy(final boolean animated) {
        hideAll(animated);
        localSurfaceViewManager = null;
        remoteSurfaceViewManager = null;
    }
}
