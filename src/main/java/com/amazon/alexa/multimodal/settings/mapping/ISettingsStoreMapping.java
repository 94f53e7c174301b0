package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;

/**
 * Maps each settings key to the content provider URI of the store that holds it.
 */
public interface ISettingsStoreMapping {

    /**
     * @param key the settings key
     * @return the base URI of the store holding the key, or null if no store holds it
     */
    Uri getUriFor(String key);
}
