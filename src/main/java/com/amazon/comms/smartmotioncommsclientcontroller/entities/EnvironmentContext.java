package com.amazon.comms.smartmotioncommsclientcontroller.entities;

import android.annotation.SuppressLint;

import com.amazon.comms.log.CommsLogger;
import com.amazon.theia.sm.client.gen.Entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * EnvironmentContext takes care of managing the entities database. It is responsible to update it through
 * the entities events it receives and by evicting entities that are no longer seen and have no weight.
 * Entities without entity event updates in the last 3 seconds are marked as inactive.
 */
@SuppressLint("UseSparseArrays")
public class EnvironmentContext {

    private static final CommsLogger log = CommsLogger.getLogger(EnvironmentContext.class);

    // Entity to follow
    private int followedEntityId = -1;

    // The timeout in milliseconds to check for any inactive entities
    private static final int ENTITY_EVENTS_TIMEOUT = 3000;

    // The current entity list, indexed by id
    private HashMap<Integer, TrackEntity> currentEntityList = new HashMap<Integer, TrackEntity>();

    /**
     * Gets the followed entity id
     * @return the followed entity id
     */
    public int getFollowedEntityId() {
        return followedEntityId;
    }

    /**
     * Update the current list of entities and timers
     * @param timestamp entities event received timestamp
     * @param entity entity to update
     */
    public void update(long timestamp, Entity entity) {
        // add entity to it
        if (currentEntityList.containsKey(entity.getId())) {
            TrackEntity trackEntity = currentEntityList.get(entity.getId());
            trackEntity.update(timestamp, entity);
        } else {
            // The factory entity gets its id from update(), so the key used in put below equals
            // entity.getId().
            TrackEntity trackEntity = TrackEntityFactory.createTrackEntity();
            trackEntity.update(timestamp, entity);
            currentEntityList.put(trackEntity.getId(), trackEntity);
        }

        // check for lost entities
        checkLostEntities(timestamp);
    }

    /**
     * This is the timer path. It refreshes lastUpdate and the weights only.
     * lastEntityEventTimeStamp is left untouched, so timer ticks alone never keep an entity from
     * timing out.
     */
    public void update(long timestamp) {
        // Update subject and observers in each entity entry
        for (TrackEntity trackEntity : currentEntityList.values()) {
            trackEntity.update(timestamp);
        }

        checkLostEntities(timestamp);
    }

    /**
     * Unknown ids are ignored. Following a new id unfollows the previous one, so at most one
     * entity is marked followed. Any unfollow event resets followedEntityId to -1.
     */
    public void updateIsFollowed(long timestamp, int entityId, boolean isFollowed) {
        // Ignore isFollowed event if entity not in current list
        if (!currentEntityList.containsKey(entityId)) {
            return;
        }

        // reset last followed entity as unfollowed
        if (followedEntityId >= 0 && entityId != followedEntityId && isFollowed
                && currentEntityList.containsKey(followedEntityId)) {
            TrackEntity trackEntity = currentEntityList.get(followedEntityId);
            trackEntity.setFollowed(false, timestamp);
            trackEntity.update(timestamp);
            currentEntityList.put(followedEntityId, trackEntity);
        }

        //update which entity is now being followed
        TrackEntity trackEntity = currentEntityList.get(entityId);
        trackEntity.setFollowed(isFollowed, timestamp);
        trackEntity.update(timestamp);
        currentEntityList.put(entityId, trackEntity);

        if (isFollowed) {
            followedEntityId = entityId;
        } else {
            followedEntityId = -1;
        }
    }

    /**
     * Check if lastUpdated timer for each entity expired, if it did, reset observers properties,
     * if weight of an unseen entity is 0 remove it from the current list
     * @param timestamp current timestamp
     */
    public void checkLostEntities(long timestamp) {
        // Ids are removed after the loop because removing from the HashMap while iterating its
        // values throws ConcurrentModificationException. Calling put on an existing key is not a
        // structural change.
        List<Integer> entitiesToRemove = new ArrayList<>();
        // Example: an entity whose last event came at 10000 ms goes inactive at any timestamp
        // above 13000.
        for (TrackEntity trackEntity : currentEntityList.values()) {
            // update entities that were not updated in the last 3 seconds
            if (timestamp > trackEntity.getLastEntityEventTimeStamp() + ENTITY_EVENTS_TIMEOUT) {
                trackEntity.setSeen(false);
                trackEntity.setFollowed(false, timestamp);
                trackEntity.setTracked(false);
                trackEntity.setEngaged(false);
                trackEntity.update(timestamp);
                currentEntityList.put(trackEntity.getId(), trackEntity);
            }

            // mark for removal entities that are not seen and have a weight of 0
           if (trackEntity.getWeight() == 0 && !trackEntity.isSeen()) {
                // An entity is dropped only when it is unseen and has weight 0. A timed-out entity
                // whose properties still give it weight stays listed.
                entitiesToRemove.add(trackEntity.getId());
            }

        }

        for (int id : entitiesToRemove) {
            currentEntityList.remove(id);
        }
    }

    /**
     * This returns the live map, so changes made by the caller alter this context.
     */
    public HashMap<Integer, TrackEntity> getCurrentEntityList() {
        return currentEntityList;
    }

    /**
     * This returns a new list, highest priority level first, with ties broken by ascending id.
     * Sorting it does not change the map.
     */
    public List<TrackEntity> getSortedEntities() {
        List<TrackEntity> sortedList = new ArrayList<>(currentEntityList.values());
        Collections.sort(sortedList);
        return sortedList;
    }
}
