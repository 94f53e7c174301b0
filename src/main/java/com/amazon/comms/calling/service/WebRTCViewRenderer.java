package com.amazon.comms.calling.service;

import android.content.Context;

import org.webrtc.SurfaceViewRendererShim;

/**
 * A call video's render target: the surface view the engine draws frames to and how frames are
 * scaled into it.
 */
public class WebRTCViewRenderer {
    private final SurfaceViewRendererShim surfaceView;

    public WebRTCViewRenderer(Context context) {
        this.surfaceView = new SurfaceViewRendererShim(context);
    }

    public SurfaceViewRendererShim getSurfaceView() {
        return surfaceView;
    }

    /**
     * How frames are to be fitted. No frames are drawn to the surface here (see
     * {@link SurfaceViewRendererShim}), so nothing is kept; the caller lays the view out again.
     */
    public void setScalingType(ScalingType scalingType) {
    }

    /**
     * How a frame is fitted to the surface.
     */
    public enum ScalingType {
        /** The whole frame shows, with bars where the aspects differ. */
        SCALE_ASPECT_FIT,
        /** The surface is filled and the frame cropped. */
        SCALE_ASPECT_FILL,
        /** Between fit and fill. */
        SCALE_ASPECT_BALANCED
    }

    /**
     * The outline of a video surface.
     */
    public enum SurfaceViewShape {
        CIRCLE
    }
}
