/*
 * Builds and drives the video call screen in three phases. The constructor inflates the layout and
 * makes the animatable views. bind wires the buttons, transient panel, surfaces, zoom, UI managers
 * and listeners, and unbind removes those registrations under the same conditions. Between them,
 * call, camera, zoom and smart motion callbacks go through setLocalUiState and setRemoteUiState,
 * which recompute button state from the call's media status and the device. Each logged method is
 * a thin wrapper that passes a closure to logAround, while its static body does the work through
 * the view argument.
 */
package com.amazon.comms.calling.app.view.active;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.navigation.NavigationDeviceContextManager;
import com.amazon.comms.calling.app.navigation.ZoomStateUpdater;
import com.amazon.comms.calling.app.pipontouchlistener.PipOnTouchListener;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.RemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.CallDurationView;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.AbstractAnimatableView;
import com.amazon.comms.calling.app.view.animation.ActiveCallFloatingButtonsAnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.NullAnimatableView;
import com.amazon.comms.calling.app.view.animation.OverflowButtonsAnimatableView;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.CameraToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.OverflowMenuFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.VideoToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.ZoomVideoToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.ringservice.CallImpl;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * The active call view of a video call: the remote video fills the screen, the self view sits in
 * a movable picture-in-picture, and the call controls come and go with the transient panel. The
 * buttons act on the call directly. The surfaces follow the media state through an
 * {@link ActiveVideoUiManager} made for the screen size. Its logged methods run through the
 * logging aspect; their bodies are the static *_aroundBodyN methods that the closures call.
 */
