package com.amazon.comms.devicecalling.symphony;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.config.DeviceConfigMapper;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;

/**
 * Manage loading parameters.
 */
public class LoadParametersManager {

    /**
     * Artifact version key.
     */
    static final String ARTIFACT_VERSION_KEY = "ArtifactVersion";

    /**
     * Smart motion config version key.
     */
    static final String SMART_MOTION_CONFIG_VERSION_KEY = "SmartMotionConfigVersion";

    /**
     * Symphony config load error name.
     */
    public static final String SYMPHONY_CONFIG_LOAD_ERROR = "SymphonyConfigLoadError";

    /**
     * Load configurations metrics name.
     */
    private static final String LOADED_SMART_MOTION_CONFIGS_METRICS_SOURCE =
            "LoadedSmartMotionConfigs";

    /**
     * Update configurations metrics name.
     */
    private static final String UPDATED_SMART_MOTION_CONFIGS_METRICS_SOURCE =
            "UpdatedSmartMotionConfigs";

    /**
     * Failed to load configurations metrics counter name.
     */
    private static final String FAILED_TO_LOAD_SMART_MOTION_CONFIGS_METRICS_COUNTER =
            "LoadedSmartMotionConfigsFailure";

    /**
     * Failed to update configurations metrics counter name.
     */
    private static final String FAILED_TO_UPDATE_SMART_MOTION_CONFIGS_METRICS_COUNTER =
            "UpdatedSmartMotionConfigsFailure";

    /**
     * metricsManager and mPreferences are static and reassigned on each load, so every caller
     * shares the most recent instance.
     */
    private static final CommsLogger sLog =
            CommsLogger.getLogger(LoadParametersManager.class.getSimpleName());

    /**
     * Smart Motion config version that was last loaded, as saved; the built-in one until then.
     */
    private static String smartMotionConfigVersion = String.valueOf(
            SmartMotionCommsClientConfiguration.getVersionNumber());

    /**
     * Create a metrics manager.
     */
    private static MetricsManager metricsManager;

    /**
     * Shared preference.
     */
    private static SharedPreferences mPreferences;

