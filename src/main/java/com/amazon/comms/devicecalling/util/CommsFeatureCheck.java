/*
 * Declares an empty class with no members or behavior.
 */
package com.amazon.comms.devicecalling.util;

public class CommsFeatureCheck {
}
