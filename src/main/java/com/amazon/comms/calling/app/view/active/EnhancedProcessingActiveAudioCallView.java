/*
 * Builds and drives the active audio-call screen, with its keypad, overflow menu, microphone
 * toggle and, where supported, follow toggle buttons, plus wake-word hints. The constructor
 * inflates the layout into this view and hides every surface view. Then bind() attaches the
 * presenter, wires the buttons to it, registers an in-call keypad controller as a media listener
 * on the call, and starts hint retrieval. The presenter must be supplied through setPresenter()
 * before bind(), because bind() and the button setup call it straight away. unbind() detaches the
 * presenter and unregisters the same keypad controller that bind() registered.
 */
package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.InCallKeypadViewController;
import com.amazon.comms.calling.app.contracts.active.presenters.ActiveAudioCallPresenterContract;
import com.amazon.comms.calling.app.contracts.active.views.ActiveAudioCallViewContract;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.CallProviderIndicatorView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.OverflowButtonsAnimatableView;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.IncallKeypadFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.OverflowMenuFloatingActionButtonWrapper;
import com.amazon.comms.calling.hints.EventType;
import com.amazon.comms.calling.hints.HintsCallback;
import com.amazon.comms.calling.hints.HintsEditTextCallback;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.hints.HintsTextViewCallback;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.CallDetails;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;

