/*
 * Base screen for a call in progress, plus the static factory that chooses which concrete screen
 * to build from the device type, the drop-in flag and the call's local and remote video
 * capability. After construction, bind(DeviceCallingService) looks up the shared widgets, wires
 * the end-call, audio-output and mic buttons into one FloatingActionButtonPanel, and registers
 * this view with the remote participant, the activity life cycle, privacy mode and real-time text.
 * unbind() undoes those registrations and stops the timer and animations, so it assumes bind has
 * already run. The key, click and focus listeners in this package read this view's fields (call,
 * log, panel, mic wrapper) directly.
 */
package com.amazon.comms.calling.app.view.active;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.InCallAudioOutputViewController;
import com.amazon.comms.calling.app.navigation.NavigationDeviceContextManager;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.BaselineView;
import com.amazon.comms.calling.app.view.CallDurationView;
import com.amazon.comms.calling.app.view.CallProviderIndicatorView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.AudioOutputFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.app.view.buttons.MicToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.texts.HideKeyboardAnimatorListener;
import com.amazon.comms.calling.app.view.texts.RttTextBoxList;
import com.amazon.comms.calling.app.view.texts.ShowKeyboardAnimatorListener;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsMetadataProvider;

import java.util.Map;

/**
 * Abstract: the concrete layouts come from the subclasses that getInstance returns, and each must
 * contain the view ids looked up in bind.
 */
