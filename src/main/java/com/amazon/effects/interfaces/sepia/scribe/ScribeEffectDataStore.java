package com.amazon.effects.interfaces.sepia.scribe;

import android.support.annotation.NonNull;

/**
 * Interface defining methods to interact with in-memory Scribe Data
 */
public interface ScribeEffectDataStore {

    /**
     * Method to store latest ScribeEffectData from Sepia backend
     *
     * @param scribeEffectData An instance of {@link ScribeEffectData} received from Sepia
     */
    void saveScribeEffectData(@NonNull ScribeEffectData scribeEffectData);

    /**
     * Method to fetch latest ScribeEffectData from Sepia backend
     *
     * @return Returns last stored {@link ScribeEffectData} from Sepia, <null> if no data is currently stored
     */
    ScribeEffectData getScribeEffectData();

    /**
     * Method to delete latest ScribeEffectData from Sepia backend
     */
    void deleteScribeEffectData();
}
