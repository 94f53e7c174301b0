package com.amazon.comms.smartmotioncommsclientcontroller.util;

abstract public class StatusObserver {
    public int index;

    // It is a One-Many relationship. One Subject with Many Observers.
    protected StatusSubject statusSubject;

    /***
     * Function to initialize the Observer
     *
     * @param index this is the index of Observer in a StatusSubject.
     * @param statusSubject this is the StatusSubject which the observer belongs to, which should
     *                      not be null.
     */
    public void init(int index, StatusSubject statusSubject) {
        // index picks this observer's bit in the subject's int state. It must stay below 32 and be
        // unique per subject, or observers share a bit.
        this.index = index;
        this.statusSubject = statusSubject;
        // Registration happens here, so a null subject throws NullPointerException.
        this.statusSubject.add(this);
    }

    /**
     * This is an abstract method that needs to be specified in classes extending this class.
     */
    abstract public void updateCalculator();
}
