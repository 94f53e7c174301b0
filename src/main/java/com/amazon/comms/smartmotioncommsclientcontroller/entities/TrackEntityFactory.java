/*
 * Builds a TrackEntity whose two boolean status properties share one StatusSubject. The weight
 * calculators take their weight, entry and exit times from configuration values. The "isSeen"
 * property starts with the general calculator and gets a transition map whose key 1 holds an inner
 * map of 0 to the general calculator and 1 to the single-target calculator. Each property is then
 * initialised with its list position and the shared subject before both go into the TrackEntity.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.entities;

import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;
import com.amazon.comms.smartmotioncommsclientcontroller.util.BooleanStatusProperty;
import com.amazon.comms.smartmotioncommsclientcontroller.util.Calculator;
import com.amazon.comms.smartmotioncommsclientcontroller.util.LinearWeightCalculator;
import com.amazon.comms.smartmotioncommsclientcontroller.util.StatusProperty;
import com.amazon.comms.smartmotioncommsclientcontroller.util.StatusSubject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The Factory is used to generate TrackEntity with default Status Properties.
 */
public class TrackEntityFactory {
    /**
     * These six values are read once when the class is initialised, so configuration changes made
     * after that do not reach entities created later.
     */
    private static final int GENERAL_TARGET_WEIGHT = SmartMotionCommsClientConfiguration.getGeneralTargetWeight();
    private static final int GENERAL_ENTRY_TIME =  SmartMotionCommsClientConfiguration.getGeneralEntryTime();
    private static final int GENERAL_EXIT_TIME = SmartMotionCommsClientConfiguration.getGeneralExitTime();
    private static final int SINGLE_TARGET_WEIGHT = SmartMotionCommsClientConfiguration.getSingleTargetWeight();
    private static final int SINGLE_ENTRY_TIME = SmartMotionCommsClientConfiguration.getSingleEntryTime();
    private static final int SINGLE_EXIT_TIME = SmartMotionCommsClientConfiguration.getSingleExitTime();

    /**
     * Generate a TrackEntity by initiating an isFollowed boolean Status Property with weight and an
     * isSeen boolean Status Property with weight and StatusTransitionMap.
     *
     * @return A TrackEntity with default Status Properties.
     */
    public static TrackEntity createTrackEntity() {
        Calculator generalTargetCalculator = new LinearWeightCalculator(GENERAL_TARGET_WEIGHT,
                GENERAL_ENTRY_TIME, GENERAL_EXIT_TIME);
        Calculator singleTargetCalculator = new LinearWeightCalculator(SINGLE_TARGET_WEIGHT,
                SINGLE_ENTRY_TIME, SINGLE_EXIT_TIME);
        // The "isFollowed" property gets a calculator with zero weight, entry time and exit time
        // instead of the configured ones.
        LinearWeightCalculator defaultCalculator = new LinearWeightCalculator(0, 0L, 0L);
        BooleanStatusProperty isFollowedSP = new BooleanStatusProperty("isFollowed",
                defaultCalculator);
        StatusProperty isSeenSP = new BooleanStatusProperty("isSeen", generalTargetCalculator);
        StatusSubject statusSubject = new StatusSubject();

        // Double-brace initialisation makes an anonymous HashMap subclass whose initialiser
        // captures the two calculators.
        HashMap<Integer, Calculator> defaultStatusTransitionMap = new HashMap<Integer, Calculator>() {
            {
                put(0, generalTargetCalculator);
                put(1, singleTargetCalculator);
            }
        };

        isSeenSP.setStatusTransitionMap(new HashMap<Integer, HashMap<Integer, Calculator>>() {
            {
                put(1, defaultStatusTransitionMap);
            }
        });

        // The order of this list sets each property's index: "isFollowed" gets 0 and "isSeen" gets
        // 1.
        List<StatusProperty> defaultStatusProperties = Arrays.asList(isFollowedSP, isSeenSP);

        // init the status properties
        for (int i = 0; i < defaultStatusProperties.size(); i++) {
            // Both properties are passed the same StatusSubject, with their list index as the
            // first argument.
            defaultStatusProperties.get(i).init(i, statusSubject);
        }

        return new TrackEntity(statusSubject, defaultStatusProperties);
    }
}
