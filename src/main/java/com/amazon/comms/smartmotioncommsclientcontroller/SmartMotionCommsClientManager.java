/*
 * Coordinates one shared smart motion client: it creates and initializes the client, retries
 * failed initialization, and registers its motion primitives. Once the primitives are registered,
 * it builds the follow-and-frame, entity selection and directive helpers around them. Following is
 * allowed only while the Intelligent Motion, media and camera flags are all true, and each change
 * to those flags is re-evaluated against the client's registration state. State changes run as
 * tasks posted to the worker handler, and listener notifications are posted to the app callback
 * handler, so init must supply both handlers before any posting method runs. The atomic flags and
 * helper references are shared by all these tasks, and reset drops the helpers together whenever
 * the client is torn down or fails to initialize.
 */
package com.amazon.comms.smartmotioncommsclientcontroller;

import android.content.Context;
import android.os.Handler;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.directives.StartTrackUserCommandManager;
import com.amazon.comms.smartmotioncommsclientcontroller.directives.StopTrackUserCommandManager;
import com.amazon.comms.smartmotioncommsclientcontroller.directives.TurnCommandManager;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.EntitySelectionManager;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.EnvironmentContext;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.FollowMode;
import com.amazon.comms.smartmotioncommsclientcontroller.events.SmartMotionCommsClientEventProcessor;
import com.amazon.comms.smartmotioncommsclientcontroller.followandframe.FollowAndFrameCommandManager;
import com.amazon.comms.smartmotioncommsclientcontroller.followandframe.FollowAndFrameEventUtil;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionMetricEventListener;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.amazon.comms.smartmotioncommsclientcontroller.listeners.TrackEntityListener;
import com.amazon.comms.smartmotioncommsclientcontroller.observers.IntelligentMotionContentObserver;
import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionCommsClientInformation;
import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionConfigurationManager;
import com.amazon.comms.util.ListenerSet;
import com.amazon.theia.sm.client.ErrorCode;
import com.amazon.theia.sm.client.gen.AndroidSmartMotionClient;
import com.amazon.theia.sm.client.gen.ClientCommandsStateNames;
import com.amazon.theia.sm.client.gen.GotoAngleOptions;
import com.amazon.theia.sm.client.gen.MotionHandle;
import com.amazon.theia.sm.client.gen.MotionPolicyInfo;
import com.amazon.theia.sm.client.gen.MotionPolicyName;
import com.amazon.theia.sm.client.gen.MotionPrimitives;
import com.amazon.theia.sm.client.gen.MotionStatus;
import com.amazon.theia.sm.client.gen.MotionTargetType;
import com.amazon.theia.sm.client.gen.OnErrorPayload;
import com.amazon.theia.sm.client.gen.SmartMotionState;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Instances come only from getInstance, and the private constructor creates just the three
 * listener sets. Until init runs, both handlers are null, so any method that posts work fails with
 * a NullPointerException if it is called first.
 */
public class SmartMotionCommsClientManager {

    /**
     * Lazily created singleton, assigned only inside the synchronized getInstance.
     */
    private static SmartMotionCommsClientManager smartMotionCommsClientManager;

    /**
     * Counts retries after the first failed init, not total attempts. The counter goes 0→1→2→3
     * across three failures, and the fourth failure stops retrying, so init is attempted at most
     * four times in a row.
     */
    private static final int MAX_INITIALIZATION_RETRIES = 3;
    /**
     * gotoPosition clamps every requested angle into the range from this value to
     * RIGHT_ANGLE_HARD_STOP, symmetric around zero.
     */
    private static final float LEFT_ANGLE_HARD_STOP     = -3.1415927f;
    private static final float RIGHT_ANGLE_HARD_STOP    = 3.1415927f;

    /**
     * Applied through setMotionPolicy both when primitives are first registered and when the comms
     * activity resumes.
     */
    public static final MotionPolicyName DEFAULT_MOTION_POLICY = MotionPolicyName.NO_OP;

    private static final CommsLogger log = CommsLogger.getLogger(SmartMotionCommsClientManager.class);

    /**
     * Serializes every state change. Most public methods only post a task here, so their effects
     * happen later, in posting order.
     */
    private Handler workerThreadHandler;
    /**
     * Carries all listener notifications, so listeners never run inside a worker task.
     */
    private Handler appCallbackHandler;

    /**
     * Non-null from initializeSmartMotionTracking until destroySmartMotionClient. A non-null
     * client does not mean it is registered.
     */
    private AndroidSmartMotionClient smartMotionClient;
    /**
     * Set only in onRegisterMotionPrimitives and nulled by reset, so it is non-null exactly while
     * the client is registered. Callers test it before issuing motion commands.
     */
    private MotionPrimitives motionPrimitives;

