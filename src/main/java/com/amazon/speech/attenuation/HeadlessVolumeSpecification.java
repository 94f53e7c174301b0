package com.amazon.speech.attenuation;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * @deprecated Please do not use HeadlessVolumeSpecification class for any reason.
 */
@SuppressWarnings("unused")
@Deprecated
public class HeadlessVolumeSpecification extends VolumeSpecification {
    /**
     * Passes Build.PRODUCT, the same product name the public three-argument parent constructor
     * uses.
     */
    public HeadlessVolumeSpecification(Context context, AudioManager audioManager, int streamType) {
        super(context, audioManager, streamType, Build.PRODUCT);
    }
}
