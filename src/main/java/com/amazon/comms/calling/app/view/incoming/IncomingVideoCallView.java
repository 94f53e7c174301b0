/*
 * Shows the incoming video call screen over the local camera preview and updates its media
 * indicators when local video turns off or its first frame arrives. The constructor inflates the
 * layout and builds the indicator animator factory on its frame. bind registers this view for the
 * call's media callbacks, sets up the local surface as a full-size incoming preview and wires the
 * answer button; unbind tears the preview down and unregisters. bind and the callbacks both lead
 * to setUiState, which reads the inherited calling service and call, so it runs only after
 * super.bind.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.RemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.buttons.AnswerCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;

/**
 * {@link IncomingCallView} for incoming video calls.
 */
public class IncomingVideoCallView extends IncomingCallView implements MediaListener
{

    /**
     * Both surface managers are taken from the SurfaceViewsManager passed in, so this view changes
     * the same objects that manager holds.
     */
    private final LocalSurfaceViewManager localSurfaceViewManager;
    private final RemoteSurfaceViewManager remoteSurfaceViewManager;
    private final SurfaceViewsManager surfaceViewsManager;
    /**
     * Built on the media_status_indicator frame of this view's own layout, so it can only be
     * created after the inflate below.
     */
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;

    public IncomingVideoCallView(final Context context, final Call call, final SurfaceViewsManager surfaceViewsManager,
            final HintsRetriever hintsRetriever,
            final AnimationController animationController,
            final AnimationFactory animationFactory,
            final AvsDeviceFacade avsDeviceFacade) {
        super(context, call, hintsRetriever, animationController, animationFactory, avsDeviceFacade);

        this.localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        this.surfaceViewsManager = surfaceViewsManager;
        this.remoteSurfaceViewManager = surfaceViewsManager.remoteSurfaceViewManager;
        setId(R.id.incoming_video_call_view_wrapper);

        // Inflating with this as root attaches the layout to this view, which findViewById on the
        // next line needs.
        LayoutInflater.from(context).inflate(R.layout.incoming_video_call_view, this);

        final FrameLayout mediaIndicatorsFrame = (FrameLayout) findViewById(R.id.media_status_indicator);
        mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory(mediaIndicatorsFrame, animationFactory);
    }

    @Override
    public void bind(final DeviceCallingService callingService) {
        super.bind(callingService);
        // From here on, media callbacks can reach setUiState until unbind unregisters this view.
        call.registerMediaListener(this);

        final boolean localVideoAvailable = call.getMediaStatus().isLocalVideoEnabled();

        final LinearLayout answerVideoCallWrapper = (LinearLayout)findViewById(R.id.answer_video_call_wrapper);

        // The curtain starts fully transparent with the incoming curtain type and scrim, then the
        // local preview is maximized and its show animator queued.
        localSurfaceViewManager.setCurtainAlpha(0f);
        localSurfaceViewManager.setCurtainType(LocalSurfaceViewManager.CurtainViewType.Incoming);
        localSurfaceViewManager.showScrim();

        localSurfaceViewManager.maximize();
        localSurfaceViewManager.queueShowAnimator();
        // With local video already off, the indicators are set at once; with it on, setUiState
        // waits for the first local frame in onFirstFrameReceived.
        if ( ! localVideoAvailable) {
            setUiState();
        }

        animateView();
        // Wire Accept button clicks
        answerVideoCallWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            @Log(message = "Button Pressed: AnswerVideoCall")
            @Count(name = "AnswerVideoCall", source = "IncomingCallView_Button")
            @Time(name = "IncomingCallView_AcceptVideoCall",
                    source = "RingService_Call",
                    start = true)
            public void onClick(final View v) {
                call.getEventTracer().mark(EventTracerConfig.Event.Gui_Answer_Call_OnClicked);
                floatingActionButtonPanel.setDisabled();
                // Accepts with default AcceptParams, as the builder sets no fields.
                call.accept(Call.AcceptParams.builder().build());
            }
        });
        floatingActionButtonPanel.registerButton(new AnswerCallFloatingActionButtonWrapper(answerVideoCallWrapper));
    }

    @Override
    public void unbind() {
        super.unbind();

        // On a normal screen size the local preview is hidden and its curtain reset to
        // transparent; otherwise the remote curtain is made fully opaque and its surface layout
        // brought to the front.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            localSurfaceViewManager.hide(false);
            localSurfaceViewManager.setCurtainAlpha(0f);
        } else {
            // Ensure that the curtain is visible
            remoteSurfaceViewManager.getCurtain().setVisibility(View.VISIBLE);
            remoteSurfaceViewManager.getCurtain().setAlpha(1f);
            remoteSurfaceViewManager.getSurfaceViewLayout().bringToFront();
        }

        call.unregisterMediaListener(this);
    }

    @Log
    @Override
    public void onMediaStatusUpdated(final Call call, final Call.Side side,
            final MediaStatus mediaStatus, final MediaStateChangeTrigger trigger) {
        // Only local updates that turn video off matter here; remote updates are ignored, and
        // local video turning on is handled by onFirstFrameReceived.
        if ((side == Call.Side.Local) && ( ! mediaStatus.isLocalVideoEnabled())) {
            // The callback's call is expected to match this view's call; setUiState reads
            // this.call rather than the argument.
            DebugAssert.expect(this.call.getCallId().equals(call.getCallId()), "Unexpected call id : " +
                    call.getCallId());
            setUiState();
        }
    }

    @Log
    private void setUiState() {
        // Reads the call's current status instead of a passed value, so the animator matches the
        // state when setUiState runs, whether it is called from bind or a callback.
        final boolean isLocalVideoAvailable = call.getMediaStatus().isLocalVideoEnabled();

        final Animator showAnimator =
                localSurfaceViewManager.getVideoAnimator(isLocalVideoAvailable);

        final Animator localMediaState;
        // When system media is enabled the indicator is hidden; otherwise the privacy-mode
        // indicator is shown, and either plays together with the local video animator.
        if(deviceCallingService.isSystemMediaEnabled()) {
            localMediaState = mediaStatusIndicatorAnimatorFactory.getHideAnimator();
        } else {
            localMediaState = mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator();
        }

        animationFactory.createPlayTogetherAnimationSet(localMediaState, showAnimator).start();
    }

    @Log
    @Override
    public void onFirstFrameReceived(Call.Side side) {
        // The first local frame triggers setUiState, which covers the case where bind skipped it
        // because local video was on.
        if (side == Call.Side.Local) {
            setUiState();
        }
    }

    /**
     * Frame resolution changes do not affect this screen, so they are ignored.
     */
    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int degree) {
        // do nothing
    }

    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int degree) {
        // do nothing
    }

    /**
     * Rendering of the first frame is ignored; only its arrival in onFirstFrameReceived updates
     * the UI.
     */
    @Override
    public void onFirstFrameRendered(Call.Side side) {

    }

    @Override
    public void onVideoEffectChanged(Call call) {
        // do nothing
    }

    @Override
    public void onDtmfTonesSent(Call call, String tones, int interToneGap, int toneDuration) {
        // do nothing
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
        // do nothing
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        // do nothing
    }

    /**
     * Media stats are not shown on the incoming screen, so updates are ignored.
     */
    @Override
    public void onMediaStatsUpdated(final Call call) {
    // do nothing
    }
}