    /**
     * Starts true, but initializeSmartMotionClient overwrites it from
     * IntelligentMotionContentObserver before any init attempt.
     */
    private AtomicBoolean intelligentMotionEnabled   = new AtomicBoolean(true);
    /**
     * Following starts as disabled and is only turned on through updateFollowingStatus.
     */
    private AtomicBoolean followingEnabled           = new AtomicBoolean(false);
    /**
     * Media (privacy button) gate. It starts true and changes only through
     * onSystemMediaStateChange.
     */
    private AtomicBoolean systemMediaState           = new AtomicBoolean(true);
    /**
     * Camera (shutter) gate. It starts true and changes only through onSystemCameraStateChange.
     */
    private AtomicBoolean systemCameraState          = new AtomicBoolean(true);
    /**
     * Remembers that following was on when a system setting went false, so that
     * updateFollowingStatusOnSystemSettingUpdate can turn it back on once all gates pass again.
     */
    private AtomicBoolean previousFollowingStatus    = new AtomicBoolean(false);
    /**
     * True only after onRegisterMotionPrimitives has run. The reset and registration-error paths
     * clear it.
     */
    private AtomicBoolean smartMotionClientRegistered = new AtomicBoolean(false);
    /**
     * Guards setMotionPolicy and clearMotionPolicy, so a policy is set at most once and cleared
     * only after it was set.
     */
    private AtomicBoolean commsMotionPolicySet       = new AtomicBoolean(false);
    /**
     * Remembers whether the last enableFollowing came from a customer request. It is reused when
     * following is re-enabled automatically, and cleared on init and destroy.
     */
    private AtomicBoolean customerInitiatedRequest   = new AtomicBoolean(false);
    /**
     * Null until the first smart motion state update arrives. reset does not clear it.
     */
    private ClientCommandsStateNames smartMotionClientCommandsState = null;

    /**
     * The helpers from here to turnCommandManager are created when primitives are registered and
     * nulled together in reset. The three directive managers are created later still, in
     * registerMotionDirectiveEvents.
     */
    private EntitySelectionManager entitySelectionManager;
    private EnvironmentContext environmentContext;
    private FollowAndFrameCommandManager followAndFrameCommandManager;
    private FollowAndFrameEventUtil followAndFrameEventUtil;
    private SmartMotionConfigurationManager smartMotionConfigurationManager;
    private SmartMotionCommsClientEventProcessor smartMotionCommsClientEventProcessor;
    private StartTrackUserCommandManager startTrackUserCommandManager;
    private StopTrackUserCommandManager stopTrackUserCommandManager;
    private TurnCommandManager turnCommandManager;

    /**
     * Reset to zero on successful init and on destroy. reset leaves it alone, so retries are
     * counted across the resets done by onSmartMotionClientInitError.
     */
    private int smartMotionClientInitRetryCount = 0;
    /**
     * Changes only through switchFollowMode. SINGLE_TARGET survives updateFollowingStatus(true);
     * any false result forces NO_FOLLOW.
     */
    private FollowMode currentFollowMode = FollowMode.NO_FOLLOW;

    private ListenerSet<SmartMotionStatusListener> smartMotionStatusListeners;
    private ListenerSet<SmartMotionMetricEventListener> smartMotionMetricEventListeners;
    private ListenerSet<TrackEntityListener> trackEntityListeners;


    /**
     * Returns the live AtomicBoolean itself, so a caller's set changes the flag used by later
     * automatic re-enables.
     */
    public AtomicBoolean getCustomerInitiatedRequest() {
        return customerInitiatedRequest;
    }

    public ClientCommandsStateNames getSmartMotionClientCommandsState() {
        return smartMotionClientCommandsState;
    }

    /**
     * Null whenever the client is not registered.
     */
    public MotionPrimitives getMotionPrimitives() {
        return motionPrimitives;
    }

    public FollowMode getCurrentFollowMode() {
        return currentFollowMode;
    }

    public ListenerSet<TrackEntityListener> getTrackEntityListeners() {
        return trackEntityListeners;
    }

    private SmartMotionCommsClientManager() {
        smartMotionStatusListeners = new ListenerSet<>();
        smartMotionMetricEventListeners = new ListenerSet<>();
        trackEntityListeners = new ListenerSet<>();
    }

    /**
     * Class-level synchronization makes concurrent first calls share one instance.
     */
    public static synchronized SmartMotionCommsClientManager getInstance() {
        if (smartMotionCommsClientManager == null) {
            smartMotionCommsClientManager = new SmartMotionCommsClientManager();
        }
        return smartMotionCommsClientManager;
    }


    /**
     * init() must be called first to pass the workerThreadHandler and appCallbackThreadHandler
     * References to the worker and the callback handler. Worker thread handler is used for staging
     * all processing events to the client of the SmartMotionCommsClient and
     * App callback thread handler is used for staging events towards the App
     */
    public void init(final Handler workerThreadHandler, final Handler appCallbackThreadHandler) {
        this.workerThreadHandler = workerThreadHandler;
        this.appCallbackHandler = appCallbackThreadHandler;
    }

