package com.amazon.comms.devicecalling.symphony;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;
import com.google.common.base.Strings;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Configuration update service that is handling the artifact update
 * from Symphony service.
 */
public class ConfigurationUpdateService extends IntentService {

    /**
     * The {@link Intent} action that would trigger the method onHandleIntent and start the work.
     */
    private static final String ACTION_UPDATE_CONFIGS =
            "com.amazon.symphonydeviceclient.service.UPDATE_CONFIGS";

    /**
     * The {@link Intent} action that is sent back to Symphony, with the Symphony
     * artifact key and artifact identifier as extra data in this intent, to notify
     * the completion.
     */
    private static final String ACTION_UPDATE_CONFIGS_COMPLETE =
            "com.amazon.symphonydeviceclient.service.UPDATE_CONFIGS_COMPLETE";

    /**
     * The destination package to send back to.
     */
    private static final String DESTINATION_PACKAGE =
            "com.amazon.symphonydeviceclient";

    /**
     * A name corresponding to the class name as a string in the Symphony client package helps locate the class.
     */
    private static final String DESTINATION_CLASS =
            "com.amazon.symphonydeviceclient.service.InstallationService";

    /**
     * A key corresponding to value used by Symphony Client to track the artifact in Symphony service.
     */
    private static final String SYMPHONY_ARTIFACT_KEY = "SYMPHONY_ARTIFACT_KEY";

    /**
     * A key corresponding to value used by Symphony Client to track the job in Symphony service.
     */
    private static final String SYMPHONY_ARTIFACT_IDENTIFIER = "SYMPHONY_ARTIFACT_IDENTIFIER";

    private static final CommsLogger sLog =
            CommsLogger.getLogger(ConfigurationUpdateService.class.getSimpleName());

    /**
     * Create a {@link MetricsManager} before the artifacts are saved.
     */
    private MetricsManager metricsManager;

    /**
     * Received artifacts metrics source.
     */
    private static final String RECEIVED_ARTIFACTS_METRICS_SOURCE
            = "ReceivedArtifactsFromSymphony";

    /**
     * Failed to save artifacts metrics counter name.
     */
    private static final String FAILED_TO_SAVE_ARTIFACTS_METRICS_COUNTER
            = "SavedArtifactsFailure";

    /**
     * Symphony artifact version metrics name.
     */
    static final String SYMPHONY_ARTIFACT_VERSION = "SymphonyArtifactVersion";

    /**
     * Smart Motion config version number that is saved to the shared preference.
     */
    private String smartMotionConfigVersion = String.valueOf(
            SmartMotionCommsClientConfiguration.getVersionNumber());

    public ConfigurationUpdateService() {
        super(ConfigurationUpdateService.class.getSimpleName());
    }

    /**
     * IntentService handles one intent at a time on its worker thread. Actions other than
     * ACTION_UPDATE_CONFIGS are ignored, with no metric and no reply.
     */
    @Override
    protected void onHandleIntent(Intent downloadArtifactsIntent) {

        // Returns before the metrics manager is created, so no metric is recorded for this case.
        if (downloadArtifactsIntent == null) {
            sLog.e("Intent is null.");
            return;
        }

        if (Strings.isNullOrEmpty(downloadArtifactsIntent.getAction())) {
            sLog.e("Intent action is null or empty.");
            return;
        }

        if (ACTION_UPDATE_CONFIGS.equals(downloadArtifactsIntent.getAction())) {
            sLog.i("Handling updates from Symphony.");

            // Initialize the metrics manager.
            metricsManager = new MetricsManager(getApplicationContext(),
                    ConfigurationUpdateService.class.getPackage().getName());

            // The completion intent goes back to Symphony only after a successful save. A failure
            // records the metric and sends no reply.
            if (handleActionUpdate(downloadArtifactsIntent)) {
                // A success still records a sample with value 0, so the counter gets a data point
                // on every update attempt.
                recordSavingArtifactsFailure(false);
                sendIntent(downloadArtifactsIntent, this);
            } else {
                recordSavingArtifactsFailure(true);
            }
        }
    }

