/*
 * Drives the outgoing drop-in call screen. The constructor inflates the layout, takes the local
 * self-view manager and prepares the progress dots and the media-status indicator. bind stores the
 * calling service and registers the view as a media listener on the call. It then sets up the
 * self-view curtain and size and queues the entry animations. unbind removes the listener and ends
 * all animations. Local-side media callbacks update the self-view video and the privacy indicator
 * together. bind and onFirstFrameRendered run their bodies through AspectJ metrics and logging
 * aspects via the closure classes, and bind must come before any callback that reads
 * deviceCallingService.
 */
package com.amazon.comms.calling.app.view.outgoing;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.BaselineView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.metrics.annotation.Times;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OutgoingDropInCallView extends BaselineView implements MediaListener {
    /**
     * Caches the Times and Log annotations after the first reflective lookup in bind and
     * onFirstFrameRendered. The fields are not synchronized, so two first calls that overlap may
     * each do the lookup.
     */
    private static Annotation ajc$anno$0;
    private static Annotation ajc$anno$1;
    /**
     * Static join-point descriptors, built once in the static block and reused to make each call's
     * join point.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;

    static {
        Factory factory = new Factory("OutgoingDropInCallView.java", OutgoingDropInCallView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "bind", "com.amazon.comms.calling.app.view.outgoing.OutgoingDropInCallView",
                "com.amazon.comms.calling.service.DeviceCallingService", "deviceCallingService", "", "void"), 96);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onFirstFrameRendered",
                "com.amazon.comms.calling.app.view.outgoing.OutgoingDropInCallView",
                "com.amazon.comms.calling.service.Call$Side", "side", "", "void"), 148);
    }

    public OutgoingDropInCallView(Context context, Call call,
                                  SurfaceViewsManager surfaceViewsManager,
                                  boolean shouldAnimateRippleAndIntroString,
                                  AnimationController animationController,
                                  AnimationFactory animationFactory,
                                  AvsDeviceFacade avsDeviceFacade) {
        super(context, animationController, animationFactory);

        setId(R.id.outgoing_dropin_call_view_wrapper);

        // Inflates with this as the root, so the layout's children become children of this view
        // and the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.outgoing_dropin_call_view, this);

        this.call = call;
        localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        shouldAnimate = shouldAnimateRippleAndIntroString;
        this.avsDeviceFacade = avsDeviceFacade;

        softStaggerAnimator = animationFactory.createSoftStaggerAnimator(context);
        progressBar = findViewById(R.id.progress_dots);
        // Without the ripple animation, animateView never adds the dots to the stagger animator,
        // so they are shown at full opacity right away.
        if (!shouldAnimateRippleAndIntroString) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setAlpha(1f);
        }

        mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory(
                (FrameLayout) findViewById(R.id.media_status_indicator), animationFactory);
    }

    /**
     * Body of {@link #bind(DeviceCallingService)}, run directly or through the metrics aspect.
     */
    static final void bind_aroundBody0$707abe80(OutgoingDropInCallView view, DeviceCallingService deviceCallingService) {
        // Stored before anything else, because setLocalUiState and onMediaStatusUpdated
        // dereference this field once the listener below is registered.
        view.deviceCallingService = deviceCallingService;

        view.call.registerMediaListener(view);
        view.localSurfaceViewManager.setCurtainType(LocalSurfaceViewManager.CurtainViewType.OutgoingDropIn);
        // The curtain starts fully transparent.
        view.localSurfaceViewManager.setCurtainAlpha(0.f);

        // Any screen-size class other than NORMAL minimizes the self view; see
        // shouldMinimizeSelfView.
        final boolean shouldMinimizeSelfView = view.shouldMinimizeSelfView();
        if (shouldMinimizeSelfView) {
            view.localSurfaceViewManager.minimize();
        } else {
            view.localSurfaceViewManager.maximize();
        }

        // Queues the self-view show animator, or hides the view, before animateView queues the
        // dots stagger.
        view.setupSelfSurfaceViewAnimation();
        view.animateView();

        // When system media is disabled, the privacy-mode indicator animation is queued after the
        // entry animations.
        if (deviceCallingService.isSystemMediaEnabled() == false) {
            view.animationController.queueAnimation(
                    view.mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator());
        }
    }

    @Times({@Time(name = "OutgoingDropInCallView_Accepted",
            source = "DropIn",
            start = true),
            @Time(name = "OutgoingDropInCallView_Ended",
            source = "DropIn",
            start = true)})
    @Override
    public void bind(DeviceCallingService deviceCallingService) {
        // Builds the join point for this call. When isNotJUnitTest is true, the body goes to
        // MetricsManagerAspect.handleTimes as a closure with the Times annotation; otherwise the
        // body runs directly. The return after handleTimes stops the body from also running
        // directly.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, deviceCallingService);
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                // The order must match the closure's run: index 0 is the view and index 1 is the
                // service.
                Object[] closureState = {this, deviceCallingService, point};
                ProceedingJoinPoint proceedingPoint =
                        new OutgoingDropInCallView$AjcClosure1(closureState).linkClosureAndJoinPoint(69648);
                Annotation annotation = ajc$anno$0;
                if (annotation == null) {
                    annotation = OutgoingDropInCallView.class.getDeclaredMethod("bind", DeviceCallingService.class)
                            .getAnnotation(Times.class);
                    ajc$anno$0 = annotation;
                }
                aspect.handleTimes(proceedingPoint, (Times) annotation);
                return;
            }
            bind_aroundBody0$707abe80(this, deviceCallingService);
        } catch (Throwable undeclared$) {
            // Passes any Throwable on unchanged, including the checked NoSuchMethodException from
            // getDeclaredMethod or whatever the aspect throws.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The no-argument bind does nothing; the real binding needs the calling service.
     */
    @Override
    public void bind() {
        // noop
    }

    @Override
    public void onMediaStatsUpdated(Call call) { }

    /**
     * Unbind from the device calling service.  Release any bindings and clean up the view.
     */
    @Override
    public void unbind() {
        // Stops media callbacks first, then hides the status indicator and ends the queued
        // animations.
        call.unregisterMediaListener(this);
        mediaStatusIndicatorAnimatorFactory.getHideAnimator().start();
        animationController.endAllAnimations();
    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {
        // Only the first local frame refreshes the UI; remote frames are ignored here.
        if (side == Call.Side.Local) {
            setLocalUiState();
        }
    }

    private void setupSelfSurfaceViewAnimation() {
        // Shows the self view only when a camera is present, an external camera is not
        // supported-but-absent, and receive-only video is not forced. For example, external
        // support true with no external camera plugged in hides the self view.
        if (avsDeviceFacade.isCameraPresent() &&
            !(avsDeviceFacade.isExternalCameraSupported() && !avsDeviceFacade.isExternalCameraPresent()) &&
            !CallingSingleton.getInstance().deviceConfig.isForceReceiveOnlyVideo()) {
            localSurfaceViewManager.queueShowAnimator();
        } else {
            localSurfaceViewManager.hide(false);
        }
    }

    /**
     * Body of {@link #onFirstFrameRendered(Call.Side)}; it does nothing beyond the logging aspect.
     */
    static final void onFirstFrameRendered_aroundBody2$6d8203d0() { }

    @Log
    @Override
    public void onFirstFrameRendered(Call.Side side) {
        // Always routes through CommsLoggerAspect.log, with no JUnit check, and the body it
        // proceeds to is empty.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, side);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureState = {this, side, point};
            ProceedingJoinPoint proceedingPoint =
                    new OutgoingDropInCallView$AjcClosure3(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$1;
            if (annotation == null) {
                annotation = OutgoingDropInCallView.class.getDeclaredMethod("onFirstFrameRendered", Call.Side.class)
                        .getAnnotation(Log.class);
                ajc$anno$1 = annotation;
            }
            aspect.log(proceedingPoint, (Log) annotation);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onDtmfTonesSent(Call call, String tones, int toneDuration, int interToneGap) { }

    @Override
    public void onMediaStatusUpdated(Call call, Call.Side side,
                                     MediaStatus mediaStatus, MediaStateChangeTrigger changeTrigger) {
        // Only local-side changes matter, and only while system media is disabled; with system
        // media enabled, these updates are ignored here.
        if (side == Call.Side.Local) {
            if (deviceCallingService.isSystemMediaEnabled() == false) {
                setLocalUiState();
            }
        }
    }

    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) { }

    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int rotation) { }

    @Override
    public void onCameraSwitchError(String errorMessage) { }

    @Override
    public void onCameraSwitchDone(boolean isFrontFacing) { }

    @Override
    public void onVideoEffectChanged(Call call) { }

    private void animateView() {
        // Runs once: clearing the flag stops a second bind from re-adding the progress bar to the
        // stagger animation.
        if (shouldAnimate) {
            softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, progressBar);

            animationController.queueAnimation(softStaggerAnimator.getAnimator());

            shouldAnimate = false;
        }
    }

    private void setLocalUiState() {
        // Picks the video animator from whether local video is enabled, and picks the privacy
        // indicator's hide or privacy-mode animator from the system media state. Both then play
        // together.
        final Animator videoAnimator = localSurfaceViewManager.getVideoAnimator(call.getMediaStatus().isLocalVideoEnabled());
        final Animator privacyAnimator = deviceCallingService.isSystemMediaEnabled()
                ? mediaStatusIndicatorAnimatorFactory.getHideAnimator() : mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator();
        animationFactory.createPlayTogetherAnimationSet(privacyAnimator, videoAnimator).start();
    }

    private boolean shouldMinimizeSelfView() {
        // Masks the screen-size bits. A LARGE or XLARGE screen, or an undefined size, differs from
        // NORMAL and returns true (minimize); a NORMAL screen returns false (maximize).
        return (getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) !=
                Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to an erased type parameter lets any Throwable, checked or not, leave
        // undeclared. The method never returns normally; its RuntimeException return type only
        // lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

    private final Call call;
    private final LocalSurfaceViewManager localSurfaceViewManager;
    private final SoftStaggerAnimator softStaggerAnimator;
    private final ProgressBar progressBar;
    /**
     * True until animateView has queued the entry stagger once.
     */
    private boolean shouldAnimate;

    /**
     * Null until bind runs.
     */
    private DeviceCallingService deviceCallingService;

    private final AvsDeviceFacade avsDeviceFacade;
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;
}
