/*
 * Strategy that turns a property's timing state at a given moment into an integer weight.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.util;

public interface Calculator {
    public int calculate(long currentTime, StatusProperty property);
}
