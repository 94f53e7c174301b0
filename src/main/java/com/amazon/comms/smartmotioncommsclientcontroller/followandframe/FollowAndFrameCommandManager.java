/*
 * Builds the follow and frame option objects for the smart motion client, sends them as a single
 * follow-and-frame command, and then updates or cancels the handle that comes back.
 * createOrUpdateFollowAndFrameCommand is the entry point. When no live handle exists, it builds
 * options from the stored entity selections (falling back to "*" defaults) and sends them through
 * the client manager's motion primitives. When a handle is live, it pushes fresh frame and follow
 * options onto that handle instead. The pending flag makes a new request skip while a send is
 * still waiting, and each handle that arrives gets a FollowAndFrameHandleUtil whose callbacks call
 * reset(true).
 */
package com.amazon.comms.smartmotioncommsclientcontroller.followandframe;

import android.os.Handler;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionConfigurationManager;
import com.amazon.theia.sm.client.gen.AndroidSmartMotionClient;
import com.amazon.theia.sm.client.gen.EntitySelections;
import com.amazon.theia.sm.client.gen.FollowAndFrameHandle;
import com.amazon.theia.sm.client.gen.FollowAndFrameOptions;
import com.amazon.theia.sm.client.gen.FollowOptions;
import com.amazon.theia.sm.client.gen.FollowPolicy;
import com.amazon.theia.sm.client.gen.FollowPolicyConfigSet;
import com.amazon.theia.sm.client.gen.FrameContent;
import com.amazon.theia.sm.client.gen.FrameOptions;
import com.amazon.theia.sm.client.gen.FrameSelection;
import com.amazon.theia.sm.client.gen.PersonContent;
import com.amazon.theia.sm.client.gen.ScaleType;
import com.amazon.theia.sm.client.gen.ZoneProtocolConfigSet;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class handles all follow and frame commands
 * to smart motion subsystem.
 */
public class FollowAndFrameCommandManager {
    private static final CommsLogger log = CommsLogger.getLogger(FollowAndFrameCommandManager.class);

    /**
     * Wildcard entity used by both default selections, so a command sent without explicit
     * selections matches any entity.
     */
    private static final String SELECT_ANY_ENTITY = "*";
    private static final String SELECT_ISSEEN_ENTITY = "isSeen";
    private static final String SELECT_SAIDWAKEWWORDLAST_ENTITY = "saidWakeWordLast";

    // Frame Selection
    private static final float DEFAULT_FRAME_SELECTION_SCALE = SmartMotionCommsClientConfiguration.getFrameSelectionScale();
    /**
     * Like the scale above, the offsets and aspect ratio are read from configuration once, when
     * the class is initialised, and only feed createDummyFrameSelection.
     */
    private static final float DEFAULT_FRAME_SELECTION_XOFFSET = SmartMotionCommsClientConfiguration.getFrameSelectionXOffset();
    private static final float DEFAULT_FRAME_SELECTION_YOFFSET = SmartMotionCommsClientConfiguration.getFrameSelectionYOffset();
    private static final float DEFAULT_FRAME_SELECTION_ASPECT_RATIO = SmartMotionCommsClientConfiguration.getFrameSelectionAspectRatio();

    // default content, scale and entity settings
    private static final ScaleType DEFAULT_SCALE_TYPE = SmartMotionCommsClientConfiguration.getScaleType();
    private static final FrameContent DEFAULT_FRAME_CONTENT = SmartMotionCommsClientConfiguration.getFrameContent();
    /**
     * Used as maxMatches for every entity selection this class builds, default or caller-supplied.
     */
    private static final int DEFAULT_ENTITY_MAX_MATCHES = SmartMotionCommsClientConfiguration.getEntityMaxMatches();

    // follow option settings
    private static final FollowPolicy DEFAULT_FOLLOW_POLICY = SmartMotionCommsClientConfiguration.getFollowPolicy();
    private static final PersonContent DEFAULT_PERSON_CONTENT = SmartMotionCommsClientConfiguration.getPersonContent();

    // member variables
    private AndroidSmartMotionClient androidSmartMotionClient;
    /**
     * Supplies the motion primitives used to send commands and receives the following-status
     * updates after each send.
     */
    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private SmartMotionConfigurationManager smartMotionConfigurationManager;