public class ActiveVideoCallView extends ActiveCallView
        implements MediaListener,
        ZoomStateUpdater.ZoomStateListener,
        AvsDeviceFacade.CameraAvailabilityListener,
        TransientPanelLayout.TransientPanelListener,
        SmartMotionStatusListener {

    /**
     * Metadata keys that recordMetric attaches to each recorded metric when the call has a
     * provider or an id.
     */
    private static final String CALL_PROVIDER_PIVOT = "CallProvider";
    private static final String CALL_ID = "CallId";
    /**
     * Fully qualified type names used to build the method signatures below, so the aspect sees the
     * same parameter types the methods declare.
     */
    private static final String CLASS_NAME = "com.amazon.comms.calling.app.view.active.ActiveVideoCallView";
    private static final String SIDE = "com.amazon.comms.calling.service.Call$Side";
    private static final String CALL = "com.amazon.comms.calling.service.Call";
    private static final String TRIGGER = "com.amazon.comms.calling.service.MediaStateChangeTrigger";

    /**
     * One static part per logged method, filled once by the static initializer and reused on every
     * call; the index matches the closure passed by that method's wrapper.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;

    static {
        // Must complete before any instance is used, because every logged wrapper passes one of
        // these static parts to Factory.makeJP.
        ajc$preClinit();
    }

    // Registers the join points the logging aspect is woven into
    private static void ajc$preClinit() {
        // Each signature lists parameter types and names colon-separated, in the same order as the
        // arguments the matching wrapper passes to Factory.makeJP; keeping the two in step matters
        // when a parameter is added.
        final Factory factory = new Factory("ActiveVideoCallView.java", ActiveVideoCallView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onVisible", CLASS_NAME, "", "", "", "void"), 290);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "setLocalUiState", CLASS_NAME, "boolean", "isLocalVideoOn", "", "void"), 520);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "setRemoteUiState", CLASS_NAME, "boolean:boolean", "isRemoteAudioOn:isRemoteVideoOn", "", "void"), 545);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMediaStatusUpdated", CLASS_NAME,
                CALL + ":" + SIDE + ":com.amazon.comms.calling.service.MediaStatus:" + TRIGGER, "call:side:mediaStatus:trigger", "", "void"), 566);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFirstFrameReceived", CLASS_NAME, SIDE, "side", "", "void"), 594);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "updateRemoteTextUi", CLASS_NAME, "boolean", "isRemoteVideoOn", "", "void"), 603);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "setCallStatusForMediaStateChangeTrigger", CLASS_NAME,
                SIDE + ":" + TRIGGER, "side:trigger", "", "void"), 625);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateVideoDisabledUi", CLASS_NAME, "int", "videoDisabledStringId", "", "void"), 640);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("0", "initializeTransientPanel", CLASS_NAME, "", "", "", "void"), 662);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "setupRemoteSurfaceView", CLASS_NAME, "", "", "", "void"), 672);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "setupSelfSurfaceView", CLASS_NAME, "", "", "", "void"), 683);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onVideoEffectChanged", CLASS_NAME, CALL, "call", "", "void"), 700);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onZoomStateChange", CLASS_NAME,
                "com.amazon.comms.calling.app.navigation.ZoomStateUpdater$ZoomState", "zoomState", "", "void"), 706);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onFirstFrameRendered", CLASS_NAME, SIDE, "side", "", "void"), 722);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCameraAvailable", CLASS_NAME, "java.lang.String", "id", "", "void"), 731);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCameraUnavailable", CLASS_NAME, "java.lang.String", "id", "", "void"), 757);
    }

    /**
     * Both surface managers come from the one SurfaceViewsManager passed in and are kept
     * separately here for the many direct uses below.
     */
    protected final SurfaceViewsManager surfaceViewsManager;
    protected final LocalSurfaceViewManager localSurfaceViewManager;
    protected final RemoteSurfaceViewManager remoteSurfaceViewManager;
    final NavigationDeviceContextManager navigationDeviceContextManager;
    final CallingActivityLifeCycle callingActivityLifeCycle;
    private final MetricsManager metricsManager;
    /**
     * Stays null unless the device config supports smart motion tracking; the follow button and
     * the smart motion listener are only set up when it is present.
     */
    SmartMotionCommsClientManager smartMotionCommsClientManager;

    protected final ImageView gradient;
    protected final FrameLayout accessibilityPanelLayout;
    protected final FrameLayout videoStateNotificationBar;
    protected final ImageView remoteScrim;
    final ViewGroup callData;
    protected TransientPanelLayout transientPanelLayout;
    /**
     * Built by setUpAnimations in the constructor; the overflow one stays null when the layout has
     * no overflow button group, and then setUpOverflowButton makes no overflow button.
     */
    private AnimatableView buttonGroupAnimatableView;
    private AnimatableView overflowButtonsAnimatableView;
    private AnimatableView gradientAnimatableView;
    /**
     * Passed to the normal-screen UI manager as the local curtain's animatable view; its
     * implementation is a NullAnimatableView.
     */
    private final AnimatableView localCurtainAnimatableView = new NullAnimatableView();
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;
    /**
     * Set the first time updateVideoDisabledUi finds the large duration view, so its timer is
     * started once per bind; unbind stops it only if it was set.
     */
    private CallDurationView secondCallDuration;

    /**
     * Each button wrapper stays null when the inflated layout lacks its wrapper view, so code that
     * touches one checks for null first.
     */
    VideoToggleFloatingActionButtonWrapper videoToggleFloatingActionButtonWrapper;
    OverflowMenuFloatingActionButtonWrapper overflowMenuFloatingActionButtonWrapper;
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;
    private ZoomVideoToggleFloatingActionButtonWrapper zoomVideoToggleFloatingActionButtonWrapper;
    private CameraToggleFloatingActionButtonWrapper cameraToggleFloatingActionButtonWrapper;
    AccessibilityModeActiveVideoUiManager accessibilityModeActiveVideoUiManager;
    /**
     * Created in bind after the buttons, because the normal-screen variant receives the overflow
     * wrapper.
     */
    private ActiveVideoUiManager activeVideoUiManager;

    /**
     * Kept across zoom events: a zoom state that is neither in nor out reapplies the last value
     * instead of changing it.
     */
    boolean isRemoteVideoZoomedIn = false;
    /**
     * Set only when local video went off with CAMERA_DISCONNECTED; onCameraAvailable clears it and
     * turns the video back on unless privacy mode is on.
     */
    private boolean cameraDisconnected = false;
    /**
     * Set by onCameraUnavailable when no external camera remains; cleared when a camera becomes
     * available again.
     */
    private boolean cameraUnavailable = false;
    /**
     * Starts true and is only overwritten in bind on devices that support external cameras, which
     * are also the only ones where camera availability is listened to.
     */
    private boolean isExternalCameraPresentAtCallStart = true;

    public ActiveVideoCallView(final Context context, final Call call, final SurfaceViewsManager surfaceViewsManager,
                               final AnimationController animationController, final AnimationFactory animationFactory,
                               final AvsDeviceFacade deviceFacade,
                               final NavigationDeviceContextManager navigationDeviceContextManager,
                               final MetricsManager metricsManager) {
        // The panel brings the controls in, so the view itself does not stagger them in.
        super(context, deviceFacade, call, DO_NOT_ANIMATE, animationController, animationFactory);
        this.surfaceViewsManager = surfaceViewsManager;
        localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        remoteSurfaceViewManager = surfaceViewsManager.remoteSurfaceViewManager;
        this.navigationDeviceContextManager = navigationDeviceContextManager;
        this.metricsManager = metricsManager;
        // Its state.isVisible decides in setupSelfSurfaceView whether the self view is shown or
        // hidden.
        callingActivityLifeCycle = CallingSingleton.getInstance().activityLifeCycle;
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }

        setId(R.id.active_video_call_view_wrapper);
        // Inflates into this view, so the findViewById calls below search the inflated layout.
        LayoutInflater.from(context).inflate(R.layout.active_video_call_view, this);
        activeCallViewContainer = findViewById(R.id.active_video_call_view);
        gradient = (ImageView) findViewById(R.id.gradient);
        accessibilityPanelLayout = (FrameLayout) findViewById(R.id.accessibility_panel);
        transientPanelLayout = (TransientPanelLayout) findViewById(R.id.transient_panel);
        videoStateNotificationBar = (FrameLayout) findViewById(R.id.active_video_view_notification_bar);
        callData = (ViewGroup) findViewById(R.id.call_data);
        remoteScrim = (ImageView) findViewById(R.id.remote_scrim);

        // Normal screens carry the media status indicator in this layout; larger ones in the
        // activity's.
        final FrameLayout mediaStatusIndicator = (FrameLayout) (CallingSingleton.getInstance().isNormalScreenSize()
                ? findViewById(R.id.media_status_indicator)
                : PipOnTouchListener.getActivity(context).findViewById(R.id.media_status_indicator));
        // Built around whichever indicator view was chosen; unbind later plays its hide animator
        // before hiding the remote surface.
        mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory(mediaStatusIndicator, animationFactory);

        // Runs after transientPanelLayout and callData are found, since both are handed to the
        // animatable views, and before bind, whose overflow setup needs
        // overflowButtonsAnimatableView.
        setUpAnimations();
    }

    @Override
    public void bind(final DeviceCallingService deviceCallingService) {
        super.bind(deviceCallingService);
        // The panel reports its show, hide and touches to onTransientPanelShow,
        // onTransientPanelHide and onTransientPanelTouch.
        transientPanelLayout.registerListener(this);

        // Buttons are made before the UI manager and before setLocalUiState, which both read the
        // wrapper fields these calls fill.
        setUpFollowButton();
        setUpVideoButton();
        setUpCameraButton();
        setUpZoomButton();
        setUpOverflowButton();

        // Built here rather than in the constructor because it needs contactName and
        // accessibilityManager from the base view.
        accessibilityModeActiveVideoUiManager =
                new AccessibilityModeActiveVideoUiManager(contactName, accessibilityPanelLayout, accessibilityManager);
        accessibilityModeActiveVideoUiManager.setupInitialLocalState();
        contactName.setMaxLines(getIntegerResource(R.integer.active_video_contact_name_max_lines));
        contactDescription.setMaxLines(getIntegerResource(R.integer.active_video_contact_description_max_lines));

        // A camera plugged in mid-call is told from one that came back by what was there at the start.
        if (deviceFacade.isExternalCameraSupported()) {
            // Sampled once at bind; onCameraAvailable uses it to tell a camera plugged in mid-call
            // from one that returns after a disconnect.
            isExternalCameraPresentAtCallStart = deviceFacade.isExternalCameraPresent();
            deviceFacade.registerCameraAvailabilityListener(this);
        }

        // The panel is set up first because setupSelfSurfaceView asks it whether the remote
        // surface is in picture-in-picture.
        initializeTransientPanel();
        setupRemoteSurfaceView();
        setupSelfSurfaceView();

        navigationDeviceContextManager.registerZoomStateListener(this);
        // Zoom is only available on normal screens; larger screens disable it.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            navigationDeviceContextManager.enableZoom();
        } else {
            navigationDeviceContextManager.disableZoom();
        }

        // The UI manager listens to both media changes and the activity lifecycle, and it sets its
        // own initial local state before this view starts listening.
        activeVideoUiManager = createActiveVideoUiManager();
        call.registerMediaListener(activeVideoUiManager);
        callingActivityLifeCycle.registerAsListener(activeVideoUiManager);
        activeVideoUiManager.setupInitialLocalState();
        call.registerMediaListener(this);
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
        }

        // The current media status is applied once so the buttons and call data match the call
        // before any change is reported.
        final MediaStatus mediaStatus = call.getMediaStatus();
        setLocalUiState(mediaStatus.isLocalVideoEnabled());
        setRemoteUiState(mediaStatus.isRemoteAudioEnabled(), mediaStatus.isRemoteVideoEnabled());
    }

    @Override
    public void unbind() {
        super.unbind();
        // Null unless updateVideoDisabledUi ran with a large call duration view present.
        if (secondCallDuration != null) {
            secondCallDuration.stopTimer();
        }
        transientPanelLayout.cancelDismissal();
        transientPanelLayout.unregisterListener(this);
        accessibilityModeActiveVideoUiManager.cleanUpLocalState();
        call.unregisterMediaListener(this);
        call.unregisterMediaListener(activeVideoUiManager);
        callingActivityLifeCycle.unregisterAsListener(activeVideoUiManager);
        navigationDeviceContextManager.unregisterZoomStateListener(this);
        // Each removal mirrors a registration in bind under the same condition, so a listener
        // registered only on capable devices is only removed there.
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }
        if (deviceFacade.isExternalCameraSupported()) {
            deviceFacade.unregisterCameraAvailabilityListener(this);
        }
        final Animator hideAnimator = mediaStatusIndicatorAnimatorFactory.getHideAnimator();
        // The remote surface is hidden only after the indicator's hide animation ends, and any
        // other running animations are ended first.
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                animationController.endAllAnimations();
                remoteSurfaceViewManager.hide(false);
            }
        });
        hideAnimator.start();
    }

    private void setUpFollowButton() {
        final LinearLayout followToggleWrapper = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);
        // Needs both the wrapper in the layout and smart motion support; otherwise the wrapper's
        // visibility is left as inflated and no follow button is registered.
        if (followToggleWrapper == null || smartMotionCommsClientManager == null) {
            return;
        }
        // Made visible here because only this path knows smart motion is available.
        followToggleWrapper.setVisibility(VISIBLE);
        followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(followToggleWrapper);
        floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);
        followToggleWrapper.setOnClickListener(new ActiveVideoCallView$6(this));
    }

    private void setUpVideoButton() {
        final LinearLayout videoToggleWrapper = (LinearLayout) findViewById(R.id.video_toggle_wrapper);
        if (videoToggleWrapper == null) {
            return;
        }
        videoToggleFloatingActionButtonWrapper = new VideoToggleFloatingActionButtonWrapper(videoToggleWrapper);
        floatingActionButtonPanel.registerButton(videoToggleFloatingActionButtonWrapper);
        // On a TV device the button is driven by key and focus listeners and starts unfocused;
        // elsewhere it reacts to clicks.
        if (deviceFacade.isFireTvDevice()) {
            videoToggleFloatingActionButtonWrapper.setOnKeyListener(new ActiveVideoCallView$1(this));
            videoToggleFloatingActionButtonWrapper.setOnFocusChangeListener(new ActiveVideoCallView$2(this));
            videoToggleFloatingActionButtonWrapper.setButtonFocused(false);
        } else {
            videoToggleWrapper.setOnClickListener(new ActiveVideoCallView$3(this));
        }
        // Without a camera, or with receive-only video forced, the button is hidden but stays
        // registered with the panel.
        if (!isLocalVideoEnabled()) {
            videoToggleWrapper.setVisibility(GONE);
        }
    }

    private void setUpCameraButton() {
        final LinearLayout cameraToggleWrapper = (LinearLayout) findViewById(R.id.camera_toggle_wrapper);
        if (cameraToggleWrapper == null) {
            return;
        }
        cameraToggleFloatingActionButtonWrapper = new CameraToggleFloatingActionButtonWrapper(cameraToggleWrapper);
        floatingActionButtonPanel.registerButton(cameraToggleFloatingActionButtonWrapper);
        cameraToggleWrapper.setOnClickListener(new ActiveVideoCallView$4(this));
    }

    private void setUpZoomButton() {
        final LinearLayout zoomWrapper = (LinearLayout) findViewById(R.id.zoom_video_wrapper);
        if (zoomWrapper == null) {
            return;
        }
        zoomVideoToggleFloatingActionButtonWrapper = new ZoomVideoToggleFloatingActionButtonWrapper(zoomWrapper);
        floatingActionButtonPanel.registerButton(zoomVideoToggleFloatingActionButtonWrapper);
        zoomWrapper.setOnClickListener(new ActiveVideoCallView$5(this));
    }

    private void setUpOverflowButton() {
        final LinearLayout overflowMenuWrapper = (LinearLayout) findViewById(R.id.overflow_menu_wrapper);
        // The overflow button needs the overflow animatable view from setUpAnimations, so a layout
        // without the overflow button group gets no overflow button.
        if (overflowMenuWrapper == null || overflowButtonsAnimatableView == null) {
            return;
        }
        overflowMenuFloatingActionButtonWrapper = new OverflowMenuFloatingActionButtonWrapper(overflowMenuWrapper,
                overflowButtonsAnimatableView, transientPanelLayout);
        floatingActionButtonPanel.registerButton(overflowMenuFloatingActionButtonWrapper);
        overflowMenuWrapper.setOnClickListener(new ActiveVideoCallView$7(this));
    }

    private void setUpAnimations() {
        final View overflowButtonGroup = findViewById(R.id.overflow_button_group);
        // Starts invisible; the panel brings it in through gradientAnimatableView.
        gradient.setVisibility(INVISIBLE);
        // Groups the button group, call data, animation button group and call duration so the
        // panel shows and hides them as one.
        buttonGroupAnimatableView = new ActiveCallFloatingButtonsAnimatableView(findViewById(R.id.button_group), callData,
                findViewById(R.id.animation_button_group), findViewById(R.id.call_duration));
        if (overflowButtonGroup != null) {
            // The overflow group starts gone; its animatable view, passed to the overflow button
            // wrapper, brings it in.
            overflowButtonGroup.setVisibility(GONE);
            overflowButtonsAnimatableView = new OverflowButtonsAnimatableView(findViewById(R.id.overflow_animatable_view),
                    overflowButtonGroup, null, localSurfaceViewManager, call, false, transientPanelLayout);
        }
        // Shown, the gradient plays a chrome soft stagger; hidden, it fades out and only then goes.
        gradientAnimatableView = new AbstractAnimatableView(gradient) {
            @Override
            public void show() {
                super.show();
                final SoftStaggerAnimator stagger = new SoftStaggerAnimator(context);
                stagger.addView(SoftStagger.ViewType.CHROME, gradient);
                stagger.getAnimator().start();
            }

            @Override
            public void hide() {
                // Does not call super.hide and leaves alpha at 0 after the fade, which is why
                // onTransientPanelShow resets the gradient's alpha to 1.
                view.animate().alpha(0f)
                        .setDuration(context.getResources().getInteger(R.integer.f_motion_exit_fade_duration))
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(GONE);
                            }
                        }).start();
            }
        };
    }

    private ActiveVideoUiManager createActiveVideoUiManager() {
        // The normal-screen manager works through the panel, curtain, notification bar, scrim and
        // overflow button; the large-screen one uses the panel's picture-in-picture touch listener
        // and the media status indicator factory.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            return new NormalScreenActiveVideoUiManager(context, surfaceViewsManager, transientPanelLayout,
                    animationFactory, deviceCallingService, deviceFacade, localCurtainAnimatableView,
                    videoStateNotificationBar, remoteScrim, overflowMenuFloatingActionButtonWrapper);
        }
        return new LargeScreenActiveVideoUiManager(context, surfaceViewsManager,
                transientPanelLayout.getPipOnTouchListener(), animationFactory, deviceCallingService, deviceFacade,
                mediaStatusIndicatorAnimatorFactory);
    }

    // Runs a logged method's body through the logging aspect
    private static void logAround(final AroundClosure closure, final String method, final Class<?>... parameterTypes) {
        try {
            final Log annotation = ActiveVideoCallView.class.getDeclaredMethod(method, parameterTypes).getAnnotation(Log.class);
            CommsLoggerAspect.aspectOf().log(closure.linkClosureAndJoinPoint(69648), annotation);
        } catch (Throwable throwable) {
            // Failures from the advice or the wrapped body are passed on as thrown, without being
            // wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, leaves the method as it
     * is; the RuntimeException return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Back on screen, the self view shows again and so do the controls.
     */
    static final void onVisible_aroundBody0(final ActiveVideoCallView view, final JoinPoint joinPoint) {
        view.setupSelfSurfaceView();
        view.transientPanelLayout.show();
    }

    @Override
    @Log
    public void onVisible() {
        // The join point carries this view as both this and target; the closure holds the same
        // view so the static body can reach its fields.
        logAround(new ActiveVideoCallView$AjcClosure1(new Object[]{this, Factory.makeJP(ajc$tjp_0, this, this)}), "onVisible");
    }

    /**
     * The buttons follow the local video: the video toggle shows it, and follow and camera
     * switching need it.
     */
    static final void setLocalUiState_aroundBody2(final ActiveVideoCallView view, final boolean isLocalVideoOn,
                                                  final JoinPoint joinPoint) {
        // Example: with a built-in camera and system media on, but external cameras supported and
        // none plugged in, the last term is false and the button is shown disabled.
        final boolean videoButtonEnabled = view.isLocalVideoEnabled() && view.deviceCallingService.isSystemMediaEnabled()
                && (!view.deviceFacade.isExternalCameraSupported() || view.deviceFacade.isExternalCameraPresent());
        if (view.videoToggleFloatingActionButtonWrapper != null) {
            // The wrapper gets both the on state and the enablement, then is enabled to match.
            view.videoToggleFloatingActionButtonWrapper.setVideo(isLocalVideoOn, videoButtonEnabled);
            view.videoToggleFloatingActionButtonWrapper.setEnabled(videoButtonEnabled);
        }
        if (view.cameraToggleFloatingActionButtonWrapper != null) {
            // Switching cameras is only offered while local video is on.
            view.cameraToggleFloatingActionButtonWrapper.setEnabled(isLocalVideoOn);
        }
        if (view.smartMotionCommsClientManager != null) {
            // Follow enablement depends on local video too, so it is recomputed with the current
            // following state.
            view.setFollowToggleButtonState(view.smartMotionCommsClientManager.isFollowingEnabled());
        }
    }

    @Log
    protected void setLocalUiState(final boolean isLocalVideoOn) {
        logAround(new ActiveVideoCallView$AjcClosure3(new Object[]{this, Conversions.booleanObject(isLocalVideoOn),
                Factory.makeJP(ajc$tjp_1, this, this, Conversions.booleanObject(isLocalVideoOn))}), "setLocalUiState", Boolean.TYPE);
    }

    /**
     * Zoom follows the remote video. With the remote video off, the call data says why: both
     * remote audio and video off is taken as privacy mode.
     */
    static final void setRemoteUiState_aroundBody4(final ActiveVideoCallView view, final boolean isRemoteAudioOn,
                                                   final boolean isRemoteVideoOn, final JoinPoint joinPoint) {
        // Zoom is only offered while remote video is on.
        if (view.zoomVideoToggleFloatingActionButtonWrapper != null) {
            view.zoomVideoToggleFloatingActionButtonWrapper.setEnabled(isRemoteVideoOn);
        }
        // Example: remote audio on and video off shows remote_video_off; both off shows
        // privacy_mode; video on clears the text whatever the audio state.
        if (isRemoteVideoOn) {
            view.updateRemoteTextUi(true);
        } else if (!isRemoteAudioOn) {
            view.updateVideoDisabledUi(R.string.privacy_mode);
        } else {
            view.updateVideoDisabledUi(R.string.remote_video_off);
        }
    }

    @Log
    protected void setRemoteUiState(final boolean isRemoteAudioOn, final boolean isRemoteVideoOn) {
        logAround(new ActiveVideoCallView$AjcClosure5(new Object[]{this, Conversions.booleanObject(isRemoteAudioOn),
                Conversions.booleanObject(isRemoteVideoOn), Factory.makeJP(ajc$tjp_2, this, this,
                Conversions.booleanObject(isRemoteAudioOn), Conversions.booleanObject(isRemoteVideoOn))}),
                "setRemoteUiState", Boolean.TYPE, Boolean.TYPE);
    }

    static final void onMediaStatusUpdated_aroundBody6(final ActiveVideoCallView view, final Call call, final Call.Side side,
                                                       final MediaStatus mediaStatus, final MediaStateChangeTrigger trigger,
                                                       final JoinPoint joinPoint) {
        if (side == Call.Side.Local) {
            // Only a real loss of video by disconnect is flagged; a disconnect trigger with video
            // still enabled leaves the flag alone.
            if (!mediaStatus.isLocalVideoEnabled() && trigger == MediaStateChangeTrigger.CAMERA_DISCONNECTED) {
                view.cameraDisconnected = true;
            }
            view.setLocalUiState(mediaStatus.isLocalVideoEnabled());
            // The button state is updated before the status text, and only local triggers can
            // change the text.
            view.setCallStatusForMediaStateChangeTrigger(side, trigger);
            // On a TV device the mic follows privacy mode instead.
            if (!view.deviceFacade.isFireTvDevice() && view.micToggleFloatingActionButtonWrapper != null) {
                view.micToggleFloatingActionButtonWrapper.setMicrophone(mediaStatus.isLocalAudioEnabled());
                view.micToggleFloatingActionButtonWrapper.setEnabled(view.deviceCallingService.isSystemMediaEnabled());
            }
        } else {
            // Remote changes touch only the zoom button and call data, never the mic or local
            // buttons.
            view.setRemoteUiState(mediaStatus.isRemoteAudioEnabled(), mediaStatus.isRemoteVideoEnabled());
        }
    }

    // The time advice around the body; the logging advice runs around this
    static final void onMediaStatusUpdated_aroundBody8(final ActiveVideoCallView view, final Call call, final Call.Side side,
                                                       final MediaStatus mediaStatus, final MediaStateChangeTrigger trigger,
                                                       final JoinPoint joinPoint) {
        try {
            // Outside JUnit tests the timing aspect wraps the body, with the @Time annotation
            // looked up by reflection on each call; under tests the body runs directly without
            // timing.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                final Time annotation = ActiveVideoCallView.class.getDeclaredMethod("onMediaStatusUpdated", Call.class,
                        Call.Side.class, MediaStatus.class, MediaStateChangeTrigger.class).getAnnotation(Time.class);
                MetricsManagerAspect.aspectOf().handleTime(new ActiveVideoCallView$AjcClosure7(new Object[]{view, call, side,
                        mediaStatus, trigger, joinPoint}).linkClosureAndJoinPoint(69648), annotation);
                // The timing path runs the body through its closure, so returning here keeps it
                // from running twice.
                return;
            }
            onMediaStatusUpdated_aroundBody6(view, call, side, mediaStatus, trigger, joinPoint);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    @Log
    @Time(name = "ActiveCallView_LocalMediaStateChange", source = "RingService_Call", stop = true)
    public void onMediaStatusUpdated(final Call call, final Call.Side side, final MediaStatus mediaStatus,
                                     final MediaStateChangeTrigger trigger) {
        logAround(new ActiveVideoCallView$AjcClosure9(new Object[]{this, call, side, mediaStatus, trigger,
                        Factory.makeJP(ajc$tjp_3, this, this, new Object[]{call, side, mediaStatus, trigger})}),
                "onMediaStatusUpdated", Call.class, Call.Side.class, MediaStatus.class, MediaStateChangeTrigger.class);
    }

    /**
     * The first remote frame lifts the call data off the video, unless the remote video went off
     * before it arrived.
     */
    static final void onFirstFrameReceived_aroundBody10(final ActiveVideoCallView view, final Call.Side side,
                                                        final JoinPoint joinPoint) {
        // The current status is read again because the remote video may have gone off before its
        // first frame arrived.
        if (side == Call.Side.Remote && view.call.getMediaStatus().isRemoteVideoEnabled()) {
            view.updateRemoteTextUi(true);
        }
    }

    @Override
    @Log
    public void onFirstFrameReceived(final Call.Side side) {
        logAround(new ActiveVideoCallView$AjcClosure11(new Object[]{this, side, Factory.makeJP(ajc$tjp_4, this, this, side)}),
                "onFirstFrameReceived", Call.Side.class);
    }

    /**
     * Remote video on: the call data fades off the video. Off: it comes back.
     */
    static final void updateRemoteTextUi_aroundBody12(final ActiveVideoCallView view, final boolean isRemoteVideoOn,
                                                      final JoinPoint joinPoint) {
        final Animator animator;
        if (isRemoteVideoOn) {
            animator = view.animationFactory.createDefaultHideAnimatorsForViewGroup(view.callData);
            animator.addListener(new RemoteVideoOnAnimationListener(view));
        } else {
            animator = view.animationFactory.createDefaultShowAnimatorsForViewGroup(view.callData);
            animator.addListener(new RemoteVideoOffAnimationListener(view));
        }
        // Queued on the animation controller instead of started directly, like the other call data
        // animations in this view.
        view.animationController.queueAnimation(animator);
    }

    @Log
    protected void updateRemoteTextUi(final boolean isRemoteVideoOn) {
        logAround(new ActiveVideoCallView$AjcClosure13(new Object[]{this, Conversions.booleanObject(isRemoteVideoOn),
                Factory.makeJP(ajc$tjp_5, this, this, Conversions.booleanObject(isRemoteVideoOn))}),
                "updateRemoteTextUi", Boolean.TYPE);
    }

    /**
     * A local video change that the device made (not the user) is told in the call status.
     */
    static final void setCallStatusForMediaStateChangeTrigger_aroundBody14(final ActiveVideoCallView view,
                                                                           final Call.Side side,
                                                                           final MediaStateChangeTrigger trigger,
                                                                           final JoinPoint joinPoint) {
        // Returns early for the remote side or a missing trigger; triggers other than the two
        // below leave the description as it is.
        if (side != Call.Side.Local || trigger == null) {
            return;
        }
        switch (trigger) {
            case CAMERA_DISCONNECTED:
                view.contactDescription.setText(R.string.camera_disconnected);
                break;
            case THERMAL_EVENT:
                view.contactDescription.setText(R.string.video_paused_thermal);
                break;
            default:
                break;
        }
    }

    @Log
    private void setCallStatusForMediaStateChangeTrigger(final Call.Side side, final MediaStateChangeTrigger trigger) {
        logAround(new ActiveVideoCallView$AjcClosure15(new Object[]{this, side, trigger,
                        Factory.makeJP(ajc$tjp_6, this, this, side, trigger)}),
                "setCallStatusForMediaStateChangeTrigger", Call.Side.class, MediaStateChangeTrigger.class);
    }

    /**
     * The description fades out, comes back saying why the video is off, and the name and the
     * large call duration come with it.
     */
    static final void updateVideoDisabledUi_aroundBody16(final ActiveVideoCallView view, final int videoDisabledStringId,
                                                         final JoinPoint joinPoint) {
        // Separate staggers for the description and the name are handed to the listener to play
        // after the hide.
        final SoftStaggerAnimator callStatusAnimator = view.animationFactory.createSoftStaggerAnimator(view.getContext());
        final SoftStaggerAnimator contactNameAnimator = view.animationFactory.createSoftStaggerAnimator(view.getContext());
        callStatusAnimator.addView(SoftStagger.ViewType.TITLE, view.contactDescription);
        contactNameAnimator.addView(SoftStagger.ViewType.TITLE, view.contactName);
        final View secondDuration = view.findViewById(R.id.active_video_large_call_duration);
        // Only the first call caches the view and starts its timer; later calls reuse it, so the
        // timer is not restarted.
        if (secondDuration != null && view.secondCallDuration == null) {
            view.secondCallDuration = (CallDurationView) secondDuration;
            view.secondCallDuration.startTimer(view.call.getCallDetails());
        }
        final Animator secondCallDurationAnimator = secondDuration != null
                ? view.animationFactory.createDefaultShowAnimator(secondDuration)
                : view.animationFactory.createPlayTogetherAnimationSet();
        // Only the description's hide is queued; the new text and the other animators are handed
        // to its listener.
        final Animator hideDescription = view.animationFactory.createDefaultHideAnimator(view.contactDescription);
        hideDescription.addListener(new VideoDisabledAnimationListener(view, videoDisabledStringId, callStatusAnimator,
                contactNameAnimator, secondCallDurationAnimator));
        view.animationController.queueAnimation(hideDescription);
    }

    @Log
    private void updateVideoDisabledUi(final int videoDisabledStringId) {
        logAround(new ActiveVideoCallView$AjcClosure17(new Object[]{this, Conversions.intObject(videoDisabledStringId),
                Factory.makeJP(ajc$tjp_7, this, this, Conversions.intObject(videoDisabledStringId))}),
                "updateVideoDisabledUi", Integer.TYPE);
    }

    /**
     * The panel learns the call (for the self view picture-in-picture) and the views it brings in
     * and out; it starts hidden.
     */
    static final void initializeTransientPanel_aroundBody18(final ActiveVideoCallView view, final JoinPoint joinPoint) {
        // The call must be a CallImpl, or this cast throws ClassCastException during bind.
        view.transientPanelLayout.setCall((CallImpl) view.call, view.metricsManager);
        view.transientPanelLayout.setRttTextBoxList(view.rttTextBoxList);
        view.transientPanelLayout.registerView(view.buttonGroupAnimatableView);
        view.transientPanelLayout.registerView(view.gradientAnimatableView);
        // The button group and gradient are registered before the hide, so they go hidden along
        // with the panel.
        view.transientPanelLayout.hide();
    }

    @Log
    void initializeTransientPanel() {
        logAround(new ActiveVideoCallView$AjcClosure19(new Object[]{this, Factory.makeJP(ajc$tjp_8, this, this)}),
                "initializeTransientPanel");
    }

    /**
     * The remote video starts under an opaque curtain, which its first frame lifts.
     */
    static final void setupRemoteSurfaceView_aroundBody20(final ActiveVideoCallView view, final JoinPoint joinPoint) {
        // The curtain is made fully opaque and visible before the surface and its show animator.
        view.remoteSurfaceViewManager.getCurtain().setVisibility(VISIBLE);
        view.remoteSurfaceViewManager.getCurtain().setAlpha(1.0f);
        view.remoteSurfaceViewManager.getSurfaceViewLayout().setVisibility(VISIBLE);
        view.remoteSurfaceViewManager.getSurfaceView().setVisibility(VISIBLE);
        view.remoteSurfaceViewManager.queueShowAnimator();
    }

    @Log
    protected void setupRemoteSurfaceView() {
        logAround(new ActiveVideoCallView$AjcClosure21(new Object[]{this, Factory.makeJP(ajc$tjp_9, this, this)}),
                "setupRemoteSurfaceView");
    }

    /**
     * The self view goes into its picture-in-picture; it shows only while the screen is visible
     * and the device can send video.
     */
    static final void setupSelfSurfaceView_aroundBody22(final ActiveVideoCallView view, final JoinPoint joinPoint) {
        view.setupLocalCurtains();
        view.localSurfaceViewManager.minimize();
        view.localSurfaceViewManager.hideScrim();
        // Example: if the screen is not visible, or local video is impossible, the self view is
        // hidden without animation even after a camera comes back.
        if (view.callingActivityLifeCycle.state.isVisible && view.isLocalVideoEnabled()) {
            // The argument is true only when the remote surface is not in picture-in-picture.
            view.localSurfaceViewManager.queueShowAnimator(!view.isRemoteSurfaceViewInPip());
        } else {
            view.localSurfaceViewManager.hide(false);
        }
    }

    @Log
    protected void setupSelfSurfaceView() {
        logAround(new ActiveVideoCallView$AjcClosure23(new Object[]{this, Factory.makeJP(ajc$tjp_10, this, this)}),
                "setupSelfSurfaceView");
    }

    static final void onVideoEffectChanged_aroundBody24(final ActiveVideoCallView view, final Call call,
                                                       final JoinPoint joinPoint) {
        // A changed video effect recomputes the local buttons from the call's current local video
        // state.
        view.setLocalUiState(call.getMediaStatus().isLocalVideoEnabled());
    }

    @Override
    @Log
    public void onVideoEffectChanged(final Call call) {
        logAround(new ActiveVideoCallView$AjcClosure25(new Object[]{this, call, Factory.makeJP(ajc$tjp_11, this, this, call)}),
                "onVideoEffectChanged", Call.class);
    }

    /**
     * The navigation context says how the remote video is zoomed; the surface and the button
     * follow it.
     */
    static final void onZoomStateChange_aroundBody26(final ActiveVideoCallView view, final ZoomStateUpdater.ZoomState zoomState,
                                                     final JoinPoint joinPoint) {
        if (zoomState == ZoomStateUpdater.ZoomState.ZOOM_IN) {
            view.isRemoteVideoZoomedIn = true;
        } else if (zoomState == ZoomStateUpdater.ZoomState.ZOOM_OUT) {
            view.isRemoteVideoZoomedIn = false;
        }
        // The surface and the zoom button are updated on every event, even when the flag did not
        // change.
        view.remoteSurfaceViewManager.setRemoteVideoZoom(view.isRemoteVideoZoomedIn);
        if (view.zoomVideoToggleFloatingActionButtonWrapper != null) {
            view.zoomVideoToggleFloatingActionButtonWrapper.setZoom(view.isRemoteVideoZoomedIn);
        }
    }

    @Override
    @Log
    public void onZoomStateChange(final ZoomStateUpdater.ZoomState zoomState) {
        logAround(new ActiveVideoCallView$AjcClosure27(new Object[]{this, zoomState, Factory.makeJP(ajc$tjp_12, this, this, zoomState)}),
                "onZoomStateChange", ZoomStateUpdater.ZoomState.class);
    }

    /**
     * Once the self view has its first frame, the camera button can switch cameras.
     */
    static final void onFirstFrameRendered_aroundBody28(final ActiveVideoCallView view, final Call.Side side,
                                                        final JoinPoint joinPoint) {
        if (side == Call.Side.Local && view.cameraToggleFloatingActionButtonWrapper != null) {
            // The current status is read again, so a frame arriving after local video was turned
            // off keeps the button disabled.
            view.cameraToggleFloatingActionButtonWrapper.setEnabled(view.call.getMediaStatus().isLocalVideoEnabled());
        }
    }

    @Override
    @Log
    public void onFirstFrameRendered(final Call.Side side) {
        logAround(new ActiveVideoCallView$AjcClosure29(new Object[]{this, side, Factory.makeJP(ajc$tjp_13, this, this, side)}),
                "onFirstFrameRendered", Call.Side.class);
    }

    /**
     * A camera plugged in after the call started enables the video button; the camera that was
     * unplugged coming back turns the video on again; an internal camera that comes back enables
     * the button. In privacy mode the button only shows the video off.
     */
    static final void onCameraAvailable_aroundBody30(final ActiveVideoCallView view, final String id,
                                                     final JoinPoint joinPoint) {
        // Only the first matching branch runs. Example: a call started without an external camera
        // and one is plugged in, so the flag flips and the buttons are recomputed, but video is
        // not turned on.
        if (!view.isExternalCameraPresentAtCallStart) {
            view.isExternalCameraPresentAtCallStart = true;
            view.setLocalUiState(view.call.getMediaStatus().isLocalVideoEnabled());
        } else if (view.cameraDisconnected) {
            view.cameraDisconnected = false;
            // In privacy mode the video stays off; the flag is still cleared, so a later
            // availability event takes no branch unless the camera went unavailable again.
            if (!view.deviceFacade.isPrivacyModeOn()) {
                view.call.setLocalVideoState(true);
            }
        } else if (view.cameraUnavailable) {
            view.cameraUnavailable = false;
            view.setLocalUiState(view.call.getMediaStatus().isLocalVideoEnabled());
        }
    }

    @Override
    @Log
    public void onCameraAvailable(final String id) {
        logAround(new ActiveVideoCallView$AjcClosure31(new Object[]{this, id, Factory.makeJP(ajc$tjp_14, this, this, id)}),
                "onCameraAvailable", String.class);
    }

    /**
     * An internal camera taken away stops the local video.
     */
    static final void onCameraUnavailable_aroundBody32(final ActiveVideoCallView view, final String id,
                                                       final JoinPoint joinPoint) {
        // With an external camera still present nothing changes; otherwise the button is shown off
        // and disabled at once, without waiting for a media update.
        if (!view.deviceFacade.isExternalCameraPresent()) {
            view.cameraUnavailable = true;
            view.call.setLocalVideoState(false);
            if (view.videoToggleFloatingActionButtonWrapper != null) {
                view.videoToggleFloatingActionButtonWrapper.setVideo(false, false);
                view.videoToggleFloatingActionButtonWrapper.setEnabled(false);
            }
        }
    }

    @Override
    @Log
    public void onCameraUnavailable(final String id) {
        logAround(new ActiveVideoCallView$AjcClosure33(new Object[]{this, id, Factory.makeJP(ajc$tjp_15, this, this, id)}),
                "onCameraUnavailable", String.class);
    }

    /**
     * The self view is covered by the active call's curtain until its first frame lifts it.
     */
    protected void setupLocalCurtains() {
        localSurfaceViewManager.setCurtainType(LocalSurfaceViewManager.CurtainViewType.Active);
        localSurfaceViewManager.setCurtainAlpha(1f);
    }

    /**
     * Local video needs a camera and a device that may send video.
     */
    protected boolean isLocalVideoEnabled() {
        // Example: a device with a camera but forced to receive-only video returns false, which
        // hides the video button and keeps the self view hidden.
        return deviceFacade.isCameraPresent() && !CallingSingleton.getInstance().deviceConfig.isForceReceiveOnlyVideo();
    }

    protected boolean isRemoteSurfaceViewInPip() {
        // Delegates to the panel, which manages the picture-in-picture.
        return transientPanelLayout.isRemoteSurfaceViewInPip();
    }

    private void setFollowToggleButtonState(final boolean isFollowEnabled) {
        if (followToggleFloatingActionButtonWrapper == null) {
            return;
        }
        // Example: following on but intelligent motion off gives a button that shows its state but
        // is disabled.
        final boolean shouldEnableFollowButton = call.getMediaStatus().isLocalVideoEnabled()
                && deviceCallingService.isSystemMediaEnabled()
                && smartMotionCommsClientManager.isIntelligentMotionEnabled();
        followToggleFloatingActionButtonWrapper.setFollow(isFollowEnabled, shouldEnableFollowButton);
        followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
    }

    @Override
    public void onFollowingStatusUpdated(final boolean isFollowingEnabled) {
        setFollowToggleButtonState(isFollowingEnabled);
    }

    @Override
    public void onIntelligentMotionStatusUpdated(final boolean isIntelligentMotionEnabled) {
        // This callback carries only the motion flag, so the following state is read again from
        // the manager.
        setFollowToggleButtonState(smartMotionCommsClientManager.isFollowingEnabled());
    }

    @Override
    public void onTransientPanelShow() {
        // The gradient's hide leaves alpha at 0, so it is restored before the panel shows it
        // again.
        gradient.setAlpha(1f);
        accessibilityModeActiveVideoUiManager.setUiOnTransientPanelShow();
    }

    @Override
    public void onTransientPanelHide() {
        accessibilityModeActiveVideoUiManager.setUiOnTransientPanelHide();
    }

    @Override
    public boolean onTransientPanelTouch(final MotionEvent event) {
        // Returns false so the panel's touches are not consumed by this view.
        return false;
    }

    /**
     * Helper to invoke the metrics.
     */
    final void recordMetric(final String metricsSource, final String name) {
        // Without a metrics manager nothing is recorded; provider and call id metadata are added
        // only when non-empty, then the counter is added, incremented by 1 and recorded.
        if (metricsManager != null) {
            metricsManager.addCounter(metricsSource, name);
            final String callProvider = call.getProvider();
            final String callId = call.getCallId();
            if (!Strings.isNullOrEmpty(callProvider)) {
                metricsManager.addMetadata(metricsSource, CALL_PROVIDER_PIVOT, callProvider);
            }
            if (!Strings.isNullOrEmpty(callId)) {
                metricsManager.addMetadata(metricsSource, CALL_ID, callId);
            }
            metricsManager.incrementCounter(metricsSource, name, 1.0);
            metricsManager.record(metricsSource);
        }
    }

    /**
     * MediaListener callbacks this view does not act on are left empty.
     */
    @Override
    public void onCameraSwitchDone(final boolean isFrontCamera) {
    }

    @Override
    public void onCameraSwitchError(final String error) {
    }

    @Override
    public void onLocalFrameResolutionChanged(final int width, final int height, final int rotation) {
    }

    @Override
    public void onRemoteFrameResolutionChanged(final int width, final int height, final int rotation) {
    }

    @Override
    public void onMediaStatsUpdated(final Call call) {
    }

    @Override
    public void onDtmfTonesSent(final Call call, final String tones, final int onDurationMillis, final int offDurationMillis) {
    }
}
