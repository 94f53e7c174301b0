/*
 * Shows a notification for a call and cancels it.
 */
package com.amazon.comms.devicecalling.device;

import com.amazon.comms.calling.service.Call;

public interface UiNotificationManager {

    void displayNotification(Call call);

    void cancelNotification();
}
