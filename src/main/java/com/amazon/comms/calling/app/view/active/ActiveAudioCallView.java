/*
 * Shows an active audio-only call, binding a Call to the mic toggle, follow toggle, keypad button,
 * hint text and real-time-text list. The constructor only inflates the layout. bind() wires the
 * buttons, creates the keypad controller and registers this view and that controller as media
 * listeners, and registers for smart motion updates when supported. unbind() undoes those
 * registrations and drops the controller, so it must follow bind(). Media status callbacks drive
 * the mic toggle, following-status callbacks drive the follow toggle, and follow toggle clicks
 * report counters through recordMetric.
 */
package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.InCallKeypadViewController;
import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.CallProviderIndicatorView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.IncallKeypadFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.texts.RttTextBoxList;
import com.amazon.comms.calling.hints.EventType;
import com.amazon.comms.calling.hints.HintsCallback;
import com.amazon.comms.calling.hints.HintsEditTextCallback;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.hints.HintsTextViewCallback;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.google.common.base.Strings;

/**
 * Implements audio call handling specific functionality for ActiveCallView
 */
public class ActiveAudioCallView extends ActiveCallView implements MediaListener, SmartMotionStatusListener {
    /**
     * Metrics source under which recordMetric adds the follow toggle counters and their call
     * metadata.
     */
    private static final String SMARTMOTION_METRICS_SOURCE = "Comms";
    /**
     * Metadata key for the call's provider, added only when the provider is non-empty.
     */
    private static final String CALL_PROVIDER_PIVOT = "CallProvider";
    private static final String CALL_ID = "CallId";

    /**
     * Created in bind() and set to null in unbind(); the keypad key listener and unbind() read it,
     * so both rely on bind() having run first.
     */
    InCallKeypadViewController inCallKeypadViewController;
    IncallKeypadFloatingActionButtonWrapper incallKeypadFloatingActionButton;
    CallProviderIndicatorView callProviderIndicatorView;
    /**
     * Set only when the device config reports smart motion tracking support; while null, bind()
     * skips the follow toggle and unbind() skips unregistering.
     */
    SmartMotionCommsClientManager smartMotionCommsClientManager;
    /**
     * Assigned only in setUpRtt for calls that use real-time text; otherwise it stays null.
     */
    private View viewLayout;
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;
    /**
     * Evaluated once, right after the superclass constructor has run; onMediaStatusUpdated queries
     * the device facade again instead of reading this field.
     */
    private final boolean isFireTv = deviceFacade.isFireTvDevice();
    private final HintsRetriever hintsRetriever;
    private TextView hintTextView;
    /**
     * Created only on the isFireTv path of bind(); the hint animator's end listener calls
     * readyToAnimate on it.
     */
    private HintsCallback hintsCallback;
    /**
     * May be null, in which case recordMetric records nothing.
     */
    private final MetricsManager metricsManager;

    public ActiveAudioCallView(Context context, HintsRetriever hintsRetriever, Call call,
                               Boolean initialLocalVideoOn, AnimationController animationController,
                               AnimationFactory animationFactory, SurfaceViewsManager surfaceViewsManager,
                               AvsDeviceFacade deviceFacade, CallProviderIndicatorView callProviderIndicatorView,
                               MetricsManager metricsManager) {
        super(context, deviceFacade, call, initialLocalVideoOn, animationController, animationFactory);
        this.hintsRetriever = hintsRetriever;
        this.callProviderIndicatorView = callProviderIndicatorView;
        // Fetching the smart motion manager only on supported devices keeps the field null
        // elsewhere, which later gates every follow toggle step.
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            this.smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        this.metricsManager = metricsManager;
        surfaceViewsManager.hideAll(false);
        this.setId(R.id.active_audio_call_view_wrapper);
        // Inflating with this view as the root attaches the audio layout's children directly to
        // the wrapper, so findViewById calls here and in bind() resolve against it.
        LayoutInflater.from(context).inflate(R.layout.active_audio_call_view, this);
        activeCallViewContainer = findViewById(R.id.active_audio_call_view);
    }

    public ActiveAudioCallView(Context context) {
        // Every dependency is null here, so bind(), which dereferences call, needs an instance
        // built with the full constructor.
        this(context, null, null, null, null, null, null, null, null, null);
    }

