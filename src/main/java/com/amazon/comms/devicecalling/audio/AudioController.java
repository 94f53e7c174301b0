/*
 * Drives the sounds and audio settings for calls. Call callbacks, scheduler foreground grants and
 * ignoreCall are turned into events for an AudioStateMachine, and each state has one Action that
 * plays or stops a ringer tone when it is entered or left. The callbacks store shared fields such
 * as currentCall, nextMediaUrl, soundOn and the tone flags before they fire an event, because the
 * actions read those fields on enter. Prep actions ask SimJobScheduler for a foreground job, and
 * onForegroundState turns the granted purpose into a ready event. Audio focus, communication audio
 * mode and a speech receiver are taken while a call needs them and given back later, partly
 * through Runnable tasks handed to the ringers. Every duck controller that is playing is kept in a
 * shared list, so the focus listener can duck and unduck it.
 */
package com.amazon.comms.devicecalling.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.calling.service.VolumeController;
import com.amazon.comms.config.util.SimJobScheduler;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.util.RingerProvider;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.statemachine.StateMachine;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

public class AudioController implements CallListener, DeviceCallingServiceListener, SimJobScheduler.Listener {
    /**
     * Passed to registerReceiver as the broadcast permission, so only senders holding it reach
     * speechInteractionReceiver.
     */
    private static final String SPEECH_INTERACTION_PERMISSION = "amazon.speech.permission.SEND_DATA_TO_ALEXA";
    private static final String SPEECH_START_INTERACTION_INTENT = "amazon.speech.START_INTERACTION";
    private static final String SPEECH_END_INTERACTION_INTENT = "amazon.speech.END_INTERACTION";
    private static final String SPEECH_VOICE_INTERACTION_INTENT = "amazon.speech.VOICE_INTERACTION";
    private final VolumeController volumeController;
    private final AudioStateMachine machine;
    private final RingerProvider ringerProvider;
    /**
     * True only while a focus request has been granted and not yet abandoned, so acquire and
     * release each act once.
     */
    private boolean haveAudioFocus = false;

    /**
     * The media URL for the next incoming or outgoing TTS; Idle clears it.
     */
    private String nextMediaUrl;
    /**
     * Set by onOutgoingCall. An added local call triggers the outgoing TTS only when its id
     * matches this value.
     */
    private String expectedOutgoingCallId;
    /**
     * Set when a remote call is added and cleared when it is removed. onIncomingCall acts only
     * when its id matches this value.
     */
    private String expectedIncomingCallId;
    private String expectedOutgoingTTSUrl;
    /**
     * The ringback URL for the next outgoing call; onHangup clears it.
     */
    private String expectedOutgoingRingtoneTTSUrl;
    private boolean isOutgoingCall = false;
    /**
     * allowPSTNRingbackTone is passed to the ringback tone. shouldPlayCallConnectedTone is passed
     * to the outgoing connected tone. supportsTwoRingCall is passed to the incoming ringing TTS.
     * onHangup resets all three to their defaults.
     */
    private boolean allowPSTNRingbackTone = false;
    private boolean supportsTwoRingCall = false;
    private boolean shouldPlayCallConnectedTone = true;

    /**
     * Whether incoming tones should sound. It is set by onIncomingCall, turned off by ignoreCall,
     * and not reset on hangup.
     */
    private boolean soundOn;
    private EventTracer currentEventTracer;
    private final AudioManager audioManager;
    /**
     * The audio mode that was in place before communication mode was set; it is restored when the
     * active-call or early-media state is left.
     */
    private int savedAudioMode;
    private final CommsLogger log;
    /**
     * Package-private because the focus listener reads it to hang up on focus loss.
     */
    Call currentCall;
    private String currentCallProvider;
    private HangupReason currentHangupReason;
    final AvsDeviceFacade deviceFacade;
    private final Context context;

