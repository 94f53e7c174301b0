package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;

import com.amazon.alexa.multimodal.settings.SettingsContentProviderClient.InternalError;
import com.amazon.alexa.multimodal.settings.SettingsContentProviderClient.NotSupportedException;

/**
 * Reads and writes settings by key, in whichever store the device keeps each key.
 */
public interface IAlexaSettingsManager {

    /**
     * @return the URI of the setting, or null if no store holds the key
     */
    Uri getUriFor(String settingsKey);

    /**
     * @return the URI of the entity in the store that holds the key, or null if no store holds it
     */
    Uri getUriFor(String settingsKey, String entity);

    Integer getInt(String settingKey, int defaultValue);

    /**
     * Reads settingKey from the store that holds mappingKey.
     */
    Integer getInt(String mappingKey, String settingKey, int defaultValue);

    Integer getInt(String settingKey) throws InternalError, NotSupportedException;

    long getLong(String settingKey, long defaultValue);

    float getFloat(String settingKey, float defaultValue);

    boolean getBoolean(String settingKey, boolean defaultValue);

    boolean getBoolean(String settingKey) throws NotSupportedException, InternalError;

    /**
     * @return the value, or null if it cannot be read
     */
    String getString(String settingKey);

    /**
     * @return the value, or null if it cannot be read
     */
    String[] getStringArray(String settingKey);

    /**
     * Each put returns true when the value was stored.
     */
    boolean putInt(String settingKey, int value);

    /**
     * Writes settingKey into the store that holds mappingKey.
     */
    boolean putInt(String mappingKey, String settingKey, int value);

    boolean putLong(String settingKey, long value);

    boolean putFloat(String settingKey, float value);

    boolean putBoolean(String settingKey, boolean value);

    boolean putString(String settingKey, String value);

    boolean putStringArray(String settingKey, String[] value);
}
