/*
 * Contract for setting, enabling, disabling and restoring zoom, with listeners that receive a
 * ZoomState when an implementation updates it.
 */
package com.amazon.comms.calling.app.navigation;

public interface ZoomStateUpdater {

    public enum ZoomState {
        ZOOM_IN, ZOOM_OUT, ZOOM_NOT_SUPPORTED
    }

    public interface ZoomStateListener {
        void onZoomStateChange(ZoomState zoomState);
    }

    void enableZoom();
    void disableZoom();
    void setZoomState(ZoomState zoomState);
    void restoreZoomState();
    void registerZoomStateListener(ZoomStateListener zoomStateListener);
    void unregisterZoomStateListener(ZoomStateListener zoomStateListener);
}
