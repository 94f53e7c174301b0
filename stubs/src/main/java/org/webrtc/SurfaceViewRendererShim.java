/*
 * Stand-in for WebRTC's surface view renderer (org.webrtc.SurfaceViewRendererShim), not the real
 * thing: a plain SurfaceView that no video is drawn to, since there is no WebRTC media here.
 */
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRendererShim extends SurfaceView {
    public SurfaceViewRendererShim(Context context) {
        super(context);
    }

    /** The real renderer then draws every frame of a small view; here no frame is drawn or dropped. */
    public void disableFpsReduction() {
    }
}
