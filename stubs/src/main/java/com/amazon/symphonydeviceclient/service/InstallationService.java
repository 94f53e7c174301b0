/*
 * Stand-in for the configuration client's installation service (another app on the device; not the
 * real thing). The app's ConfigurationUpdateService tells it with UPDATE_CONFIGS_COMPLETE that an
 * artifact it delivered was installed; it keeps the artifact key and identifier of each completion
 * (completed()) and logs them (tag InstallationService).
 */
package com.amazon.symphonydeviceclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class InstallationService extends Service {
    private static final String TAG = "InstallationService";
    private static final String ACTION_UPDATE_CONFIGS_COMPLETE =
            "com.amazon.symphonydeviceclient.service.UPDATE_CONFIGS_COMPLETE";
    private static final List<String> COMPLETED = new ArrayList<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_UPDATE_CONFIGS_COMPLETE.equals(intent.getAction())) {
            String artifact = intent.getStringExtra("SYMPHONY_ARTIFACT_KEY") + "/"
                    + intent.getStringExtra("SYMPHONY_ARTIFACT_IDENTIFIER");
            Log.i(TAG, "Artifact installed: " + artifact);
            synchronized (COMPLETED) {
                COMPLETED.add(artifact);
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** "key/identifier" of each artifact reported installed, oldest first. */
    public static List<String> completed() {
        synchronized (COMPLETED) {
            return new ArrayList<>(COMPLETED);
        }
    }
}
