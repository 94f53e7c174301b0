package com.amazon.comms.devicecalling.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.log.CommsLogger;

/**
 * A {@link ContentObserver} subclass to detect changes of the camera disable setting and send
 * a Message to the {@link MsgHandler} to enable or disable the Video feature
 */
public class DisableCameraObserver extends ContentObserver {
    private static final String DISABLE_CAMERA = "disable_camera";
    private static final CommsLogger sLog = CommsLogger.getLogger(DisableCameraObserver.class);
    private Context context;
    private MsgHandler msgHandler;

    public DisableCameraObserver(MsgHandler handler, Context context) {
        super(handler);
        this.msgHandler = handler;
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        try {
            // Any nonzero value counts as camera disabled. If the setting does not exist, the
            // exception is logged and no message is sent.
            int cameraDisabled = Settings.Secure.getInt(context.getContentResolver(),
                    DISABLE_CAMERA);
            sLog.i("disable_camera change: " + cameraDisabled);

            // CAMERA_NOT_DISABLED enables the video feature, CAMERA_DISABLED disables it
            msgHandler.sendEmptyMessage(cameraDisabled == 0 ?
                    MsgHandler.CAMERA_NOT_DISABLED : MsgHandler.CAMERA_DISABLED);
        } catch (Settings.SettingNotFoundException e) {
            sLog.e("disable_camera setting not found exception: " + e);
        }
    }
}