    /**
     * Built lazily from the static defaults in createFrameOptions and then reused by every later
     * command until resetFrameSelection or reset clears it.
     */
    private FrameSelection frameSelection;
    /**
     * A handle with a non-null id counts as live: it switches the entry point from sending to
     * updating, and it is required by the cancel methods.
     */
    private FollowAndFrameHandle followAndFrameHandle;
    private FollowAndFrameHandleUtil followAndFrameHandleUtil;

    /**
     * One-element arrays; null means the next options build substitutes the "*" default and stores
     * it here.
     */
    private EntitySelections[] frameEntitySelections;
    private EntitySelections[] followEntitySelections;

    private Handler workerThreadHandler;

    private int frameEntitiesCount;

    /**
     * Set before a send and cleared once the send resolves; the update path clears it right away
     * because updates are not awaited.
     */
    private AtomicBoolean pendingFollowAndFrameCommand = new AtomicBoolean(false);
    /**
     * Raised by reset(true) and cleared when a new handle arrives from a successful send.
     */
    private AtomicBoolean followAndFrameHandleRestartRequired = new AtomicBoolean(false);

    public FollowAndFrameCommandManager(SmartMotionCommsClientManager smartMotionCommsClientManager,
                                        SmartMotionConfigurationManager smartMotionConfigurationManager,
                                        Handler workerThreadHandler) {
        this.smartMotionCommsClientManager = smartMotionCommsClientManager;
        this.smartMotionConfigurationManager = smartMotionConfigurationManager;
        this.workerThreadHandler = workerThreadHandler;
    }

    /**
     * The send branch leaves the pending flag set; only the callbacks or failure exits in
     * sendFollowAndFrame clear it, so calls in between are logged and dropped.
     */
    public void createOrUpdateFollowAndFrameCommand(boolean isCustomerInitiated) {
        // Only send out one FollowAndFrame command at a time.
        if (!pendingFollowAndFrameCommand.get()) {
            pendingFollowAndFrameCommand.set(true);
            // Same liveness test as the cancel methods: a handle object without an id is treated
            // as absent and a new command is sent.
            if (followAndFrameHandle != null && followAndFrameHandle.getId() != null) {
                log.i("Update followAndFrame command");
                updateFollowAndFrameCommand();
                pendingFollowAndFrameCommand.set(false);
            } else {
                FollowAndFrameOptions followAndFrameOptions = createFollowAndFrameOptions(isCustomerInitiated);
                sendFollowAndFrame(followAndFrameOptions);
            }
        } else {
            log.w("There is a pending command for FollowAndFrame handle. Skip this one.");
        }
    }

    // This function is set up explicitly for only one entity selection for frame and follow operations.
    public void createOrUpdateFollowAndFrameCommand(String frameOption, String followOption, int frameEntityCount, boolean isCustomerInitiated) {
        frameEntitySelections = null;
        followEntitySelections = null;
        // The create helpers assign these fields themselves as well as returning the array, so
        // each assignment stores the same array.
        frameEntitySelections = createFrameEntitySelection(frameOption, false, DEFAULT_ENTITY_MAX_MATCHES);
        followEntitySelections = createFollowEntitySelection(followOption, true, DEFAULT_ENTITY_MAX_MATCHES);
        this.frameEntitiesCount = frameEntityCount;
        // With a live handle these selections go out through updateFollowAndFrameCommand;
        // otherwise they become part of a brand-new command.
        createOrUpdateFollowAndFrameCommand(isCustomerInitiated);
    }

    /**
     * Building the frame and follow parts also stores default selections in the fields when they
     * were null, so this call changes state.
     */
    public FollowAndFrameOptions createFollowAndFrameOptions(boolean isCustomerInitiated) {
        FollowAndFrameOptions followAndFrameOptions = new FollowAndFrameOptions();
        FrameOptions frameOptions = createFrameOptions();
        FollowOptions followOptions = createFollowOptions();
        followAndFrameOptions.setFrame(frameOptions);
        followAndFrameOptions.setFollow(followOptions);
        followAndFrameOptions.setIsCustomerInitiated(isCustomerInitiated);
        return followAndFrameOptions;
    }