    /**
     * Sets the configuration if not already done. Need to call this method before
     * initializeSmartMotionTracking
     * @param configVersion - version of the config
     * @param jsonConfig - json configuration received
     */
    public synchronized void setConfiguration(final Double configVersion, final String jsonConfig) {
        // The synchronized modifier covers only the posting. The client check runs later on the
        // worker thread, so once an earlier posted initializeSmartMotionTracking task has created
        // a client, this configuration is dropped with only a warning.
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (smartMotionClient != null) {
                    log.w("SmartMotionClient already initialized. Can not update configuration.");
                    return;
                }
                notifySmartMotionMetricEvent("SymphonyConfigReceived");
                // A load failure is reported only as a metric event; the previous configuration
                // state is not restored here.
                if (!SmartMotionCommsClientConfiguration.loadConfig(configVersion, jsonConfig)) {
                    notifySmartMotionMetricEvent("SymphonyConfigLoadError");
                }
            }
        });
    }

    /**
     * Creates and initializes the smart motion client.
     */
    public void initializeSmartMotionTracking(final Context context) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a fully registered client skips this. A call while init is still pending
                // goes on, destroys the previous client and creates another client.
                if (smartMotionClientRegistered.get()) {
                    log.i("SmartMotionClient already registered.");
                    return;
                }

                // Replacing a client that is still initializing first clears its policy, resets
                // all helpers and destroys it, so callbacks from the old init find cleared state.
                if (smartMotionClient != null) {
                    destroySmartMotionClient();
                }
                smartMotionClient = new AndroidSmartMotionClient(context);
                // Creating the client does not register it. Initialization may stop early on a
                // failed gate, leaving an uninitialized client that a later setting change can
                // initialize.
                initializeSmartMotionClient(context);
            }
        });
    }

    /**
     * After this runs, smartMotionClient is null, so setting-change callbacks do nothing until
     * initializeSmartMotionTracking is called again.
     */
    public void deinitializeSmartMotionTracking() {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                destroySmartMotionClient();
            }
        });
    }

    /**
     * starts following (enable following)
     * Following is enabled only if   a) system media state is correct
     *                                b) system camera state is correct
     *                                c) Intelligent Motion state is correct
     *
     * @param customerInitiatedRequest {@code true} if customer made an explicit request to
     *                                 enable following
     *                                {@code false} otherwise
     */
    public void enableFollowing(final boolean customerInitiatedRequest) {
        // Checks run in order: already enabled, then Intelligent Motion, media and camera. A
        // failed gate posts updateFollowingStatus(false), so listeners still hear a false status.
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (followingEnabled.get()) {
                    log.i("Enable following: Following is already enabled.");
                    return;
                } else if (!intelligentMotionEnabled.get()) {
                    log.i("Intelligent motion is turned off. Can't enable following.");
                    updateFollowingStatus(false);
                    return;
                } else if (!systemMediaState.get()) {
                    log.i("Privacy button is On. Can't enable following.");
                    updateFollowingStatus(false);
                    return;
                } else if (!systemCameraState.get()) {
                    log.i("Shutter is covered. Can't enable following.");
                    updateFollowingStatus(false);
                    return;
                }

                // An existing but unregistered client gets another init attempt instead of
                // following. Following is not enabled by this call, although a successful
                // registration sends the default FollowAndFrame command.
                if (smartMotionClient != null && !smartMotionClientRegistered.get()) {
                    log.i("Enable following. SmartMotionClient is not registered. Attempting to " +
                            "register the client.");
                    smartMotionClient.init()
                            .then(SmartMotionCommsClientManager.this::onSmartMotionClientInit)
                            .error(SmartMotionCommsClientManager.this::onSmartMotionClientInitError);
                } else {
                    // With no client, the helpers are null after reset, so this branch reports
                    // following as false.
                    if (followAndFrameCommandManager != null && entitySelectionManager != null) {
                        log.i("Enable following");

                        // This task never sets followingEnabled itself; that flag changes only
                        // through updateFollowingStatus.
                        entitySelectionManager.setProcessEntityState(true);
                        SmartMotionCommsClientManager.this.customerInitiatedRequest.set(customerInitiatedRequest);
                        followAndFrameCommandManager.createOrUpdateFollowAndFrameCommand(customerInitiatedRequest);
                    } else {
                        log.e("Null FollowAndFrameCommandManager or EntitySelectionManager. " +
                                "Updating following status to false.");
                        updateFollowingStatus(false);
                    }
                }
            }
        });
    }

    /**
     * Stops following (disable following)
     */
    public void disableFollowing() {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // When unregistered, followingEnabled is left untouched and no status is sent to
                // listeners.
                if (!smartMotionClientRegistered.get()) {
                    log.e("SmartMotionClient not registered. Following is already disabled.");
                    return;
                }

                if (followAndFrameCommandManager != null && entitySelectionManager != null) {
                    log.i("Disable following");

                    // The entity selection and follow-and-frame helpers are reset before the false
                    // status is posted, so both have stopped before listeners hear about it.
                    entitySelectionManager.reset();
                    followAndFrameCommandManager.reset(false);
                    updateFollowingStatus(false);
                } else {
                    log.e("Null FollowAndFrameCommandManager or EntitySelectionManager. " +
                            "Updating following status to false.");
                    updateFollowingStatus(false);
                }
            }
        });
    }

    /**
     * Get the latest Intelligent Motion status.
     * @return - {@code true} if Intelligent Motion is ON
     *           {@code false} if Intelligent Motion is OFF
     */
    public boolean isIntelligentMotionEnabled() {
        return intelligentMotionEnabled.get();
    }

    /**
     * Get the latest Following status.
     * @return - {@code true} if following is enabled
     *           {@code false} if following is disabled
     */
    public boolean isFollowingEnabled() {
        return followingEnabled.get();
    }

    /**
     * The new value is stored and announced before the setting-change logic runs, so that logic
     * sees it.
     */
    public void updateIntelligentMotionStatus(final boolean intelligentMotionStatus) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                intelligentMotionEnabled.set(intelligentMotionStatus);
                notifyIntelligentMotionStatus(intelligentMotionStatus);
                updateFollowingStatusOnSystemSettingUpdate(intelligentMotionStatus);
            }
        });
    }

    public void updateFollowingStatus(final boolean followingStatus) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Following is the AND of the request and all three gates. For example, a true
                // request with the shutter closed (camera false) stores false and switches to
                // NO_FOLLOW.
                followingEnabled.set(followingStatus
                                     && intelligentMotionEnabled.get()
                                     && systemMediaState.get()
                                     && systemCameraState.get());

                if (followingEnabled.get()) {
                    // A true result keeps SINGLE_TARGET if it is already active, and otherwise
                    // moves to GENERAL_FOLLOW.
                    if (currentFollowMode != FollowMode.SINGLE_TARGET) {
                        switchFollowMode(FollowMode.GENERAL_FOLLOW);
                    }
                } else {
                    switchFollowMode(FollowMode.NO_FOLLOW);
                }

                log.i("Updating the following status to : " + followingEnabled.get());
                // Listeners are notified on every call, even when the value did not change.
                notifyFollowingStatus(followingEnabled.get());
            }
        });
    }

    /**
     * This function is called only when system media status changed. For system camera, call
     * onSystemCameraStateChange
     * @param mediaState {@code true} on Not Muted (Privacy button State is Off) state
     *                        {@code false} on Muted (Privacy Button State is On ) state
     */
    public void onSystemMediaStateChange(final boolean mediaState) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("System media state change:" + mediaState);
                // The flag is stored before the shared setting-change logic runs, because that
                // logic reads all three gates.
                systemMediaState.set(mediaState);
                updateFollowingStatusOnSystemSettingUpdate(mediaState);
            }
        });
    }

    /**
     * Same flow as onSystemMediaStateChange, with the camera (shutter) flag.
     */
    public void onSystemCameraStateChange(final boolean cameraState) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("System camera state change:" + cameraState);
                systemCameraState.set(cameraState);
                updateFollowingStatusOnSystemSettingUpdate(cameraState);
            }
        });
    }

    /**
     * Listener registration runs on the caller's thread, not through the worker handler.
     */
    public void registerSmartMotionStatusListener(SmartMotionStatusListener listener) {
        smartMotionStatusListeners.add(listener);
    }

    public void unregisterSmartMotionStatusListener(SmartMotionStatusListener listener) {
        smartMotionStatusListeners.remove(listener);
    }

    public void registerSmartMotionMetricEventListener(SmartMotionMetricEventListener listener) {
        smartMotionMetricEventListeners.add(listener);
    }

    public void unregisterSmartMotionMetricEventListener(SmartMotionMetricEventListener listener) {
        smartMotionMetricEventListeners.remove(listener);
    }

    public void registerTrackEntityListener(TrackEntityListener listener) {
        trackEntityListeners.add(listener);
    }

    public void unregisterTrackEntityListener(TrackEntityListener listener) {
        trackEntityListeners.remove(listener);
    }


    /**
     * Moves to the given angle, clamped to the left and right hard stops.
     */
    public void gotoPosition(final float motionAngle,
                             final MotionTargetType type,
                             final boolean customerInitiatedRequest) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Example: 4.0 becomes 3.1415927 and -5.0 becomes -3.1415927; values in range pass
                // unchanged.
                float postMotionAngle = motionAngle;
                if (postMotionAngle < LEFT_ANGLE_HARD_STOP) {
                    postMotionAngle = LEFT_ANGLE_HARD_STOP;
                } else if (postMotionAngle > RIGHT_ANGLE_HARD_STOP) {
                    postMotionAngle = RIGHT_ANGLE_HARD_STOP;
                }

                GotoAngleOptions gotoOptions = new GotoAngleOptions(postMotionAngle);
                gotoOptions.setType(type);
                gotoOptions.setIsCustomerInitiated(customerInitiatedRequest);
                // Without registered primitives the move is dropped after logging; nothing tells
                // the caller.
                if (motionPrimitives == null) {
                    log.e("SmartMotionClient not registered. Can't go to position.");
                    return;
                }
                // The move is asynchronous, and its completion, per-move error and call error are
                // only logged; no listener hears about them.
                motionPrimitives.gotoPosition(gotoOptions)
                        .then((MotionHandle motionHandle) -> {
                            motionHandle.onFinished((MotionStatus status) ->
                                    log.i("Goto completed with code " + status));
                            motionHandle.onError((OnErrorPayload payload) ->
                                    log.e("Goto error: " + payload.getMessage()));
                        })
                        .error((ErrorCode code, String message) ->
                                log.e("Goto method call error: " + message));
            }
        });
    }


    /**
     * Requires followingEnabled, not just registration. The mode is switched before the event
     * processor is told which entity and timestamp to track.
     */
    public void switchToSingleTargetMode(final int entityToTrack, final long timestamp) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!followingEnabled.get()) {
                    log.e("Following is not enabled. Can't switch to single target mode.");
                    return;
                }

                log.i("Switch to single target mode");

                switchFollowMode(FollowMode.SINGLE_TARGET);
                smartMotionCommsClientEventProcessor.switchToSingleTargetMode(entityToTrack,
                        timestamp);
            }
        });
    }

    /**
     * Same as the other overload, but the event processor chooses the target from the timestamp
     * alone.
     */
    public void switchToSingleTargetMode(final long timestamp) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!followingEnabled.get()) {
                    log.e("Following is not enabled. Can't switch to single target mode.");
                    return;
                }

                log.i("Switch to single target mode");

                switchFollowMode(FollowMode.SINGLE_TARGET);
                smartMotionCommsClientEventProcessor.switchToSingleTargetMode(timestamp);
            }
        });
    }

    /**
     * Requires registration and all three gates, but not that following is already on.
     */
    public void switchToGeneralFollowMode(long timestamp) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!smartMotionClientRegistered.get()) {
                    log.e("SmartMotionClient not registered. Can't switch to general follow mode.");
                    return;
                } else if (!intelligentMotionEnabled.get()
                        || !systemMediaState.get()
                        || !systemCameraState.get()) {
                    log.e("Can't switch to general target mode.");
                    return;
                }

                log.i("Switch to general follow mode");

                // Only a switch away from SINGLE_TARGET goes straight to the event processor. Any
                // other mode goes through enableFollowing with the stored customer flag, which
                // posts one more task and does nothing if following is already enabled.
                if (currentFollowMode == FollowMode.SINGLE_TARGET) {
                    switchFollowMode(FollowMode.GENERAL_FOLLOW);
                    smartMotionCommsClientEventProcessor.switchToGeneralFollowMode(timestamp);
                } else {
                    enableFollowing(SmartMotionCommsClientManager.this.customerInitiatedRequest.get());
                }
            }
        });
    }

    /**
     * Does nothing unless primitives are registered and no comms policy is already set.
     */
    public void onCommsActivityResumed() {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                setMotionPolicy(DEFAULT_MOTION_POLICY);
            }
        });
    }

    /**
     * Does nothing unless a comms policy is currently set.
     */
    public void onCommsActivityPaused() {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                clearMotionPolicy();
            }
        });
    }

    /**
     * Assigns the mode on the calling thread without posting. Every caller here runs inside a
     * worker task.
     */
    private void switchFollowMode(final FollowMode followMode) {
        if (currentFollowMode != followMode) {
            currentFollowMode = followMode;
            log.i("Switching follow mode to: " + currentFollowMode);
        }
    }


    /**
     * Initializes the SmartMotion client if Intelligent Motion, camera and media state allow it.
     */
    private void initializeSmartMotionClient(Context context) {
        log.i("Initializing SmartMotion client.");

        // Both flags start fresh for each new client, so the first setMotionPolicy after
        // registration goes through.
        commsMotionPolicySet.set(false);
        customerInitiatedRequest.set(false);

        // The gates are checked in order: Intelligent Motion, then camera, then media. The first
        // one that fails stops initialization and posts a false following status.
        if (!IntelligentMotionContentObserver.getIntelligentMotionEnabledStatus(context)) {
            log.i("Intelligent Motion is Off. Do not initialize SmartMotion client.");
            intelligentMotionEnabled.set(false);
            notifyIntelligentMotionStatus(false);
            updateFollowingStatus(false);

            return;
        } else {
            intelligentMotionEnabled.set(true);
            notifyIntelligentMotionStatus(true);
        }

        if (!systemCameraState.get()) {
            log.i("Shutter is covered. Do not initialize SmartMotion client.");
            updateFollowingStatus(false);

            return;
        }

        if (!systemMediaState.get()) {
            log.i("Privacy button is On. Do not initialize SmartMotion client.");
            updateFollowingStatus(false);

            return;
        }

        // The client object stays in place after a gate fails.
        // updateFollowingStatusOnSystemSettingUpdate calls init on it once all three gates turn
        // true.
        smartMotionClient.init()
                .then(SmartMotionCommsClientManager.this::onSmartMotionClientInit)
                .error(SmartMotionCommsClientManager.this::onSmartMotionClientInitError);
    }

    /**
     * The success callback is posted to the worker handler, so the shared fields are changed from
     * the same thread as every other task.
     */
    private void onSmartMotionClientInit() {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("onSmartMotionClientInit");
                // A success ends the retry run, so a later failure gets the full three retries
                // again.
                smartMotionClientInitRetryCount = 0;

                smartMotionClient.registerMotionPrimitives()
                        .then(SmartMotionCommsClientManager.this::onRegisterMotionPrimitives)
                        .error(SmartMotionCommsClientManager.this::onRegisterMotionPrimitivesError);

                // The general error handler is registered on the client; onGeneralError only logs
                // what it receives.
                smartMotionClient.onGeneralError(SmartMotionCommsClientManager.this::onGeneralError);
            }
        });
    }

    private void onSmartMotionClientInitError(ErrorCode error, String message) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.e("SmartMotion client initialization issue occurred. Need to re-initialize. Code: "
                                + error.name()
                                + " Message: " + message);

                // reset runs before every retry, so each attempt starts with no helpers and with
                // following reported as false.
                reset();

                if (smartMotionClientInitRetryCount < MAX_INITIALIZATION_RETRIES) {
                    ++smartMotionClientInitRetryCount;
                    smartMotionClient.init()
                            .then(SmartMotionCommsClientManager.this::onSmartMotionClientInit)
                            .error(SmartMotionCommsClientManager.this::onSmartMotionClientInitError);
                } else {
                    log.w("Max number of SmartMotion initialization retries hit, will no longer "
                            + "try to re-initialize.");
                }
            }
        });
    }

    /**
     * Registration is complete when this runs. Primitives are stored and the registered flag set
     * before the helpers are built, and the command path uses that flag.
     */
    private void onRegisterMotionPrimitives(MotionPrimitives extension) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("Initialized the SmartMotion client. Can now start making commands to the Smart Motion system.");

                motionPrimitives = extension;

                motionPrimitives.onSmartMotionStateUpdated(SmartMotionCommsClientManager.this::onSmartMotionClientStateUpdated);
                smartMotionClientRegistered.set(true);

                smartMotionConfigurationManager = new SmartMotionConfigurationManager();
                // Construction order matters here: the event processor needs the command manager
                // and event util, and the entity selection manager needs the event processor. All
                // of them share the one worker handler.
                followAndFrameCommandManager =
                        new FollowAndFrameCommandManager(SmartMotionCommsClientManager.this,
                                smartMotionConfigurationManager,
                                workerThreadHandler);

                environmentContext = new EnvironmentContext();

                followAndFrameEventUtil = new FollowAndFrameEventUtil(workerThreadHandler);

                smartMotionCommsClientEventProcessor =
                        new SmartMotionCommsClientEventProcessor(environmentContext,
                                followAndFrameCommandManager,
                                SmartMotionCommsClientManager.this,
                                workerThreadHandler,
                                followAndFrameEventUtil);

                entitySelectionManager =
                        new EntitySelectionManager(smartMotionCommsClientEventProcessor,
                                workerThreadHandler);

                // Entity updates go to the entity selection manager; motor info goes straight to
                // the event processor.
                motionPrimitives.onEntityState(entitySelectionManager::onEntities);

                motionPrimitives.onMotorInfo(smartMotionCommsClientEventProcessor::onMotorInfo);

                if (SmartMotionCommsClientConfiguration.shouldShowSmartMotionCommsClientInformation()) {
                    // Follow state and frame state are only needed when client information is shown
                    motionPrimitives.onFollowState(followAndFrameEventUtil::onFollowState);
                    motionPrimitives.onFrameState(followAndFrameEventUtil::onFrameState);
                }

                // This succeeds here because commsMotionPolicySet was cleared during
                // initialization or reset.
                setMotionPolicy(DEFAULT_MOTION_POLICY);

                /*
                 * At this point, ensure any other events we specifically want to receive from Smart
                 * Motion Client above and beyond "data" events should be setup. Notably
                 * onTrackUser/onStopTracking/onTurn to receive their events.
                 */
                motionPrimitives.canHandleMotionDirectives(true)
                        .then(SmartMotionCommsClientManager.this::registerMotionDirectiveEvents);

                log.i("Sending default FollowAndFrame command.");
                // Uses the stored customer flag, which initializeSmartMotionClient set to false
                // unless enableFollowing changed it in the meantime.
                followAndFrameCommandManager.createOrUpdateFollowAndFrameCommand(customerInitiatedRequest.get());

                notifySmartMotionMetricEvent("SmartMotionClientRegistered");
            }
        });
    }

    private void onRegisterMotionPrimitivesError(ErrorCode error, String message) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                /*
                 * No new registration attempt is made here; following is turned off and the
                 * client is marked as not registered.
                 */
                log.e("Could not initialize the client. ErrorCode: " + error.name() + " Message: "
                        + message);
                updateFollowingStatus(false);
                smartMotionClientRegistered.set(false);
                SmartMotionCommsClientManager.this.notifySmartMotionMetricEvent(
                        "SmartMotionClientRegistrationError");
            }
        });
    }

    /**
     * The policy is cleared before reset because reset nulls motionPrimitives, and
     * clearMotionPolicy needs it to be non-null.
     */
    private void destroySmartMotionClient() {
        log.i("Destorying SmartMotion client.");

        smartMotionClientInitRetryCount = 0;
        customerInitiatedRequest.set(false);

        clearMotionPolicy();
        reset();

        if (smartMotionClient != null) {
            smartMotionClient.destroy();
        }

        notifySmartMotionMetricEvent("SmartMotionClientDestroy");

        // The reference is dropped only after destroy and the metric, so everything before this
        // still sees the old client.
        smartMotionClient = null;
    }

    /**
     * Stops following through each helper, then drops every reference obtained since registration.
     * The client, the retry counter and the last commands state are kept.
     */
    private void reset() {
        log.i("Reset.");

        // updateFollowingStatus only posts a task, so NO_FOLLOW is also set directly for code that
        // runs before that task.
        updateFollowingStatus(false);
        switchFollowMode(FollowMode.NO_FOLLOW);
        smartMotionClientRegistered.set(false);
        previousFollowingStatus.set(false);
        commsMotionPolicySet.set(false);

        // The helpers are reset before they are nulled, so any commands they hold are stopped
        // rather than just forgotten.
        if (entitySelectionManager != null) {
            entitySelectionManager.reset();
        }

        if (followAndFrameCommandManager != null) {
            followAndFrameCommandManager.reset(false);
        }

        motionPrimitives = null;
        entitySelectionManager = null;
        environmentContext = null;
        followAndFrameCommandManager = null;
        followAndFrameEventUtil = null;
        smartMotionConfigurationManager = null;
        smartMotionCommsClientEventProcessor = null;
        startTrackUserCommandManager = null;
        stopTrackUserCommandManager = null;
        turnCommandManager = null;
    }

    /**
     * Shared by the three gate updates. A false setting is recorded and following is disabled.
     * Once all gates are true again, the client is initialized if unregistered, or following is
     * restored if it was on before. Example: the shutter closes while following (previous becomes
     * true, disableFollowing runs); the shutter reopens while registered, so enableFollowing runs
     * and previous is cleared.
     */
    private void updateFollowingStatusOnSystemSettingUpdate(final boolean systemSettingState) {
        // Before initializeSmartMotionTracking, or after deinitialization, setting changes only
        // update the flags.
        if (smartMotionClient == null) {
            return;
        }

        if (!systemSettingState) {
            if (followingEnabled.get()) {
                previousFollowingStatus.set(true);
            }

            disableFollowing();
            return;
        }

        if (systemMediaState.get()
            && intelligentMotionEnabled.get()
            && systemCameraState.get()) {

            // This is the path by which a client whose init was blocked by a gate finally gets
            // initialized.
            if (!smartMotionClientRegistered.get()) {
                smartMotionClient.init()
                        .then(SmartMotionCommsClientManager.this::onSmartMotionClientInit)
                        .error(SmartMotionCommsClientManager.this::onSmartMotionClientInitError);

                return;
            }

            // if previous status was true and the following status is false
            if (previousFollowingStatus.get() && !followingEnabled.get()) {
                enableFollowing(customerInitiatedRequest.get());
                previousFollowingStatus.set(false);

                return;
            }
        }

        // Every other path ends here, including a true setting while another gate is still false,
        // and posts a false following status.
        updateFollowingStatus(false);
    }

    /**
     * Motion policy should be set by the application when smart motion client is registered. if the
     * client is not registered, the method will do nothing. THIS METHOD SHOULD BE INVOKED ON THE
     * APPLICATION LIFECYCLE EVENT. IN NORMAL FLOW, THIS WILL BE SET ONCE.
     *
     * @param policyName  The motion policy name to set.
     */
    private void setMotionPolicy(MotionPolicyName policyName) {
        // Besides the lifecycle guard described above, the flag makes repeated calls harmless: a
        // second call returns early until clearMotionPolicy runs.
        if (smartMotionClient == null || motionPrimitives == null || commsMotionPolicySet.get()) {
            return;
        }

        log.i("Setting the Motion policy to : " + policyName.toString());
        commsMotionPolicySet.set(true);
        motionPrimitives.setMotionPolicy(new MotionPolicyInfo(policyName));
    }

    /**
     * Clear specific motion policy set by the application.
     */
    private void clearMotionPolicy() {
        // Clears only a policy that this class set, then marks none as set so the next resume can
        // set it again.
        if (smartMotionClient == null || motionPrimitives == null || !commsMotionPolicySet.get()) {
            return;
        }

        log.i("Clear Motion policy.");
        commsMotionPolicySet.set(false);
        motionPrimitives.clearMotionPolicy();
    }

    /**
     * General errors are only logged at debug level; they do not trigger a reset or a retry.
     */
    private void onGeneralError(final ErrorCode error, final String message) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.d("General Error Code: " + error.name() + " with message: " + message);
            }
        });
    }

    private void onSmartMotionClientStateUpdated(final Object value) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (value == null) {
                    log.e("onSmartMotionClientStateUpdated: Null state value");
                    return;
                }

                // The value is assumed to be a SmartMotionState. Only its client commands state is
                // kept.
                SmartMotionState state = (SmartMotionState) value;
                smartMotionClientCommandsState = state.getClientCommandsState().getState();

                log.i("SmartMotion client state change : " + smartMotionClientCommandsState);

                // When commands become ENABLED while following is on, the event processor gets an
                // immediate timer tick with the current wall-clock time.
                if(smartMotionClientCommandsState == ClientCommandsStateNames.ENABLED
                        && followingEnabled.get()) {
                    smartMotionCommsClientEventProcessor.onTimer(System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * Called directly from the canHandleMotionDirectives result instead of being posted, so it
     * runs on whatever thread completes that call.
     */
    private void registerMotionDirectiveEvents() {
        log.i("Registering for receiving Motion directive events.");

        startTrackUserCommandManager = new StartTrackUserCommandManager(this, workerThreadHandler);
        stopTrackUserCommandManager = new StopTrackUserCommandManager(this, workerThreadHandler);
        turnCommandManager = new TurnCommandManager(this, workerThreadHandler);

        motionPrimitives.onTrackUserDirective(startTrackUserCommandManager::onStartTrackUserDirective);
        motionPrimitives.onStopTrackingDirective(stopTrackUserCommandManager::onStopTrackUserDirective);
        motionPrimitives.onTurnDirective(turnCommandManager::onTurnDirective);
    }

    /**
     * Runs on the app callback handler, so listeners receive statuses in the order they were
     * posted.
     */
    private void notifyFollowingStatus(final boolean followingStatus) {
        appCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("Notifying the listeners about following status : " + followingStatus);

                smartMotionStatusListeners.notify(new ListenerSet.Notifier<
                        SmartMotionStatusListener>() {
                    @Override
                    public void notify(SmartMotionStatusListener listener) {
                        listener.onFollowingStatusUpdated(followingStatus);
                    }
                });
            }
        });
    }

    private void notifyIntelligentMotionStatus(final boolean intelligentMotionStatus) {
        appCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                log.i("Notifying the listeners about Intelligent Motion status : " +
                        intelligentMotionStatus);

                smartMotionStatusListeners.notify(new ListenerSet.Notifier<
                        SmartMotionStatusListener>() {
                    @Override
                    public void notify(SmartMotionStatusListener listener) {
                        listener.onIntelligentMotionStatusUpdated(intelligentMotionStatus);
                    }
                });
            }
        });
    }

    /**
     * Public, so helpers can forward client information to track entity listeners on the app
     * callback handler.
     */
    public void notifySmartMotionCommsClientInformation(final SmartMotionCommsClientInformation
                                                                smartMotionCommsClientInformation) {
        appCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                trackEntityListeners.notify(new ListenerSet.Notifier<TrackEntityListener>() {
                    @Override
                    public void notify(TrackEntityListener listener) {
                        listener.onSmartMotionCommsClientInformation(smartMotionCommsClientInformation);
                    }
                });
            }
        });
    }

    /**
     * Metric names are plain strings forwarded unchanged to every registered metric listener on
     * the app callback handler.
     */
    public void notifySmartMotionMetricEvent(final String eventName) {
        appCallbackHandler.post(new Runnable() {
            @Override
            public void run() {
                smartMotionMetricEventListeners.notify(
                        new ListenerSet.Notifier<SmartMotionMetricEventListener>() {
                    @Override
                    public void notify(SmartMotionMetricEventListener listener) {
                        listener.onSmartMotionMetricEvent(eventName);
                    }
                });
            }
        });
    }
}
