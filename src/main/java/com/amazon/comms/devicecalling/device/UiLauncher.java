/*
 * Abstracts launching, disabling and shutting down a user interface.
 */
package com.amazon.comms.devicecalling.device;

public interface UiLauncher {


    void launch();

    void disable();

    void shutdown();
}