    /**
     * Every exit path clears the pending flag: null options, missing motion primitives, the
     * success callback and the error callback.
     */
    public void sendFollowAndFrame(FollowAndFrameOptions followAndFrameOptions) {
        log.i("sendFollowAndFrame options");
        // ensure the followAndFrameOptions is not null before using it in followAndFrame command.
        if (followAndFrameOptions != null) {
            if (smartMotionCommsClientManager.getMotionPrimitives() == null) {
                log.e("Null MotionPrimitives. Can't send FollowAndFrame options");
                pendingFollowAndFrameCommand.set(false);
            } else {
                // The call is asynchronous; the flag stays set until one of the then or error
                // lambdas runs.
                smartMotionCommsClientManager.getMotionPrimitives().followAndFrame(followAndFrameOptions).then(followAndFrameHandle -> {
                    log.i("Received follow and frame handle");
                    pendingFollowAndFrameCommand.set(false);
                    // A fresh handle satisfies any restart that reset(true) had requested.
                    followAndFrameHandleRestartRequired.set(false);

                    smartMotionCommsClientManager.updateFollowingStatus(true);

                    this.followAndFrameHandle = followAndFrameHandle;
                    // A new util is created per handle and bound to this manager, so its finished
                    // and error callbacks reset this instance.
                    this.followAndFrameHandleUtil = new FollowAndFrameHandleUtil(this, smartMotionCommsClientManager, workerThreadHandler);
                    this.followAndFrameHandle.onEntitiesSelected(followAndFrameHandleUtil::onEntitiesSelected);
                    this.followAndFrameHandle.onFinished(followAndFrameHandleUtil::onHandleFinished);
                    this.followAndFrameHandle.onError(followAndFrameHandleUtil::onHandleError);
                }).error((errorCode, message) -> {
                    pendingFollowAndFrameCommand.set(false);

                    // The manager is told following is off whenever the send fails.
                    smartMotionCommsClientManager.updateFollowingStatus(false);

                    log.e("Failed to send FollowAndFrame with errorCode: " + errorCode.name() + " and message: " + message);
                });
            }
        } else {
            pendingFollowAndFrameCommand.set(false);
        }
    }

    /**
     * Sends only the parts whose selections are set; for example, after
     * resetFrameEntitiesSelection alone, only updateFollow is called, while frameSelection still
     * comes from its cached value.
     */
    public void updateFollowAndFrameCommand() {
        if (followAndFrameHandle == null || followAndFrameHandle.getId() == null) {
            log.w("followAndFrameHandle does not exist. Can't update FollowAndFrame command.");
        } else if (frameEntitySelections == null && followEntitySelections == null) {
            log.d("Did not update command since follow and frame entity selections were both not specified.");
        } else {
            if (frameEntitySelections != null) {
                log.d("Updating an existing command with frame options");
                FrameOptions frameOptions = createFrameOptions();
                followAndFrameHandle.updateFrame(frameOptions);
            }
            if (followEntitySelections != null) {
                log.d("Updating an existing command with follow options");
                FollowOptions followOptions = createFollowOptions();
                followAndFrameHandle.updateFollow(followOptions);
            }
        }
    }

    private EntitySelections[] createDefaultFrameEntitySelection() {
        // select any entity to frame
        return createFrameEntitySelection(SELECT_ANY_ENTITY, false, DEFAULT_ENTITY_MAX_MATCHES);
    }

    /**
     * Replaces the field with a new one-element array and returns that same array.
     */
    private EntitySelections[] createFrameEntitySelection(String entity, boolean multiselect, int maxMatches) {
        frameEntitySelections = new EntitySelections[1];
        // create entity selection que for framing
        frameEntitySelections[0] = new EntitySelections(
                entity,             // entity to watch for framing
                multiselect,        // multiselect for framing
                maxMatches          // entity.maxMatches for framing
        );

        return frameEntitySelections;
    }

    /**
     * The handle or command gets the cached frame selection plus the current entity selections, so
     * a reset between calls changes what is sent.
     */
    private FrameOptions createFrameOptions() {
        // entity selections should be set previously for follow frame options for useful result.
        if (frameEntitySelections == null) {
            frameEntitySelections = createDefaultFrameEntitySelection();
        }
        if (frameSelection == null) {
            frameSelection = createDummyFrameSelection();
        }

        FrameOptions frameOptions = new FrameOptions(frameEntitySelections, frameSelection);

        // Person Content: select subject within frame based on this content type
        frameOptions.setPersonContent(DEFAULT_PERSON_CONTENT);

        // Read on every build, so configuration changes take effect on the next send or update; a
        // null set leaves the options' config unset.
        ZoneProtocolConfigSet[] zoneProtocolConfigSet = smartMotionConfigurationManager.getZoneProtocolConfigSet();
        if (zoneProtocolConfigSet != null) {
            frameOptions.setConfig(zoneProtocolConfigSet);
        }

        return frameOptions;
    }

