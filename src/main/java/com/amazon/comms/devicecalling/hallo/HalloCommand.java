/*
 * Lists the commands the SIP client accepts, each paired with its short wire name. Lombok
 * generates the constructor and getCommandName, and the name must not be null.
 */
package com.amazon.comms.devicecalling.hallo;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum HalloCommand
{
    BEGIN_CALL("BeginCall"),
    CONFIGURE_COMMS("ConfigureComms"),
    END_CALL("EndCall"),
    HOLD("Hold"),
    REGISTER("Register"),
    RESUME("Resume"),
    SEND_DTMF("SendDTMF"),
    SET_CALL_MEDIA_STATE("SetCallMediaState"),
    SET_RINGTONE("SetRingTone");

    @ Getter
    @ NonNull
    private final String commandName;
}