public abstract class ActiveCallView extends BaselineView
    implements CallingActivityLifeCycle.LifeCycleNotification,
        Participant.Listener,
        AvsDeviceFacade.PrivacyModeListener,
        MetricsMetadataProvider
{
    /**
     * Passed to InCallAudioOutputViewController in setUpAudioOutputButton; nothing in this class
     * assigns it, so whatever value it holds at bind time is what the controller receives.
     */
    protected       View activeCallViewContainer;

    protected CommsLogger log = CommsLogger.getLogger(ActiveCallView.class);

    protected Call call;

    protected TextView contactName;

    protected TextView contactDescription;

    protected DeviceCallingService deviceCallingService;

    /**
     * Moved as one unit by the entry stagger and by setViewElementsAlpha, so its child buttons
     * fade together.
     */
    protected View animationButtonGroup;

    protected CallDurationView callDuration;

    private AudioOutputFloatingActionButtonWrapper audioOutputFloatingActionButtonWrapperRef = null;

    protected InCallAudioOutputViewController inCallAudioOutputViewController;

    protected LinearLayout endCallWrapper;

    /**
     * Gathers every button created in bind, so that a single setNotClickable call, from unbind or
     * from an end-call click, blocks all of them at once.
     */
    protected final FloatingActionButtonPanel floatingActionButtonPanel;

    protected MicToggleFloatingActionButtonWrapper micToggleFloatingActionButtonWrapper;

    protected final AvsDeviceFacade deviceFacade;

    /**
     * Created from the injected AnimationFactory; bind adds views to it and starts its animator
     * only when animateView is true.
     */
    protected final SoftStaggerAnimator softStaggerAnimator;

    protected final AccessibilityManager accessibilityManager;

    /**
     * Created in the constructor with this view and the call; setUpRtt registers it on the call
     * and unbind unregisters it.
     */
    protected RealTimeTextPresenter realTimeTextPresenter;

    /**
     * Stays null unless setUpRtt finds an RTT call and the layout holds rtt_text_box_list; the
     * show and hide animators check it for null before adding keyboard listeners.
     */
    protected RttTextBoxList rttTextBoxList;

    /**
     * Read once in bind to choose between the staggered entry and showing every element at full
     * alpha immediately.
     */
    private final boolean animateView;

    private int currentOutputDevice;

    /**
     * Construction with a context only.
     *
     * @param context view context
     */
    public ActiveCallView(final Context context) {
        // Delegates to the main constructor with every other argument null.
        this(context, null, null, null, null, null);
    }

    /**
     * Main construction.
     *
     * @param context           view context
     * @param nDeviceFacade     device facade
     * @param call              active call
     */
    public ActiveCallView(final Context context,
                          final AvsDeviceFacade nDeviceFacade,
                          final Call call,
                          final Boolean animateView,
                          final AnimationController animationController,
                          final AnimationFactory animationFactory) {
        // The animation controller and factory go to BaselineView, which also supplies the show
        // and hide animators that this class extends.
        super(context, animationController, animationFactory);
        this.animateView = animateView;
        this.call = call;
        this.deviceFacade = nDeviceFacade;
        floatingActionButtonPanel = new FloatingActionButtonPanel();
        // The factory is used here as well as passed to super, so the stagger animator exists
        // before bind needs it.
        softStaggerAnimator = animationFactory.createSoftStaggerAnimator(getContext());
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        currentOutputDevice = nDeviceFacade.getDefaultOutputDeviceForCallAudio();
        // Created eagerly even for non-RTT calls, because setUpRtt also uses it to show the
        // RTT-unsupported toast.
        realTimeTextPresenter = new RealTimeTextPresenter(call, this);
    }



    /**
     * Make an active view
     *
     * @param context                        view context
     * @param hintsRetriever                 hints retriever
     * @param call                           active call
     * @param animateView                    show animation
     * @return a new active call view
     */
    public static ActiveCallView getInstance(final Context context,
                                             final HintsRetriever hintsRetriever,
                                             final Call call,
                                             final SurfaceViewsManager nSurfaceViewsManager,
                                             final Boolean animateView,
                                             final AnimationController nAnimationController,
                                             final AnimationFactory nAnimationFactory,
                                             final AvsDeviceFacade nAvsDevieFacade,
                                             final NavigationDeviceContextManager nNavDeviceContextManager,
                                             final MetricsManager nMetricsManager,
                                             final CallProviderIndicatorView nCallProviderIndicatorView) {
        // Fire TV has its own drop-in rule: drop-in video only when this device can send video and
        // the far end can receive it. Otherwise it falls through to the ordinary screens, so a
        // Fire TV drop-in without a camera still gets ActiveVideoCallView or ActiveAudioCallView.
        if (nAvsDevieFacade.isFireTvDevice()) {
            // Sending video needs a camera and the device config not forcing receive-only video;
            // either condition alone makes this false.
            final boolean canSendVideo = nAvsDevieFacade.isCameraPresent()
                    && !(CallingSingleton.getInstance().deviceConfig.isForceReceiveOnlyVideo());

            // Check if the call is a drop in video call to load the drop in video call view for FireTVs,
            // else load the active call view as usual
            if (call.isDropInCall() && canSendVideo && call.getMediaStatus().isRemoteVideoCapable()) {
                return new DropInVideoCallView(context,
                        call,
                        nSurfaceViewsManager,
                        nAnimationController,
                        nAnimationFactory,
                        nAvsDevieFacade,
                        nNavDeviceContextManager,
                        nMetricsManager);
            }
        } else { // for other devices, check if the call is a drop in call

            // On other devices every drop-in call, audio or video, goes through dropInCallInstance
            // and never reaches activeCallInstance.
            if (call.isDropInCall()) {
                return dropInCallInstance(context,
                        call,
                        nSurfaceViewsManager,
                        animateView,
                        nAnimationController,
                        nAnimationFactory,
                        nAvsDevieFacade,
                        nNavDeviceContextManager,
                        nMetricsManager);
            }
        }

        // Reached for all non-drop-in calls and for Fire TV drop-in calls that fail the video
        // check above.
        return activeCallInstance(context,
                hintsRetriever,
                call,
                nSurfaceViewsManager,
                animateView,
                nAnimationController,
                nAnimationFactory,
                nAvsDevieFacade,
                nNavDeviceContextManager,
                nMetricsManager,
                nCallProviderIndicatorView);
    }


    /**
     * Make an active drop in view
     *
     * @param context                        view context
     * @param call                           active call
     * @param animateView                    show animation
     * @return a new active drop in call view
     */
    private static ActiveCallView dropInCallInstance(final Context context,
                                             final Call call,
                                             final SurfaceViewsManager nSurfaceViewsManager,
                                             final Boolean animateView,
                                             final AnimationController nAnimationController,
                                             final AnimationFactory nAnimationFactory,
                                             final AvsDeviceFacade nAvsDevieFacade,
                                             final NavigationDeviceContextManager nNavDeviceContextManager,
                                             final MetricsManager nMetricsManager) {
        // Video needs both ends capable; for example local capable but remote not gives an audio
        // drop-in screen.
        MediaStatus mediaStatus = call.getMediaStatus();
        if (mediaStatus.isLocalVideoCapable() && mediaStatus.isRemoteVideoCapable()) {
            return new DropInVideoCallView(context,
                    call,
                    nSurfaceViewsManager,
                    nAnimationController,
                    nAnimationFactory,
                    nAvsDevieFacade,
                    nNavDeviceContextManager,
                    nMetricsManager);
        }

        // Screen size picks the audio drop-in layout; only the large-screen variant receives the
        // metrics manager.
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            return new NormalScreenDropInAudioCallView(context,
                    call,
                    animateView,
                    nAnimationController,
                    nAnimationFactory,
                    nSurfaceViewsManager,
                    nAvsDevieFacade);
        } else {
            return new LargeScreenDropInAudioCallView(context,
                    call,
                    animateView,
                    nAnimationController,
                    nAnimationFactory,
                    nSurfaceViewsManager,
                    nAvsDevieFacade,
                    nMetricsManager);
        }
    }

    /**
     * Make an active video or audio call view.
     *
     * @return a new active call view
     */
    private static ActiveCallView activeCallInstance(final Context context,
                                                     final HintsRetriever hintsRetriever,
                                                     final Call call,
                                                     final SurfaceViewsManager nSurfaceViewsManager,
                                                     final Boolean animateView,
                                                     final AnimationController nAnimationController,
                                                     final AnimationFactory nAnimationFactory,
                                                     final AvsDeviceFacade nAvsDeviceFacade,
                                                     final NavigationDeviceContextManager nNavigationDeviceContextManager,
                                                     final MetricsManager nMetricsManager,
                                                     final CallProviderIndicatorView nCallProviderIndicatorView) {
        // Same two-sided video test as for drop-in calls; if either side is not capable, the audio
        // screen is built, which also receives the hints retriever and provider indicator.
        MediaStatus mediaStatus = call.getMediaStatus();
        if (mediaStatus.isLocalVideoCapable()&& mediaStatus.isRemoteVideoCapable()) {
            return new ActiveVideoCallView(context,
                    call,
                    nSurfaceViewsManager,
                    nAnimationController,
                    nAnimationFactory,
                    nAvsDeviceFacade,
                    nNavigationDeviceContextManager,
                    nMetricsManager);
        }

        return new ActiveAudioCallView(context,
                hintsRetriever,
                call,
                animateView,
                nAnimationController,
                nAnimationFactory,
                nSurfaceViewsManager,
                nAvsDeviceFacade,
                nCallProviderIndicatorView,
                nMetricsManager);
    }


    /**
     * The no-argument bind does nothing; the real setup needs the calling service.
     */
    @Override
    public void bind() {

    }

    @Override
    public void bind(final DeviceCallingService deviceCallingService) {
        // Stored first because setupMicButtonWrapper, reached later in this method, reads the
        // system media state from it.
        this.deviceCallingService = deviceCallingService;
        // Subscribes to participant updates so onUpdated can refresh the name and description;
        // unbind unsubscribes.
        call.getRemoteParticipant().registerListener(this);
        CallingSingleton.getInstance().activityLifeCycle.registerAsListener(this);
        // callData must be looked up before setUpRtt, which hides it when the RTT text list is
        // shown.
        callData = (ViewGroup) findViewById(R.id.call_data);
        contactName = (TextView) findViewById(R.id.contact_name);
        contactDescription = (TextView) findViewById(R.id.call_status);
        contactName.setText(call.getRemoteParticipant().getName());
        contactDescription.setText(call.getRemoteParticipant().getEndpointDescription());
        callDuration = (CallDurationView) findViewById(R.id.call_duration);
        // Timer starts from the call details rather than from zero, so the duration covers the
        // call and not the time since this view was bound.
        callDuration.startTimer(call.getCallDetails());
        animationButtonGroup = findViewById(R.id.animation_button_group);

        // This allows the TalkBack swipe gesture to trigger the content description to be read
        callDuration.setOnHoverListener(new View.OnHoverListener() {
            // Claims the hover and sends a focus event only when touch exploration is on, one
            // pointer is down, and the event is an enter or a move; everything else returns false
            // and keeps default handling.
            @Override
            public boolean onHover(final View v, final MotionEvent event) {
                // Only move accessibility focus if touch exploration is enabled
                if (accessibilityManager.isTouchExplorationEnabled() && event.getPointerCount() == 1) {
                    final int action = event.getAction();
                    if (action == MotionEvent.ACTION_HOVER_ENTER
                            || action == MotionEvent.ACTION_HOVER_MOVE) {
                        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                        return true;
                    }
                }
                return false;
            }
        });

        // The end-call button is set up before the others, so on Fire TV it takes initial focus.
        setUpEndCallButton();

        // Audio-transfer support decides whether the output button exists; a Fire TV without
        // transfer support hides its wrapper, while other devices without it leave the layout
        // untouched.
        if (deviceFacade.isAudioTransferSupported()) {
            setUpAudioOutputButton();
        } else if (deviceFacade.isFireTvDevice()) {
            findViewById(R.id.audio_output_wrapper).setVisibility(GONE);
        }

        // The debug button appears only on user-debug builds and opens a debugging activity by
        // class name.
        if (CommsLogger.isUserDebugBuild()) {
            ((Button) findViewById(R.id.debug)).setVisibility(VISIBLE);
            findViewById(R.id.debug).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onStartDebugView();
                        }
                    }
            );
        }

        // Animate the view if we were instructed to, otherwise display the elements with no animation.
        if (animateView) {
            // The stagger order is name, status, then button group, with the duration added as
            // chrome.
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2, animationButtonGroup);
            softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, callDuration);
            // Kept in a field so unbind can cancel it if it is still running.
            softStaggerOnEnterAnimator = softStaggerAnimator.getAnimator();
            softStaggerOnEnterAnimator.addListener(new AnimatorListenerAdapter() {
                // A cancelled entry, for example one cancelled by unbind, leaves all four elements
                // fully transparent instead of partly faded.
                @Override
                public void onAnimationCancel(final Animator animation) {
                    super.onAnimationCancel(animation);
                    contactName.setAlpha(0);
                    contactDescription.setAlpha(0);
                    animationButtonGroup.setAlpha(0);
                    callDuration.setAlpha(0);
                }
            });
            softStaggerOnEnterAnimator.start();
        } else {
            // Without animation, all four elements are forced to alpha 1 so none of them stays
            // hidden.
            setViewElementsAlpha(1);
        }
        // The bound event is split by which side placed the call, matching the unbound mark in
        // unbind.
        call.getEventTracer().mark(call.getOrigin() == Call.Side.Local ?
        EventTracerConfig.Event.Caller_ActiveCallView_Bound : EventTracerConfig.Event.Callee_ActiveCallView_Bound);

        // The mic button is set up after the service field is stored and after the other buttons
        // are registered in the panel.
        setUpMuteMicButton();

        setUpRtt();
    }

    /**
     * Applies the same alpha to exactly the four elements that the entry stagger animates.
     */
    private void setViewElementsAlpha(float newAlpha) {
        contactName.setAlpha(newAlpha);
        contactDescription.setAlpha(newAlpha);
        animationButtonGroup.setAlpha(newAlpha);
        callDuration.setAlpha(newAlpha);
    }

    /**
     * Starts the debugging activity in this app's own package by class name, through the view's
     * context.
     */
    private void onStartDebugView() {
        Intent intent = new Intent();
        intent.setClassName(getContext().getPackageName(), "com.amazon.comms.calling.debug.DebuggingActivity");
        getContext().startActivity(intent);
    }

    /**
     * Registers the end-call button in the panel on every device; only the input wiring differs by
     * platform.
     */
    private void setUpEndCallButton() {
        endCallWrapper = (LinearLayout) findViewById(R.id.end_call_wrapper);
        EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper =
                new EndCallFloatingActionButtonWrapper(endCallWrapper);
        // Platform specific stuff goes here
        if (deviceFacade.isFireTvDevice()) {
            // On Fire TV, D-pad center on the focused button ends the call, and the focus listener
            // keeps its focused look in step.
            endCallFloatingActionButtonWrapper.setOnKeyListener(new EndCallKeyListener(this));
            endCallFloatingActionButtonWrapper.setOnFocusChangeListener(
                    new EndCallFocusListener(this, endCallFloatingActionButtonWrapper));
            // Requests focus and also marks it focused directly, so the button looks focused
            // before any focus callback arrives.
            endCallFloatingActionButtonWrapper.requestButtonFocused();
            endCallFloatingActionButtonWrapper.setButtonFocused(true);
        } else {
            // Other devices end the call on click
            endCallWrapper.setOnClickListener(new EndCallClickListener(this, endCallFloatingActionButtonWrapper));
        }
        // Registration lets EndCallClickListener and unbind disable this button through the panel.
        floatingActionButtonPanel.registerButton(endCallFloatingActionButtonWrapper);
    }

    private void setUpAudioOutputButton() {
        // The controller gets the call, the facade, the output-picker wrapper and the container;
        // the key listener later calls its setupAudioOutputView.
        inCallAudioOutputViewController = new InCallAudioOutputViewController(context,
                findViewById(R.id.incall_audio_output_wrapper),
                activeCallViewContainer, call, deviceFacade);
        LinearLayout audioOutputWrapper = (LinearLayout) findViewById(R.id.audio_output_wrapper);
        AudioOutputFloatingActionButtonWrapper audioOutputFloatingActionButton =
                new AudioOutputFloatingActionButtonWrapper(audioOutputWrapper);
        audioOutputFloatingActionButton.setOnKeyListener(
                new AudioOutputKeyListener(this, audioOutputFloatingActionButton));
        audioOutputFloatingActionButton.setOnFocusChangeListener(
                new AudioOutputFocusListener(this, audioOutputFloatingActionButton));
        // Starts unfocused, since on Fire TV the end-call button takes initial focus.
        audioOutputFloatingActionButton.setButtonFocused(false);
        floatingActionButtonPanel.registerButton(audioOutputFloatingActionButton);
    }

    /**
    * Sets up the mic button fab state.
    *
    */
    private void setUpMuteMicButton() {
        // Fire TV uses D-pad key and focus listeners and follows privacy mode; other devices use a
        // plain click toggle.
        if (deviceFacade.isFireTvDevice()) {
            // set up mute mic button
            LinearLayout micToggleWrapper = (LinearLayout) findViewById(R.id.mic_toggle_wrapper);
            micToggleFloatingActionButtonWrapper = new MicToggleFloatingActionButtonWrapper(micToggleWrapper);
            micToggleFloatingActionButtonWrapper.setOnKeyListener(new MuteMicKeyListener(this));
            micToggleFloatingActionButtonWrapper.setOnFocusChangeListener(new MuteMicFocusListener(this));
            micToggleFloatingActionButtonWrapper.setButtonFocused(false);
            floatingActionButtonPanel.registerButton(micToggleFloatingActionButtonWrapper);

            // With privacy mode already on at bind time, the mic button is disabled and shows
            // muted. The overlay is hidden here only for a video call with a supported and present
            // external camera; in every other case its visibility is left as the layout set it.
            if (deviceFacade.isPrivacyModeOn()) {
                // Indicate that mic is muted and approximate video state
                final boolean callIsVideo = call.getMediaStatus().isLocalVideoCapable()
                    && call.getMediaStatus().isRemoteVideoCapable();
                if (deviceFacade.isExternalCameraSupported()
                    && callIsVideo
                    && deviceFacade.isExternalCameraPresent()
                    ) {
                    setPrivacyModeLayoutVisibility(View.INVISIBLE);
                }
                // Disabled while privacy mode is on; onChange re-enables it when privacy mode
                // turns off.
                micToggleFloatingActionButtonWrapper.setEnabled(false);
                micToggleFloatingActionButtonWrapper.setMicrophone(false);
            } else {
                // Setup initial button state
                setPrivacyModeLayoutVisibility(View.INVISIBLE);
                // The privacy-off default is the mute label and an unmuted mic icon, with the
                // overlay hidden.
                micToggleFloatingActionButtonWrapper.setButtonText(R.string.mute);
                micToggleFloatingActionButtonWrapper.setMicrophone(true);
            }
            // Start listening for changes to privacy mode
            deviceFacade.registerPrivacyModeListener(this);
        } else {
            // Outside Fire TV, no privacy-mode listener is registered, so onChange has no effect
            // there.
            setupMicButtonWrapper();
        }
    }

    /**
     * Tolerates layouts without a mic wrapper: it logs a warning and leaves the field null, and
     * the button is not registered.
     */
    private void setupMicButtonWrapper() {
        LinearLayout micToggleWrapper = (LinearLayout) findViewById(R.id.mic_toggle_wrapper);
        if (null == micToggleWrapper) {
            log.w("Could not find mic_toggle_wrapper!");
        } else {
            micToggleFloatingActionButtonWrapper = new MicToggleFloatingActionButtonWrapper(micToggleWrapper);
            micToggleWrapper.setOnClickListener(new MuteMicClickListener(this));
            // The icon reflects the call's current local audio state, and the button is enabled
            // only while the calling service reports system media enabled.
            micToggleFloatingActionButtonWrapper.setMicrophone(call.getMediaStatus().isLocalAudioEnabled());
            micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
            floatingActionButtonPanel.registerButton(micToggleFloatingActionButtonWrapper);
        }
    }

    /**
     * Reverses the registrations made in bind; it dereferences callDuration and the call's
     * participant, so it assumes bind ran first.
     */
    @Override
    public void unbind() {
        // Unregistered even if setUpRtt never registered it, because the presenter reference
        // always exists.
        call.unregisterRealTimeTextListener(realTimeTextPresenter);
        // Disabling the panel first stops button presses from acting while teardown runs.
        floatingActionButtonPanel.setNotClickable();
        callDuration.stopTimer();
        call.getRemoteParticipant().unregisterListener(this);
        CallingSingleton.getInstance().activityLifeCycle.unregisterAsListener(this);
        animationController.endAllAnimations();
        // Cancelling here fires the cancel listener from bind, which drops the staggered elements
        // to alpha 0.
        if (softStaggerOnEnterAnimator != null && softStaggerOnEnterAnimator.isRunning()) {
            softStaggerOnEnterAnimator.cancel();
        }
        call.getEventTracer().mark(call.getOrigin() == Call.Side.Local ?
            EventTracerConfig.Event.Caller_ActiveCallView_Unbound
            : EventTracerConfig.Event.Callee_ActiveCallView_Unbound);
        // Only Fire TV registered for privacy mode in setUpMuteMicButton, so only Fire TV
        // unregisters.
        if (deviceFacade.isFireTvDevice()) {
            deviceFacade.unregisterPrivacyModeListener(this);
        }

        // Dropping the controller reference means the audio-output key listener has no controller
        // after unbind.
        this.inCallAudioOutputViewController = null;
    }

    /**
     * Reports touch exploration, the same check the duration hover handler uses.
     */
    protected boolean screenReaderIsOn() {
        return accessibilityManager.isTouchExplorationEnabled();
    }

    /**
     * These life-cycle callbacks are empty here; the subscription in bind does nothing unless a
     * subclass overrides them.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onVisible() {

    }

    @Override
    public void onHidden() {

    }

    private ViewGroup callData;

    /**
     * Adds the call's provider under the key CallProvider to the metadata map it is handed.
     */
    @Override
    public void provideMetricsMetadata(String sourcePackageName, Map map) {
        //noinspection unchecked
        map.put("CallProvider", call.getProvider());
    }

    /**
     * Called on remote participant changes; it refreshes the same two fields that bind filled.
     */
    @Override
    public void onUpdated(Participant participant) {
        contactName.setText(participant.getName());
        contactDescription.setText(participant.getEndpointDescription());
    }

    /**
     * Receives privacy-mode changes, where enabled means privacy mode is on, and acts only on Fire
     * TV when the mic button exists.
     */
    @Override
    public void onChange(boolean enabled) {
        if (deviceFacade.isFireTvDevice()) {
            if (micToggleFloatingActionButtonWrapper != null) {
                // The mic button is usable only while privacy mode is off.
                micToggleFloatingActionButtonWrapper.setEnabled(!enabled);
                if (enabled) {
                    // On a video call with a supported and present external camera the overlay
                    // stays hidden; in any other case privacy mode shows it, and the mic icon
                    // shows muted.
                    final boolean callIsVideo = call.getMediaStatus().isLocalVideoCapable()
                            && call.getMediaStatus().isRemoteVideoCapable();
                    if (deviceFacade.isExternalCameraSupported()
                            && callIsVideo
                            && deviceFacade.isExternalCameraPresent()
                            ) {
                        setPrivacyModeLayoutVisibility(View.INVISIBLE);
                    } else {
                        setPrivacyModeLayoutVisibility(View.VISIBLE);
                    }
                    micToggleFloatingActionButtonWrapper.setMicrophone(false);
                } else {
                    setPrivacyModeLayoutVisibility(View.INVISIBLE);
                    // Privacy mode was turned off, restore local audio and button state
                    if (!call.getMediaStatus().isLocalAudioEnabled()) {
                        // Turning privacy mode off unmutes local audio if it was muted, so the
                        // call resumes with the mic live and the icon set to unmuted.
                        call.setLocalAudioState(true);
                    }
                    micToggleFloatingActionButtonWrapper.setMicrophone(true);
                }
            }
        }
    }

    /**
     * Adds a keyboard-show listener to the base show animator only when the RTT list exists and
     * RTT is enabled in its settings.
     */
    @Override
    public Animator getShowAnimator() {
        Animator showAnimator = super.getShowAnimator();
        if (rttTextBoxList != null && rttTextBoxList.realTimeTextPresenter.rttSettings.isRTTEnabled()) {
            showAnimator.addListener(new ShowKeyboardAnimatorListener(rttTextBoxList));
        }
        return showAnimator;
    }

    /**
     * Unlike the show path, the hide listener is added whenever the RTT list exists, whatever the
     * RTT setting.
     */
    @Override
    public Animator getHideAnimator() {
        Animator hideAnimator = super.getHideAnimator();
        if (rttTextBoxList != null) {
            hideAnimator.addListener(new HideKeyboardAnimatorListener(rttTextBoxList));
        }
        return hideAnimator;
    }

    protected void setUpRtt() {
        // The presenter decides from the call whether it is RTT. Non-RTT calls only get the
        // unsupported toast, which the presenter shows if needed.
        if (RealTimeTextPresenter.isRTTCall(call)) {
            call.registerRealTimeTextListener(realTimeTextPresenter);
            realTimeTextPresenter.showRTTEnabledToastIfNecessary();
            rttTextBoxList = (RttTextBoxList) findViewById(R.id.rtt_text_box_list);
            // A layout without the RTT list still has the listener registered and the toast shown,
            // but the call data stays visible.
            if (rttTextBoxList != null) {
                rttTextBoxList.bind(call, realTimeTextPresenter);
                // The RTT list takes the place of the call data area, which bind looked up
                // beforehand.
                callData.setVisibility(View.GONE);
                rttTextBoxList.show();
            }
        } else {
            realTimeTextPresenter.showRTTUnsupportedToastIfNecessary(call);
        }
    }

    /**
     * Every layout that reaches this method needs a RelativeLayout with id privacy_mode_container;
     * it is looked up on each call.
     */
    protected void setPrivacyModeLayoutVisibility(int visibility) {
        ((RelativeLayout) findViewById(R.id.privacy_mode_container)).setVisibility(visibility);
    }

    /**
     * Null until bind runs with animation on, which is why unbind checks it for null before
     * cancelling.
     */
    private Animator softStaggerOnEnterAnimator;

}
