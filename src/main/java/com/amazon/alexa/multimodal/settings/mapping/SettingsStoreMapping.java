package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the settings store mappings: holds the key to store URI map that subclasses fill in
 * {@link #initSettingsMapping()}.
 */
public abstract class SettingsStoreMapping implements ISettingsStoreMapping {

    /**
     * The settings proxy provider, which serves the settings that are not kept in the stock
     * Android stores.
     */
    protected static final Uri PROXY_PROVIDER_URI =
            Uri.parse("content://com.amazon.settings.provider.settingsproxy/settings");

    private final Map<String, Uri> mSettingsMapping = new HashMap<>();

    /**
     * Fills the mapping. The base has no entries of its own; subclasses add theirs after calling
     * it.
     */
    protected void initSettingsMapping() {
    }

    /**
     * @return the mapping itself, which subclasses write into
     */
    protected Map<String, Uri> getSettingsMapping() {
        return mSettingsMapping;
    }

    @Override
    public Uri getUriFor(String key) {
        return mSettingsMapping.get(key);
    }
}
