package com.amazon.comms.smartmotioncommsclientcontroller.util;

import java.util.ArrayList;
import java.util.List;

public class StatusSubject {
    private int state;
    private int previousState;
    private int changedState;
    private List<StatusObserver> observers = new ArrayList<>();

    public StatusSubject() {
    }

    public void add(StatusObserver observer) {
        observers.add(observer);
    }

    public void on(StatusObserver observer) {
        updateState(observer.index, 1);
    }

    public void off(StatusObserver observer) {
        updateState(observer.index, 0);
    }

    private void updateState(int index, int bit) {
        // Clears the bit at index, then sets it to bit, which must be 0 or 1. For example, state
        // 0b101 with index 1 and bit 1 gives 0b111.
        state = (~(1 << index) & state) | (bit << index);
    }

    public void update() {
        // Observers read changedState, so previousState advances only after all of them have run.
        changedState = previousState ^ state;

        for (StatusObserver observer : observers) {
            observer.updateCalculator();
        }

        previousState = state;
    }

    public int getState() {
        return state;
    }

    public int getChangedState() {
        return changedState;
    }

    public int getPreviousState() {
        return previousState;
    }
}
