package com.amazon.alexa.multimodal.settings.mapping;

/**
 * Supplies the {@link ISettingsStoreMapping} for the device.
 */
public interface ISettingsStoreMappingFactory {

    ISettingsStoreMapping getSettingsStoreMapping();
}