    private EntitySelections[] createDefaultFollowEntitySelection() {
        // select any entities to follow
        return createFollowEntitySelection(SELECT_ANY_ENTITY, true, DEFAULT_ENTITY_MAX_MATCHES);
    }

    /**
     * Replaces the follow field with a new one-element array and returns that same array.
     */
    private EntitySelections[] createFollowEntitySelection(String entity, boolean multiselect, int maxMatches) {
        followEntitySelections = new EntitySelections[1];
        // create entity selection queue for following
        followEntitySelections[0] = new EntitySelections(
                entity,             // entity to follow
                multiselect,        // multiselect for following
                maxMatches          // entity.maxMatches for following
        );
        return followEntitySelections;
    }

    /**
     * Mirrors createFrameOptions: it fills in the default "*" selection when none is stored and
     * always applies the fixed follow policy.
     */
    private FollowOptions createFollowOptions() {
        if (followEntitySelections == null) {
            followEntitySelections = createDefaultFollowEntitySelection();
        }
        FollowOptions followOptions = new FollowOptions(followEntitySelections);

        followOptions.setPolicy(DEFAULT_FOLLOW_POLICY);

        // Person Content: select subject to be framed based on this content type
        followOptions.setPersonContent(DEFAULT_PERSON_CONTENT);

        // Read per build; a null set leaves the follow config unset.
        FollowPolicyConfigSet[] followPolicyConfigSet = smartMotionConfigurationManager.getFollowPolicyConfigSet();
        if (followPolicyConfigSet != null) {
            followOptions.setConfig(followPolicyConfigSet);
        }

        return followOptions;
    }

    private FrameSelection createDummyFrameSelection() {
        return new FrameSelection(DEFAULT_FRAME_CONTENT,
                DEFAULT_SCALE_TYPE,
                DEFAULT_FRAME_SELECTION_SCALE,
                DEFAULT_FRAME_SELECTION_ASPECT_RATIO,
                DEFAULT_FRAME_SELECTION_XOFFSET,
                DEFAULT_FRAME_SELECTION_YOFFSET);
    }

    public void resetFrameSelection() {
        frameSelection = null;
    }

    public void resetFrameEntitiesSelection() {
        frameEntitySelections = null;
    }

    public void resetFollowEntitiesSelection() {
        followEntitySelections = null;
    }

    /**
     * Cancels on the device before dropping the reference, so the old command does not keep
     * running unowned.
     */
    public void resetFollowAndFrameHandle() {
        cancelFollowAndFrame();
        followAndFrameHandle = null;
    }

    /**
     * Each cancel method does nothing unless the handle is live.
     */
    public void cancelFollow() {
        if (followAndFrameHandle != null && followAndFrameHandle.getId() != null) {
            followAndFrameHandle.cancelFollow();
        }
    }

    public void cancelFraming() {
        if (followAndFrameHandle != null && followAndFrameHandle.getId() != null) {
            followAndFrameHandle.cancelFraming();
        }
    }

    public void cancelFollowAndFrame() {
        if (followAndFrameHandle != null && followAndFrameHandle.getId() != null) {
            followAndFrameHandle.cancel();
        }
    }

    /**
     * With needRestart true, as the handle callbacks pass, the handle is dropped without cancel()
     * and the restart flag is raised; with false, it is cancelled first and the flag is cleared.
     * The pending flag is left untouched.
     */
    public void reset(boolean needRestart) {
        resetFollowEntitiesSelection();
        resetFrameEntitiesSelection();
        resetFrameSelection();
        if (!needRestart) {
            resetFollowAndFrameHandle();
        } else {
             followAndFrameHandle = null;
        }
        followAndFrameHandleUtil = null;
        followAndFrameHandleRestartRequired.set(needRestart);
    }

    public boolean hasPendingFollowAndFrameCommand() {
        return pendingFollowAndFrameCommand.get();
    }

    public boolean isfollowAndFrameHandleRestartRequired() {
        return followAndFrameHandleRestartRequired.get();
    }
}
