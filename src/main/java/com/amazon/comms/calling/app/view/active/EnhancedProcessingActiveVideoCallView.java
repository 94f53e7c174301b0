/*
 * Builds and runs the in-call video screen. The constructor inflates the layout, looks up the
 * child views and builds the animatable views. bind() creates the button wrappers and wires the
 * click, key and focus listeners. It registers this view, and a UI manager chosen by screen size,
 * for media, lifecycle, zoom and transient-panel events, then tells the presenter it is attached,
 * and unbind() undoes those registrations while playing hide animations. In between, presenter
 * callbacks turn media flags into button enable states and animated text changes, queued on the
 * shared AnimationController, and camera callbacks keep the video toggle in step with cameras
 * being plugged in or removed.
 */
package com.amazon.comms.calling.app.view.active;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.VisibleForTesting;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveVideoCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveVideoCallViewContract;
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
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.OverflowMenuFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.VideoToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.ZoomVideoToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.sipclient.CallDetails;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.ringservice.CallImpl;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;

import org.aspectj.lang.JoinPoint;

/**
 * The enhanced processing version of the active video call UI.
 */
public class EnhancedProcessingActiveVideoCallView
        extends EnhancedProcessingActiveCallView
        implements ActiveVideoCallViewContract<ActiveVideoCallPresenterContract>,
        ZoomStateUpdater.ZoomStateListener,
        TransientPanelLayout.AnimationListener,
        TransientPanelLayout.TransientPanelListener,
        MediaListener,
        AvsDeviceFacade.CameraAvailabilityListener {

    /**
     * The local and remote managers are read from the surfaceViewsManager passed to the
     * constructor, so all three fields refer to the same surfaces. The constructor dereferences
     * it, so it must not be null.
     */
    protected final SurfaceViewsManager surfaceViewsManager;
    protected final LocalSurfaceViewManager localSurfaceViewManager;
    protected final RemoteSurfaceViewManager remoteSurfaceViewManager;
    protected final NavigationDeviceContextManager navigationDeviceContextManager;

    private final MetricsManager metricsManager;
    /**
     * Set only when the device config reports smart motion tracking, and null otherwise.
     * setFollowToggleButtonState dereferences it whenever the follow wrapper exists, and bind
     * creates that wrapper only under the same config check.
     */
    private SmartMotionCommsClientManager smartMotionCommsClientManager;

    protected final ImageView gradient;
    protected final View buttonGroup;
    protected final View overflowAnimatableView;
    protected final FrameLayout accessibilityPanelLayout;
    protected TransientPanelLayout transientPanelLayout;
    /**
     * All three are built in setUpAnimations. The button group and gradient views are registered
     * with the transient panel in initializeTransientPanel. The overflow one stays null when the
     * layout has no overflow_button_group.
     */
    protected AnimatableView buttonGroupAnimatableView;
    protected AnimatableView overflowButtonsAnimatableView;
    protected AnimatableView gradientAnimatableView;
    protected final FrameLayout videoStateNotificationBar;

    /**
     * The contact text block that showRemoteCallData fades out when remote video is on and back in
     * when it is off.
     */
    final ViewGroup callData;
    protected final ImageView remoteScrim;
    private final CallingActivityLifeCycle callingActivityLifeCycle;
    /**
     * Starts as a NullAnimatableView and is never reassigned in this class. It is only handed to
     * NormalScreenActiveVideoUiManager.
     */
    private AnimatableView localCurtainAnimatableView;
    private MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;
    private LinearLayout zoomVideoToggleWrapper;
    private CallDurationView secondCallDuration;
    /**
     * A second panel that receives only the follow and video toggles. The inherited
     * floatingActionButtonPanel also receives the overflow button.
     */
    private final FloatingActionButtonPanel floatingActionToggleButton = new FloatingActionButtonPanel();
    VideoToggleFloatingActionButtonWrapper videoToggleFloatingActionButtonWrapper;
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;
    private ZoomVideoToggleFloatingActionButtonWrapper zoomVideoFloatingActionButtonWrapper;
    OverflowMenuFloatingActionButtonWrapper overflowMenuFloatingActionButtonWrapper;
    /**
     * These three views are looked up only when isFireTvDevice is true, and each later use sits
     * behind the same check, so they stay null on other devices.
     */
    private Button menuButton = null;
    private TextView hintView = null;
    private TextView menuButtonTextView = null;
    /**
     * cameraDisconnected is set by onMediaStatusUpdated on a CAMERA_DISCONNECTED trigger and
     * cleared by onCameraAvailable. cameraUnavailable is set by onCameraUnavailable and cleared by
     * onCameraAvailable.
     */
    private boolean cameraDisconnected = false;
    private boolean cameraUnavailable = false;
    /**
     * Defaults to true so that onCameraAvailable does not treat a camera as newly plugged in when
     * external cameras are unsupported. bind overwrites it with the actual presence when they are
     * supported.
     */
    private boolean isExternalCameraPresentAtCallStart = true;
    /**
     * Mirrors the last zoom state delivered to onZoomStateChange, starting as false. The zoom
     * button's click handler reads it to decide which state to request next.
     */
    boolean isRemoteVideoZoomedIn;
    AccessibilityModeActiveVideoUiManager accessibilityModeActiveVideoUiManager;
    private ActiveVideoUiManager activeVideoUiManager;

    /**
     * The context must be an Activity, because it is cast directly. Every other collaborator is
     * passed as null and the video overlay flag as false.
     */
    public EnhancedProcessingActiveVideoCallView(Context context) {
        this((Activity) context, null, null, null, null, null, null, false, null, null);
    }

    public EnhancedProcessingActiveVideoCallView(Activity hostingActivity,
                                                 Call call,
                                                 DeviceCallingService deviceCallingService,
                                                 AvsDeviceFacade avsDeviceFacade,
                                                 AnimationController animationController,
                                                 AnimationFactory animationFactory,
                                                 SurfaceViewsManager surfaceViewsManager,
                                                 boolean isVideoOverlayActive,
                                                 MetricsManager metricsManager,
                                                 NavigationDeviceContextManager navigationDeviceContextManager) {
        // The parent constructor stores call, deviceCallingService, avsDeviceFacade and the
        // animation helpers, which the code below and every later method rely on.
        super(hostingActivity, call, deviceCallingService, avsDeviceFacade, animationController, animationFactory, isVideoOverlayActive);
        this.surfaceViewsManager = surfaceViewsManager;
        localSurfaceViewManager = this.surfaceViewsManager.localSurfaceViewManager;
        remoteSurfaceViewManager = this.surfaceViewsManager.remoteSurfaceViewManager;
        this.navigationDeviceContextManager = navigationDeviceContextManager;
        this.metricsManager = metricsManager;

        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }

        if (call.isDropInCall()) {
            this.setId(R.id.ep_dropin_video_call_view_wrapper);
        } else {
            this.setId(R.id.ep_active_video_call_view_wrapper);
        }

        // The layout is inflated into this view first, because every findViewById call that
        // follows depends on it.
        LayoutInflater.from(hostingActivity).inflate(R.layout.ep_active_video_call_view, this);
        activeCallViewContainer = findViewById(R.id.ep_active_video_call_view);
        gradient = (ImageView) findViewById(R.id.gradient);
        buttonGroup = findViewById(R.id.button_group);
        overflowAnimatableView = findViewById(R.id.overflow_animatable_view);
        accessibilityPanelLayout = (FrameLayout) findViewById(R.id.accessibility_panel);
        transientPanelLayout = (TransientPanelLayout) findViewById(R.id.transient_panel);
        videoStateNotificationBar = (FrameLayout) findViewById(R.id.active_video_view_notification_bar);
        callData = (ViewGroup) findViewById(R.id.call_data);
        remoteScrim = (ImageView) findViewById(R.id.remote_scrim);

        if (avsDeviceFacade.isFireTvDevice()) {
            menuButton = (Button) findViewById(R.id.menu_button);
            hintView = (TextView) findViewById(R.id.text_view_id);
            menuButtonTextView = (TextView) findViewById(R.id.menu_button_text_view);
        }

        callingActivityLifeCycle = CallingSingleton.getInstance().activityLifeCycle;
        localCurtainAnimatableView = new NullAnimatableView();

        // On a normal-size screen the media status indicator is part of this view's layout.
        // Otherwise it is looked up in the activity returned by PipOnTouchListener.getActivity, so
        // the indicator lives outside this view.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory((FrameLayout) findViewById(R.id.media_status_indicator),
                    animationFactory);
        } else {
            mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory((FrameLayout) PipOnTouchListener.getActivity(hostingActivity)
                    .findViewById(R.id.media_status_indicator), animationFactory);
        }

        // Runs last because it needs gradient, buttonGroup, callData, overflowAnimatableView and
        // transientPanelLayout to be assigned already.
        setUpAnimations();
    }

    @Override
    public void bind() {
        // The parent binding runs before anything here. The inherited views used below, such as
        // contactName, contactDescription and endCallWrapper, come from the parent class.
        super.bind();
        // Registers this view so that onTransientPanelShow, onTransientPanelHide and
        // onTransientPanelTouch receive panel events. unregisterWithTransientPanel in unbind
        // undoes it.
        registerWithTransientPanel();

        final LinearLayout followToggleWrapper = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);
        // The follow toggle is made visible and wrapped only when smart motion tracking is
        // supported. Otherwise the wrapper stays null and all later follow code is skipped.
        if (followToggleWrapper != null && CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            followToggleWrapper.setVisibility(VISIBLE);
            followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(followToggleWrapper);
        }

        final LinearLayout videoToggleWrapper = (LinearLayout) findViewById(R.id.video_toggle_wrapper);
        if (videoToggleWrapper != null) {
            videoToggleFloatingActionButtonWrapper = new VideoToggleFloatingActionButtonWrapper(videoToggleWrapper);
        }

        zoomVideoToggleWrapper = (LinearLayout) findViewById(R.id.zoom_video_wrapper);
        if (zoomVideoToggleWrapper != null) {
            zoomVideoFloatingActionButtonWrapper = new ZoomVideoToggleFloatingActionButtonWrapper(zoomVideoToggleWrapper);
        }

        final LinearLayout overflowMenuWrapper = (LinearLayout) findViewById(R.id.overflow_menu_wrapper);
        if (overflowMenuWrapper != null) {
            // The wrapper is given overflowButtonsAnimatableView, which is null when the layout
            // lacked the overflow button group, along with the panel it opens over.
            overflowMenuFloatingActionButtonWrapper =
                    new OverflowMenuFloatingActionButtonWrapper(overflowMenuWrapper, overflowButtonsAnimatableView, transientPanelLayout);
        }

        // A new accessibility manager is made on every bind. It has to exist before
        // setupInitialLocalState below and before any transient-panel or remote-data callback uses
        // it.
        accessibilityModeActiveVideoUiManager =
                new AccessibilityModeActiveVideoUiManager(contactName, accessibilityPanelLayout, accessibilityManager);

        // Set listener for external camera
        if (avsDeviceFacade.isExternalCameraSupported()) {
            // Records camera presence at bind time. onCameraAvailable compares against it to
            // detect a camera plugged in after the call started. The media listener registered
            // next lets onMediaStatusUpdated see CAMERA_DISCONNECTED.
            isExternalCameraPresentAtCallStart = avsDeviceFacade.isExternalCameraPresent();
            call.registerMediaListener(this);
            avsDeviceFacade.registerCameraAvailabilityListener(this);
        }

        if (avsDeviceFacade.isFireTvDevice()) {
            // The wake word is matched case-insensitively against three known words, each with its
            // own hint string, and any other word gets the generic hint. For example, "computer"
            // selects hint_computer_text_active_call_view. getWakeWord must not return null,
            // because equalsIgnoreCase is called on it.
            final String wakeWord = avsDeviceFacade.getWakeWord();
            final Context context = gradient.getContext();
            String wakeWordHint;

            if (wakeWord.equalsIgnoreCase("Echo")) {
                wakeWordHint = context.getString(R.string.hint_echo_text_active_call_view);
            } else if (wakeWord.equalsIgnoreCase("Amazon")) {
                wakeWordHint = context.getString(R.string.hint_amazon_text_active_call_view);
            } else if (wakeWord.equalsIgnoreCase("Computer")) {
                wakeWordHint = context.getString(R.string.hint_computer_text_active_call_view);
            } else {
                wakeWordHint = context.getString(R.string.hint_text_active_call_view);
            }

            hintView.setText(wakeWordHint);
            // The hint stays hidden until the panel is shown. onTransientPanelShow makes it
            // visible and onTransientPanelHide hides it again.
            hintView.setVisibility(View.GONE);

            String menuHint = context.getString(R.string.hint_text_active_call_menu_view);
            menuButtonTextView.setText(menuHint);
        }


        accessibilityModeActiveVideoUiManager.setupInitialLocalState();

        if (avsDeviceFacade.isFireTvDevice()) {
            // D-pad down, D-pad center and menu all toggle the transient panel. Both the down and
            // up events are consumed, but onMenuButtonPressed acts only on ACTION_DOWN, so one
            // press toggles once. Other keys return false so Android keeps handling them.
            menuButton.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    final boolean handled;

                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_MENU) {
                        EnhancedProcessingActiveVideoCallView.this.onMenuButtonPressed(event);
                        handled = true;
                    } else {
                        handled = false;
                    }

                    return handled;
                }
            });

            // Gives the accessibility panel the same key mapping, so those keys also toggle the
            // transient panel while it has focus.
            accessibilityPanelLayout.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    final boolean handled;

                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_MENU) {
                        EnhancedProcessingActiveVideoCallView.this.onMenuButtonPressed(event);
                        handled = true;
                    } else {
                        handled = false;
                    }

                    return handled;
                }
            });
        }

        // The contact name starts fully transparent. The text-change animations in
        // updateVideoDisabledUi stagger it in and out, and the line limits come from integer
        // resources.
        contactName.setAlpha(0f);
        contactName.setMaxLines(getIntegerResource(R.integer.active_video_contact_name_max_lines));
        contactDescription.setMaxLines(getIntegerResource(R.integer.active_video_contact_description_max_lines));

        if (followToggleFloatingActionButtonWrapper != null && CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            // The follow and video toggles go into both panels, while the overflow button below
            // goes only into the inherited panel.
            floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);
            floatingActionToggleButton.registerButton(followToggleFloatingActionButtonWrapper);
        }

        if (videoToggleFloatingActionButtonWrapper != null) {
            floatingActionButtonPanel.registerButton(videoToggleFloatingActionButtonWrapper);
            floatingActionToggleButton.registerButton(videoToggleFloatingActionButtonWrapper);
        }

        if (overflowMenuFloatingActionButtonWrapper != null) {
            floatingActionButtonPanel.registerButton(overflowMenuFloatingActionButtonWrapper);
        }

        // The transient panel is set up before the UI manager is created, because
        // createActiveVideoUiManager passes the panel, or its PIP touch listener, into the
        // manager.
        initializeTransientPanel();
        setupRemoteSurfaceView();

        // for zooming
        navigationDeviceContextManager.registerZoomStateListener(this);
        // Zoom is registered first and then enabled or disabled by screen size. Only normal
        // screens get zoom.
        setupZoom();

        // The UI manager is chosen by screen size and receives media and lifecycle events. unbind
        // removes both registrations. It is built after the overflow wrapper exists, because the
        // normal-screen manager takes that wrapper.
        activeVideoUiManager = createActiveVideoUiManager(surfaceViewsManager);
        call.registerMediaListener(activeVideoUiManager);
        callingActivityLifeCycle.registerAsListener(activeVideoUiManager);
        activeVideoUiManager.setupInitialLocalState();

        if (followToggleWrapper != null && CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            followToggleWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on a disabled follow toggle are ignored. setFollowToggleButtonState
                    // decides whether it is enabled.
                    if (!followToggleFloatingActionButtonWrapper.isEnabled()) {
                        return;
                    }

                    activeVideoCallPresenterContract.toggleFollow();
                }
            });
        }

        if (videoToggleWrapper != null) {
            if (avsDeviceFacade.isFireTvDevice()) {
                // On TV devices, right, down and up are consumed on the video toggle so focus
                // cannot leave it that way. Left is consumed too, and it moves focus to the
                // transient panel and clears the button's focused look.
                videoToggleFloatingActionButtonWrapper.setOnKeyListener(new OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        final boolean handled;

                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                                || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                            handled = true;
                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            handled = true;

                            // Left needs to be forced to home button
                            transientPanelLayout.requestFocus();
                            videoToggleFloatingActionButtonWrapper.setButtonFocused(false);
                        } else {
                            handled = false;
                        }

                        return handled;
                    }
                });


                // Moving focus onto the video toggle shows the transient panel, so the panel opens
                // when the D-pad reaches a hidden button.
                videoToggleFloatingActionButtonWrapper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            EnhancedProcessingActiveVideoCallView.this.showTransientPanel();
                        }
                    }
                });

                // The toggle starts without its focused appearance until D-pad navigation gives it
                // focus.
                videoToggleFloatingActionButtonWrapper.setButtonFocused(false);
            } else {
                // On touch devices the click requests the opposite of the toggle's current state,
                // so a toggle showing video on calls setLocalVideoState(false). Disabled toggles
                // ignore clicks, and while the activity is in the background the screen-off timer
                // is cancelled first.
                videoToggleWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!videoToggleFloatingActionButtonWrapper.isEnabled()) {
                            return;
                        }

                        if (callingActivityLifeCycle.isInBackground()) {
                            EnhancedProcessingActiveVideoCallView.this.callingActivityLifeCycle.cancelScreenOffTimerOnMainThread();
                        }

                        EnhancedProcessingActiveVideoCallView.this.call.setLocalVideoState(!videoToggleFloatingActionButtonWrapper.isVideoOn());
                    }
                });
            }
        }

        if (zoomVideoToggleWrapper != null) {
            zoomVideoToggleWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This checks the enabled flag of the LinearLayout itself, which
                    // updateZoomButton sets from remote video state, not the enabled flag of the
                    // button wrapper.
                    if (!EnhancedProcessingActiveVideoCallView.this.zoomVideoToggleWrapper.isEnabled()) {
                        return;
                    }

                    // When zoomed in, this requests ZOOM_OUT, and when zoomed out it requests
                    // ZOOM_IN. The flag, surface and button change only in onZoomStateChange, the
                    // listener registered in bind.
                    ZoomStateUpdater.ZoomState newZoomState = isRemoteVideoZoomedIn ? ZoomStateUpdater.ZoomState.ZOOM_OUT : ZoomStateUpdater.ZoomState.ZOOM_IN;
                    navigationDeviceContextManager.setZoomState(newZoomState);
                }
            });
        }

        if (overflowMenuWrapper != null) {
            overflowMenuWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!overflowMenuFloatingActionButtonWrapper.isEnabled()) {
                        return;
                    }

                    // Opens or closes the overflow buttons through the wrapper, which was given
                    // the overflow animatable view and the panel in bind.
                    overflowMenuFloatingActionButtonWrapper.toggle();
                }
            });
        }

        // Runs last, so the presenter's first calls find every wrapper, listener and UI manager
        // already set up.
        activeVideoCallPresenterContract.onPresenterAttached();
    }

    private void onMenuButtonPressed(KeyEvent event) {
        // Wraps the inherited end-call view in a new wrapper on every key event, just to request
        // focus on it.
        EndCallFloatingActionButtonWrapper endCallWrapper = new EndCallFloatingActionButtonWrapper(this.endCallWrapper);
        // Only ACTION_DOWN acts: a visible panel is hidden, and a hidden one is shown with focus
        // moved to the end-call button. Key-up events change nothing.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (transientPanelLayout.isVisible()) {
                transientPanelLayout.hide();
            } else {
                transientPanelLayout.show();
                endCallWrapper.requestButtonFocused();
                endCallWrapper.setButtonFocused(true);
            }
        }
    }

    @Override
    public void unbind() {
        super.unbind();

        // Stops the large call duration timer, if startCallDurationTimer found one, and cancels
        // any pending automatic panel dismissal.
        cleanUpSecondCallDuration();
        transientPanelLayout.cancelDismissal();

        // Undoes the accessibility setup and the UI manager registrations made in bind.
        accessibilityModeActiveVideoUiManager.cleanUpLocalState();
        call.unregisterMediaListener(activeVideoUiManager);
        callingActivityLifeCycle.unregisterAsListener(activeVideoUiManager);

        // remove the listener for zooming
        navigationDeviceContextManager.unregisterZoomStateListener(this);

        // Either presenter may be null, so each is torn down only when it was set.
        if (effectsMenuPresenterContract != null) {
            effectsMenuPresenterContract.tearDownEffectsMenu();
        }
        if (storyTimeButtonPresenterContract != null) {
            storyTimeButtonPresenterContract.releaseStoryTimeResources();
        }

        // The remote surface is hidden only after the media status indicator's hide animation
        // ends. The same callback ends every animation the controller still has queued.
        final Animator hideAnimator = mediaStatusIndicatorAnimatorFactory.getHideAnimator();
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator mediaStatusAnimator) {
                super.onAnimationEnd(mediaStatusAnimator);
                animationController.endAllAnimations();
                remoteSurfaceViewManager.hide(false);
            }
        });

        // The remote curtain gets its own hide animation only on extra-large screens that also
        // report the "hasVDNA" feature.
        if (shouldHideRemoteCurtainWhenUnbind()) {
            animationFactory.createDefaultHideAnimator(remoteSurfaceViewManager.getCurtain()).start();
        }
        // The panel listeners are removed before the indicator animation starts. The presenter is
        // detached right away, without waiting for the animation to end.
        unregisterWithTransientPanel();
        hideAnimator.start();
        activeVideoCallPresenterContract.onPresenterDetached();

        // Uses the same condition as bind, so the external camera listeners are removed only when
        // they were registered.
        if (avsDeviceFacade.isExternalCameraSupported()) {
            call.unregisterMediaListener(this);
            avsDeviceFacade.unregisterCameraAvailabilityListener(this);
        }
    }

    @Override
    public void startCallDurationTimer(CallDetails callDetails) {
        // The large duration view is optional. When the layout has none, no timer starts and
        // secondCallDuration keeps its previous value, which updateVideoDisabledUi later animates.
        final View secondCallDurationView = findViewById(R.id.active_video_large_call_duration);
        if (secondCallDurationView != null) {
            secondCallDuration = (CallDurationView) secondCallDurationView;
            secondCallDuration.startTimer(callDetails);
        }
    }

    @Override
    public void showLocalUIState(boolean isMicOn, boolean isVideoToggleOn, boolean isLocalVideoOn, boolean isRemoteVideoOn,
                                 boolean isCameraShutterPresent, boolean isPrivacyModeOn, boolean isLocalVideoPaused) {
        // Nothing changes on the video toggle when there is no camera or the device is forced to
        // receive-only video. The mic state below is updated in either case.
        if (isLocalVideoEnabled()) {
            boolean videoOn;
            // Without a camera shutter, video counts as available only when both local and remote
            // video are on. With a shutter this is replaced: local video on and privacy off is
            // enough, whatever the remote state. For example, local on, remote off, privacy off
            // gives true with a shutter and false without one.
            if (isLocalVideoOn && isRemoteVideoOn) {
                videoOn = true;
            } else {
                videoOn = false;
            }

            if (isCameraShutterPresent) {
                if (isLocalVideoOn && !isPrivacyModeOn) {
                    videoOn = true;
                } else {
                    videoOn = false;
                }
            }

            if (avsDeviceFacade.isExternalCameraSupported()) {
                // When external cameras are supported, a missing external camera forces the result
                // to false, whatever the flags above gave.
                videoOn &= avsDeviceFacade.isExternalCameraPresent();
            }

            // The first argument is the toggle's on state and the computed value is its enabled
            // state.
            setVideoToggleButtonState(isVideoToggleOn, videoOn);
        }
        setMicToggleState(isMicOn);
    }

    @Override
    public void showRemoteUIState(boolean isRemoteAudioOn, boolean isRemoteVideoOn) {
        // The zoom button's enabled state follows remote video before either branch runs.
        updateZoomButton(isRemoteVideoOn);
        if (isRemoteVideoOn) {
            showRemoteCallData(isRemoteVideoOn);
        } else {
            // Remote audio and video both off is read as privacy mode. For example, audio on with
            // video off shows remote_video_off instead.
            if (isRemoteInPrivacyMode(isRemoteAudioOn, isRemoteVideoOn)) {
                updateVideoDisabledUi(R.string.privacy_mode);
            } else {
                updateVideoDisabledUi(R.string.remote_video_off);
            }
        }
    }

    @Override
    public void showRemoteCallData(boolean isRemoteVideoOn) {
        Animator remoteCallDataAnimator;
        // True fades callData out and sets it to GONE at the end. False sets it VISIBLE when the
        // fade-in starts, so the animation is seen. The accessibility UI is updated in the
        // matching callback.
        if (isRemoteVideoOn) {
            remoteCallDataAnimator = animationFactory.createDefaultHideAnimatorsForViewGroup(callData);

            remoteCallDataAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    callData.setVisibility(View.GONE);
                    accessibilityModeActiveVideoUiManager.setUiWhenRemoteVideoOn();
                }
            });
        } else {
            remoteCallDataAnimator = animationFactory.createDefaultShowAnimatorsForViewGroup(callData);

            remoteCallDataAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    callData.setVisibility(View.VISIBLE);
                    accessibilityModeActiveVideoUiManager.setUiWhenRemoteVideoOff();
                }
            });
        }

        // Queued rather than started, so it runs in order with the other animations on the shared
        // controller.
        animationController.queueAnimation(remoteCallDataAnimator);
    }

    @Override
    public void showTransientPanelForRemoteVideoStatus(boolean isRemoteVideoOn) {
        // Acts only when remote video is off. It then calls showRemoteCallData(true), which hides
        // the call data, brings the remote curtain to the front and starts the video-off animation
        // at once, without queuing it.
        if (!isRemoteVideoOn) {
            showRemoteCallData(!isRemoteVideoOn);
            remoteSurfaceViewManager.getCurtain().bringToFront();

            Animator privacyModeAnimator = animationFactory.createVideoOffAnimation(remoteSurfaceViewManager.getCurtain());
            privacyModeAnimator.start();
        }
    }

    @Override
    public void showTransientPanel() {
        transientPanelLayout.show();
    }

    @Override
    public void setVideoToggleButtonState(boolean isVideoOn, boolean isVideoEnabled) {
        if (videoToggleFloatingActionButtonWrapper != null) {
            // The second flag sets both the wrapper's visual video state and whether it takes
            // clicks.
            videoToggleFloatingActionButtonWrapper.setVideo(isVideoOn, isVideoEnabled);
            videoToggleFloatingActionButtonWrapper.setEnabled(isVideoEnabled);
        }
    }

    /**
     * Updates the mic button state
     *
     * @param isMicOn mic on or off
     */
    public void setMicToggleState(boolean isMicOn) {
        // The mic button's enabled state comes from the system media flag, whatever isMicOn is.
        if (micToggleFloatingActionButtonWrapper != null) {
            micToggleFloatingActionButtonWrapper.setMicrophone(isMicOn);
            micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
        }
    }

    /**
     * Updates the follow button state
     *
     * @param isFollowOn follow on or off
     * @param isLocalVideoOn local video on or off
     * @param isRemoteVideoOn remote video on or off
     * @param isPrivacyModeOn privacy mode on or off
     */
    @Override
    public void setFollowToggleButtonState(boolean isFollowOn, boolean isLocalVideoOn, boolean isRemoteVideoOn, boolean isPrivacyModeOn) {
        if (followToggleFloatingActionButtonWrapper != null) {
            // Intelligent motion is required in every case. Without a camera shutter, both local
            // and remote video must also be on. With a shutter, local video must be on and privacy
            // off, and remote video is ignored. For example, a shutter, local on, privacy off and
            // motion enabled give an enabled button.
            boolean isIntelligentMotionEnabled = smartMotionCommsClientManager.isIntelligentMotionEnabled();
            boolean shouldEnableFollowButton;
            if (isLocalVideoOn && isRemoteVideoOn && isIntelligentMotionEnabled) {
                shouldEnableFollowButton = true;
            } else {
                shouldEnableFollowButton = false;
            }

            if (CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()) {
                if (isLocalVideoOn && !isPrivacyModeOn && isIntelligentMotionEnabled) {
                    shouldEnableFollowButton = true;
                } else {
                    shouldEnableFollowButton = false;
                }
            }

            log.i("setFollowToggleButtonState - followOn: " + isFollowOn + ", intelligentMotionOn: " +
                    isIntelligentMotionEnabled + ", shouldEnableFollowButton: " + shouldEnableFollowButton);

            followToggleFloatingActionButtonWrapper.setFollow(isFollowOn, shouldEnableFollowButton);
            followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
        }
    }

    @Override
    public void hideTransientPanel() {
        // Besides hiding the panel, this cancels any pending automatic dismissal so no later
        // dismissal fires.
        transientPanelLayout.hide();
        transientPanelLayout.cancelDismissal();
    }

    @Override
    public boolean isAnimating() {
        // Always reports false, whatever animations the controller has queued.
        return false;
    }

    @Override
    public void showContactDescription(String description) {
        contactDescription.setText(description);
    }

    @Override
    public void showContactName(String contactName) {
        this.contactName.setText(contactName);
    }

    @VisibleForTesting
    void setVideoToggleFloatingActionButtonWrapper(VideoToggleFloatingActionButtonWrapper videoToggleFloatingActionButtonWrapper) {
        this.videoToggleFloatingActionButtonWrapper = videoToggleFloatingActionButtonWrapper;
    }

    @VisibleForTesting
    void setTransientPanelLayout(TransientPanelLayout transientPanelLayout) {
        this.transientPanelLayout = transientPanelLayout;
    }

    @Override
    public void showCallDuration(CallDetails callDetails) {
        // Uses the inherited callDuration view, which is separate from the large
        // secondCallDuration started by startCallDurationTimer.
        callDuration.startTimer(callDetails);
    }

    /**
     * This callback and the two after it are left empty in this view.
     */
    @Override
    public void playMediaStatusHideAnimation() {
    }

    @Override
    public void playMediaStatusPrivacyModeAnimation() {
    }

    @Override
    public void toggleKeypadVisibility(boolean shouldShowKeypad) {
    }

    public void setPresenter(ActiveVideoCallPresenterContract presenter) {
        // Must be called before bind, which calls onPresenterAttached, and before any click
        // handler that calls the presenter.
        this.activeVideoCallPresenterContract = presenter;
    }

    /**
     * In this method, isRemoteVideoZoomedIn is set according to the new ZoomState.
     */

    @Override
    public void onZoomStateChange(ZoomStateUpdater.ZoomState zoomState) {
        // Only ZOOM_OUT and ZOOM_IN change the flag. Any other state keeps the previous value, but
        // it is still applied again to the remote surface and the zoom button.
        if (zoomState == ZoomStateUpdater.ZoomState.ZOOM_OUT) {
            isRemoteVideoZoomedIn = false;
        }
        if (zoomState == ZoomStateUpdater.ZoomState.ZOOM_IN) {
            isRemoteVideoZoomedIn = true;
        }

        remoteSurfaceViewManager.setRemoteVideoZoom(isRemoteVideoZoomedIn);
        if (zoomVideoFloatingActionButtonWrapper != null) {
            zoomVideoFloatingActionButtonWrapper.setZoom(isRemoteVideoZoomedIn);
        }
    }

    @Override
    public void onTransientPanelShow() {
        // On TV devices the menu button and its label give way to the wake-word hint while the
        // panel is visible.
        if (avsDeviceFacade.isFireTvDevice()) {
            menuButton.setVisibility(View.GONE);
            menuButtonTextView.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
        }

        // Only normal-size screens forward the panel show to the presenter.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            activeVideoCallPresenterContract.showTransientPanel();
        }

        if (captionButtonPresenterContract != null) {
            captionButtonPresenterContract.raiseCaptions();
        }

        // Captions are raised and the notification bar is hidden so the panel controls do not
        // overlap them.
        Animator animator = animationFactory.notificationBarHideAllAnimation(videoStateNotificationBar);
        animator.start();

        accessibilityModeActiveVideoUiManager.setUiOnTransientPanelShow();
    }

    @Override
    public void onTransientPanelHide() {
        // On TV devices the menu button returns and takes focus, so the next menu or D-pad press
        // reaches onMenuButtonPressed again.
        if (avsDeviceFacade.isFireTvDevice()) {
            menuButton.setVisibility(View.VISIBLE);
            menuButton.requestFocus();
            menuButtonTextView.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        }

        accessibilityModeActiveVideoUiManager.setUiOnTransientPanelHide();

        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            activeVideoCallPresenterContract.hideTransientPanel();
        }

        if (captionButtonPresenterContract != null) {
            captionButtonPresenterContract.lowerCaptions();
        }

        // The notification bar is rebuilt from the call's current media status and the system
        // media flag, rather than from a cached state.
        Animator animator = animationFactory.createNotificationBarAnimator(videoStateNotificationBar, false,
                call.getMediaStatus(), deviceCallingService.isSystemMediaEnabled());
        animator.start();

    }

    @Override
    public boolean onTransientPanelTouch(MotionEvent motionEvent) {
        log.d("onTransientPanelTouch: x=" + motionEvent.getX() + ", y=" + motionEvent.getY());
        // Touches are handed to the story time presenter only when story time is enabled.
        // Otherwise false is returned, so the touch is not consumed here.
        if (storyTimeButtonPresenterContract != null
                && storyTimeButtonPresenterContract.storyTimeState.isStoryTimeEnabled) {
            return storyTimeButtonPresenterContract.processStoryTimeTouchEvents(motionEvent);
        } else {
            return false;
        }

    }

    private void cleanUpSecondCallDuration() {
        if (secondCallDuration != null) {
            secondCallDuration.stopTimer();
        }
    }

    private void registerWithTransientPanel() {
        // Adds this view only as a panel listener. The matching unregister below also removes it
        // as an animation listener.
        transientPanelLayout.registerListener(this);
    }

    private void unregisterWithTransientPanel() {
        transientPanelLayout.unregisterListener(this);
        transientPanelLayout.unregisterAnimationListener(this);
    }

    private void setUpAnimations() {
        View animationButtonGroup = findViewById(R.id.animation_button_group);
        View overflowButtonGroup = findViewById(R.id.overflow_button_group);
        View callDuration = findViewById(R.id.call_duration);
        View videoToggleButton = findViewById(R.id.video_toggle_wrapper);

        // TV devices always show the gradient, the button group and the call duration, and they
        // hide the video toggle when there is no usable local camera. Other devices hide the three
        // views until the panel animates them.
        if (this.avsDeviceFacade.isFireTvDevice()) {
            gradient.setVisibility(View.VISIBLE);
            animationButtonGroup.setVisibility(View.VISIBLE);
            callDuration.setVisibility(View.VISIBLE);
            if (!isLocalVideoEnabled()) {
                videoToggleButton.setVisibility(View.GONE);
            }
        } else {
            gradient.setVisibility(View.INVISIBLE);
            animationButtonGroup.setVisibility(View.GONE);
            callDuration.setVisibility(View.GONE);
        }

        // Groups the button bar, the contact data, the animation button group and the call
        // duration, so the panel shows and hides them together.
        buttonGroupAnimatableView = new ActiveCallFloatingButtonsAnimatableView(buttonGroup, callData, animationButtonGroup, callDuration);

        if (overflowButtonGroup != null) {
            // The overflow group starts GONE. Its animatable view shares the local surface
            // manager, the call and the transient panel, which must already be assigned at this
            // point.
            overflowButtonGroup.setVisibility(GONE);
            overflowButtonsAnimatableView = new OverflowButtonsAnimatableView(
                    overflowAnimatableView,
                    overflowButtonGroup,
                    null,
                    localSurfaceViewManager,
                    call,
                    true,
                    transientPanelLayout);
        }

        // The gradient shows with a CHROME-type soft stagger. It hides by fading alpha to zero
        // over f_motion_exit_fade_duration and then becoming GONE, so it leaves the layout only
        // after the fade ends.
        gradientAnimatableView = new AbstractAnimatableView(gradient) {

            private final Context context = gradient.getContext();

            @Override
            public void show() {
                super.show();

                final SoftStaggerAnimator gradientStaggerAnimator = new SoftStaggerAnimator(context);
                gradientStaggerAnimator.addView(SoftStagger.ViewType.CHROME, gradient);
                Animator animator = gradientStaggerAnimator.getAnimator();

                animator.start();
            }

            @Override
            public void hide() {
                // Fade out, then remove the view from the layout
                view.animate()
                        .alpha(0f)
                        .setDuration(context.getResources().getInteger(R.integer.f_motion_exit_fade_duration))
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                view.setVisibility(View.GONE);
                            }
                        })
                        .start();
            }
        };
    }

    /**
     * Initialize the {@link TransientPanelLayout} with the information necessary to make it
     * function properly
     */
    @Log
    @VisibleForTesting
    void initializeTransientPanel() {
        // The call must be a CallImpl, because of the cast. The two registered views then show and
        // hide with the panel, and the panel starts hidden.
        transientPanelLayout.setCall((CallImpl) call, metricsManager);
        transientPanelLayout.registerView(buttonGroupAnimatableView);
        transientPanelLayout.registerView(gradientAnimatableView);
        transientPanelLayout.hide();
    }

    @Log
    protected void setupRemoteSurfaceView() {
        // The curtain is made fully opaque and visible over a visible surface. The surface layout
        // is brought to the front and its show animator is queued on the controller.
        remoteSurfaceViewManager.getCurtain().setVisibility(View.VISIBLE);
        remoteSurfaceViewManager.getCurtain().setAlpha(1.0f);
        remoteSurfaceViewManager.getSurfaceViewLayout().setVisibility(View.VISIBLE);
        remoteSurfaceViewManager.getSurfaceView().setVisibility(View.VISIBLE);

        remoteSurfaceViewManager.getSurfaceViewLayout().bringToFront();
        remoteSurfaceViewManager.queueShowAnimator();
    }

    private void setupZoom() {
        // Zoom is enabled only on normal-size screens and disabled everywhere else.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            navigationDeviceContextManager.enableZoom();
        } else {
            navigationDeviceContextManager.disableZoom();
        }
    }

    /**
     * True only on extra-large screens that report the "hasVDNA" feature string.
     */
    private boolean shouldHideRemoteCurtainWhenUnbind() {
        return CallingSingleton.getInstance().isXlargeScreenSize() && CallingSingleton.getInstance().hasFeature("hasVDNA");
    }

    private boolean isLocalVideoEnabled() {
        // Local video needs a camera, and it must not be overridden by the receive-only setting in
        // the device config.
        return avsDeviceFacade.isCameraPresent() && !CallingSingleton.getInstance().deviceConfig.isForceReceiveOnlyVideo();
    }

    @Log
    private void updateVideoDisabledUi(int videoDisabledStringId) {
        // Queues a hide of the description. When that ends, the description gets the new text and
        // the sequence runs in order: description staggers in, name staggers out backwards, then
        // secondCallDuration is shown. That view must have been set by startCallDurationTimer.
        SoftStaggerAnimator contactDescriptionSoftStagger = animationFactory.createSoftStaggerAnimator(getContext());
        SoftStaggerAnimator contactNameSoftStagger = animationFactory.createSoftStaggerAnimator(getContext());
        Animator hideContactDescriptionAnimator = animationFactory.createDefaultHideAnimator(contactDescription);
        Animator showCallDurationAnimator = animationFactory.createDefaultShowAnimator(secondCallDuration);

        contactNameSoftStagger.addView(SoftStagger.ViewType.TITLE, contactName);
        contactDescriptionSoftStagger.addView(SoftStagger.ViewType.TITLE, contactDescription);

        hideContactDescriptionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                EnhancedProcessingActiveVideoCallView.this.contactDescription.setText(videoDisabledStringId);
                EnhancedProcessingActiveVideoCallView.this.contactDescription.setVisibility(View.VISIBLE);

                Animator contactDescriptionSoftStaggerAnimator = contactDescriptionSoftStagger.getAnimator();
                contactDescriptionSoftStaggerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the description has staggered in, the contact name is also faded to
                        // zero alpha through its own view animator.
                        contactName.animate().alpha(0f);
                    }
                });

                AnimatorSet videoOffAnimator = new AnimatorSet();
                videoOffAnimator.playSequentially(
                        contactDescriptionSoftStaggerAnimator, // description show video off
                        SoftStagger.getAnimatorBackwards(         // hide name
                                contactNameSoftStagger.getAnimator()),
                        showCallDurationAnimator                 // call duration show
                );
                animationController.queueAnimation(videoOffAnimator);
            }
        });

        animationController.queueAnimation(hideContactDescriptionAnimator);
    }

    private void updateZoomButton(boolean isRemoteVideoOn) {
        // Only normal-size screens have a zoom button to toggle. Elsewhere the wrapper is left as
        // it is.
        if (CallingSingleton.getInstance().isNormalScreenSize() && zoomVideoToggleWrapper != null) {
            zoomVideoToggleWrapper.setEnabled(isRemoteVideoOn);
        }
    }

    private ActiveVideoUiManager createActiveVideoUiManager(SurfaceViewsManager surfaceViewsManager) {
        ActiveVideoUiManager activeVideoUiManager;
        // The normal-screen manager works with the panel, the local curtain, the notification bar,
        // the scrim and the overflow wrapper. The large-screen manager instead takes the panel's
        // PIP touch listener and the media status indicator factory built in the constructor.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            activeVideoUiManager = new NormalScreenActiveVideoUiManager(hostingActivity,
                    surfaceViewsManager,
                    transientPanelLayout,
                    animationFactory,
                    deviceCallingService,
                    avsDeviceFacade,
                    localCurtainAnimatableView,
                    videoStateNotificationBar,
                    remoteScrim,
                    overflowMenuFloatingActionButtonWrapper);
        } else {
            activeVideoUiManager = new LargeScreenActiveVideoUiManager(hostingActivity,
                    surfaceViewsManager,
                    transientPanelLayout.getPipOnTouchListener(),
                    animationFactory,
                    deviceCallingService,
                    avsDeviceFacade,
                    mediaStatusIndicatorAnimatorFactory);
        }

        return activeVideoUiManager;
    }

    @Override
    public void showFormattedContactDescription(String formattedNumber, String contactNumber) {

    }

    @Override
    public void showFormattedContactDescriptionForDropInAudioCall(String contact) {

    }

    @Override
    public void showFormattedContactDescriptionWhenCameraNotPermitted(String contact) {

    }

    @Log
    @Override
    @Time(name = "ActiveCallView_LocalMediaStateChange", source = "RingService_Call", stop = true)
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger trigger) {
        // Reacts only when the local side has lost video because of CAMERA_DISCONNECTED. The
        // toggle is shown off and disabled, and the flag makes a later onCameraAvailable turn
        // video back on.
        if ((side == Call.Side.Local) && !mediaStatus.isLocalVideoEnabled() &&
                (trigger == MediaStateChangeTrigger.CAMERA_DISCONNECTED)) {
            setVideoToggleButtonState(false, false);
            cameraDisconnected = true;
        }
    }

    @Log
    @Override
    public void onCameraAvailable(String id) {
        // Three cases are checked in this order. A camera that was absent at bind enables the
        // toggle, still off. A camera that was disconnected turns local video back on. An internal
        // camera that was unavailable enables the toggle. With privacy mode on, each case shows
        // the toggle off and unavailable and does not change whether it is enabled.
        if (!isExternalCameraPresentAtCallStart) {
            // If external camera is plugged while unplugged on entering call
            if (avsDeviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(false, false);
            } else {
                setVideoToggleButtonState(false, true);
            }
            isExternalCameraPresentAtCallStart = true;
        } else if (cameraDisconnected) {
            // If old external camera is plugged again
            if (avsDeviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(false, false);
            } else {
                call.setLocalVideoState(true);
            }
            cameraDisconnected = false;
        } else if (cameraUnavailable) {
            // If internal camera was previously unavailable
            if (avsDeviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(false, false);
            } else {
                setVideoToggleButtonState(false, true);
            }
            cameraUnavailable = false;
        }
    }

    @Log
    @Override
    public void onCameraUnavailable(String unavailableCameraId) {
        // Ignored while an external camera is present. With privacy mode on, local video is
        // switched off and the privacy layout shown. Otherwise the toggle is turned off and
        // disabled, and the flag lets onCameraAvailable restore it later.
        if (!avsDeviceFacade.isExternalCameraPresent()) {
            // For internal camera
            if (avsDeviceFacade.isPrivacyModeOn()) {
                call.setLocalVideoState(false);
                setPrivacyModeLayoutVisibility(View.VISIBLE);
            } else {
                setVideoToggleButtonState(false, false);
            }
            cameraUnavailable = true;
        }
    }

    private boolean isRemoteInPrivacyMode(boolean isRemoteAudioOn, boolean isRemoteVideoOn) {
        // Remote privacy mode is inferred only when both remote audio and remote video are off.
        return (!isRemoteAudioOn && !isRemoteVideoOn);
    }

    @Override
    public void showVideoDisabledUiDueToThermalTrigger(boolean isVideoEnabled) {

    }

    /**
     * This media listener callback and the ones after it are left empty, because this view only
     * reacts to onMediaStatusUpdated.
     */
    @Override
    public void onCameraSwitchDone(boolean b) {
        // Do nothing
    }

    @Override
    public void onCameraSwitchError(String s) {
        // Do nothing
    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {
        // Do nothing
    }

    @Override
    public void onFirstFrameRendered(Call.Side side) {
        // Do nothing
    }

    @Override
    public void onRemoteFrameResolutionChanged(int i, int i1, int i2) {
        // Do nothing
    }

    @Override
    public void onLocalFrameResolutionChanged(int i, int i1, int i2) {
        // Do nothing
    }

    @Override
    public void onMediaStatsUpdated(Call call) {
        // Do nothing
    }

    @Override
    public void onDtmfTonesSent(Call call, String s, int i, int i1) {
        // Do nothing
    }

    @Override
    public void onVideoEffectChanged(Call call) {
        // Do nothing
    }

    // Bodies that this class's logging and time closures run
    static void initializeTransientPanel_aroundBody0(EnhancedProcessingActiveVideoCallView view, JoinPoint joinPoint) {
        // Forwards to initializeTransientPanel on the given view and does not use joinPoint.
        view.initializeTransientPanel();
    }

    static void setupRemoteSurfaceView_aroundBody2(EnhancedProcessingActiveVideoCallView view, JoinPoint joinPoint) {
        // Forwards to setupRemoteSurfaceView on the given view.
        view.setupRemoteSurfaceView();
    }

    static void updateVideoDisabledUi_aroundBody4(EnhancedProcessingActiveVideoCallView view, int videoDisabledStringId, JoinPoint joinPoint) {
        // Forwards the string resource id unchanged to updateVideoDisabledUi.
        view.updateVideoDisabledUi(videoDisabledStringId);
    }

    static void onMediaStatusUpdated_aroundBody6(EnhancedProcessingActiveVideoCallView view, Call call, Call.Side side,
                                                 MediaStatus mediaStatus, MediaStateChangeTrigger trigger, JoinPoint joinPoint) {
        // Passes all four media arguments straight to onMediaStatusUpdated on the given view.
        view.onMediaStatusUpdated(call, side, mediaStatus, trigger);
    }

    static void onMediaStatusUpdated_aroundBody8(EnhancedProcessingActiveVideoCallView view, Call call, Call.Side side,
                                                 MediaStatus mediaStatus, MediaStateChangeTrigger trigger, JoinPoint joinPoint) {
        // Delegates to onMediaStatusUpdated_aroundBody6 with the same arguments.
        onMediaStatusUpdated_aroundBody6(view, call, side, mediaStatus, trigger, joinPoint);
    }

    static void onCameraAvailable_aroundBody10(EnhancedProcessingActiveVideoCallView view, String id, JoinPoint joinPoint) {
        // Forwards the camera id to onCameraAvailable on the given view.
        view.onCameraAvailable(id);
    }

    static void onCameraUnavailable_aroundBody12(EnhancedProcessingActiveVideoCallView view, String id, JoinPoint joinPoint) {
        // Forwards the camera id to onCameraUnavailable on the given view.
        view.onCameraUnavailable(id);
    }
}
