package com.amazon.comms.smartmotioncommsclientcontroller.events;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.EnvironmentContext;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.PriorityMap;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.TrackEntity;
import com.amazon.comms.smartmotioncommsclientcontroller.followandframe.FollowAndFrameCommandManager;
import com.amazon.comms.smartmotioncommsclientcontroller.followandframe.FollowAndFrameEventUtil;
import com.amazon.comms.smartmotioncommsclientcontroller.util.EntityCommand;
import com.amazon.comms.smartmotioncommsclientcontroller.util.EntityInformation;
import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionCommsClientInformation;
import com.amazon.theia.sm.client.gen.ClientCommandsStateNames;
import com.amazon.theia.sm.client.gen.Entity;
import com.amazon.theia.sm.client.gen.MotorInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Turns SmartMotion events, timer ticks and follow commands into an entity selection and
 * follow-and-frame commands; each of these paths ends in evaluateEntities.
 */
public class SmartMotionCommsClientEventProcessor {

    private static final String DEFAULT_SELECTOR_STRING = "*";
    private static final String DEFAULT_ENTITY_SELECTOR_STRING = "*,*";
    private static final String FALSE_SELECTOR_STRING = "false";

    private static final CommsLogger log = CommsLogger.getLogger(SmartMotionCommsClientEventProcessor.class);

    private EnvironmentContext environmentContext;
    private List<TrackEntity> selectedEntities = new ArrayList<>();
    private TrackEntity traceEntity = null;

    /**
     * This equals the default frame and follow strings joined by a comma. No command is sent until
     * the selection yields something other than "*" and "*", unless a restart is required.
     */
    private String lastEntitySelectorString = DEFAULT_ENTITY_SELECTOR_STRING;
    private String frameSelectorString = DEFAULT_SELECTOR_STRING;
    private String followSelectorString = DEFAULT_SELECTOR_STRING;
    private int selectedEntitiesCount = 0;
    private boolean pendingCommandWarningRecorded = false;
    private boolean smartMotionClientEnableWarningRecorded = false;
    private FollowAndFrameCommandManager followAndFrameCommandManager;
    private SmartMotionCommsClientManager smartMotionCommsClientManager;
    private AtomicBoolean customerInitiatedRequest = new AtomicBoolean(false);
    private Handler workerThreadHandler;
    private FollowAndFrameEventUtil followAndFrameEventUtil;

    /**
     * Create a SmartMotionCommsClientEventProcessor and save all parameters
     *
     * @param environmentContext Used to manage all entity information
     * @param followAndFrameCommandManager Used to send follow and frame command
     * @param smartMotionCommsClientManager Used to send information to listeners
     * @param workerThreadHandler Processing event happen async in the worker thread
     * @param followAndFrameEventUtil Delegate used to get follow policy name and zone protocol type
     */
    public SmartMotionCommsClientEventProcessor(@NonNull EnvironmentContext environmentContext,
            @NonNull FollowAndFrameCommandManager followAndFrameCommandManager,
            @NonNull SmartMotionCommsClientManager smartMotionCommsClientManager,
            @NonNull Handler workerThreadHandler,
            @NonNull FollowAndFrameEventUtil followAndFrameEventUtil){
        this.environmentContext = environmentContext;
        this.followAndFrameCommandManager = followAndFrameCommandManager;
        this.smartMotionCommsClientManager = smartMotionCommsClientManager;
        this.workerThreadHandler = workerThreadHandler;
        this.followAndFrameEventUtil = followAndFrameEventUtil;
    }

    /**
     * Return the selector string of selected entities and the command selector string used for
     * frame command
     *
     * @return The frame selector string
     */
    public String getFrameSelectorString() {
        return frameSelectorString;
    }

    /**
     * Return the selector string of selected entities and the command selector string used for
     * follow command
     *
     * @return The follow selector string
     */
    public String getFollowSelectorString() {
        return followSelectorString;
    }

    /**
     * Return the count of selected entities which are the entities SmartMotion will follow
     *
     * @return The count of the selected entities
     */
    public int getSelectedEntitiesCount() {
        return selectedEntitiesCount;
    }

    /**
     * handle onEvent and update current entities with information from events; without
     * entities it is handled as a timer tick
     *
     * @param eventTimeStamp The timestamp when SmartMotion generates events
     * @param entities The information of current entities
     */
    public void onEvent(long eventTimeStamp, Entity[] entities) {
        // An empty array counts as a timer tick; a null array throws a NullPointerException here.
        if (entities.length == 0) {
            onTimer(eventTimeStamp);
            return;
        }
        for (Entity entity : entities) {
            environmentContext.update(eventTimeStamp, entity);
        }
        evaluateEntities();
    }

