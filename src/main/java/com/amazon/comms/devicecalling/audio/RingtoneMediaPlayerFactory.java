/*
 * Turns a RingtoneType into a configured RingtoneMediaPlayer, sharing one context and error sender
 * across every player it creates.
 */
package com.amazon.comms.devicecalling.audio;

import android.content.Context;

import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.instrumentation.EventTracer;

public class RingtoneMediaPlayerFactory {

    private final Context context;

    private final MediaPlayerErrorSender mediaPlayerErrorSender;

    public RingtoneMediaPlayerFactory(Context context, MediaPlayerErrorSender mediaPlayerErrorSender) {
        this.context = context;
        this.mediaPlayerErrorSender = mediaPlayerErrorSender;
    }

    public RingtoneMediaPlayer getMediaPlayer(RingtoneType ringtoneType) {
        // Passing null for both makes the player skip trace marks and use the music stream type
        // instead of ringtone audio attributes.
        return getMediaPlayer(ringtoneType, null, null);
    }

    public RingtoneMediaPlayer getMediaPlayer(RingtoneType ringtoneType, EventTracer eventTracer, AvsDeviceFacade avsDeviceFacade) {
        // The media player and logger are left unset, so the builder's defaults give each call a
        // fresh MediaPlayer.
        RingtoneMediaPlayerConfig config = RingtoneMediaPlayerConfig.builder()
                .context(context)
                .avsDeviceFacade(avsDeviceFacade)
                .loopEnabled(ringtoneType.isLooping())
                .eventTracer(eventTracer)
                .event(ringtoneType.getEvent())
                .build();
        return new RingtoneMediaPlayer(config, mediaPlayerErrorSender);
    }
}
