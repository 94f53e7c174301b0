/*
 * Stand-in for WebRTC's surface view renderer (org.webrtc.SurfaceViewRendererShim), not the real
 * thing: a plain SurfaceView that no video is drawn to, since there is no WebRTC media here.
 */
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRendererShim extends SurfaceView {
    private boolean fpsReductionEnabled = true;

    public SurfaceViewRendererShim(Context context) {
        super(context);
    }

    /** Renders every frame from now on (the real renderer drops frames of a small view). */
    public void disableFpsReduction() {
        fpsReductionEnabled = false;
    }
}