    private final VolumePolicyFactory volumePolicyFactory;
    /**
     * Passed as the duration hint to every requestAudioFocus call.
     */
    private static final int AUDIO_FOCUS_LENGTH = 2;

    private final SimJobScheduler jobScheduler;

    private final IntentFilter speechInteractionIntentFilter;
    public AudioController(Context context,
            VolumeController volumeController,
            AudioManager audioManager,
            RingerProvider ringerProvider, AvsDeviceFacade deviceFacade, final VolumePolicyFactory volumePolicyFactory,
            SimJobScheduler jobScheduler, CommsLogger.CommsLoggerFactory commsLoggerFactory) {
        this.context = context;
        this.volumeController = volumeController;
        this.audioManager = audioManager;
        this.log = commsLoggerFactory.getLogger(this);
        this.ringerProvider = ringerProvider;
        this.deviceFacade = deviceFacade;
        this.volumePolicyFactory = volumePolicyFactory;

        machine = new AudioStateMachine(commsLoggerFactory.getLogger(this));
        // END_INTERACTION is always included. Fire TV adds START_INTERACTION and other devices add
        // VOICE_INTERACTION, which are the actions the receiver mutes on.
        this.speechInteractionIntentFilter = new IntentFilter();
        this.speechInteractionIntentFilter.addAction(SPEECH_END_INTERACTION_INTENT);
        if (deviceFacade.isFireTvDevice()) {
            this.speechInteractionIntentFilter.addAction(SPEECH_START_INTERACTION_INTENT);
        } else {
            this.speechInteractionIntentFilter.addAction(SPEECH_VOICE_INTERACTION_INTENT);
        }
        this.jobScheduler = jobScheduler;
        // Must stay last: the idle action's field initializer calls volumePolicyFactory with
        // audioManager, so both must already be assigned before the actions are built and the
        // machine is started.
        setupMachine();
    }

    /**
     * Called when incoming call is received.
     */
    public void onIncomingCall(final Call call, String callId, boolean soundOn, String nextMediaUrl) {
        // The provider is recorded even when the call is later skipped.
        currentCallProvider = call.getProvider();
        // This guards against a ring that arrives after onCallRemoved has cleared the expected id;
        // that case is only logged.
        if (callId.equals(this.expectedIncomingCallId)) {
            this.nextMediaUrl = nextMediaUrl;
            this.isOutgoingCall = false;
            this.currentEventTracer = call.getEventTracer();
            this.soundOn = soundOn;
            this.currentCall = call;
            // Every field above is set before the event, because the incoming-call actions read
            // them on enter.
            machine.onEvent(AudioStateMachine.Event.OnIncomingCall);
        } else {
            log.i(String.format("Call removed before ringCall for callId %s", log.sensitiveCallId(callId)));
        }
    }

    /**
     * Set Outgoing Ringtone before call is created
     * @param callId callId, it should match with outgoing call id that is set in onOutgoingCall
     * @param ringtoneUrl ringtoneUrl for outgoing call ringtone.
     */
    public void onSetRingTone(String callId, String ringtoneUrl) {
        // An empty or null id is rejected before the id match, so it never changes the stored
        // ringtone.
        if (Strings.isNullOrEmpty(callId)) {
            log.e(String.format("Call id is null."));
            return;
        }
        if (callId.equals(this.expectedOutgoingCallId)) {
            this.expectedOutgoingRingtoneTTSUrl = ringtoneUrl;
        } else {
            log.e(String.format("Call id %s is not matched.", log.sensitiveCallId(callId)));
        }
    }

    /**
     * Called when outgoing call is triggered.
     */
    public void onOutgoingCall(String outgoingCallId, String ttsUrl, String ringtoneTTSUrl) {
        this.expectedOutgoingCallId = outgoingCallId;
        // Blank URLs do not overwrite earlier ones. For example, onOutgoingCall("a", "", "r")
        // keeps any earlier expectedOutgoingTTSUrl but stores "r" as the ringtone URL.
        if (!Strings.isNullOrEmpty(ttsUrl)) {
            this.expectedOutgoingTTSUrl = ttsUrl;
        }
        if (!Strings.isNullOrEmpty(ringtoneTTSUrl)) {
            this.expectedOutgoingRingtoneTTSUrl = ringtoneTTSUrl;
        }
    }