    @Override
    public void bind(DeviceCallingService deviceCallingService) {
        // The superclass binds first; the steps below then format the participant text, set up the
        // buttons, create the keypad controller and start the hints.
        super.bind(deviceCallingService);
        formatParticipantText(call.getRemoteParticipant());
        if (this.smartMotionCommsClientManager != null) {
            this.smartMotionCommsClientManager.registerSmartMotionStatusListener(this);
            setupFollowToggleButton();
        }
        // The keypad listeners read inCallKeypadViewController when an event arrives, not now, so
        // they see the controller created on the next line.
        setupKeypadButton();
        inCallKeypadViewController = new InCallKeypadViewController(context,
                findViewById(R.id.incall_keypad_wrapper), findViewById(R.id.view_layout), call,
                callProviderIndicatorView);
        // Both listeners registered here are the same two that unbind() unregisters.
        call.registerMediaListener(inCallKeypadViewController);
        call.registerMediaListener(this);

        // On isFireTv devices a fixed hint is chosen by wake word and a second hint view is filled
        // by the hints retriever; other devices send hints to the keypad input field instead.
        if (isFireTv) {
            String wakeWord = deviceFacade.getWakeWord();
            String inCallDisplayText;

            // Comparisons ignore case, so a wake word of "ECHO" picks the same string as "Echo";
            // any wake word other than the three checked gets the generic hint text.
            if (wakeWord.equalsIgnoreCase("Echo")) {
                inCallDisplayText = context.getResources().getString(R.string.hint_echo_text_active_call_view);
            } else if (wakeWord.equalsIgnoreCase("Amazon")) {
                inCallDisplayText = context.getResources().getString(R.string.hint_amazon_text_active_call_view);
            } else if (wakeWord.equalsIgnoreCase("Computer")) {
                inCallDisplayText = context.getResources().getString(R.string.hint_computer_text_active_call_view);
            } else {
                inCallDisplayText = context.getResources().getString(R.string.hint_text_active_call_view);
            }
            TextView textView = (TextView) findViewById(R.id.text_view_id);
            textView.setText(inCallDisplayText);
            hintTextView = (TextView) findViewById(R.id.f_hint_text);
            hintsCallback = new HintsTextViewCallback(hintTextView);
            hintsRetriever.retrieveHints(EventType.CALL_KEYPAD, hintsCallback);
            // The animator is handed to animationController's queue rather than started here, so
            // readyToAnimate runs only after that queued animation ends.
            Animator hintAnimator = softStaggerAnimator.getAnimator(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    //Enable marquee's only after this animation has completed
                    hintsCallback.readyToAnimate();
                }
            });
            animationController.queueAnimation(hintAnimator);
        } else {
            // Off isFireTv devices the hints go to the keypad's input field, with no animation
            // step.
            EditText editText = (EditText) findViewById(R.id.input_display);
            HintsEditTextCallback hintsEditTextCallback = new HintsEditTextCallback(editText);
            hintsRetriever.retrieveHints(EventType.CALL_KEYPAD, hintsEditTextCallback);
        }
    }

    @Override
    @Time(source = "RingService_Call", name = "ActiveCallView_LocalMediaStateChange", stop = true)
    @Log
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus newStatus,
                                     MediaStateChangeTrigger trigger) {
        // Only updates for the local side on devices that are not isFireTv move the mic toggle;
        // remote-side updates are ignored. The @Time stop shares its source and name with the
        // @Time start on the follow toggle click.
        if (!deviceFacade.isFireTvDevice() && side == Call.Side.Local) {
            setMicToggleState(newStatus.isLocalAudioEnabled());
        }
    }

    private void setMicToggleState(boolean enabled) {
        // Does nothing if the mic toggle wrapper is absent. The icon follows the local audio
        // state, while enablement follows whether system media is enabled, so the toggle can show
        // the mic on yet be disabled.
        if (micToggleFloatingActionButtonWrapper != null) {
            this.micToggleFloatingActionButtonWrapper.setMicrophone(enabled);
            micToggleFloatingActionButtonWrapper.setEnabled(deviceCallingService.isSystemMediaEnabled());
        }
    }

    @Override
    public void onUpdated(Participant participant) {
        // The description comes from the given participant, but the name is always taken from the
        // call's remote participant.
        formatParticipantText(participant);
    }

    @Override
    public void unbind() {
        super.unbind();
        // The controller is dereferenced before being cleared, so unbind() needs a prior bind();
        // the call timer is stopped before the media listeners are removed.
        inCallKeypadViewController.callDurationView.stopTimer();
        call.unregisterMediaListener(inCallKeypadViewController);
        call.unregisterMediaListener(this);
        inCallKeypadViewController = null;
        deviceFacade.unregisterPrivacyModeListener(this);
        if (this.smartMotionCommsClientManager != null) {
            this.smartMotionCommsClientManager.unregisterSmartMotionStatusListener(this);
        }
    }

    /**
     * Formats the main contact field with the remote participant's name and the secondary field
     * with the device description, a camera-disabled notice or the Drop In label.
     * @param participant The participant whose endpoint description is shown in the secondary field
     */
    private void formatParticipantText(final Participant participant) {
        String description;
        // For example, with the camera not permitted the secondary field reads the camera-disabled
        // notice, whatever the participant's endpoint description is.
        if (!deviceFacade.isCameraPermitted()) {
            description = getContext().getString(R.string.camera_disabled_in_settings);
        } else {
            description = participant.getEndpointDescription();
        }

        // A Drop In call on an isFireTv device replaces whichever description was chosen above,
        // including the camera-disabled notice.
        if (isFireTv && call.isDropInCall()) {
            description = getContext().getString(R.string.drop_in);
        }

        // Line limits come from integer resources, with separate name limits for when the
        // secondary text is and is not shown.
        formatParticipantText(contactName, contactDescription, call.getRemoteParticipant().getName(),
            description,
            getIntegerResource(R.integer.active_audio_contact_name_max_lines_without_secondary_text),
            getIntegerResource(R.integer.active_audio_contact_name_max_lines_with_secondary_text),
            getIntegerResource(R.integer.active_audio_contact_description_max_lines));
    }

    /**
     * Needs smartMotionCommsClientManager to be non-null because it reads the following state;
     * bind() calls this only after that check.
     */
    private void setupFollowToggleButton() {
        LinearLayout followToggleFloatingActionButton = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);

        // If the layout has no follow toggle wrapper, the method returns before creating the
        // button wrapper, so setFollowToggleButtonState later does nothing.
        if (followToggleFloatingActionButton == null) {
            return;
        }

        followToggleFloatingActionButton.setVisibility(VISIBLE);

        followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(
                followToggleFloatingActionButton);

        if (followToggleFloatingActionButtonWrapper == null) {
            return;
        }

        floatingActionButtonPanel.registerButton(
                followToggleFloatingActionButtonWrapper);

        // Sets the initial look from the manager's current following state; later changes arrive
        // through onFollowingStatusUpdated.
        setFollowToggleButtonState(smartMotionCommsClientManager.isFollowingEnabled());

        followToggleFloatingActionButton.setOnClickListener(new OnClickListener() {
            @Log(message = "Button Pressed: Follow Toggle")
            @Override
            @Count(source = "ActiveCallView_Button", name = "FollowToggle")
            @Time(source = "RingService_Call", name = "ActiveCallView_LocalMediaStateChange", start = true)
            public void onClick(View view) {
                // The click flips following based on the manager's current state, not on the
                // button's look, and records an on or off counter to match.
                if (smartMotionCommsClientManager != null) {
                    if (smartMotionCommsClientManager.isFollowingEnabled()) {
                        smartMotionCommsClientManager.disableFollowing();
                        recordMetric(SMARTMOTION_METRICS_SOURCE, "GUIFollowToggleOff");
                    } else {
                        smartMotionCommsClientManager.enableFollowing(true);
                        recordMetric(SMARTMOTION_METRICS_SOURCE, "GUIFollowToggleOn");
                    }
                }
            }
        });
    }

    private void setupKeypadButton() {
        // The keypad button is wired differently per device: D-pad key events and focus on
        // isFireTv devices, plain clicks elsewhere.
        LinearLayout keypadfloatingActionButton = (LinearLayout) findViewById(R.id.keypad_invoke_button_wrapper);
        incallKeypadFloatingActionButton = new IncallKeypadFloatingActionButtonWrapper(keypadfloatingActionButton);

        if (isFireTv) {
            incallKeypadFloatingActionButton.setOnKeyListener(new OnKeyListener() {
                @Override
                @Log(message = "Button Pressed: Keypad")
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    boolean keyEventHandled = false;
                    log.i("KeyCode = " + Integer.toString(keyCode));
                    // Only the D-pad centre key is consumed, on both press and release, but the
                    // keypad opens only on ACTION_DOWN; every other key returns false and passes
                    // through.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                            keyEventHandled = true;
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                findViewById(R.id.incall_keypad_wrapper).setVisibility(VISIBLE);
                                InCallKeypadViewController controller = inCallKeypadViewController;
                                IncallKeypadFloatingActionButtonWrapper keypadButton = incallKeypadFloatingActionButton;
                                // Focus moves to the keypad's "one" key, and the controller is
                                // given the keypad button wrapper at that point.
                                controller.inCallKeypadView.findViewById(R.id.one).requestFocus();
                                controller.incallKeypadFloatingActionButtonWrapper = keypadButton;
                            }
                            break;
                    }
                    return keyEventHandled;
                }
            });

            incallKeypadFloatingActionButton.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                @Log(message = "Button Focus Change: Keypad")
                public void onFocusChange(View view, boolean hasFocus) {
                    log.i("Has Focus?  " + Boolean.toString(hasFocus));
                    // The wrapper's focused look mirrors the view's real focus; the call below
                    // starts it unfocused.
                    incallKeypadFloatingActionButton.setButtonFocused(hasFocus);
                }
            });
            incallKeypadFloatingActionButton.setButtonFocused(false);
        } else {
            keypadfloatingActionButton.setOnClickListener(new OnClickListener() {
                @Log(message = "Button Pressed: Keypad")
                @Override
                public void onClick(View view) {
                    // Opening the keypad also hides the call provider indicator and the in-call
                    // views behind it.
                    findViewById(R.id.incall_keypad_wrapper).setVisibility(VISIBLE);
                    callProviderIndicatorView.hide();

                    //Hide any incall views behind the keypad.
                    findViewById(R.id.view_layout).setVisibility(GONE);
                }
            });
        }

        // The keypad is hidden for A2A and Skype calls
        String currentProvider = call.getProvider();
        // The literal is the receiver of equalsIgnoreCase, so a null provider simply keeps the
        // button visible; "a2a" hides it just as "A2A" does.
        if ("A2A".equalsIgnoreCase(currentProvider) || "Skype".equalsIgnoreCase(currentProvider)) {
            keypadfloatingActionButton.setVisibility(GONE);
        }

        // The button is registered with the panel even when it was hidden above.
        floatingActionButtonPanel.registerButton(incallKeypadFloatingActionButton);
    }

    /**
     * Used to set up the view specific to handling real-time text.
     */
    @Override
    protected void setUpRtt() {
        // For a call that supports real-time text, the presenter is registered as the call's RTT
        // listener and the text box list is bound to it; for any other call only the unsupported
        // toast may be shown.
        if (RealTimeTextPresenter.isRTTCall(call)) {
            final RealTimeTextPresenter rttController = realTimeTextPresenter;
            call.registerRealTimeTextListener(rttController);
            realTimeTextPresenter.showRTTEnabledToastIfNecessary();

            viewLayout = findViewById(R.id.view_layout); // Set up touch listener to hide keyboard

            rttTextBoxList = (RttTextBoxList) findViewById(R.id.rtt_text_box_list); // Lists RTT text boxes

            // If either view is missing from the layout, the list is not bound or shown and no
            // touch listener is set, though the presenter stays registered on the call.
            if (rttTextBoxList != null && viewLayout != null) {
                rttTextBoxList.bind(call, rttController);
                rttTextBoxList.setShouldShowCallData(true);
                rttTextBoxList.show();

                // Hide keyboard if user touches somewhere other than on the rttTextBoxList.
                viewLayout.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        rttTextBoxList.hideKeyboard();
                        // Returning false leaves the touch unconsumed, so views under the layout
                        // still receive it after the keyboard is hidden.
                        return false;
                    }
                });
            }
        } else {
            realTimeTextPresenter.showRTTUnsupportedToastIfNecessary(call);
        }
    }
    private void setFollowToggleButtonState(boolean isFollowEnabled) {
        // Does nothing until setupFollowToggleButton has created the wrapper.
        if(followToggleFloatingActionButtonWrapper != null) {
            boolean isLocalMicrophoneEnabled = deviceCallingService.isSystemMediaEnabled();
            boolean isCameraPermitted = deviceFacade.isCameraPermitted();
            boolean isCameraShutterPresent = CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent();
            boolean isIntelligentMotionOn = smartMotionCommsClientManager.isIntelligentMotionEnabled();

            // Enabled only when system media is on, the camera is permitted and intelligent motion
            // is on.
            boolean shouldEnableFollowButton = isLocalMicrophoneEnabled && isCameraPermitted && isIntelligentMotionOn;

            // With a camera shutter present, an uncovered shutter replaces camera permission in
            // the rule. Example: mic on, shutter covered, intelligent motion on gives a disabled
            // button.
            if(isCameraShutterPresent) {
                boolean isCameraUncovered = !deviceFacade.isCameraShutterCovered();
                shouldEnableFollowButton = isLocalMicrophoneEnabled && isCameraUncovered && isIntelligentMotionOn;
            }

            log.i("setFollowToggleButtonState - followOn: " + isFollowEnabled + ", intelligentMotionOn: " + isIntelligentMotionOn +
                ", shouldEnableFollowButton: " + shouldEnableFollowButton);
            // The wrapper gets both the following state and the enable decision, then its enabled
            // flag is set to the same decision.
            followToggleFloatingActionButtonWrapper.setFollow(isFollowEnabled, shouldEnableFollowButton);
            followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
        }
    }

    /**
     * These MediaListener callbacks and the unused smart motion callback below leave the audio
     * view unchanged.
     */
    @Override
    public void onCameraSwitchDone(boolean b) {

    }

    @Override
    public void onCameraSwitchError(String s) {

    }

    @Override
    public void onDtmfTonesSent(Call call, String s, int i, int i1) {

    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {

    }

    @Override
    public void onFirstFrameRendered(Call.Side side) {

    }

    @Override
    public void onFollowingStatusUpdated(boolean isFollowingEnabled) {
        // Each following update also re-checks mic, camera and intelligent motion state, so the
        // button's enablement is refreshed here too.
        setFollowToggleButtonState(isFollowingEnabled);
    }

    @Override
    public void onIntelligentMotionStatusUpdated(boolean isIntelligentMotionEnabled) {

    }

    @Override
    public void onLocalFrameResolutionChanged(int i, int i1, int i2) {

    }

    @Override
    public void onMediaStatsUpdated(Call call) {

    }

    @Override
    public void onRemoteFrameResolutionChanged(int i, int i1, int i2) {

    }

    @Override
    public void onVideoEffectChanged(Call call) {

    }

    /**
     * Helper to invoke the metrics.
     *
     * @param metricsSource Metrics source.
     * @param name Metric name.
     */
    final void recordMetric(String metricsSource, String name) {
        // Nothing is recorded when metricsManager is null. Otherwise the counter is added,
        // provider and call id metadata are attached only when non-empty (an empty provider is
        // skipped), the counter is incremented by one, and record is called last for the same
        // source.
        if (this.metricsManager != null) {
            this.metricsManager.addCounter(metricsSource, name);
            String callProvider = call.getProvider();
            String callId = call.getCallId();

            if (!Strings.isNullOrEmpty(callProvider)) {
                this.metricsManager.addMetadata(metricsSource, CALL_PROVIDER_PIVOT, callProvider);
            }

            if (!Strings.isNullOrEmpty(callId)) {
                this.metricsManager.addMetadata(metricsSource, CALL_ID, callId);
            }
            this.metricsManager.incrementCounter(metricsSource, name, 1.0);
            this.metricsManager.record(metricsSource);
        }
    }
}
