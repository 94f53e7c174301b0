/*
 * Reacts to changes in the Intelligent Motion setting by reading its current value from a settings
 * content provider and passing the result to the shared SmartMotionCommsClientManager. onChange
 * calls the static getIntelligentMotionEnabledStatus, then sends the boolean as a status update
 * followed by the matching metric event, in that order. Any code with a Context can also call the
 * static query directly.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.observers;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionMetric;

/**
 * A content observer that indicates whether Intelligent Motion is turned ON or OFF.
 */
public class IntelligentMotionContentObserver extends ContentObserver {
    private static final CommsLogger log = CommsLogger.getLogger(IntelligentMotionContentObserver.class);
    private static final String INTELLIGENT_MOTION_SETTING_OFF = "OFF";
    private static final String INTELLIGENT_MOTION_SETTING_ON = "ON";
    Context mContext;
    private SmartMotionCommsClientManager smartMotionCommsClientManager;

    public IntelligentMotionContentObserver(Handler handler, Context context) {
        super(handler);
        // The manager singleton is fetched once, at construction, and every later onChange uses
        // this same instance.
        smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        this.mContext = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        log.i("Received the Intelligent Motion observer change.");

        // selfChange is ignored, so each notification reads the setting again instead of relying
        // on what the change reported.
        if (getIntelligentMotionEnabledStatus(mContext)) {
            smartMotionCommsClientManager.updateIntelligentMotionStatus(true);

            smartMotionCommsClientManager.notifySmartMotionMetricEvent(SmartMotionMetric.INTELLIGENT_MOTION_TURNED_ON);
        } else {
            smartMotionCommsClientManager.updateIntelligentMotionStatus(false);

            smartMotionCommsClientManager.notifySmartMotionMetricEvent(SmartMotionMetric.INTELLIGENT_MOTION_TURNED_OFF);
        }
    }

    /**
     * Gets the Intelligent Motion enabled status.
     * Returns true if Intelligent Motion is enabled and false otherwise.
     * Any value other than OFF is treated as ON.
     *
     * @param context Used to get the setting.
     */
    public static boolean getIntelligentMotionEnabledStatus(Context context) {
        // The setting key goes in as the selection argument. Try-with-resources closes the cursor
        // on every return path, and it skips the close when the query returns null.
        try (Cursor c = context.getContentResolver().query(
                Uri.parse(SETTINGS_APP_URI), null, SMART_MOTION_MODE, null, null)) {
            // If several rows match, moveToLast uses the final row, and only column 0 is read.
            if (c != null && c.moveToLast()) {
                String intelligentMotionSettingValue = c.getString(0);
                if (intelligentMotionSettingValue == null) {
                    log.i("Intelligent Motion setting value is null. Treat it as a setting ON.");
                    return true;
                }

                // A String switch compares with equals, so a value such as lower-case "on", or any
                // unexpected text, reaches the default branch and counts as enabled.
                switch (intelligentMotionSettingValue) {
                    case INTELLIGENT_MOTION_SETTING_OFF:
                        log.i("Intelligent motion OFF");
                        return false;
                    case INTELLIGENT_MOTION_SETTING_ON:
                    default:
                        log.i("Intelligent motion ON");
                        return true;
                }
            } else {
                log.e("No value for Intelligent Motion retrieved.");
            }
        }

        // Reached only when the cursor is null or has no rows. A missing row means disabled, while
        // a row with a null value means enabled.
        return false;
    }

    public static final String SETTINGS_APP_URI = "content://com.amazon.settings.provider.settingsproxy" +
            "/settings";
    public static final String SMART_MOTION_MODE = "Alexa.SmartMotion.mode";
}