    /**
     * handle onTimer and update the environment context with the timer timestamp
     *
     * @param timerTimeStamp The timestamp of expecting SmartMotion event
     */
    public void onTimer(long timerTimeStamp) {
        environmentContext.update(timerTimeStamp);
        evaluateEntities();
    }

    /**
     * handle onCommand to update is-followed status property of an entity.
     * The current entities will be picked based on environment context.
     *
     * @param commandTimeStamp Current time
     * @param entityCommand Command which needs to update an entity's isFollowed status
     */
    public void onCommand(long commandTimeStamp, EntityCommand entityCommand) {
        // A command with no followed value changes nothing and does not trigger reevaluation.
        if (entityCommand.followed != null) {
            environmentContext.updateIsFollowed(commandTimeStamp, entityCommand.id,
                    entityCommand.followed);
            evaluateEntities();
        }
    }

    /**
     * Record this event as debug log on the worker thread
     *
     * @param event MotorInfo which indicate motor information
     */
    public void onMotorInfo(final MotorInfo event) {
        // Posted so that the logging runs on the worker thread; the other handlers run on the
        // calling thread.
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                log.d("onMotorInfo event: Angle: " + event.getAngle() + " Velocity: " +
                        event.getVelocity());
            }
        });
    }

    /**
     * Return a list of sorted selected entities.
     *
     * @return A list of sorted selected entities
     */
    public List<TrackEntity> getSelectedEntities() {
        // Sorts the stored list in place and returns it without a copy. evaluateEntities swaps in
        // a new list rather than changing this one, so a returned list does not change on later
        // evaluations.
        Collections.sort(selectedEntities);
        return selectedEntities;
    }

    /**
     * Return a list of current entities
     *
     * @return A list of current entities
     */
    public List<TrackEntity> getCurrentEntities() {
        // A new list over the map values, so changes to it do not touch the environment context.
        ArrayList<TrackEntity> currentEntities = new ArrayList<>(environmentContext
                .getCurrentEntityList().values());
        return currentEntities;
    }

    /**
     * Pick the entity which said the last wake word and move to single target mode
     */
    public void switchToSingleTargetMode(long timeStamp) {
        // -1 marks "not found". The first entity in map iteration order that said the last wake
        // word wins.
        int entityId = -1;
        // Iterate to find the entity which said the last wake word
        for (TrackEntity entity : environmentContext.getCurrentEntityList().values()) {
            if (entity.isSaidWakeWordLast()) {
                entityId = entity.getId();
                break;
            }
        }
        if (entityId == -1) {
            log.w("No single target entity found which said the last wakeword.");
            return;
        }
        switchToSingleTargetMode(entityId, timeStamp);
    }

    /**
     * Move to single target mode to follow a single target based on entityId
     *
     * @param entityId Entity id which is picked for single target mode
     * @param timeStamp The timestamp when user triggered this action
     */
    public void switchToSingleTargetMode(int entityId, long timeStamp) {
        EntityCommand targetEntityCommand = new EntityCommand(entityId, true);
        onCommand(timeStamp, targetEntityCommand);
    }

    /**
     * Move to general follow mode based on last followed entity
     *
     * @param timeStamp The timestamp when user triggered this action
     */
    public void switchToGeneralFollowMode(long timeStamp) {
        // Sends followed=false for the id of the currently followed entity.
        EntityCommand targetEntityCommand = new EntityCommand(environmentContext.getFollowedEntityId(),
                false);
        onCommand(timeStamp, targetEntityCommand);
    }

    private void evaluateEntities() {
        // Selection takes the leading run of entities with the highest priority, never below SEEN,
        // and relies on getSortedEntities returning descending priority. Example: with SEEN at
        // index s and entity indices s+1, s+1, s, the first two are selected and the loop stops at
        // the third. If the first entity ranks below SEEN, nothing is selected.
        PriorityMap.PriorityLevel lastPriority = PriorityMap.PriorityLevel.SEEN;
        selectedEntities = new ArrayList<>();
        for (TrackEntity entity : environmentContext.getSortedEntities()) {
            // raise the level when an entity with higher priority shows up
            if (lastPriority.getIndex() < entity.getPriorityLevel().getIndex()) {
                lastPriority = entity.getPriorityLevel();
                selectedEntities.add(entity);
            } else if (entity.getPriorityLevel().getIndex() == lastPriority.getIndex()) {
                selectedEntities.add(entity);
            } else {
                // left entities with lower priority
                break;
            }
        }
        notifySmartMotionCommsClientInformation();
        // Must run before updateSelectorCommand, which reads the strings and count set here.
        updateSelectorStrings();
        updateSelectorCommand();
    }

    private void notifySmartMotionCommsClientInformation() {
        // With no listeners, no information is built or sent.
        if (smartMotionCommsClientManager.getTrackEntityListeners().size() == 0) {
            return;
        }
        List<EntityInformation> entityInformationList = new ArrayList<>();
        for (TrackEntity entity : getCurrentEntities()) {
            entityInformationList.add(entity.getEntityInformation());
        }
        SmartMotionCommsClientInformation smartMotionCommsClientInformation =
                new SmartMotionCommsClientInformation(smartMotionCommsClientManager
                        .getCurrentFollowMode(), environmentContext.getFollowedEntityId(),
                        frameSelectorString, followSelectorString, entityInformationList,
                        SmartMotionCommsClientConfiguration.shouldShowSmartMotionCommsClientInformation(),
                        followAndFrameEventUtil
                        .getFollowPolicyName(), followAndFrameEventUtil.getZoneProtocolTypeString());
        smartMotionCommsClientManager.notifySmartMotionCommsClientInformation(
                smartMotionCommsClientInformation);
    }

    private void updateSelectorStrings() {
        selectedEntitiesCount = selectedEntities.size();
        // With nothing selected, both policies get "false".
        if (selectedEntitiesCount == 0) {
            frameSelectorString = FALSE_SELECTOR_STRING;
            followSelectorString = FALSE_SELECTOR_STRING;
            return;
        }
        if (selectedEntitiesCount == 1) {
            // only one selected entity used for both follow and frame policy
            frameSelectorString = selectedEntities.get(0).toSelectorString();
            followSelectorString = frameSelectorString;
            return;
        }

        // create interested entities selector
        StringBuilder entitiesSelectorStrings = new StringBuilder();
        for (TrackEntity entity : selectedEntities) {
            if (entitiesSelectorStrings.length() > 0) {
                entitiesSelectorStrings.append(" || ");
            }
            entitiesSelectorStrings.append(entity.toSelectorString());
        }
        frameSelectorString = entitiesSelectorStrings.toString();
        // currently use the same selector string for both frame and follow
        followSelectorString = frameSelectorString;
    }

    // Only send follow and frame command if the selector of entities is updated or a restart is required
    private void updateSelectorCommand() {
        String entitySelectorString = frameSelectorString + "," + followSelectorString;
        // A required restart resends the command even when the selectors are unchanged.
        if (followAndFrameCommandManager.isfollowAndFrameHandleRestartRequired()
                || !lastEntitySelectorString.equals(entitySelectorString)) {
            if (followAndFrameCommandManager.hasPendingFollowAndFrameCommand()) {
                if (!pendingCommandWarningRecorded) {
                    log.w("FollowAndFrameCommandManager is busy. Skip updateSelectorCommand.");
                    pendingCommandWarningRecorded = true;
                }
                // lastEntitySelectorString is left as is, so the next evaluation retries the same
                // update. The warning is logged once until a command goes out.
                return;
            }
            if (smartMotionCommsClientManager.getSmartMotionClientCommandsState() !=
                    ClientCommandsStateNames.ENABLED) {
                if (!smartMotionClientEnableWarningRecorded) {
                    log.w("SmartMotion Client is not in ENABLE state. Skip updateSelectorCommand.");
                    smartMotionClientEnableWarningRecorded = true;
                }
                // Same retry and single warning as in the pending-command case.
                return;
            }
            // Clear both flags so that a later skip logs its warning again.
            pendingCommandWarningRecorded = false;
            smartMotionClientEnableWarningRecorded = false;
            log.i("Update entity selector string: " + entitySelectorString);
            followAndFrameCommandManager.createOrUpdateFollowAndFrameCommand(frameSelectorString,
                    followSelectorString, selectedEntitiesCount,
                    smartMotionCommsClientManager.getCustomerInitiatedRequest().get());
            // Recorded only after the command is handed over, so skipped updates are not counted
            // as sent.
            lastEntitySelectorString = entitySelectorString;
        }
    }
}
