package com.amazon.comms.devicecalling.symphony;

/**
 * Listener interface for loading parameters.
 */
public interface SymphonyWorkCompletionListener {

    /**
     * Sends the loadedInitParamsObjects to the caller when parameters are loaded.
     *
     * @param loadedInitParamsObjects the set of configuration parameters
     */
    void onLoadedParamsComplete(LoadedInitParamsObjects loadedInitParamsObjects);
}
