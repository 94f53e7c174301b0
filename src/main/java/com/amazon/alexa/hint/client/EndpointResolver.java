/*
 * Works out the base URL of the hint service. resolveEndpoint tries three sources in order: a
 * settings override, which is used only when the caller passes isAlphaApk; then the current host
 * from SettingsUtil, matched against string resources to pick a beta or regional gamma endpoint;
 * and otherwise a prod endpoint chosen by marketplace region. One shared instance is kept in a
 * static field. Endpoint strings are read from resources through the Context passed on each call.
 */
package com.amazon.alexa.hint.client;

import amazon.knight.utils.MarketplaceUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.alexa.hint.client.utils.SettingsUtil;

class EndpointResolver {

    static final String TAG = "EndpointResolver";
    private static EndpointResolver sEndpointResolver;
    private final MarketplaceUtils marketplaceUtils;
    /**
     * Resource id used by getProdEndpoint's default branch, when the marketplace region is not NA,
     * EU, IN or AP.
     */
    private final int hintsEndpointFallbackKey;

    EndpointResolver(final MarketplaceUtils marketplaceUtils) {
        this.marketplaceUtils = marketplaceUtils;
        // Unknown regions fall back to prod NA
        this.hintsEndpointFallbackKey = R.string.endpoint_prod_na;
    }

    /**
     * The shared instance is created lazily on the first call. Later calls return it unchanged and
     * ignore their argument, so the MarketplaceUtils from the first caller serves every later
     * lookup.
     */
    public static EndpointResolver getInstance(final MarketplaceUtils marketplaceUtils) {
        if (sEndpointResolver == null) {
            sEndpointResolver = new EndpointResolver(marketplaceUtils);
        }
        return sEndpointResolver;
    }

    /**
     * Figure out the endpoint from the available info
     * @param context -> Hint SDK's context
     * @param isAlphaApk -> Whether the system property override of the Hint service url may be used
     * @return -> Identified endpoint
     */
    public String resolveEndpoint(final Context context, final boolean isAlphaApk) {
        // If allowed, we try to use the system property to override
        if (isAlphaApk) {
            String endpoint = SettingsUtil.getHintServiceUrl();
            // TextUtils.isEmpty covers both null and "", so an unset override falls through to the
            // host-based mapping.
            if (!TextUtils.isEmpty(endpoint)) {
                Log.d(TAG, "Using a system property override for Hint service url: " + endpoint);
                return endpoint;
            }
        }

        String currentHost = SettingsUtil.getSclHost();
        // With no host there is no stage to match, so the region-based prod endpoint is returned
        // at once.
        if (TextUtils.isEmpty(currentHost)) {
            return getProdEndpoint(context);
        }

        // Checks run in this order and the first match wins. Alpha and beta hosts of either region
        // all map to the NA beta endpoint, while gamma, preprod and prerelease hosts map to the
        // gamma endpoint of their own region. For example, a host equal to endpoint_sim_preprod_eu
        // returns endpoint_gamma_eu.
        if (containsEndpoint(context, currentHost, R.string.endpoint_sim_alpha, R.string.endpoint_sim_alpha_eu, R.string.endpoint_sim_beta, R.string.endpoint_sim_beta_eu)) {
            return context.getString(R.string.endpoint_beta_na);
        }

        if (containsEndpoint(context, currentHost, R.string.endpoint_sim_gamma_na, R.string.endpoint_sim_preprod_na, R.string.endpoint_sim_prerelease_na)) {
            return context.getString(R.string.endpoint_gamma_na);
        }

        if (containsEndpoint(context, currentHost, R.string.endpoint_sim_gamma_eu, R.string.endpoint_sim_preprod_eu, R.string.endpoint_sim_prerelease_eu)) {
            return context.getString(R.string.endpoint_gamma_eu);
        }

        if (containsEndpoint(context, currentHost, R.string.endpoint_sim_gamma_fe, R.string.endpoint_sim_preprod_fe, R.string.endpoint_sim_prerelease_fe)) {
            return context.getString(R.string.endpoint_gamma_fe);
        }

        // If none of the above are matched return prod
        return getProdEndpoint(context);
    }

    /**
     * Uses exact, case-sensitive equality against each resource string and returns false for an
     * empty id list. currentHost is non-null here because resolveEndpoint returns earlier when it
     * is empty.
     */
    private boolean containsEndpoint(final Context context, final String currentHost, final int... endPointResourceIDs) {
        for (int i = 0; i < endPointResourceIDs.length; i++) {
            if (currentHost.equals(context.getString(endPointResourceIDs[i]))) {
                return true;
            }
        }
        return false;
    }

    private String getProdEndpoint(final Context context) {
        final MarketplaceUtils.Marketplace marketplace = marketplaceUtils.getMarketplace();
        switch (marketplace.region) {
            case NA:
                return context.getString(R.string.endpoint_prod_na);
            case EU:
            // IN shares the EU prod endpoint, and AP maps to the fe endpoint.
            case IN:
                return context.getString(R.string.endpoint_prod_eu);
            case AP:
                return context.getString(R.string.endpoint_prod_fe);
            default:
                // Any other region logs a warning naming the marketplace and its region, then uses
                // the NA prod fallback.
                final String fallbackEndpoint = context.getString(hintsEndpointFallbackKey);
                Log.w(TAG, "resolveEndpoint: failed to derive regional endpoint from "
                        + "marketplace: " + marketplace.name() + ", region: " + marketplace.region.name() + ". Falling back to endpoint:"
                        + fallbackEndpoint);
                return fallbackEndpoint;
        }
    }
}
