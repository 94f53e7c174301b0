/*
 * Records the follow policy name and a zone protocol description from the most recent follow and
 * frame events, for callers to read through the getters. Each event is handed to the worker thread
 * handler, so both fields are written only on that thread, and a getter called right after an
 * event may still return the previous value.
 */
package com.amazon.comms.smartmotioncommsclientcontroller.followandframe;

import android.os.Handler;
import android.support.annotation.NonNull;

import com.amazon.theia.sm.client.gen.FollowEvent;
import com.amazon.theia.sm.client.gen.FrameEvent;
import com.amazon.theia.sm.client.gen.ZoneProtocolType;

/**
 * Util for handling smart motion follow and frame events.
 */
public class FollowAndFrameEventUtil {
    /**
     * Updated by last follow event.
     */
    private String followPolicyName;

    /**
     * Updated by last frame event.
     */
    private String zoneProtocolTypeString;

    private Handler workerThreadHandler;

    public FollowAndFrameEventUtil(@NonNull Handler workerThreadHandler) {
        this.workerThreadHandler = workerThreadHandler;
    }

    public String getFollowPolicyName() {
        return followPolicyName;
    }

    public String getZoneProtocolTypeString() {
        return zoneProtocolTypeString;
    }

    public void onFollowState(FollowEvent followEvent) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Null events are ignored inside the posted task, leaving the last recorded value
                // in place.
                if (followEvent == null) return;
                followPolicyName = followEvent.getFollowPolicy().name();
            }
        });
    }

    public void onFrameState(FrameEvent frameEvent) {
        workerThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null event, or a null zone protocol type below, keeps the previous string.
                if (frameEvent == null) return;

                ZoneProtocolType zoneProtocolType = frameEvent.getZoneProtocolType();
                if (zoneProtocolType != null) {
                    // Joins four enum names; with names A, B, C and D, this yields "A_USER_B_C_D".
                    zoneProtocolTypeString = String.format("%s_USER_%s_%s_%s",
                            zoneProtocolType.getNumberUsers().name(),
                            zoneProtocolType.getPersonContent().name(),
                            zoneProtocolType.getShotType().name(),
                            zoneProtocolType.getLookAtType().name());
                }
            }
        });
    }
}
