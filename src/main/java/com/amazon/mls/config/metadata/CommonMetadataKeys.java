package com.amazon.mls.config.metadata;

/**
 * Metadata keys that the library itself reads.
 */
public enum CommonMetadataKeys {
    ApplicationName("applicationName"),
    ApplicationVersion("applicationVersion"),
    ObfuscatedMarketplaceId("obfuscatedMarketplaceId"),
    OperatingSystemName("operatingSystemName");

    private final String keyValue;

    CommonMetadataKeys(String keyValue) {
        this.keyValue = keyValue;
    }

    /**
     * @return the key under which the value is stored in an {@link EventMetadataSnapshot}
     */
    public String getKeyValue() {
        return keyValue;
    }
}
