/*
 * Maps a host string onto a stage. A null context or an empty host gives PROD. Otherwise the two
 * alpha resources and the two beta resources are compared by exact equality first. Then the gamma,
 * prerelease, preprod and prod prefixes are tested with startsWith in that fixed order, so a host
 * matching several prefixes takes the first. Anything left over is CUSTOM.
 */
package com.amazon.alexa.hint.client;

import android.content.Context;
import android.text.TextUtils;

@Deprecated
public enum EndpointStage {
    ALPHA, BETA, GAMMA, PROD, PRE_RELEASE, PRE_PROD, CUSTOM;

    public static EndpointStage readSimEndpointProperty(final Context context, final String host) {
        if (context == null) {
            return PROD;
        }

        if (!TextUtils.isEmpty(host)) {
            if (!host.equals(context.getString(R.string.endpoint_sim_alpha)) && !host.equals(context.getString(R.string.endpoint_sim_alpha_eu))) {
                if (host.equals(context.getString(R.string.endpoint_sim_beta)) || host.equals(context.getString(R.string.endpoint_sim_beta_eu))) {
                    return BETA;
                } else if (host.startsWith(context.getString(R.string.endpoint_sim_gamma_prefix))) {
                    return GAMMA;
                } else if (host.startsWith(context.getString(R.string.endpoint_sim_prerelease_prefix))) {
                    return PRE_RELEASE;
                } else if (host.startsWith(context.getString(R.string.endpoint_sim_preprod_prefix))) {
                    return PRE_PROD;
                } else if (host.startsWith(context.getString(R.string.endpoint_sim_prod_prefix))) {
                    return PROD;
                } else {
                    return CUSTOM;
                }
            } else {
                return ALPHA;
            }
        }

        return PROD;
    }
}
