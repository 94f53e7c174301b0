package com.amazon.mls.config.internal.core.configuration;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Region whose endpoint receives an event, chosen by the event's marketplace.
 */
public enum Region {
    NA,
    EU,
    FE,
    CN;

    private static final Map<String, Region> REGION_BY_MARKETPLACE = new HashMap<>();

    static {
        // The obfuscated marketplace ids the app itself knows (comms' MAPUtilities).
        REGION_BY_MARKETPLACE.put("ATVPDKIKX0DER", NA);   // US
        REGION_BY_MARKETPLACE.put("A2EUQ1WTGCTBG2", NA);  // CA
        REGION_BY_MARKETPLACE.put("A1AM78C64UM0Y8", NA);  // MX
        REGION_BY_MARKETPLACE.put("A2Q3Y263D00KWC", NA);  // BR
        REGION_BY_MARKETPLACE.put("A1F83G8C2ARO7P", EU);  // UK
        REGION_BY_MARKETPLACE.put("A1PA6795UKMFR9", EU);  // DE
        REGION_BY_MARKETPLACE.put("A13V1IB3VIYZZH", EU);  // FR
        REGION_BY_MARKETPLACE.put("APJ6JRA9NG5V4", EU);   // IT
        REGION_BY_MARKETPLACE.put("A1RKKUPIHCS9HS", EU);  // ES
        REGION_BY_MARKETPLACE.put("A21TJRUUN4KGV", EU);   // IN
        REGION_BY_MARKETPLACE.put("A1VC38T7YXB528", FE);  // JP
        REGION_BY_MARKETPLACE.put("A39IBJ37TRP1C6", FE);  // AU
    }

    /**
     * @param obfMarketplaceId obfuscated marketplace id, may be null
     * @return the marketplace's region; NA when the id is null or unknown
     */
    public static Region getRegionFromMarketplace(String obfMarketplaceId) {
        final Region region = obfMarketplaceId == null ? null : REGION_BY_MARKETPLACE.get(obfMarketplaceId);
        return region == null ? NA : region;
    }

    /**
     * Reads a region from its name in either case, as file names hold it.
     *
     * @throws IllegalArgumentException if the text names no region
     */
    public static Region getRegionFromString(String region) throws IllegalArgumentException {
        if (region == null) {
            throw new IllegalArgumentException("Region name is null");
        }
        return valueOf(region.toUpperCase(Locale.US));
    }
}
