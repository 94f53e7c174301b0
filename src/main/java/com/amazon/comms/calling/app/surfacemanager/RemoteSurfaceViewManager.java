package com.amazon.comms.calling.app.surfacemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Resources;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.WebRTCViewRenderer;

/**
 * Builds on the base functionality of {@link BaseSurfaceViewManager}.
 */
public abstract class RemoteSurfaceViewManager extends BaseSurfaceViewManager {

    private SurfaceView surfaceView;
    protected final ImageView curtain;
    public WebRTCViewRenderer.ScalingType scalingType;
    public FrameLayout mediaStatusIndicator;

    /**
     * Constructor
     * @param surfaceViewLayout layout that contains the surface view
     * @param deviceCallingService used to get the surface of the remote view renderer
     * @param animationFactory used to create animators
     * @param resources resources passed on to the base manager
     * @param animationController used to queue the show animation
     * @param curtain the curtain over the surface view
     */
    public RemoteSurfaceViewManager(final RelativeLayout surfaceViewLayout, final DeviceCallingService deviceCallingService,
                                    final AnimationFactory animationFactory, final Resources resources,
                                    final AnimationController animationController, final ImageView curtain) {
        // The base manager and this class both take the remote renderer, so the cached surface
        // view below is the one that renderer draws into.
        super(surfaceViewLayout, deviceCallingService, animationFactory, resources,
                deviceCallingService.getRemoteViewRenderer(), animationController);

        surfaceView = deviceCallingService.getRemoteViewRenderer().getSurfaceView();
        this.curtain = curtain;
        // Neither value chosen in setRemoteVideoZoom matches this, so the first zoom request
        // always takes effect.
        scalingType = WebRTCViewRenderer.ScalingType.SCALE_ASPECT_BALANCED;

        // This is null if the layout has no remote indicator, and it is only dereferenced on
        // non-normal screens that support PiP switching.
        mediaStatusIndicator =
                (FrameLayout) surfaceViewLayout.findViewById(R.id.remote_media_status_indicator);
    }

    /**
     * Perform any type of work after the surface view is shown
     * by the animation controller.
     */
    protected void performPostShowWork() {
        // optional override
    }

    @Override
    public final SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Gets the curtain.
     * @return the curtain image view
     */
    public final ImageView getCurtain() {
        return curtain;
    }

    /**
     * Sets the alpha of the curtain.
     * @param alpha transparency value to set to the curtain
     */
    public final void setCurtainAlpha(final float alpha) {
        curtain.setAlpha(alpha);
    }

    /**
     * Update the {@link SurfaceView} view to zoom in or out.
     * @param isOneToOneZoomable indicates if the zoom is one to one
     */
    public abstract void setRemoteVideoZoom(final boolean isOneToOneZoomable);

    /**
     * Makes the surface view invisible, either by setting its
     * alpha to zero or by setting its visibility to INVISIBLE.
     * @param useZeroAlpha true means set the alpha to zero,
     *                     false means set the visibility to INVISIBLE.
     */
    public final void hide(final boolean useZeroAlpha) {
        // The alpha path leaves visibility unchanged, and the visibility path leaves alpha
        // unchanged.
        if (useZeroAlpha) {
            this.surfaceView.setAlpha(0);
            log.i("Set Remote Surface View alpha to zero");
        } else {
            this.surfaceView.setVisibility(View.INVISIBLE);
            log.i("Set Remote Surface View to Invisible");
        }
    }

    /**
     * Queue show animator.
     */
    public final void queueShowAnimator() {
        // The animator is queued rather than started, so it runs in order with other animations in
        // the controller.
        Animator showAnimator = super.getShowAnimator();

        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // The layout is made visible before the surface view. On non-normal screens the
                // curtain is raised first, then the indicator, so the indicator ends up above the
                // curtain.
                surfaceViewLayout.setVisibility(View.VISIBLE);
                super.onAnimationEnd(animation);
                surfaceView.setVisibility(View.VISIBLE);
                CallingSingleton callingSingleton = CallingSingleton.getInstance();
                if (!callingSingleton.isNormalScreenSize()) {
                    getCurtain().bringToFront();
                    if (callingSingleton.deviceConfig.isPipSwitchSupported()) {
                        mediaStatusIndicator.bringToFront();
                    }
                }
                // Runs last so subclasses see the final visibility and stacking order.
                performPostShowWork();
            }
        });
        animationController.queueAnimation(showAnimator);
    }

    @Override
    protected final void setSurfaceViewId(SurfaceView surfaceView) {
        surfaceView.setId(R.id.remote_view);
    }


    /**
     * Sets the scaling type for the remote view renderer.
     * @param scalingType scaling type of the render
     */
    public final void setScalingType(final WebRTCViewRenderer.ScalingType scalingType) {
        final WebRTCViewRenderer renderer = getRenderer();
        renderer.setScalingType(scalingType);
        // Recorded so setRemoteVideoZoom can detect an unchanged type.
        this.scalingType = scalingType;
        // The layout is requested so the surface is measured again under the new scaling.
        renderer.getSurfaceView().requestLayout();
    }

    public final void setSurfaceViewLeftMargin(final int margin) {
        // Moves the view by its x position, in pixels, rather than through its layout params, so
        // no relayout is requested.
        this.surfaceView.setX(margin);
    }
}