    /**
     * Called when outgoing call is added.
     */
    private void onOutgoingCallAdded(Call call) {
        currentCallProvider = call.getProvider();
        if (call.getCallId().equals(this.expectedOutgoingCallId)) {
            this.isOutgoingCall = true;
            // With no TTS URL, no OutgoingCall event is fired, although isOutgoingCall is still
            // set to true.
            if (!Strings.isNullOrEmpty(this.expectedOutgoingTTSUrl)) {
                this.nextMediaUrl = expectedOutgoingTTSUrl;
                this.currentEventTracer = call.getEventTracer();
                machine.onEvent(AudioStateMachine.Event.OnOutgoingCall);
            }
        } else {
            log.e(String.format("Call id %s is not matched.", log.sensitiveCallId(call.getCallId())));
        }
    }

    @Override
    public void onCallAdded(final Call call) {
        currentCallProvider = call.getProvider();
        if (call.getOrigin() == Call.Side.Local) {
            // The outgoing call is handled first. The provider flags below are set afterwards and
            // are read by the ringback and connected-tone actions.
            onOutgoingCallAdded(call);
            // For the Bell provider, the PSTN ringback is allowed and the connected tone is turned
            // off; for any other provider, the reverse.
            if ("Bell".equalsIgnoreCase(this.currentCallProvider)) {
                allowPSTNRingbackTone = true;
                shouldPlayCallConnectedTone = false;
            } else {
                allowPSTNRingbackTone = false;
                shouldPlayCallConnectedTone = true;
            }
        } else if (call.getOrigin() == Call.Side.Remote) {
            // Recording the id here lets a later onIncomingCall for the same id go through.
            this.expectedIncomingCallId = call.getCallId();
            if ("Bell".equalsIgnoreCase(call.getProvider())) {
                supportsTwoRingCall = true;
            } else {
                supportsTwoRingCall = false;
            }
        }
    }

    @Override
    public void onRinging(Call call) {
        this.currentCall = call;
        this.currentEventTracer = call.getEventTracer();
        this.currentCallProvider = call.getProvider();
        machine.onEvent(AudioStateMachine.Event.OnRinging);
    }

    @Override
    public void onEarlyMedia(Call call) {
        this.currentCall = call;
        this.currentCallProvider = call.getProvider();
        // Early media always allows the PSTN ringback. It turns off the connected tone unless the
        // provider is Skype.
        allowPSTNRingbackTone = true;
        if (!"Skype".equalsIgnoreCase(currentCallProvider)) {
            shouldPlayCallConnectedTone = false;
        }
        machine.onEvent(AudioStateMachine.Event.OnEarlyMedia);
    }

    @Override
    public void onAccepted(Call call) {
        this.currentCall = call;
        this.currentCallProvider = currentCall.getProvider();
        machine.onEvent(AudioStateMachine.Event.OnAccepted);
    }

    @Override
    public void onHangup(Call call, HangupReason hangupReason) {
        this.currentHangupReason = hangupReason;
        // Being answered or rejected on another device is treated as Cancelled, so the disconnect
        // tone is chosen as for a cancelled call.
        if (this.currentHangupReason.equals(HangupReason.AnsweredElsewhere) || this.currentHangupReason
            .equals(HangupReason.RejectedElsewhere)) {
            this.currentHangupReason = HangupReason.Cancelled;
        }
        this.currentCall = call;
        this.currentCallProvider = currentCall.getProvider();
        // The event fires before the flags below are reset, so the actions it triggers still see
        // this call's flags and URL.
        machine.onEvent(AudioStateMachine.Event.OnHangup);
        this.expectedOutgoingRingtoneTTSUrl = null;
        this.allowPSTNRingbackTone = false;
        this.shouldPlayCallConnectedTone = true;
        this.supportsTwoRingCall = false;
    }

