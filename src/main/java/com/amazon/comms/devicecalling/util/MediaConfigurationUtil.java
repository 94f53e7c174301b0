/*
 * Turns the audio part of a call-start payload's media configuration into a DynamicAcousticParams
 * object of on/off flags. The one method walks payload, then media configuration, then audio, and
 * returns an empty params object as soon as either level is missing. It then checks four feature
 * groups on their own: gain control, noise reduction, echo cancellation and residual echo
 * suppression. A setting that is present becomes true only when it equals ENABLED; any other
 * non-null value becomes false, and a null setting leaves that param unset. Nothing is kept
 * between calls.
 */
package com.amazon.comms.devicecalling.util;

import com.amazon.comms.calling.service.DynamicAcousticParams;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.models.sip.AcousticEchoCancellation;
import com.amazon.comms.models.sip.AudioMediaConfiguration;
import com.amazon.comms.models.sip.AutomaticGainControl;
import com.amazon.comms.models.sip.NoiseReduction;
import com.amazon.comms.models.sip.ResidualEchoSuppression;
import com.amazon.comms.models.sip.TxRxMediaConfiguration;
import com.amazon.comms.models.sip.payloads.BeginCallSIPPayload;
import com.google.common.base.Preconditions;

/**
 * Helper class to parse Media Configuration received with the incoming/outgoing calls.
 */
public final class MediaConfigurationUtil {

    private static final CommsLogger log = CommsLogger.getLogger(MediaConfigurationUtil.class);

    /**
     * Given a beginCallSIPPayload, return a DynamicAcousticParams with all the Dynamic Acoustic Params
     * contained in the payload. May return an empty DynamicAcousticParams
     *
     * @param beginCallSIPPayload The payload received from HALL0 for incoming/outgoing call
     * @return {@link DynamicAcousticParams} which contains all the received Dynamic Acoustic Params
     * from the given MediaConfiguration. May return an empty DynamicAcousticParams if there are no DAP
     * received in the MediaConfiguration object
     */
    public static DynamicAcousticParams parseMediaConfiguration(BeginCallSIPPayload beginCallSIPPayload) {
        // A null payload throws IllegalArgumentException here, before anything is logged or built.
        Preconditions.checkArgument(beginCallSIPPayload != null, "beginCallSIPPayload must not be null.");

        // String concatenation prints "null" when the media configuration is missing, so this log
        // line is safe before the null check below.
        log.d("Parsing for MediaConfiguraion in BeginCallSIPPayload" + beginCallSIPPayload.getMediaConfiguration());
        //return object
        DynamicAcousticParams dynamicAcousticParams = new DynamicAcousticParams();
        //container half of parsing
        if (beginCallSIPPayload.getMediaConfiguration() == null) {
            log.d("Missing MediaConfiguration in BeginCallPayload");
            // The fresh, empty params object is returned rather than null, so callers always get a
            // usable result.
            return dynamicAcousticParams;
        }
        //audio half of parsing
        AudioMediaConfiguration audio = beginCallSIPPayload.getMediaConfiguration().getAudio();
        if (audio == null) {
            log.d("Missing Audio in MediaConfiguration");
            // Same early exit as above: with no audio block, no acoustic param is set.
            return dynamicAcousticParams;
        }
        //Automatic Gain Control
        AutomaticGainControl automaticGainControl = audio.getAutomaticGainControl();
        // Transmit settings map to MIC_* params and receive settings map to SPEAKER_* params. For
        // example, transmit ENABLED with receive set to any other value gives
        // MIC_AUTOMATIC_GAIN_CONTROL true and SPEAKER_AUTOMATIC_GAIN_CONTROL false.
        if (automaticGainControl != null) {
            TxRxMediaConfiguration transmitAGCMConfiguration = automaticGainControl.getTransmitConfiguration();
            if (transmitAGCMConfiguration != null) {
                // Enum values are compared by identity, so the flag is true only for ENABLED; a
                // null setting never reaches this line.
                dynamicAcousticParams.setParam(DynamicAcousticParams.AcousticParamId.MIC_AUTOMATIC_GAIN_CONTROL,
                        (transmitAGCMConfiguration == TxRxMediaConfiguration.ENABLED));
            }
            TxRxMediaConfiguration receiveAGCMConfiguration = automaticGainControl.getReceiveConfiguration();
            if (receiveAGCMConfiguration != null) {
                dynamicAcousticParams.setParam(DynamicAcousticParams.AcousticParamId.SPEAKER_AUTOMATIC_GAIN_CONTROL,
                        (receiveAGCMConfiguration == TxRxMediaConfiguration.ENABLED));
            }
        }
        //Noise Reduction
        NoiseReduction noiseReduction = audio.getNoiseReduction();
        // Follows the same transmit-to-mic and receive-to-speaker split as gain control, with each
        // direction set only when present.
        if (noiseReduction != null) {
            TxRxMediaConfiguration transmitNoiseReduction = noiseReduction.getTransmitConfiguration();
            if (transmitNoiseReduction != null) {
                dynamicAcousticParams.setParam(DynamicAcousticParams.AcousticParamId.MIC_NOISE_REDUCTION,
                        (transmitNoiseReduction == TxRxMediaConfiguration.ENABLED));
            }
            TxRxMediaConfiguration receiveNoiseReduction = noiseReduction.getReceiveConfiguration();
            if (receiveNoiseReduction != null) {
                dynamicAcousticParams.setParam(DynamicAcousticParams.AcousticParamId.SPEAKER_NOISE_REDUCTION,
                        (receiveNoiseReduction == TxRxMediaConfiguration.ENABLED));
            }
        }
        //Acoustic Echo Cancellation
        AcousticEchoCancellation acousticEchoCancellation = audio.getAcousticEchoCancellation();
        if (acousticEchoCancellation != null) {
            // Echo cancellation carries a single configuration rather than a transmit/receive
            // pair, so it maps to one direction-less param.
            TxRxMediaConfiguration aecConfiguration = acousticEchoCancellation.getConfiguration();
            if (aecConfiguration != null) {
                dynamicAcousticParams.setParam(DynamicAcousticParams.AcousticParamId.ACOUSTIC_ECHO_CANCELLATION,
                        (aecConfiguration == TxRxMediaConfiguration.ENABLED));
            }
        }
        //Residual Echo Suppression
        ResidualEchoSuppression residualEchoSuppression = audio.getResidualEchoSuppression();
        if (residualEchoSuppression != null) {
            // Like echo cancellation, residual echo suppression has one setting and sets at most
            // one param.
            TxRxMediaConfiguration resConfiguration = residualEchoSuppression.getConfiguration();
            if (resConfiguration != null) {
                dynamicAcousticParams.setParam(DynamicAcousticParams.AcousticParamId.RESIDUAL_ECHO_SUPPRESSION,
                        (resConfiguration == TxRxMediaConfiguration.ENABLED));
            }
        }
        // The count covers only the settings found above. For example, an audio block with just
        // AGC transmit and echo cancellation yields 2.
        log.d("Number of dynamic acoustic params received: " + dynamicAcousticParams.getAllParams().size());
        return dynamicAcousticParams;
    }
}
