package com.amazon.comms.calling.app.presenters.active;

import android.support.annotation.NonNull;

import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveAudioCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveAudioCallViewContract;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;

/**
 * Presenter for drop-in audio calls on normal screens.
 * The follow toggle is not supported here.
 */
public final class NormalScreenDropInAudioCallPresenter extends ActiveCallPresenter implements
        CallingActivityLifeCycle.LifeCycleNotification,
        ActiveAudioCallPresenterContract,
        MediaListener {

    /**
     * This presenter manages no system mute overlay and no follow state, so it needs no calling
     * service or metrics manager.
     */
    private final ActiveAudioCallViewContract activeCallViewContract;

    /**
     * Constructor for the Presenter.
     *
     * @param activeCallViewContract The view implementing the Active Call View Contract
     * @param call The call that the view is associated to
     * @param facade The device facade API used for obtaining various settings from Alexa device
     */
    public NormalScreenDropInAudioCallPresenter(
            final ActiveAudioCallViewContract activeCallViewContract,
            final Call call,
            final AvsDeviceFacade facade) {
        super(activeCallViewContract, call, facade);
        this.activeCallViewContract = activeCallViewContract;
    }

    @Override
    public void onPresenterAttached() {
        super.onPresenterAttached();
        // The lifecycle listener is registered before the view is populated, so onVisible can show
        // the transient panel as soon as attach begins; it is removed in onPresenterDetached.
        CallingSingleton.getInstance().activityLifeCycle.registerAsListener(this);

        // If camera permissions are turned off, we still want to show the name of the caller.
        if (!avsDeviceFacade.isCameraPermitted()) {
            activeCallViewContract.showFormattedContactDescriptionWhenCameraNotPermitted(call.getRemoteParticipant().getName());
        } else {
            activeCallViewContract.showFormattedContactDescriptionForDropInAudioCall(call.getRemoteParticipant().getName());
        }

        // Registered last, so media updates reach the view only after the contact description has
        // been set.
        call.registerMediaListener(this);
    }

    @Override
    public void onPresenterDetached() {
        super.onPresenterDetached();

        call.unregisterMediaListener(this);
        CallingSingleton.getInstance().activityLifeCycle.unregisterAsListener(this);
    }

    /**
     * The transient panel follows activity visibility: shown when visible, hidden when hidden.
     */
    @Override
    public void onVisible() {
        activeCallViewContract.showTransientPanel();
    }

    @Override
    public void onHidden() {
        activeCallViewContract.hideTransientPanel();
    }

    /**
     * The follow toggle is not supported on normal screens, so the request is dropped.
     */
    @Override
    public void toggleFollow() {
        /* no - op */
    }

    @Override
    public void toggleKeypadVisibility() {
        /* no - op */
    }

    @Override
    public void onMediaStatusUpdated(@NonNull Call call, @NonNull Call.Side side, @NonNull MediaStatus status, @NonNull MediaStateChangeTrigger trigger) {
        // Only the local side's audio state is shown; remote-side changes are ignored.
        if (side == Call.Side.Local) {
            activeCallViewContract.showLocalUIState(status.isLocalAudioEnabled());
        }
    }

    @Override
    public void onForeground() {
        // ignore
    }

    @Override
    public void onBackground() {
        // ignore
    }

    @Override
    public void onVideoEffectChanged(final Call call) {
        // ignore
    }

    @Override
    public void onLocalFrameResolutionChanged(final int width, final int height, final int frameRate) {
        // ignore
    }

    @Override
    public void onRemoteFrameResolutionChanged(final int width, final int height, final int frameRate) {
        // ignore
    }

    @Override
    public void onFirstFrameReceived(final Call.Side side) {
        // ignore
    }

    @Override
    public void onFirstFrameRendered(final Call.Side side) {
        // ignore
    }

    @Override
    public void onDtmfTonesSent(
            final Call call,
            final String phoneNumber,
            final int durationInMs,
            final int pauseInMs) {
        // ignore
    }

    @Override
    public void onCameraSwitchDone(final boolean b) {
        // ignore
    }

    @Override
    public void onCameraSwitchError(final String s) {
        // ignore
    }

    @Override
    public void onMediaStatsUpdated(final Call call) {
        // ignore
    }
}
