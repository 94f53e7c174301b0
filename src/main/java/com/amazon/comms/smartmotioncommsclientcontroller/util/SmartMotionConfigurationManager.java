/*
 * Parses two JSON array strings from SmartMotionCommsClientConfiguration into
 * FollowPolicyConfigSet and ZoneProtocolConfigSet arrays. The strings are read once, when the
 * class loads, and each new instance parses them again. A set that is absent or fails to parse
 * stays null, and the getters return a clone or null.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.util;

import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;
import com.amazon.theia.sm.client.gen.FollowPolicyConfigSet;
import com.amazon.theia.sm.client.gen.ZoneProtocolConfigSet;

import org.json.JSONArray;

/**
 * Class to manage configuration from SmartMotionCommsClientConfiguration and parse the string config of
 * FollowPolicyConfigSet and ZoneProtocolConfigSet into proper object.
 */
public class SmartMotionConfigurationManager {
    private static final CommsLogger log =
            CommsLogger.getLogger(SmartMotionConfigurationManager.class);
    /**
     * Captured in the static block at class initialisation, so configuration changes made after
     * that are not seen by later instances.
     */
    private static final String FOLLOW_POLICY_CONFIG_SET;
    private static final String ZONE_PROTOCOL_CONFIG_SET;
    FollowPolicyConfigSet[] followPolicyConfigSet = null;
    ZoneProtocolConfigSet[] zoneProtocolConfigSet = null;

    static {
        FOLLOW_POLICY_CONFIG_SET = SmartMotionCommsClientConfiguration.getFollowPolicyConfigSet();
        ZONE_PROTOCOL_CONFIG_SET = SmartMotionCommsClientConfiguration.getZoneProtocolConfigSet();
    }

    public SmartMotionConfigurationManager() {
        // A null or empty string is skipped and the field stays null, the same outcome as a parse
        // failure.
        if (FOLLOW_POLICY_CONFIG_SET != null && !FOLLOW_POLICY_CONFIG_SET.isEmpty()) {
            try {
                log.i("Follow Policy Config Set: " + FOLLOW_POLICY_CONFIG_SET);
                followPolicyConfigSet =
                        FollowPolicyConfigSet.deserializeArray(new JSONArray(FOLLOW_POLICY_CONFIG_SET));
            } catch (Exception e) {
                log.e("Error in parsing FollowPolicyConfigSet, ignore all configurations. Error: " + e.toString());
                followPolicyConfigSet = null;
            }
        }

        if (ZONE_PROTOCOL_CONFIG_SET != null && !ZONE_PROTOCOL_CONFIG_SET.isEmpty()) {
            try {
                log.i("Zone protocol Config Set: " + ZONE_PROTOCOL_CONFIG_SET);
                zoneProtocolConfigSet =
                        ZoneProtocolConfigSet.deserializeArray(new JSONArray(ZONE_PROTOCOL_CONFIG_SET));
            } catch (Exception e) {
                log.e("Error in parsing ZoneProtocolConfigSet, ignore all configurations. Error: " + e.toString());
                zoneProtocolConfigSet = null;
            }
        }
    }

    public FollowPolicyConfigSet[] getFollowPolicyConfigSet() {
        // clone copies only the array, so callers may replace entries without affecting the
        // manager, but the element objects are shared.
        return followPolicyConfigSet != null ? followPolicyConfigSet.clone() : null;
    }

    public ZoneProtocolConfigSet[] getZoneProtocolConfigSet() {
        return zoneProtocolConfigSet != null ? zoneProtocolConfigSet.clone() : null;
    }
}