    /**
     * Save a map of configurations to the settings in the shared preference.
     * The saving is successful if the major version in the artifact is equivalent to the
     * saved major version while the minor version in the artifact is greater
     * than the saved minor version.
     *
     * @param downloadArtifactsIntent received intent.
     *
     * @return boolean True if the artifacts are saved to settings or false.
     */
    private boolean handleActionUpdate(Intent downloadArtifactsIntent) {
        boolean updateConfigsSuccess = false;

        // The artifact is read from the content URI in the intent data. Extras carry only the
        // tracking values sent back later.
        Uri uri = downloadArtifactsIntent.getData();
        if (uri == null) {
            sLog.e("Intent does not contain the required data.");
            return false;
        }

        ParcelFileDescriptor parcelFileDescriptor;
        try {
            // The file is opened read-only. A missing file or denied access surfaces here as
            // FileNotFoundException.
            parcelFileDescriptor = this.getContentResolver().openFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            sLog.e("File cannot be opened from the input stream.");
            return false;
        }

        if (parcelFileDescriptor == null) {
            sLog.e("Intent does not contain the required data.");
            return false;
        }

        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        // getAll closes its reader and, through it, this stream. The close call further down is a
        // second close and has no effect on a FileInputStream.
        InputStream in = new FileInputStream(fileDescriptor);
        // Parse the input stream to get the map.
        Map<String, String> parameterMap;
        try {
            parameterMap = ConfigParser.getAll(in);
        } catch (RuntimeException e) {
            sLog.e("Failed to parse the artifact.");
            parameterMap = Collections.emptyMap();
        }

        // An empty map means the parse failed or a version key was missing. It counts as a failed
        // save.
        if (parameterMap.isEmpty()) {
            sLog.e("The parameter map is empty.");
        } else {
            // Save the map to the shared preference.
            updateConfigsSuccess = new SharedPreferencesConfigDataManager()
                    .saveParameterMap(this, parameterMap);
        }

        // When the save succeeds, the map always holds this key, because getAll clears any map
        // that lacks it. The metric then reports the newly saved version instead of the built-in
        // one.
        if (updateConfigsSuccess
                && parameterMap.containsKey(LoadParametersManager.SMART_MOTION_CONFIG_VERSION_KEY)) {
            smartMotionConfigVersion =
                    parameterMap.get(LoadParametersManager.SMART_MOTION_CONFIG_VERSION_KEY);
        }

        try {
            in.close();
        } catch (IOException e) {
            sLog.e("Failed to close the file input stream.");
        }
        try {
            // The descriptor is closed on every path that opened it, whether the save succeeded or
            // not.
            parcelFileDescriptor.close();
        } catch (IOException e) {
            sLog.e("Failed to close the parcel file descriptor.");
        }
        return updateConfigsSuccess;
    }

    /**
     * Record saving artifacts failure.
     *
     * @param didFailToSave true is the saving is failed or false.
     */
    private void recordSavingArtifactsFailure(boolean didFailToSave) {
        // The metadata version is the built-in config version unless a save in this same intent
        // replaced it.
        sLog.d("Metric to be logged: "
                + RECEIVED_ARTIFACTS_METRICS_SOURCE + ": "
                + FAILED_TO_SAVE_ARTIFACTS_METRICS_COUNTER + ": "
                + didFailToSave);
        metricsManager.addMetadata(
                RECEIVED_ARTIFACTS_METRICS_SOURCE,
                SYMPHONY_ARTIFACT_VERSION,
                smartMotionConfigVersion);
        metricsManager.addCounter(
                RECEIVED_ARTIFACTS_METRICS_SOURCE,
                FAILED_TO_SAVE_ARTIFACTS_METRICS_COUNTER);
        // Adds 1 for a failure and 0 for a success, so the counter's sum equals the number of
        // failures.
        metricsManager.incrementCounter(
                RECEIVED_ARTIFACTS_METRICS_SOURCE,
                FAILED_TO_SAVE_ARTIFACTS_METRICS_COUNTER,
                didFailToSave ? 1.0 : 0.0);
        metricsManager.record(RECEIVED_ARTIFACTS_METRICS_SOURCE);
    }

    /**
     * Notifying Symphony Service that the artifact update is done.
     * Send the Symphony artifact key and the artifact identifier back to Symphony
     * through this intent complete action.
     * The intent we start doesn't return a result, so there is no need to listen for this
     * result or handle it when it finishes.
     *
     * @param downloadArtifactsIntent the artifact intent received
     * @param context the artifact service
     */
    private void sendIntent(final Intent downloadArtifactsIntent, final Context context) {
        sLog.i("Sending update complete intent back to Symphony.");

        Intent intent = new Intent(ACTION_UPDATE_CONFIGS_COMPLETE);
        // Both tracking values are copied unchanged from the incoming intent and are null if the
        // sender left them out.
        intent.putExtra(
                SYMPHONY_ARTIFACT_KEY,
                downloadArtifactsIntent.getStringExtra(SYMPHONY_ARTIFACT_KEY));
        intent.putExtra(
                SYMPHONY_ARTIFACT_IDENTIFIER,
                downloadArtifactsIntent.getStringExtra(SYMPHONY_ARTIFACT_IDENTIFIER));
        // An explicit component sends the intent to the Symphony client's service only.
        ComponentName serviceComponent = new ComponentName(
                DESTINATION_PACKAGE, DESTINATION_CLASS);
        intent.setComponent(serviceComponent);
        context.startService(intent);
    }

}
