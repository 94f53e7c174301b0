/*
 * Runs the remote video surface at normal screen size. It uses aspect-fill scaling when a
 * one-to-one call is zoomable and aspect-fit otherwise. It keeps the surface centred in its
 * RelativeLayout after the show animation and after each scaling change.
 */
package com.amazon.comms.calling.app.surfacemanager;

import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.WebRTCViewRenderer;

/**
 * Manager for the remote SurfaceView during a call.
 * Centers the SurfaceView in its layout after it is shown
 * and whenever the zoom changes.
 */
public final class NormalScreenRemoteSurfaceViewManager extends RemoteSurfaceViewManager {

    public NormalScreenRemoteSurfaceViewManager(
            final RelativeLayout surfaceViewLayout,
            final DeviceCallingService deviceCallingService,
            final AnimationFactory animationFactory,
            final Resources resources,
            final AnimationController animationController,
            final ImageView curtain) {
        super(surfaceViewLayout, deviceCallingService, animationFactory,
                resources, animationController, curtain);
    }

    @Override
    public void setRemoteVideoZoom(final boolean isOneToOneZoomable) {
        // Example: true gives SCALE_ASPECT_FILL. The base class starts scalingType at
        // SCALE_ASPECT_BALANCED, so the first call always applies one of these two types.
        WebRTCViewRenderer.ScalingType type = isOneToOneZoomable
                ? WebRTCViewRenderer.ScalingType.SCALE_ASPECT_FILL : WebRTCViewRenderer.ScalingType.SCALE_ASPECT_FIT;
        if (type != scalingType) {
            // setScalingType also stores the new type in scalingType, so a repeated call with the
            // same flag skips the renderer and layout work.
            setScalingType(type);
            centralizeSurfaceView();
        }
    }

    @Override
    protected void performPostShowWork() {
        centralizeSurfaceView();
    }

    private void centralizeSurfaceView() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getSurfaceView().getLayoutParams();
        // With no layout params set on the surface view yet, centring is skipped.
        if (layoutParams != null) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Setting the params again makes the view lay out once more, which applies the added
            // centre rule.
            getSurfaceView().setLayoutParams(layoutParams);
        }
    }
}
