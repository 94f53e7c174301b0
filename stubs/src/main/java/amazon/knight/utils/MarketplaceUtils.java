/*
 * Stand-in for the device platform's marketplace utility (amazon.knight.utils); not the real thing.
 * The device's marketplace is taken from the country of its locale.
 */
package amazon.knight.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The marketplace the device is registered in, with its region and obfuscated id.
 */
public class MarketplaceUtils {

    /**
     * Service regions.
     */
    public enum Region {
        NA,
        EU,
        IN,
        AP,
        UNKNOWN
    }

    /**
     * Marketplaces by country, with their public obfuscated ids.
     */
    public enum Marketplace {
        US("US", "ATVPDKIKX0DER", Region.NA),
        CA("CA", "A2EUQ1WTGCTBG2", Region.NA),
        UK("GB", "A1F83G8C2ARO7P", Region.EU),
        DE("DE", "A1PA6795UKMFR9", Region.EU),
        FR("FR", "A13V1IB3VIYZZH", Region.EU),
        IT("IT", "APJ6JRA9NG5V4", Region.EU),
        ES("ES", "A1RKKUPIHCS9HS", Region.EU),
        IN("IN", "A21TJRUUN4KGV", Region.IN),
        JP("JP", "A1VC38T7YXB528", Region.AP),
        AU("AU", "A39IBJ37TRP1C6", Region.AP),
        UNKNOWN(null, null, Region.UNKNOWN);

        private final String mCountry;
        public final String obfuscatedId;
        public final Region region;

        Marketplace(String country, String obfuscatedId, Region region) {
            mCountry = country;
            this.obfuscatedId = obfuscatedId;
            this.region = region;
        }
    }

    private static MarketplaceUtils sInstance;

    private final Context mContext;

    private MarketplaceUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MarketplaceUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MarketplaceUtils(context);
        }
        return sInstance;
    }

    /**
     * @return the marketplace of the device locale's country, or UNKNOWN.
     */
    public Marketplace getMarketplace() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String country = locale != null ? locale.getCountry() : null;
        for (Marketplace marketplace : Marketplace.values()) {
            if (marketplace.mCountry != null && marketplace.mCountry.equals(country)) {
                return marketplace;
            }
        }
        return Marketplace.UNKNOWN;
    }
}
