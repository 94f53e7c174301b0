package com.amazon.comms.smartmotioncommsclientcontroller.entities;

import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;

import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * PriorityMap is used to defines priority levels for
 * each Entity.
 */
public class PriorityMap {

    /**
     * Defines each weight priority level
     */
    public enum PriorityLevel {
        /**
         * The index orders the levels, and TrackEntity.compareTo puts higher indexes first.
         */
        NONE(0),
        SEEN(1),
        FOLLOWED(2);

        private int index;

        PriorityLevel(int index) {
            this.index = index;
        }

        /**
         * Get the index of the status.
         * @return Integer value of the status.
         */
        public int getIndex() {
            return index;
        }
    }

    /**
     * Priority level threshold for followed entities.
     */
    private static final int PRIORITY_LEVEL_FOLLOWED_THRESHOLD = SmartMotionCommsClientConfiguration.getPriorityLevelFollowedThreshold();

    /**
     * Priority level threshold for seen entities.
     */
    private static final int PRIORITY_LEVEL_SEEN_THRESHOLD = SmartMotionCommsClientConfiguration.getPriorityLevelSeenThreshold();

    /**
     * Priority level threshold for all other entities.
     */
    private static final int PRIORITY_LEVEL_NONE_THRESHOLD = SmartMotionCommsClientConfiguration.getPriorityLevelNoneThreshold();

    /**
     * Priority map of priority levels for different entity types, ordered by descending threshold.
     */
    @SuppressWarnings("serial")
    private static final SortedMap<Integer, PriorityLevel> priorityMap = new TreeMap<Integer, PriorityLevel>(Collections.reverseOrder())
    {
        {
            // Thresholds are read once, at class load. Equal thresholds overwrite each other and
            // the later put wins, so NONE replaces SEEN if both are equal.
            put(PRIORITY_LEVEL_FOLLOWED_THRESHOLD, PriorityLevel.FOLLOWED);
            put(PRIORITY_LEVEL_SEEN_THRESHOLD, PriorityLevel.SEEN);
            put(PRIORITY_LEVEL_NONE_THRESHOLD, PriorityLevel.NONE);
        }
    };

    /**
     * Returns priority map of priority levels for different entity types.
     * @return the priority map keyed by weight threshold
     */
    public static SortedMap<Integer, PriorityLevel> getPriorityMap() {
        return priorityMap;
    }

    /**
     * Returns priority level for a specific weight
     * @param weight an entity weight
     * @return the priority level for the entity weight
     */
    public static PriorityLevel getPriorityLevel(int weight) {
        // The map is in reverse order, so tailMap(weight) holds the thresholds at or below weight
        // and firstKey is the largest of them. Example with thresholds 20, 10, 0: weight 15 gives
        // SEEN and 25 gives FOLLOWED. A weight below every threshold leaves tailMap empty, and
        // firstKey throws NoSuchElementException.
        int key = priorityMap.tailMap(weight).firstKey();
        return priorityMap.get(key);
    }
}
