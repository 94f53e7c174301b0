/*
 * Holds the inputs for one RingtoneMediaPlayer and is built through a Lombok builder whose
 * hand-declared class supplies defaults. The builder's field initializers run when the builder is
 * created, so any field never set keeps that value.
 */
package com.amazon.comms.devicecalling.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

/**
 * Configuration class for {@link MediaPlayer}
 */
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class RingtoneMediaPlayerConfig {

    @Getter
    private Context context;

    @Getter
    @Nullable
    private AvsDeviceFacade avsDeviceFacade;

    @Getter
    private boolean loopEnabled;

    @Getter
    @Nullable
    private EventTracer eventTracer;

    @Getter
    @Nullable
    private EventTracerConfig.Event event;

    @Getter
    private MediaPlayer mediaPlayer;

    @Getter
    private CommsLogger log;

    /**
     * Builder for {@link RingtoneMediaPlayerConfig}
     */
    public static class RingtoneMediaPlayerConfigBuilder {

        private Context context;

        private AvsDeviceFacade avsDeviceFacade;

        private boolean loopEnabled;

        private EventTracer eventTracer;

        private EventTracerConfig.Event event;

        /**
         * A new MediaPlayer is made for every builder, so each built config, and the player made
         * from it, owns its own instance.
         */
        private MediaPlayer mediaPlayer = new MediaPlayer();

        /**
         * Default logger tagged with RingtoneMediaPlayer, which the player uses for its log calls.
         */
        private CommsLogger log = CommsLogger.getLogger(RingtoneMediaPlayer.class);

    }
}
