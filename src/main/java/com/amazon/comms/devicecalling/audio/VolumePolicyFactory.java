package com.amazon.comms.devicecalling.audio;

import android.content.Context;
import android.media.AudioManager;

import com.amazon.comms.device.AvsDeviceFacade;

/**
 * A factory for volume policies.
 */
public class VolumePolicyFactory {

    private final Context context;

    public VolumePolicyFactory(Context context) {
        this.context = context;
    }

    /**
     * Create the volume policy used for incoming drop-in calls.
     */
    public VolumePolicy forIncomingDropInCall(final AudioManager audioManager) {
        // Each call creates a new policy bound to the factory's context.
        return new IncomingDropInCallVolumePolicy(context, audioManager);
    }

    /**
     * A policy that is enforced through an AvsDeviceFacade.
     */
    public interface VolumePolicy {

        /**
         * Applies the policy through the given facade.
         */
        void enforce(AvsDeviceFacade deviceFacade);

    }
}