    @Override
    public void onMediaDTMFResponse(Call call, boolean success, String failureMessage) {
        // Ignore
    }

    @Override
    public void onSignalingDTMFResponse(Call call, int responseCode, String responseText) {
        // Ignore
    }

    @Override
    public void onRemoteParticipantUpdated(Call call) {
        // Ignore
    }

    @Override
    public void onError(Call call, ErrorCode errorCode, int statusCode, String details) {
        // Call errors are handled as a hangup with reason Unknown, which runs the same teardown.
        onHangup(call, HangupReason.Unknown);
    }

    @Override
    public void configureCall(Call call) { }

    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State state) {

    }

    @Override
    public void onCallRemoved(Call call) {
        // The outgoing id is checked first. Only the outgoing id and TTS URL, or the incoming id,
        // are cleared; the ringtone URL is cleared in onHangup.
        if (call.getCallId().equals(this.expectedOutgoingCallId)) {
            this.expectedOutgoingCallId = null;
            this.expectedOutgoingTTSUrl = null;
            log.i(String.format("Remove expected outgoing call for callId %s.", log.sensitiveCallId(call.getCallId())));
        } else if (call.getCallId().equals(this.expectedIncomingCallId)) {
            this.expectedIncomingCallId = null;
            log.i(String.format("Remove expected incoming call for callId %s.", log.sensitiveCallId(call.getCallId())));
        }
    }

    @Override
    public void onReconnect(Call call, boolean callsAvailable, boolean incomingCall, String reason) { }

    @Override
    public void onAuthTokenExpiring(DeviceCallingService deviceCallingService, long expiringInMs) { }

    @Override
    public void onError(String callId, ErrorCode errorCode, int statusCode, String details) { }

    @Override
    public void onForegroundState(SimJobScheduler.ForegroundPurpose purpose) {
        // Each granted purpose becomes the matching ready event; any other purpose is ignored.
        switch (purpose) {
            case IncomingCallRing:
                machine.onEvent(AudioStateMachine.Event.OnIncomingCallReady);
                break;
            case OutgoingCallRing:
                machine.onEvent(AudioStateMachine.Event.OnOutgoingCallReady);
                break;
            case ActiveCallAudio:
                machine.onEvent(AudioStateMachine.Event.OnActiveCallReady);
                break;
            default:
                break;
        }
    }

    /**
     * One Action object is made per state here. State kept inside an action, such as a duck
     * controller, therefore lasts across entries into that state.
     */
    private void setupMachine() {
        // State action for IDLE state
        machine.setAction(AudioStateMachine.State.Idle, idleStateAction());

        // State actions for incoming call
        machine.setAction(AudioStateMachine.State.IncomingCallPrep, incomingCallPrepAction());
        machine.setAction(AudioStateMachine.State.IncomingCall, incomingCallAction());
        machine.setAction(AudioStateMachine.State.IncomingCallRinging, incomingCallRingingAction());

        // State actions for outgoing call
        machine.setAction(AudioStateMachine.State.OutgoingCallPrep, outgoingCallPrepAction());
        machine.setAction(AudioStateMachine.State.OutgoingCall, outgoingCallAction());
        machine.setAction(AudioStateMachine.State.OutgoingCallRinging, outgoingCallRingingAction());

        // State actions for active call
        machine.setAction(AudioStateMachine.State.ActiveCallPrep, activeCallPrepAction());
        machine.setAction(AudioStateMachine.State.ActiveCall, activeCallAction());

        // Early Media Action
        machine.setAction(AudioStateMachine.State.EarlyMedia, earlyMediaAction());

        // Started only after every action is set.
        machine.start();
    }

    /**
     * Starts here, waits for the next action
     * @return Action
     */
    private StateMachine.Action idleStateAction() {
        return new StateMachine.Action() {
            // Create the volume policy for incoming drop in here, so the minimum volume is enforced
            // as soon as audio focus is acquired.
            private final VolumePolicyFactory.VolumePolicy
                    incomingDropInVolumePolicy = volumePolicyFactory.forIncomingDropInCall(audioManager);
            @Override
            public AudioStateMachine.Event onEnter() {
                // Need to get event tracer before currentCall is released.
                if (currentCall != null) {
                    if (currentCall.getOrigin() == Call.Side.Remote) {
                        // Play disconnect tone for incoming call
                        if (!currentCall.isDropInCall()) {
                            // Play different disconnecting tone based on hangup reason
                            ringerProvider.getIncomingRinger().playDisconnectTone(currentHangupReason, soundOn,
                                currentCall.getEventTracer(), releaseAudioFocusTask());
                        } else {
                            // Play disconnecting tone for drop in/screen in call at normal volume
                            ringerProvider.getIncomingRinger().playDisconnectTone(currentHangupReason, true,
                                currentCall.getEventTracer(), releaseAudioFocusTask());
                        }
                    } else if (currentCall.getOrigin() == Call.Side.Local) {
                        ringerProvider.getOutgoingRinger().playDisconnectTone(currentHangupReason, true,
                            currentCall.getEventTracer(), releaseAudioFocusTask());
                    }
                    // The foreground job is finished only when a call was present.
                    jobScheduler.finish();
                } else {
                    // With no call there is no tone to wait for, so focus is released at once.
                    releaseAudioFocus();
                }
                // isOutgoingCall and soundOn are left as they are; the next call sets them again.
                nextMediaUrl = null;
                currentCall = null;
                currentEventTracer = null;
                currentHangupReason = null;

                return null;
            }

            @Override
            public void onExit() {
                // only acquire audio focus if the user is entering a call.
                if (shouldAquireAudioFocus()) {
                    acquireAudioFocus();
                    if (isIncomingDropIn()) {
                        incomingDropInVolumePolicy.enforce(deviceFacade);
                    }
                }
            }

            /**
             * 1) During outgoing call
             * 2) sound is on
             * 3) Incoming drop in and not in DND mode
             */
            private boolean shouldAquireAudioFocus() {
                return isOutgoingCall ||
                    soundOn ||
                    (!isDNDEnabled() && isIncomingDropIn());
            }

            private boolean isIncomingDropIn() {
                return currentCall != null && currentCall.isDropInCall() && currentCall.getOrigin() == Call.Side.Remote;
            }
        };
    }

    /**
     * Waits for foreground
     * @return Action
     */
    private StateMachine.Action incomingCallPrepAction() {
        return new StateMachine.Action() {
            @Override
            public AudioStateMachine.Event onEnter() {
                // Incoming ringing uses a communications job, while the outgoing and active-call
                // prep actions use exclusive-content jobs.
                jobScheduler.scheduleCommunicationsJob(SimJobScheduler.ForegroundPurpose.IncomingCallRing);
                return null;
            }

            @Override
            public void onExit() { }
        };
    }

    /**
     * Action for playing the incoming loop tone.
     * @return Action
     */
    private StateMachine.Action incomingCallAction() {
        return new StateMachine.Action() {
            // soundOn as it was on the last entry, so that re-entry reacts only to a change.
            private boolean lastSoundOnState;
            private AudioDuckController audioDuckController = AudioDuckController.NOOP;

            @Override
            public AudioStateMachine.Event onEnter() {
                lastSoundOnState = soundOn;
                // The returned controller is added to the shared list, so that focus changes duck
                // and unduck this TTS. Until then, NOOP keeps the field non-null.
                audioDuckController =
                    ringerProvider.getIncomingRinger().playIncomingCallTTS(nextMediaUrl, currentEventTracer, soundOn);
                audioDuckControllerList.add(audioDuckController);
                return null;
            }

            @Override
            public void onReEnter() {
                // if sound state changed and sound is now off, stop the TTS.
                if (lastSoundOnState == soundOn) {
                    return;
                }
                lastSoundOnState = soundOn;
                if (!soundOn) {
                    ringerProvider.getIncomingRinger().stopIncomingCallTTS();
                }
            }

            @Override
            public void onExit() {
                // Removed before stopping, so no later focus change touches a finished TTS.
                audioDuckControllerList.remove(audioDuckController);
                ringerProvider.getIncomingRinger().stopIncomingCallTTS();
            }
        };
    }

    /**
     * Action for state where the incoming call is ringing on Echo.
     * @return Action
     */
    private StateMachine.Action incomingCallRingingAction() {
        return new StateMachine.Action() {
            private boolean lastSoundOnState;
            private AudioDuckController audioDuckController = AudioDuckController.NOOP;

            @Override
            public AudioStateMachine.Event onEnter() {
                lastSoundOnState = soundOn;
                // supportsTwoRingCall is true only for a remote Bell call.
                audioDuckController = ringerProvider.getIncomingRinger().playIncomingCallRingingTTS(nextMediaUrl,
                    currentEventTracer, soundOn, supportsTwoRingCall);
                audioDuckControllerList.add(audioDuckController);
                return null;
            }

            @Override
            public void onReEnter() {
                // if sound state changed and sound is now off, stop the ringing TTS.
                if (lastSoundOnState == soundOn) {
                    return;
                }
                lastSoundOnState = soundOn;
                if (!soundOn) {
                    ringerProvider.getIncomingRinger().stopIncomingCallRingingTTS();
                }
            }

            @Override
            public void onExit() {
                audioDuckControllerList.remove(audioDuckController);
                ringerProvider.getIncomingRinger().stopIncomingCallRingingTTS();
            }
        };
    }

    private StateMachine.Action outgoingCallPrepAction() {
        return new StateMachine.Action() {
            @Override
            public AudioStateMachine.Event onEnter() {
                jobScheduler.scheduleExclusiveContentJob(SimJobScheduler.ForegroundPurpose.OutgoingCallRing);
                return null;
            }

            @Override
            public void onExit() {

            }
        };
    }

    /**
     * Action for playing outgoing call loop tone.
     * @return Action
     */
    private StateMachine.Action outgoingCallAction() {
        return new StateMachine.Action() {
            private AudioDuckController audioDuckController = AudioDuckController.NOOP;

            @Override
            public AudioStateMachine.Event onEnter() {
                // No onExit is defined here; the connecting TTS is stopped only through the
                // runnable given to the ringer.
                audioDuckController = ringerProvider.getOutgoingRinger().playConnectingTTS(
                        nextMediaUrl,
                        currentEventTracer,
                        stopConnectingTTSTask());
                audioDuckControllerList.add(audioDuckController);
                return null;
            }

            private Runnable stopConnectingTTSTask() {
                return new Runnable() {
                    @Override
                    public void run() {
                        // Removes the controller stored by the most recent onEnter.
                        audioDuckControllerList.remove(audioDuckController);
                        ringerProvider.getOutgoingRinger().stopConnectingTTS();
                        // Unless focus is still transiently lost, undo ducking
                        // so that the next sound plays at normal volume
                        if (!hasTransientLossOfAudioFocus) {
                            unduckAll();
                        }
                    }
                };
            }
        };
    }

    /**
     * Outgoing call ringing action. Plays the ringback tone.
     * @return Action
     */
    private StateMachine.Action outgoingCallRingingAction() {
        return new StateMachine.Action() {
            private AudioDuckController audioDuckController = AudioDuckController.NOOP;

            @Override
            public AudioStateMachine.Event onEnter() {
                // The ringtone URL from onOutgoingCall or onSetRingTone and the provider-based
                // PSTN flag decide what ringback plays.
                audioDuckController =
                        ringerProvider.getOutgoingRinger().playRingbackTone(currentEventTracer,
                                expectedOutgoingRingtoneTTSUrl,
                                allowPSTNRingbackTone);
                audioDuckControllerList.add(audioDuckController);
                return null;
            }

            @Override
            public void onExit() {
                audioDuckControllerList.remove(audioDuckController);
                ringerProvider.getOutgoingRinger().stopRingbackTone();
            }
        };
    }

    private StateMachine.Action activeCallPrepAction() {
        return new StateMachine.Action() {
            @Override
            public AudioStateMachine.Event onEnter() {
                // The active-call ready event arrives through onForegroundState once this job is
                // granted.
                jobScheduler.scheduleExclusiveContentJob(SimJobScheduler.ForegroundPurpose.ActiveCallAudio);
                return null;
            }

            @Override
            public void onExit() { }
        };
    }

    /**
     * Action for state where the call is active.
     * @return Action
     */
    private StateMachine.Action activeCallAction() {
        return new StateMachine.Action() {

            @Override
            public AudioStateMachine.Event onEnter() {
                // Does nothing if focus is already held, for example after leaving Idle or early
                // media.
                acquireAudioFocus();
                registerSpeechInteractionReceiver();
                // Play tone and enable audio.
                if (currentCall.getOrigin() == Call.Side.Remote) {
                    // A drop-in that is not a check-in gets the drop-in tone; every other incoming
                    // call gets the connected tone. Communication mode is set by the ringer
                    // through the task.
                    if (currentCall.isDropInCall() && !currentCall.isCheckInCall()) {
                        ringerProvider.getIncomingRinger().playDropInTone(setCommunicationsModeTask());
                    } else {
                        ringerProvider.getIncomingRinger().playCallConnectedTone(setCommunicationsModeTask());
                    }
                } else if (currentCall.getOrigin() == Call.Side.Local) {
                    // shouldPlayCallConnectedTone is false for Bell calls and for non-Skype early
                    // media.
                    ringerProvider.getOutgoingRinger().playCallConnectedTone(setCommunicationsModeTask(),
                            shouldPlayCallConnectedTone);
                }
                return null;
            }

            @Override
            public void onExit() {
                unRegisterSpeechInteractionReceiver();
                // The task is run right away to return to the mode that was saved before the call.
                restoreAudioModeTask().run();
            }
        };
    }

    private StateMachine.Action earlyMediaAction() {
        return new StateMachine.Action() {

            @Override
            public AudioStateMachine.Event onEnter() {
                acquireAudioFocus();
                registerSpeechInteractionReceiver();
                // Early media has no tone to wait for, so communication mode is set right away.
                setCommunicationsModeTask().run();
                return null;
            }

            @Override
            public void onExit() {
                // Early media transitions to ActiveCallAction when call is connected.
                if (currentCall.getState() != Call.State.Active) {
                    unRegisterSpeechInteractionReceiver();
                    restoreAudioModeTask().run();
                }
            }
        };
    }

    private void acquireAudioFocus() {
        if (!haveAudioFocus) {
            // Only a GRANTED result counts as held. A denial trips the debug assertion and leaves
            // the flag false, so the next acquire asks again.
            haveAudioFocus =
                    audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AUDIO_FOCUS_LENGTH) ==
                            AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            assertAudioFocus(haveAudioFocus);
        }
    }

    private void releaseAudioFocus() {
        if (haveAudioFocus) {
            // The flag stays true only if abandoning failed, so a later release tries again.
            this.haveAudioFocus =
                    this.audioManager.abandonAudioFocus(this.audioFocusChangeListener) ==
                            AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
        // Once audio focus is released, reset the hasTransientLossOfAudioFocus
        hasTransientLossOfAudioFocus = false;
    }

    /**
     * Wraps releaseAudioFocus so ringers can call it when a disconnect tone is done.
     */
    private Runnable releaseAudioFocusTask() {
        return new Runnable() {
            @Override
            public void run() {
                releaseAudioFocus();
            }
        };
    }

    private Runnable setCommunicationsModeTask() {
        return new Runnable() {
            @Override
            public void run() {
                int audioMode = audioManager.getMode();
                // The mode is saved only when not already in communication mode, so a second run
                // does not overwrite it. For example, NORMAL is saved, COMMUNICATION is set, and a
                // second run from the active state keeps NORMAL saved.
                if (audioMode != AudioManager.MODE_IN_COMMUNICATION) {
                    savedAudioMode = audioMode;
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                }
            }
        };
    }

    private Runnable restoreAudioModeTask() {
        return new Runnable() {
            @Override
            public void run() {
                audioManager.setMode(savedAudioMode);
            }
        };
    }

    private void assertAudioFocus(boolean assertion) {
        DebugAssert.expect(assertion, "Why don't I have audioFocus!!");
    }

    private boolean isDNDEnabled() {
        return deviceFacade.isDoNotDisturbOn();
    }

    /**
     * Receives all possible audio focus states.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioController$1(this);

    /**
     * BroadcastReceiver to listen for speechinteraction intents.
     */
    private BroadcastReceiver speechInteractionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            log.i("speechInteractionReceiver:onReceive, intent:" + intent.getAction());
            // Fire TV mutes on START_INTERACTION; VOICE_INTERACTION mutes on any device;
            // END_INTERACTION restores full volume.
            if (deviceFacade.isFireTvDevice() && intent.getAction().equals(SPEECH_START_INTERACTION_INTENT)) {
                // mute the call on start intent for fire tv
                volumeController.setVolume(0.0F);
            } else if (intent.getAction().equals(SPEECH_VOICE_INTERACTION_INTENT)) {
                // mute the call on voice intent for other devices
                volumeController.setVolume(0.0F);
            } else if (intent.getAction().equals(SPEECH_END_INTERACTION_INTENT)) {
                // unmute the call on end intent
                volumeController.setVolume(1.0F);
            }
        }
    };

    /**
     * Set by the can-duck loss and cleared on gain or when focus is released; package-private so
     * the focus listener can change it.
     */
    boolean hasTransientLossOfAudioFocus = false;

    /**
     * Guards against registering or unregistering twice, since Android's unregisterReceiver throws
     * for a receiver that is not registered.
     */
    private boolean haveSpeechInteractionReceiverSet = false;

    final void unduckAll() {
        for (AudioDuckController controller : audioDuckControllerList) {
            controller.unduck();
        }
    }

    /**
     * Instance initializers run before the constructor body, so this list and the listeners above
     * exist before setupMachine builds the actions. Actions add a controller when they start a
     * tone and remove it when it stops.
     */
    final List<AudioDuckController> audioDuckControllerList = new ArrayList<AudioDuckController>();

    private void registerSpeechInteractionReceiver() {
        if (!haveSpeechInteractionReceiverSet) {
            log.i("registering speechinteraction receiver");
            context.registerReceiver(speechInteractionReceiver, speechInteractionIntentFilter, SPEECH_INTERACTION_PERMISSION, null);
            haveSpeechInteractionReceiverSet = true;
        }
    }

    private void unRegisterSpeechInteractionReceiver() {
        if (haveSpeechInteractionReceiverSet) {
            log.i("Unregistering speechinteraction receiver");
            context.unregisterReceiver(speechInteractionReceiver);
            haveSpeechInteractionReceiverSet = false;
        }
    }

    public void ignoreCall() {
        // Acts only while sound is on, so repeated calls fire OnIgnoreCall once.
        if (this.soundOn) {
            log.i("Ignore call. Turn off ringing");
            this.soundOn = false;
            machine.onEvent(AudioStateMachine.Event.OnIgnoreCall);
        }
    }
}
