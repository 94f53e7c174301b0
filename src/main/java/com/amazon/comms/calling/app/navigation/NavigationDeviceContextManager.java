/*
 * Publishes the device's zoom state as a JSON device-context item and tells registered listeners
 * when it is set. Each public zoom operation picks one of three prebuilt NavigationState values:
 * no zoom, level 0 of the range 0..1, or level 1 of the range 0..1. addAndStoreNavigationState
 * serializes that state with Gson, hands it to the SimClientManager under the
 * NavigationManager/NavigationState key, and remembers it as the current state. It then maps the
 * state back to a ZoomState for the listeners. restoreZoomState replays the remembered state, and
 * before any update it falls back to no zoom.
 */
package com.amazon.comms.calling.app.navigation;

import com.amazon.comms.devicecalling.events.SimClientManager;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class NavigationDeviceContextManager implements ZoomStateUpdater {
    private static final String NAVIGATION_MANAGER_NAMESPACE = "NavigationManager";
    private static final String NAVIGATION_STATE = "NavigationState";

    /**
     * The zoom range is 0..1, so the two supported states differ only in currentZoomLevel: 0 maps
     * back to ZOOM_OUT and 1, the maximum, maps back to ZOOM_IN.
     */
    private static final Boolean ZOOM_NOT_SUPPORTED = false;
    private static final Boolean ZOOM_SUPPORTED = true;
    private static final Integer MAXIMUM_ZOOM_LEVEL = 1;
    private static final Integer MINIMUM_ZOOM_LEVEL = 0;
    /**
     * Built with the Builder defaults, so it still carries levels 0, 1 and 0; only the false flag
     * marks zoom as unsupported.
     */
    private static final NavigationState ZOOM_NOT_SUPPORTED_STATE = new NavigationState.Builder(ZOOM_NOT_SUPPORTED).build();
    private static final NavigationState ZOOM_LEVEL_ZERO_STATE = new NavigationState.Builder(ZOOM_SUPPORTED)
            .maximumZoomLevel(MAXIMUM_ZOOM_LEVEL)
            .minimumZoomLevel(MINIMUM_ZOOM_LEVEL)
            .currentZoomLevel(MINIMUM_ZOOM_LEVEL)
            .build();
    private static final NavigationState ZOOM_LEVEL_ONE_STATE = new NavigationState.Builder(ZOOM_SUPPORTED)
            .maximumZoomLevel(MAXIMUM_ZOOM_LEVEL)
            .minimumZoomLevel(MINIMUM_ZOOM_LEVEL)
            .currentZoomLevel(MAXIMUM_ZOOM_LEVEL)
            .build();

    private final SimClientManager simClientManager;
    private Gson gson;
    private Set<ZoomStateListener> zoomStateListeners = new HashSet<ZoomStateListener>();
    /**
     * Null until the first state is added; restoreZoomState substitutes the no-zoom state in that
     * case.
     */
    private NavigationState currentNavigationState;
    private static final CommsLogger logger = CommsLogger.getLogger(NavigationDeviceContextManager.class);

    public NavigationDeviceContextManager(SimClientManager simClientManager) {
        this.simClientManager = simClientManager;
        gson = new Gson();
    }

    @Override
    @Log
    public void disableZoom() {
        logger.d("disableZoom");
        addAndStoreNavigationState(ZOOM_NOT_SUPPORTED_STATE);
    }

    @Override
    @Log
    public void enableZoom() {
        logger.d("enableZoom");
        // Enabling zoom starts at the maximum level, so listeners receive ZOOM_IN, not ZOOM_OUT.
        addAndStoreNavigationState(ZOOM_LEVEL_ONE_STATE);
    }

    @Override
    @Log
    public void setZoomState(ZoomState zoomState) {
        final NavigationState navigationState = generateNavigationStateFromZoomState(zoomState);
        logger.d("setZoomState :" + zoomState.name());
        addAndStoreNavigationState(navigationState);
    }

    @Override
    @Log
    public void restoreZoomState() {
        if(currentNavigationState == null) {
            currentNavigationState = ZOOM_NOT_SUPPORTED_STATE;
        }
        logger.d("restoreZoomState :" + currentNavigationState.toString());
        // Resends even an unchanged state, so the device context is rewritten and listeners are
        // notified again.
        addAndStoreNavigationState(currentNavigationState);
    }

    @Override
    public void registerZoomStateListener(ZoomStateListener listener) {
        // The HashSet would ignore a duplicate anyway; either way, a listener is called once per
        // update however often it registers.
        final boolean listenerAlreadyRegistered = zoomStateListeners.contains(listener);
        if(!listenerAlreadyRegistered) {
            zoomStateListeners.add(listener);
        }
    }

    @Override
    public void unregisterZoomStateListener(ZoomStateListener listener) {
        final boolean listenerAlreadyRegistered = zoomStateListeners.contains(listener);
        if(listenerAlreadyRegistered) {
            zoomStateListeners.remove(listener);
        }
    }

    private NavigationState generateNavigationStateFromZoomState(ZoomState zoomState) {
        switch (zoomState) {
            case ZOOM_IN:
                return ZOOM_LEVEL_ONE_STATE;
            case ZOOM_OUT:
                return ZOOM_LEVEL_ZERO_STATE;
            case ZOOM_NOT_SUPPORTED:
                return ZOOM_NOT_SUPPORTED_STATE;
        }
        // Reached only for a ZoomState value the switch does not list, which is treated as
        // unsupported.
        return ZOOM_NOT_SUPPORTED_STATE;
    }

    @Log
    private void addAndStoreNavigationState(NavigationState navigationState) {
        // Example: ZOOM_LEVEL_ONE_STATE serializes to isZoomSupported true, minimumZoomLevel 0,
        // maximumZoomLevel 1, currentZoomLevel 1, and navigationType "None" through its
        // SerializedName.
        final String navigationStateJson = gson.toJson(navigationState);
        logger.d("addAndStoreNavigationState :" + navigationStateJson);
        simClientManager.addDeviceContext(NAVIGATION_MANAGER_NAMESPACE, NAVIGATION_STATE, navigationStateJson, true);
        // Stored only after addDeviceContext returns, so if that call throws, the remembered state
        // and the listeners stay unchanged.
        currentNavigationState = navigationState;
        notifyZoomStateListeners(parseZoomStateFromNavigationState(currentNavigationState));
    }

    private void notifyZoomStateListeners(ZoomState zoomState) {
        // Iterates a HashSet, so listeners are called in no defined order.
        for(ZoomStateListener listener : zoomStateListeners) {
            listener.onZoomStateChange(zoomState);
        }
    }

    private ZoomState parseZoomStateFromNavigationState(NavigationState navigationState) {
        if(!navigationState.getIsZoomSupported()) {
            return ZoomState.ZOOM_NOT_SUPPORTED;
        } else if(navigationState.getCurrentZoomLevel() == navigationState.getMaximumZoomLevel()) {
            return ZoomState.ZOOM_IN;
        } else {
            return ZoomState.ZOOM_OUT;
        }
    }
}