public class EnhancedProcessingActiveAudioCallView extends EnhancedProcessingActiveCallView implements ActiveAudioCallViewContract<ActiveAudioCallPresenterContract>,
        AvsDeviceFacade.PrivacyModeListener {
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;
    private HintsCallback hintsCallback;
    private IncallKeypadFloatingActionButtonWrapper incallKeypadFloatingActionButton;

    CallProviderIndicatorView callProviderIndicatorView;
    /**
     * Stays null unless the device config reports smart motion tracking support; the follow-button
     * setup and the follow click handler both check this before use.
     */
    SmartMotionCommsClientManager smartMotionCommsClientManager;

    private HintsRetriever hintsRetriever;
    /**
     * On Fire TV devices the constructor sets this to the view found by text_view_id, and bind()
     * later points it at the f_hint_text view instead.
     */
    private TextView hintView = null;
    private Resources resources = null;
    /**
     * Taken from the surface views manager at construction and handed to the overflow menu's
     * animatable view.
     */
    protected final LocalSurfaceViewManager localSurfaceViewManager;

    public EnhancedProcessingActiveAudioCallView(Context context) {
        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException; every other dependency is passed as null or false.
        this((Activity) context, null, null, null, null, null, null, null,null,false);
    }

    private InCallKeypadViewController inCallKeypadViewController;
    private LinearLayout keypadButtonWrapper;

    public EnhancedProcessingActiveAudioCallView(Activity activity, Call call,
                                                 DeviceCallingService deviceCallingService,
                                                 AvsDeviceFacade avsDeviceFacade,
                                                 AnimationController animationController,
                                                 AnimationFactory animationFactory,
                                                 HintsRetriever hintsRetriever,
                                                 CallProviderIndicatorView callProviderIndicatorView,
                                                 SurfaceViewsManager surfaceViewsManager,
                                                 boolean isBigScreenDevice) {
        super(activity, call, deviceCallingService, avsDeviceFacade, animationController, animationFactory, isBigScreenDevice);
        resources = activity.getResources();
        this.hintsRetriever = hintsRetriever;
         this.callProviderIndicatorView = callProviderIndicatorView;

        // The shared singleton's device config decides whether follow mode exists at all for this
        // view.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        // Surface views are hidden before this view's own layout is inflated.
        surfaceViewsManager.hideAll(false);
        localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        setId(R.id.ep_active_audio_call_view_wrapper);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with this view as the root attaches the layout to it, which is why every later
        // findViewById call on this view can find the layout's children.
        inflater.inflate(R.layout.ep_active_audio_call_view, this);
        activeCallViewContainer = findViewById(R.id.ep_active_audio_call_view);
        if(avsDeviceFacade.isFireTvDevice()) {
            hintView = findViewById(R.id.text_view_id);
        }
    }

    @Override
    public void bind() {
        super.bind();

        // This lookup must come before setupKeypadButton(), which wraps this view and sets its
        // click listener, and before setupOverflowMenu(), which reads its visibility.
        keypadButtonWrapper = (LinearLayout) findViewById(R.id.keypad_invoke_button_wrapper);
        activeAudioCallPresenterContract.onPresenterAttached();

        //setup all the buttons and bind them to attached presenter.
        setupKeypadButton();
        // Runs after setupKeypadButton() so that the presenter's keypad visibility decision has
        // already been applied when the overflow menu checks whether the keypad button is visible.
        setupOverflowMenu();
        //if the device doesn't support smart motion tracking, don't setup follow mode
        if(smartMotionCommsClientManager != null) {
            setupFollowToggleButton();
        }

        // The controller receives the same keypad wrapper and main layout views that
        // KeypadButtonClickListener shows and hides.
        inCallKeypadViewController = new InCallKeypadViewController(getContext(),
                findViewById(R.id.incall_keypad_wrapper),
                findViewById(R.id.view_layout), call, callProviderIndicatorView);
        // unbind() unregisters this exact instance, so it must not be replaced while the view is
        // bound.
        call.registerMediaListener(inCallKeypadViewController);

        // On devices other than Fire TV, keypad hints are written into the keypad's input
        // EditText.
        if(!avsDeviceFacade.isFireTvDevice()) {
            final EditText hintsTextView = findViewById(R.id.input_display);
            final HintsEditTextCallback hintsTextViewCallback = new HintsEditTextCallback(hintsTextView);
            hintsRetriever.retrieveHints(EventType.CALL_KEYPAD, hintsTextViewCallback);
        } else {
            String wakeWord = avsDeviceFacade.getWakeWord();
            // The wake word is compared ignoring case, so "echo" or "ECHO" both pick the Echo hint
            // string; any word other than Echo, Amazon or Computer falls through to the generic
            // hint string.
            String txt = wakeWord.equalsIgnoreCase("Echo")? resources
                    .getString(R.string.hint_echo_text_active_call_view): wakeWord.equalsIgnoreCase("Amazon")?
                    resources.getString(R.string.hint_amazon_text_active_call_view):
                    wakeWord.equalsIgnoreCase("Computer")? resources.getString(R.string.hint_computer_text_active_call_view):
                            resources.getString(R.string.hint_text_active_call_view);
            TextView hintText = findViewById(R.id.text_view_id);
            hintText.setText(txt);
            // On Fire TV, the retrieved hints go to a separate view from the wake-word text set
            // just above.
            hintView = findViewById(R.id.f_hint_text);
            hintsCallback = new HintsTextViewCallback(hintView);
            hintsRetriever.retrieveHints(EventType.CALL_KEYPAD, hintsCallback);
            // The callback is told it may animate only when the queued stagger animation ends, so
            // the hint animation starts after the screen's entry animation.
            animationController.queueAnimation(softStaggerAnimator.getAnimator(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hintsCallback.readyToAnimate();
                }
            }));
        }
    }

    @Override
    public void showTransientPanel() {
    }

    @Override
    public void hideTransientPanel() {
    }

    @Override
    public void playMediaStatusHideAnimation(){
    }

    @Override
    public void playMediaStatusPrivacyModeAnimation() {

    }

    @Override
    public void unbind() {
        super.unbind();
        // The inherited unbind runs first, then the presenter is detached.
        activeAudioCallPresenterContract.onPresenterDetached();
        // Unregistering has to happen before the field is cleared, since it needs the same
        // instance that bind() registered.
        call.unregisterMediaListener(inCallKeypadViewController);
        inCallKeypadViewController = null;
    }

    @Override
    public void setPresenter(ActiveAudioCallPresenterContract presenter) {
        // Stored in the inherited field that bind(), unbind(), the button setup and the click
        // listeners all call into.
        this.activeAudioCallPresenterContract = presenter;
    }

    @Override
    public void showFormattedContactDescription(final String contactNameStr, final String contactDescriptionTxt) {
        // The name's line limit comes from one of two integer resources, chosen by whether
        // secondary text is present, and the description has its own line limit.
        formatParticipantText(contactName, null, contactDescription, contactNameStr,
                contactDescriptionTxt,
                getIntegerResource(R.integer.active_audio_contact_name_max_lines_without_secondary_text),
                getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text),
                getIntegerResource(R.integer.active_audio_contact_description_max_lines));
    }

    @Override
    public void showFormattedContactDescriptionForDropInAudioCall(String contactNameStr) {

    }

    @Override
    public void showFormattedContactDescriptionWhenCameraNotPermitted(String contactNameStr) {
        // Same formatting as showFormattedContactDescription, but the camera-disabled string takes
        // the place of the description text.
        formatParticipantText(contactName, null, contactDescription, contactNameStr,
                getContext().getString(R.string.camera_disabled_in_settings),
                getIntegerResource(R.integer.active_audio_contact_name_max_lines_without_secondary_text),
                getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text),
                getIntegerResource(R.integer.active_audio_contact_description_max_lines));
    }

    @Override
    public void showContactDescription(String contactDescriptionTxt) {
        this.contactDescription.setText(contactDescriptionTxt);
    }

    @Override
    public void showContactName(String contactNameStr) {
        this.contactName.setText(contactNameStr);
    }

    @Override
    public void showCallDuration(CallDetails callDetails) {
        // The timer is started from the call's details.
        this.callDuration.startTimer(callDetails);
    }

    @Override
    public void toggleKeypadVisibility(boolean show) {
        keypadButtonWrapper.setVisibility(View.GONE);
    }

    /**
     * Setup the keypad button.
     */
    private void setupKeypadButton() {
        //setup the keypad button
        incallKeypadFloatingActionButton = new IncallKeypadFloatingActionButtonWrapper(keypadButtonWrapper);
        //attach the keypad button click handler.
        keypadButtonWrapper.setOnClickListener(new KeypadButtonClickListener());
        // The presenter is consulted here, before setupOverflowMenu() reads the keypad wrapper's
        // visibility to decide whether to show the overflow menu.
        activeAudioCallPresenterContract.toggleKeypadVisibility();
        //register the button with the floating action button panel.
        floatingActionButtonPanel.registerButton(incallKeypadFloatingActionButton);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLocalUIState(final boolean muted) {

        // On Fire TV the value passed to setMicrophone is the opposite of muted, so muted true
        // passes false; on other devices muted is passed unchanged through setMicToggleState().
        if (avsDeviceFacade.isFireTvDevice()) {
            if (muted) {
                micToggleFloatingActionButtonWrapper.setMicrophone(false);
            } else {
                micToggleFloatingActionButtonWrapper.setMicrophone(true);
            }
        } else {
            setMicToggleState(muted);
        }
    }

    /**
     * Toggles the Mic Toggle button state.
     *
     * @param muted boolean flag determining the button State
     */
    public void setMicToggleState(final boolean muted) {
        // Calls made before the inherited mic toggle wrapper exists do nothing.
        if (micToggleFloatingActionButtonWrapper != null) {
            micToggleFloatingActionButtonWrapper.setMicrophone(muted);
            // update whether button is enabled, based on whether system media is enabled
            micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
        }
    }

    /**
     * Sets up the follow toggle button.
     */
    private void setupFollowToggleButton() {
        final LinearLayout followToggleWrapper = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);
        // If the layout has no follow toggle wrapper, no follow button is set up and
        // setFollowToggleButtonState() will keep doing nothing.
        if (followToggleWrapper == null) {
            return;
        }
        // The wrapper becomes visible only on this path, which runs only when smart motion
        // tracking is supported.
        followToggleWrapper.setVisibility(View.VISIBLE);

        followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(followToggleWrapper);
        if (followToggleFloatingActionButtonWrapper == null) {
            return;
        }

        floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);

        // The initial toggle state is read from the smart motion manager, and enablement uses the
        // current media, camera-permission and shutter-covered values from the services.
        boolean followOn = smartMotionCommsClientManager.isFollowingEnabled();
        setFollowToggleButtonState(followOn, deviceCallingService.isSystemMediaEnabled(), avsDeviceFacade.isCameraPermitted(), avsDeviceFacade.isCameraShutterCovered());

        followToggleWrapper.setOnClickListener(new FollowToggleClickListener());
    }

    /**
     * Sets the state (enabled/disabled) of the follow toggle button
     *
     * @param followOn              indicates if follow mode is currently enabled
     * @param mediaCapabilitiesOn   indicates whether system media is enabled
     */
    @Override
    public void setFollowToggleButtonState(final boolean followOn, boolean mediaCapabilitiesOn, boolean cameraActive, boolean cameraShutterOpen) {
        // Does nothing until setupFollowToggleButton() has created the wrapper, for example on
        // devices without smart motion support.
        if (followToggleFloatingActionButtonWrapper != null) {
            boolean intelligentMotionOn = smartMotionCommsClientManager.isIntelligentMotionEnabled();
            // Example without a camera shutter: media on, camera active and intelligent motion on
            // gives true, while a false camera flag gives false.
            boolean shouldEnableFollowButton = mediaCapabilitiesOn && cameraActive && intelligentMotionOn;

            // When the device has a camera shutter, cameraActive is ignored and cameraShutterOpen
            // must be false instead; for example, media on, cameraShutterOpen false and
            // intelligent motion on gives true.
            if (CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()) {
                shouldEnableFollowButton = mediaCapabilitiesOn && !cameraShutterOpen && intelligentMotionOn;
            }

            log.i("setFollowToggleButtonState - followOn: " + followOn + ", intelligentMotionOn: " +
                    intelligentMotionOn + ", shouldEnableFollowButton: " + shouldEnableFollowButton);

            // The wrapper is given both the follow state and the enablement, and the whole button
            // is enabled or disabled to match.
            followToggleFloatingActionButtonWrapper.setFollow(followOn, shouldEnableFollowButton);
            followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
        }
    }

    /**
     * Setup the overflowMenu button.
     */
    private void setupOverflowMenu() {
        final View overflowAnimatableView = findViewById(R.id.overflow_animatable_view);
        final View overflowButtonGroup = findViewById(R.id.overflow_button_group);
        final LinearLayout overflowMenuWrapper = (LinearLayout) findViewById(R.id.overflow_menu_wrapper);

        // If any of the three overflow views is missing from the layout, no overflow menu is set
        // up.
        if (overflowButtonGroup == null || overflowAnimatableView == null || overflowMenuWrapper == null) {
            return;
        }

        // The button group starts hidden; the animatable view built below is given this group and
        // the transient panel layout.
        overflowButtonGroup.setVisibility(View.GONE);

        // Only show ellipsis if the keypad button is displayed
        if (!checkOverflowButtonsVisible()) {
            overflowAnimatableView.setVisibility(View.GONE);
            overflowMenuWrapper.setVisibility(View.GONE);
            return;
        }

        final OverflowButtonsAnimatableView animatableView =
                new OverflowButtonsAnimatableView(overflowAnimatableView,
                        overflowButtonGroup, null, localSurfaceViewManager, call, true, transientPanelLayout);
        final OverflowMenuFloatingActionButtonWrapper overflowMenuFloatingActionButtonWrapper =
                new OverflowMenuFloatingActionButtonWrapper(overflowMenuWrapper, animatableView);

        //attach the overflow menu click handler.
        overflowMenuWrapper.setOnClickListener(new OverflowMenuClickListener(overflowMenuFloatingActionButtonWrapper));
        // Registering with the floating action button panel puts the overflow button alongside the
        // keypad and follow buttons.
        floatingActionButtonPanel.registerButton(overflowMenuFloatingActionButtonWrapper);
    }

    /**
     * A check to see whether the overflow buttons can be shown, based on the keypad button being visible.
     *
     * @return A boolean flag indicating whether the overflow buttons can be displayed.
     */
    private boolean checkOverflowButtonsVisible() {
        final View keypadVisibilityPanel = findViewById(R.id.keypad_invoke_button_wrapper);
        // A missing keypad wrapper counts as not visible, so the overflow menu is hidden in that
        // case.
        return (keypadVisibilityPanel != null && keypadVisibilityPanel.getVisibility() == View.VISIBLE);
    }

    /**
     * Listener class for the Keypad Button
     */
    class KeypadButtonClickListener implements View.OnClickListener {
        @Log(message = "Button Pressed: Keypad")
        @Override
        public void onClick(final View view) {
            // Opening the keypad shows the keypad wrapper, hides the call provider indicator and
            // hides the main call layout.
            findViewById(R.id.incall_keypad_wrapper).setVisibility(View.VISIBLE);

            callProviderIndicatorView.hide();

            findViewById(R.id.view_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Listener class for the Follow Button
     */
    class FollowToggleClickListener implements View.OnClickListener {
        @Log(message = "Button Pressed: Follow Toggle")
        @Override
        public void onClick(final View view) {
            // A click is forwarded to the presenter only when a smart motion manager was obtained
            // at construction.
            if (smartMotionCommsClientManager != null) {
                activeAudioCallPresenterContract.toggleFollow();
            }
        }
    }

    /**
     * Listener class for the overflow menu.
     */
    class OverflowMenuClickListener implements View.OnClickListener {
        /**
         * Holds the wrapper built in setupOverflowMenu(), so each click toggles that same menu.
         */
        private final OverflowMenuFloatingActionButtonWrapper overflowMenuFloatingActionButtonWrapper;

        /**
         * Creates the listener for the given overflow menu button wrapper.
         *
         * @param overflowMenuFloatingActionButtonWrapper the wrapper for the overflow menu button.
         */
        OverflowMenuClickListener(final OverflowMenuFloatingActionButtonWrapper overflowMenuFloatingActionButtonWrapper) {
            this.overflowMenuFloatingActionButtonWrapper = overflowMenuFloatingActionButtonWrapper;
        }

        @Log(message = "Button Pressed: Overflow Menu")
        @Override
        public void onClick(final View view) {
            // View animation is triggered by this button
            overflowMenuFloatingActionButtonWrapper.toggle();
        }
    }
}
