/*
 * Holds at most one ScribeEffectData in memory as a lazily created singleton shared through the
 * factory. Save overwrites it, delete sets it to null, and get returns null before any save or
 * after a delete.
 */
package com.amazon.effects.interfaces.sepia.scribe;

public class DefaultScribeEffectDataStore implements ScribeEffectDataStore {
    private ScribeEffectData scribeEffectData;
    private static ScribeEffectDataStore scribeEffectDataStoreInstance;


    public static ScribeEffectDataStore getInstance() {
        if (scribeEffectDataStoreInstance == null) {
            scribeEffectDataStoreInstance = new DefaultScribeEffectDataStore();
        }
        return scribeEffectDataStoreInstance;
    }
    @Override
    public void saveScribeEffectData(ScribeEffectData scribeEffectData) {
        this.scribeEffectData = scribeEffectData;

    }

    @Override
    public ScribeEffectData getScribeEffectData() {
        return this.scribeEffectData;
    }

    @Override
    public void deleteScribeEffectData() {
        this.scribeEffectData = null;
    }
}