    /**
     * Call the load saved parameters method on a background thread. Send the saved
     * parameters to a callback.
     *
     * @param context the Application context
     * @param backgroundHandler the handler used in the background thread
     * @param callbackHandler the handler used on the caller thread to send callback results back
     * @param symphonyWorkCompletionListener the callback object
     */
    public static void giveUpdatedParameters(
            final Context context,
            Handler backgroundHandler,
            final Handler callbackHandler,
            final SymphonyWorkCompletionListener symphonyWorkCompletionListener) {
        // Start the background load parameter service in the background thread.
        backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the background handler's thread. Only the listener callback is moved
                // back to the caller's thread.
                LoadedInitParamsObjects loadedInitParamsObjects =
                        loadParameters(context);

                // Pass the loaded config parameters back to the caller.
                // This is required because even if data is not changed, there is still
                // a need to get a response back to the next level of the call stack.
                callbackHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sLog.i("Passing loadedInitParamsObjects to the caller thread.");
                        symphonyWorkCompletionListener.onLoadedParamsComplete(
                                loadedInitParamsObjects);
                    }
                });
            }
        });
    }

    /**
     * Should the service update the parameter with the saved parameter map.
     * In case of new version comes, only update when the major version matches and
     * the minor version is bigger.
     *
     * @param context the Application context
     * @param loadedInitParamsObjects a set of config parameters ready to be set
     * @param versionKey the current version key
     *
     * @return boolean value to indicate if the params should be updated
     */
    private static boolean shouldUpdate(
            Context context,
            LoadedInitParamsObjects loadedInitParamsObjects,
            final String versionKey) {

        // Returns true only when the version saved in the active preference file has the same
        // major and a larger minor than the in-memory version.
        sLog.i("Start checking " + versionKey + " saved in Shared Preference.");

        String activeVersion;
        // loadParameters reads from mPreferences after calling this method, so this assignment
        // must happen first.
        mPreferences = new SharedPreferencesConfigDataManager()
                .getActiveDataConfigPreference(context);

        switch (versionKey) {
            case ARTIFACT_VERSION_KEY:
                // This is always "1.0", because LoadedInitParamsObjects has no setter for it. A
                // saved "1.3" passes the check, while "2.1" fails on the major version.
                activeVersion = loadedInitParamsObjects.getArtifactVersion();
                break;
            case SMART_MOTION_CONFIG_VERSION_KEY:
                // The version text last loaded, as saved: the double would read a saved "1.10"
                // back as "1.1".
                activeVersion = smartMotionConfigVersion;
                break;
            default:
                sLog.e("Unknown type for version keys.");
                return false;
        }

        // When the key is missing, the default is the active version, whose minor cannot be
        // greater than itself, so no update happens.
        String savedVersion = mPreferences.getString(versionKey, activeVersion);

        return SymphonySemanticVersioning.isMajorEquivalentTo(savedVersion, activeVersion)
                && SymphonySemanticVersioning.isMinorGreaterThan(savedVersion, activeVersion);
    }

    /**
     * Load the saved parameters from the active shared preference when the saved
     * versions are newer than the current ones.
     */
    private static LoadedInitParamsObjects loadParameters(Context context) {
        // Initialize the metrics manager.
        metricsManager = new MetricsManager(
                context, LoadParametersManager.class.getPackage().getName());

        // This instance's smart motion version reads and writes the global
        // SmartMotionCommsClientConfiguration version.
        LoadedInitParamsObjects loadedInitParamsObjects = new LoadedInitParamsObjects();
        // Get the device config instance.
        DeviceConfig newDeviceConfig = DeviceConfigMapper.getDeviceConfigInstance(context);
        // Stays empty unless both version checks pass, so the listener receives "" when there is
        // no update.
        String newSmartMotionConfig = "";

        // The smart motion config loads only if the artifact version is also newer. A newer smart
        // motion version alone is ignored.
        if (shouldUpdate(context, loadedInitParamsObjects, ARTIFACT_VERSION_KEY)) {
            sLog.i("The Shared Preference version is newer. Loading parameters from the artifact.");
            if (shouldUpdate(context, loadedInitParamsObjects, SMART_MOTION_CONFIG_VERSION_KEY)) {
                sLog.i("The Shared Preference version is newer. "
                        + "Loading parameters from the smart motion config.");
                newSmartMotionConfig = mPreferences.getString(
                        "SmartMotionCommsClientConfiguration", "");
                // The saved text becomes the loaded version, so a second load of the same saved
                // data finds nothing newer. The global version takes its major and minor as a
                // double, so a saved "1.2.3" becomes 1.2 (and "1.10" becomes 1.1).
                smartMotionConfigVersion = mPreferences.getString(
                        SMART_MOTION_CONFIG_VERSION_KEY, smartMotionConfigVersion);
                loadedInitParamsObjects.setSmartMotionConfigVersion(
                        Double.parseDouble(
                                smartMotionConfigVersion.replaceFirst("(\\.[^.]*)\\..*", "$1")));
            }
        } else {
            sLog.i("The current version is newer. There is no need to update.");
        }
        // smartMotionConfigVersion also is the metadata that both record methods attach.

        // Load the parameters to the loadedInitParamsObjects instance.
        loadedInitParamsObjects.setDeviceConfig(newDeviceConfig);
        loadedInitParamsObjects.setSmartMotionCommsClientConfiguration(newSmartMotionConfig);

        return loadedInitParamsObjects;
    }

    /**
     * Record updating Smart Motion configurations failure.
     *
     * @param didFailToUpdate true is the updating is failed or false.
     */
    public static void recordUpdatingSmartMotionConfigsFailure(boolean didFailToUpdate) {
        sLog.d("Metric to be logged: "
                + UPDATED_SMART_MOTION_CONFIGS_METRICS_SOURCE + ": "
                + FAILED_TO_UPDATE_SMART_MOTION_CONFIGS_METRICS_COUNTER + ": "
                + didFailToUpdate);
        // metricsManager is set only in loadParameters. It must have run at least once before this
        // is called, or this call throws NullPointerException.
        metricsManager.addMetadata(
                UPDATED_SMART_MOTION_CONFIGS_METRICS_SOURCE,
                ConfigurationUpdateService.SYMPHONY_ARTIFACT_VERSION,
                smartMotionConfigVersion);
        metricsManager.addCounter(
                UPDATED_SMART_MOTION_CONFIGS_METRICS_SOURCE,
                FAILED_TO_UPDATE_SMART_MOTION_CONFIGS_METRICS_COUNTER);
        metricsManager.incrementCounter(
                UPDATED_SMART_MOTION_CONFIGS_METRICS_SOURCE,
                FAILED_TO_UPDATE_SMART_MOTION_CONFIGS_METRICS_COUNTER,
                didFailToUpdate ? 1.0 : 0.0);
        metricsManager.record(UPDATED_SMART_MOTION_CONFIGS_METRICS_SOURCE);
    }

    /**
     * Record loading Smart Motion configurations failure.
     *
     * @param didFailToLoad true is the loading is failed or false.
     */
    public static void recordLoadingSmartMotionConfigsFailure(boolean didFailToLoad) {
        sLog.d("Metric to be logged: "
                + LOADED_SMART_MOTION_CONFIGS_METRICS_SOURCE + ": "
                + FAILED_TO_LOAD_SMART_MOTION_CONFIGS_METRICS_COUNTER + ": "
                + didFailToLoad);
        // This has the same precondition as the update metric: loadParameters must already have
        // created metricsManager.
        metricsManager.addMetadata(
                LOADED_SMART_MOTION_CONFIGS_METRICS_SOURCE,
                ConfigurationUpdateService.SYMPHONY_ARTIFACT_VERSION,
                smartMotionConfigVersion);
        metricsManager.addCounter(
                LOADED_SMART_MOTION_CONFIGS_METRICS_SOURCE,
                FAILED_TO_LOAD_SMART_MOTION_CONFIGS_METRICS_COUNTER);
        metricsManager.incrementCounter(
                LOADED_SMART_MOTION_CONFIGS_METRICS_SOURCE,
                FAILED_TO_LOAD_SMART_MOTION_CONFIGS_METRICS_COUNTER,
                didFailToLoad ? 1.0 : 0.0);
        metricsManager.record(LOADED_SMART_MOTION_CONFIGS_METRICS_SOURCE);
    }
}
