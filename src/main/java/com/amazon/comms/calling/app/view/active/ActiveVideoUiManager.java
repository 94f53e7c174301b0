/*
 * Holds the state shared by video call UI managers: the first call the calling service returns,
 * the context, the animation factory, the device facade and an injected preferences manager.
 * Subclasses supply setLocalUiState and setRemoteUiState, and setupInitialLocalState drives both
 * from the call's current media status. Every lifecycle and media callback is an empty method, so
 * a subclass overrides only the events it reacts to.
 */
package com.amazon.comms.calling.app.view.active;

import android.content.Context;
import android.content.res.Resources;

import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;

import javax.inject.Inject;

/**
 * Base class for active video UI managers.
 */
public abstract class ActiveVideoUiManager implements CallingActivityLifeCycle.LifeCycleNotification, MediaListener {

    protected final AnimationFactory animationFactory;
    protected final Call call;
    protected final Context context;

    /**
     * Package-visible so the members injector can assign it directly; it stays null until the
     * inject call at the end of the constructor, so anything reading it earlier in construction
     * sees null.
     */
    @Inject
    SharedPreferencesViewDataManager sharedPreferencesViewDataManager;

    protected final AvsDeviceFacade deviceFacade;
    protected final DeviceCallingService deviceCallingService;

    public ActiveVideoUiManager(final Context context,
            final DeviceCallingService deviceCallingService,
            final AvsDeviceFacade deviceFacade,
            final AnimationFactory animationFactory) {
        this.context = context;
        this.deviceCallingService = deviceCallingService;
        this.deviceFacade = deviceFacade;
        this.animationFactory = animationFactory;

        // The manager is bound to the first call matching CallFilters.DEFAULT at construction; an
        // empty list makes get(0) throw IndexOutOfBoundsException, and since the field is final a
        // later call is never picked up.
        call = (Call) deviceCallingService.getCalls(CallFilters.DEFAULT).get(0);
        CallingSingleton.getInstance().callingComponent.inject(this);
    }

    protected abstract void setLocalUiState(boolean value);

    protected abstract void setRemoteUiState(boolean value);

    public void setupInitialLocalState() {
        final boolean isLocalVideoEnabled = call.getMediaStatus().isLocalVideoEnabled();
        setLocalUiState(isLocalVideoEnabled);

        // The remote state is pushed only when remote video is off, so the argument here is always
        // false; with remote video on, the remote UI is not touched by this method.
        if (!call.getMediaStatus().isRemoteVideoEnabled()) {
            setRemoteUiState(call.getMediaStatus().isRemoteVideoEnabled());
        }
    }

    @Override
    public void onCameraSwitchDone(boolean success) {
    }

    @Override
    public void onCameraSwitchError(String reason) {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onVisible() {
    }

    @Override
    public void onDtmfTonesSent(Call call, String dtmfString, int onTimeInMs, int offTimeInMs) {
    }

    @Override
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger trigger) {
    }

    @Override
    public void onMediaStatsUpdated(Call call) {
    }

    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int rotation) {
    }

    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {
    }

    @Override
    public void onFirstFrameRendered(Call.Side side) {
    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {
    }

    @Override
    public void onVideoEffectChanged(final Call call) {
    }

    /**
     * The constant is compared first, so a null preference reads as off rather than throwing.
     */
    protected boolean isEPOn() {
        return "ON".equals(sharedPreferencesViewDataManager.getEnhancedProcessing());
    }

    /**
     * The resource string must match a ScalingType constant name exactly; valueOf throws
     * IllegalArgumentException when it does not.
     */
    protected WebRTCViewRenderer.ScalingType getScalingTypeForId(int id) {
        return WebRTCViewRenderer.ScalingType.valueOf(getResources().getString(id));
    }

    protected Resources getResources() {
        return this.context.getResources();
    }
}
