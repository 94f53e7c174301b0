/*
 * Chooses how the remote video is scaled on a large screen: fill for a zoomable one-to-one call,
 * fit otherwise. The base manager holds the current scaling type and applies changes.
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
 * Manager for the remote SurfaceView on large screens, where the remote video fills its layout.
 */
public final class LargeScreenRemoteSurfaceViewManager extends RemoteSurfaceViewManager {

    /**
     * All state lives in the base manager; this subclass only overrides the zoom choice.
     */
    public LargeScreenRemoteSurfaceViewManager(final RelativeLayout surfaceViewLayout,
                                               final DeviceCallingService deviceCallingService,
                                               final AnimationFactory animationFactory,
                                               final Resources resources,
                                               final AnimationController animationController,
                                               final ImageView curtain) {
        super(surfaceViewLayout, deviceCallingService, animationFactory, resources, animationController, curtain);
    }

    @Override
    public void setRemoteVideoZoom(final boolean isOneToOneZoomable) {
        // Fill crops the video so it covers the layout, and fit shows the whole frame. For
        // example, a true flag gives SCALE_ASPECT_FILL.
        final WebRTCViewRenderer.ScalingType type = isOneToOneZoomable
                ? WebRTCViewRenderer.ScalingType.SCALE_ASPECT_FILL : WebRTCViewRenderer.ScalingType.SCALE_ASPECT_FIT;
        // setScalingType runs only on a change, so repeated calls with the same flag leave the
        // renderer as it is.
        if (type != scalingType) {
            setScalingType(type);
        }
    }
}
