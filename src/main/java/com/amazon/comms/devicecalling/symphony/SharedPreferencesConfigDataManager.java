package com.amazon.comms.devicecalling.symphony;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.comms.devicecalling.service.ServiceHelper;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;

import java.util.Map;

/**
 * Manage the config file with sharedPreferences.
 * This allows a first config file to be read, while a second config file is written.
 * The two files are swapped when writing completes, making the writing appear
 * instantaneous and eliminating file corruption as a risk.
 *
 */
public class SharedPreferencesConfigDataManager {

    /**
     * Intent action to load configs
     */
    public static final String ACTION_LOAD_CONFIGS =
            "com.amazon.comms.devicecalling.action.LOAD_CONFIGS";

    /**
     * The current symphony data config
     */
    private static final String WHICH_CONFIG_FILE = "symphonydata_which_config_file";
    /**
     * This key holds the name of the active data file. When it is absent, DATA_CONFIG_1 is treated
     * as active.
     */
    private static final String CURRENT_CONFIG = "CURRENT_CONFIG";

    /**
     * The two sharedPreferences config file names
     */
    private static final String DATA_CONFIG_1 = "symphonydata_config_1";
    private static final String DATA_CONFIG_2 = "symphonydata_config_2";

    private static final CommsLogger sLog =
            CommsLogger.getLogger(SharedPreferencesConfigDataManager.class.getSimpleName());

    // **********************************
    // Getters and setters for the active config independent of switching
    // **********************************

    /**
     * Get the name of the active shared preference configuration
     *
     * @param context The calling context.
     * @return The name of the current shared preference configuration
     */
    private String getActiveDataConfigPreferenceName(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences(WHICH_CONFIG_FILE, Context.MODE_PRIVATE);
        return preferences.getString(CURRENT_CONFIG, DATA_CONFIG_1);
    }

    /**
     * Get the shared preference object that holds the active Symphony data configuration
     * preferences.
     *
     * @param context The calling context.
     * @return The name of the current shared preference configuration object
     */
    public SharedPreferences getActiveDataConfigPreference(Context context) {
        return context.getSharedPreferences(getActiveDataConfigPreferenceName(context),
                Context.MODE_PRIVATE);
    }

    /**
     * Get a data config that can be used to be updated. This does not
     * get the active data config.
     *
     * @param context The calling context.
     */
    private SharedPreferences getDataConfigPreferenceForUpdate(Context context) {
        String currentConfig = getActiveDataConfigPreferenceName(context);

        SharedPreferences preferences;

        // Any stored name other than DATA_CONFIG_1 makes DATA_CONFIG_1 the file used for writing.
        if (currentConfig.equals(DATA_CONFIG_1)) {
            preferences = context.getSharedPreferences(DATA_CONFIG_2, Context.MODE_PRIVATE);
        } else {
            preferences = context.getSharedPreferences(DATA_CONFIG_1, Context.MODE_PRIVATE);
        }

        return preferences;
    }

    /**
     * Change the default active config to the other config.
     *
     * @param context The calling context.
     * @return A boolean indicating whether the active preference was successfully changed
     */
    private boolean switchActiveDataConfig(Context context) {
        SharedPreferences configPreferences = context
                .getSharedPreferences(WHICH_CONFIG_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor configEditor = configPreferences.edit();

        String currentConfig = configPreferences.getString(CURRENT_CONFIG, DATA_CONFIG_1);

        // This must flip the same way as getDataConfigPreferenceForUpdate, so that the file just
        // written becomes the active one.
        if (currentConfig.equals(DATA_CONFIG_1)) {
            configEditor.putString(CURRENT_CONFIG, DATA_CONFIG_2);
        } else {
            configEditor.putString(CURRENT_CONFIG, DATA_CONFIG_1);
        }

        // commit writes synchronously and returns false if the write fails, leaving the old file
        // active.
        return configEditor.commit();
    }

    /**
     * Clear the old parameters saved in the inactive SharedPreference and
     * save the new parameter map there if the new config version is
     * newer than the active config version, then make it the active one and
     * notify the DeviceCallingAndroidService to load the new configs.
     *
     * @param context The calling context.
     * @param parameterMap stores the values from the Symphony.
     *
     * @return boolean True if the new parameters were saved or false.
     */
    boolean saveParameterMap(Context context, Map<String, String> parameterMap) {

        // All writes go to the inactive file, so readers of the active file keep seeing the old
        // values until the switch.
        SharedPreferences preferences = getDataConfigPreferenceForUpdate(context);
        SharedPreferences.Editor editor = preferences.edit();

        // The map must contain this key, because a null version would fail when it is split.
        // ConfigParser.getAll only returns maps that contain it.
        String newSmartMotionConfigVersion =
                parameterMap.get(LoadParametersManager.SMART_MOTION_CONFIG_VERSION_KEY);
        String activeSmartMotionConfigVersion = getActiveVersion(
                context,
                LoadParametersManager.SMART_MOTION_CONFIG_VERSION_KEY,
                String.valueOf(
                        SmartMotionCommsClientConfiguration.getVersionNumber()));
        // For example, an active "1.2" accepts "1.3" and rejects "1.2", "1.1" and "2.5". When the
        // key is missing, the active version defaults to the built-in config version.
        if (!SymphonySemanticVersioning.isMajorEquivalentTo(
                newSmartMotionConfigVersion, activeSmartMotionConfigVersion)
                || !SymphonySemanticVersioning.isMinorGreaterThan(
                newSmartMotionConfigVersion, activeSmartMotionConfigVersion)) {
            sLog.e("The active Smart Motion config version is equal or higher."
                    + " Reject to save new artifacts.");
            return false;
        }

        // If clear fails, then just return with failure.
        if (!editor.clear().commit()) {
            // Record preference clearing failure.
            sLog.e("Failed to clear the shared preferences.");
            return false;
        }

        // Run through the parameter map and push the data to the shared preferences.
        for (Map.Entry<String, String> stringEntry : parameterMap.entrySet()) {
            editor.putString(stringEntry.getKey(), stringEntry.getValue());
        }

        if (!editor.commit()) {
            sLog.e("Failed to save the version and configs.");
            return false;
        }

        // Change the config variable to be the new saved configuration.
        if (!switchActiveDataConfig(context)) {
            sLog.e("Failed to set the active data config.");
            return false;
        }

        sLog.i("Saved the version and configs successfully.");
        sLog.i("Start notifying DeviceCallingAndroidService that there are new configs available.");
        // DeviceCallingAndroidService is notified only after the new file is active, so it loads
        // the new values.
        ServiceHelper.startService(context, new Intent(ACTION_LOAD_CONFIGS));

        return true;
    }

    /**
     * Get the active version from the sharedPreferences.
     *
     * @param context The calling context.
     * @param userPropertyKey The user property key to access the property
     * @param defaultVersion The default version value
     * @return The version of the active config
     */
    private String getActiveVersion(final Context context, final String userPropertyKey,
            String defaultVersion) {
        SharedPreferences preferences = getActiveDataConfigPreference(context);
        return preferences.getString(userPropertyKey, defaultVersion);
    }

}
