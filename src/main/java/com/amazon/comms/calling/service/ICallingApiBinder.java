package com.amazon.comms.calling.service;

import android.app.Service;

/**
 * What a client gets when it binds to the calling service's Android service.
 */
public interface ICallingApiBinder {
    Service getService();

    DeviceCallingService getCallingApi();
}
