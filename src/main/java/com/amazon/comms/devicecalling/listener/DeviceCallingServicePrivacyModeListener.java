/*
 * Reacts to privacy mode changes reported by the device facade by switching the calling service's
 * system media state, turning media off while privacy is on.
 */
package com.amazon.comms.devicecalling.listener;

import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.log.CommsLogger;

/**
 * A Privacy mode listener.
 */
public class DeviceCallingServicePrivacyModeListener implements AvsDeviceFacade.PrivacyModeListener {
    private final DeviceCallingAndroidService deviceCallingAndroidService;
    private final AvsDeviceFacade deviceFacade;

    private static final CommsLogger sLog = CommsLogger.getLogger(DeviceCallingServicePrivacyModeListener.class);

    public DeviceCallingServicePrivacyModeListener(final DeviceCallingAndroidService deviceCallingAndroidService,
                                                   final AvsDeviceFacade deviceFacade) {
        this.deviceCallingAndroidService = deviceCallingAndroidService;
        this.deviceFacade = deviceFacade;
    }

    @Override
    public void onChange(boolean enabled) {
        // The constructor accepts a null service, so in that case changes are ignored without
        // logging.
        if (deviceCallingAndroidService == null) {
            return;
        }
        sLog.d(" Privacy status changed, enabled= " + enabled );

        // The flag is inverted: privacy enabled passes false, privacy disabled passes true.
        deviceCallingAndroidService.setSystemMediaState(!enabled);
    }
}
