/*
 * String values naming identity types: individual, named group or home group.
 */
package com.amazon.comms.sim.event.constants;

public interface IdentityTypeConstants {
    String INDIVIDUAL = "Individual";
    String NAMED_GROUP = "Namedgroup";
    String HOME_GROUP = "Homegroup";
}
