/*
 * Contract for handlers that act on a speech directive, given the triggering Intent and the
 * calling service.
 */
package com.amazon.comms.devicecalling.commands;

import amazon.speech.simclient.directive.Directive;

import android.content.Intent;

import com.amazon.comms.calling.service.DeviceCallingService;

public interface HalloCommandProcessor {
    void processCommand(Intent intent, Directive directive, DeviceCallingService deviceCallingService);
}
