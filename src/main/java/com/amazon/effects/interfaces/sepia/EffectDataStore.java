package com.amazon.effects.interfaces.sepia;

import com.amazon.effects.interfaces.sepia.model.EffectData;

/**
 * Class that stores effect data.
 *
 */
public class EffectDataStore {

    private static EffectDataStore effectDataStoreInstance = null;
    private EffectData effectData;

    /**
     * Gets singleton instance of effect data store
     *
     * @return the EffectDataStore singleton instance.
     */
    public static EffectDataStore getInstance() {
        // Created on the first call; later calls return the same instance.
        if (effectDataStoreInstance == null) {
            effectDataStoreInstance = new EffectDataStore();
        }

        return effectDataStoreInstance;
    }

    /**
     * Saves effect data to the store
     *
     * @param effectData effect data to store
     */
    public void saveEffectData(EffectData effectData) {
        // Holds a single entry; a new save replaces the previous one, and null is accepted.
        this.effectData = effectData;
    }

    /**
     * Returns effect data currently being stored
     *
     * @return {@link EffectData}
     */
    public EffectData getEffectData() {
        // Null until something is saved, and again after deleteEffectData.
        return effectData;
    }

    /**
     * Deletes existing effect data
     */
    public void deleteEffectData() {
        this.effectData = null;
    }
}
