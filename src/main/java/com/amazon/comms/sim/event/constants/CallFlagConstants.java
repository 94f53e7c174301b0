/*
 * String values naming call flags, such as drop-in, PSTN and VIP calls.
 */
package com.amazon.comms.sim.event.constants;

public interface CallFlagConstants {
    String DROP_IN = "DropIn";
    String PSTN = "PSTN";
    String VIP_CALL = "VipCall";
    String ALEXA_TO_ALEXA = "AlexaToAlexa";
}
