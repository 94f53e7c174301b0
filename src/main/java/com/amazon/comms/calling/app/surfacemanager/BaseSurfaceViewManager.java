package com.amazon.comms.calling.app.surfacemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.LogLevel;
import com.amazon.comms.log.annotation.Log;

/**
 * Base class for manage either local or remote surface view container, align with the protocol
 * that how to handle add surface view to the video container layout element.
 * You can choose to define how to handle surface view alone.
 */
public abstract class BaseSurfaceViewManager {
    protected static final CommsLogger log =
            CommsLogger.getLogger(BaseSurfaceViewManager.class);

    // Relative layout that contains the surface view
    protected RelativeLayout surfaceViewLayout;

    protected DeviceCallingService deviceCallingService;

    protected AnimationFactory animationFactory;

    protected Resources resources;

    protected WebRTCViewRenderer webRtcViewRenderer;

    protected AnimationController animationController;

    /**
     * Becomes true after the first show animation adds the surface view to surfaceViewLayout;
     * later show animations only restore visibility.
     */
    protected boolean surfaceViewAdded;

    @Log(level = LogLevel.Verbose)
    public BaseSurfaceViewManager(final RelativeLayout relativeLayout,
                                  final DeviceCallingService deviceCallingService,
                                  final AnimationFactory animationFactory,
                                  final Resources resources,
                                  final WebRTCViewRenderer webRtcViewRenderer,
                                  final AnimationController animationController) {
        surfaceViewLayout = relativeLayout;
        this.deviceCallingService = deviceCallingService;
        this.animationFactory = animationFactory;
        this.resources = resources;
        this.webRtcViewRenderer = webRtcViewRenderer;
        this.animationController = animationController;
        surfaceViewAdded = false;
    }

    /**
     * Called repeatedly while showing; it must return the same instance each time, or the view
     * that is added and the one that is made visible could differ.
     */
    public abstract SurfaceView getSurfaceView();

    /**
     * Lets the subclass assign the surfaceView id.
     * @param surfaceView The surfaceview to assign id to.
     */
    protected abstract void setSurfaceViewId(final SurfaceView surfaceView);

    public final WebRTCViewRenderer getRenderer() {
        return webRtcViewRenderer;
    }

    public final RelativeLayout getSurfaceViewLayout() {
        return surfaceViewLayout;
    }

    /**
     * Creates a default Animator for showing surface view. It can be overridden by subclass to
     * provide a different default animator.
     *
     * @return the animator that adds the surface view to the layout when it ends
     */
    @Log
    protected Animator getShowAnimator() {
        // Assign surfaceView id
        setSurfaceViewId(getSurfaceView());

        // Animates the container layout, not the surface view itself.
        final Animator animator = this.animationFactory.createDefaultShowAnimator(surfaceViewLayout);
        // The surface view is added only once the animation ends, so it is not in the layout while
        // the animation runs.
        animator.addListener(new AnimatorListenerAdapter() {
            /**
             * If the current animator is finished, ready to add view to the video container layout
             * @param animation The animator calls this method.
             */
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                // Already added: re-adding would duplicate the view, so only its visibility is
                // fixed.
                if (surfaceViewAdded) {
                    if (getSurfaceView().getVisibility() != View.VISIBLE) {
                        getSurfaceView().setVisibility(View.VISIBLE);
                        log.i("SurfaceView is added to the view, change surfaceView to VISIBLE");
                    } else {
                        log.i("SurfaceView is added to the view, surfaceView is already VISIBLE");
                    }

                    return;
                }

                // Detach the surface view from any previous parent before adding it.
                if (getSurfaceView().getParent() != null) {
                    ((ViewGroup) getSurfaceView().getParent()).removeView(getSurfaceView());
                }

                // addView throws IllegalStateException for a view that still has a parent, hence
                // the detach above.
                surfaceViewLayout.addView(getSurfaceView());
                getSurfaceView().setVisibility(View.VISIBLE);
                // Set after a successful add so the next animation end takes the visibility-only
                // path.
                surfaceViewAdded = true;
                log.i("Added surfaceView to the view and change surfaceView to VISIBLE");
            }
        });
        return animator;
    }

    public final int getIntegerResource(final int id) {
        return resources.getInteger(id);
    }
}
