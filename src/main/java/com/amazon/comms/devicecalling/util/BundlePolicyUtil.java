package com.amazon.comms.devicecalling.util;

import com.amazon.comms.calling.service.BundlePolicy;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.payloads.BeginCallSIPPayload;
import com.google.common.base.Preconditions;

/**
 * Utility to extract the bundle policy from a BeginCallSIPPayload.
 */
public class BundlePolicyUtil {

    private static final CommsLogger log = CommsLogger.getLogger(BundlePolicyUtil.class);

    /**
     * Extract an {@code BundlePolicy} from a beginCallSIPPayload offer SDP.
     * If the offer or BundlePolicy is null, then default behavior is to return null
     * rather than a default value.
     *
     * @param beginCallSIPPayload A beginCallSIPPayload with a bundle policy in the offer
     * @return The extracted {@code BundlePolicy}
     */
    public static BundlePolicy parseBundlePolicy(BeginCallSIPPayload beginCallSIPPayload) {

        Preconditions.checkArgument(beginCallSIPPayload != null,
                "beginCallSIPPayload must not be null.");
        log.d("Parsing for bundlePolicy in BeginCallSIPPayload offer field: "
                + beginCallSIPPayload.getOffer());
        // A missing offer or policy yields null rather than a default, so callers must treat null
        // as unspecified.
        if (beginCallSIPPayload.getOffer() == null ||
                beginCallSIPPayload.getOffer().getBundlePolicy() == null) {
            return null;
        }
        // This maps the offer's policy onto the calling-service enum constant by constant. Any
        // constant not listed also yields null.
        switch(beginCallSIPPayload.getOffer().getBundlePolicy()) {
            case MAXCOMPAT:
                return BundlePolicy.MAXCOMPAT;
            case BALANCED:
                return BundlePolicy.BALANCED;
            case MAXBUNDLE:
                return BundlePolicy.MAXBUNDLE;
            default:
                return null;
        }
    }
}
