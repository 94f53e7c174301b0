package com.amazon.comms.smartmotioncommsclientcontroller.util;

import android.annotation.SuppressLint;

import com.amazon.comms.smartmotioncommsclientcontroller.entities.TrackEntity;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class StatusProperty extends StatusObserver {
    // Every StatusProperty has a weight.
    public int weight;
    // property name
    public String name;
    // property value
    public Object value = null;
    // last property value
    public Object lastValue = null;
    // A weight calculator
    public Calculator calculator;

    /***
     * This map defines several Calculators on each status transition. Key status in the outer Map
     * only really specifies which statuses the given property cares about. Key status in the inner Map
     * cares about both last status and current status because it represents all possible status
     * transitions.
     */
    public HashMap<Integer, HashMap<Integer, Calculator>> statusTransitionMap = new HashMap<>();
    /**
     * Blocks construction without a name.
     */
    private StatusProperty() {}

    public StatusProperty(String name, Calculator calculator) {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Property name can not be empty.");
        }
        this.name = name;
        this.calculator = calculator;
    }

    public void setStatusTransitionMap(HashMap<Integer, HashMap<Integer, Calculator>> map) {
        if (map != null) {
            statusTransitionMap = map;
        }
    }

    /**
     * lastValue must be saved before value is overwritten. updateStatus compares the two, and it
     * runs before updateWeight so the calculator sees fresh edge times.
     */
    public void update(TrackEntity entity) {
        lastValue = value;
        value = entity.getPropertyValue(name);
        long currentTime = entity.getLastUpdate();

        updateStatus(currentTime);
        updateWeight(currentTime);
    }

    public void updateStatus(long currentTime) {
    }

    public void updateWeight(long currentTime) {
        weight = calculator.calculate(currentTime, this);
    }

    @Override
    public void updateCalculator() {
        for (Map.Entry<Integer, HashMap<Integer, Calculator>> entry : statusTransitionMap.entrySet()) {
            // The outer key is a bit mask, and only watched bits that flipped in the last update
            // swap the calculator. For example, key 0b0110 and state 0b0100 look up inner key 4.
            if ((statusSubject.getChangedState() & entry.getKey()) > 0) {
                HashMap<Integer, Calculator> item = entry.getValue();

                int state = statusSubject.getState();
                // The inner map needs a Calculator for every value the masked state can take, or
                // the calculator becomes null. When several keys match, the last one in HashMap
                // order wins.
                calculator = item.get(state & entry.getKey());
            }
        }
    }
}
