package com.amazon.comms.devicecalling.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.instrumentation.EventTracer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.speech.attenuation.VolumeSpecification;

import java.io.IOException;

import lombok.Getter;

/**
 * Manages {@link android.media.MediaPlayer MediaPlayer} operations.
 */
public class RingtoneMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        AudioDuckController, MediaPlayer.OnErrorListener {

    /** True indicates lowered LCD-level volume. False indicates normal LCD-level volume. */
    @VisibleForTesting
    static final boolean ATTENUATED_VOLUME_LEVEL = true;

    /**
     * Passed to getVolumeLevel by unduck, the counterpart of ATTENUATED_VOLUME_LEVEL used by duck.
     */
    @VisibleForTesting
    static final boolean NORMAL_VOLUME_LEVEL = false;

    private final Context context;

    private final AvsDeviceFacade avsDeviceFacade;

    private final EventTracer eventTracer;

    @Nullable
    private final EventTracerConfig.Event event;

    /**
     * Set by a non-looping completion, by stop and by error release. It is never cleared, so once
     * true duck and unduck stay no-ops.
     */
    @Getter
    private boolean isPlayerReleased;

    @Getter
    private final MediaPlayer mediaPlayer;

    private final AudioManager audioManager;

    private final Resources resources;

    private final CommsLogger log;

    private final VolumeSpecification volumeSpecification;

    /**
     * True once a data source has been set, and cleared by stop. handleError retries only while
     * this is true.
     */
    private boolean isMediaPlayerInitialized;

    @Nullable
    private Runnable ringtoneCompletionTask = null;

    @SuppressWarnings("PMD.UnusedPrivateField")
    private final MediaPlayerErrorSender mediaPlayerErrorSender;

    /**
     * Never reset, so each instance retries playback at most once. A second error releases the
     * player.
     */
    private boolean isErrorHandledBefore = false;

    /**
     * The last source is kept with ttsURL or audioResourceID so handleError can replay the same
     * audio.
     */
    @Nullable
    private DataSourceType dataSourceType;

    @Nullable
    private String ttsURL = null;

    private int audioResourceID;

    @VisibleForTesting
    RingtoneMediaPlayer(RingtoneMediaPlayerConfig ringtoneMediaPlayerConfig,
            VolumeSpecification streamVolumeSpecification, MediaPlayerErrorSender mediaPlayerErrorSender) {
        context = ringtoneMediaPlayerConfig.getContext();
        avsDeviceFacade = ringtoneMediaPlayerConfig.getAvsDeviceFacade();
        eventTracer = ringtoneMediaPlayerConfig.getEventTracer();
        event = ringtoneMediaPlayerConfig.getEvent();
        isPlayerReleased = false;
        mediaPlayer = ringtoneMediaPlayerConfig.getMediaPlayer();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        resources = context.getResources();
        log = ringtoneMediaPlayerConfig.getLog();
        volumeSpecification = streamVolumeSpecification;
        this.mediaPlayerErrorSender = mediaPlayerErrorSender;

        // Listeners are registered on the injected player here, so its callbacks reach this
        // instance.
        initializeMediaPlayer(ringtoneMediaPlayerConfig.isLoopEnabled());
        isMediaPlayerInitialized = false;
        dataSourceType = null;
    }

    /**
     * Static because it runs inside the this(...) call, before the instance exists.
     */
    private static VolumeSpecification createVolumeSpecification(RingtoneMediaPlayerConfig ringtoneMediaPlayerConfig) {
        Context ctx = ringtoneMediaPlayerConfig.getContext();
        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        return new VolumeSpecification(ctx, audioManager, AudioManager.STREAM_MUSIC);
    }

    public RingtoneMediaPlayer(RingtoneMediaPlayerConfig ringtoneMediaPlayerConfig,
            MediaPlayerErrorSender mediaPlayerErrorSender) {
        this(ringtoneMediaPlayerConfig, createVolumeSpecification(ringtoneMediaPlayerConfig), mediaPlayerErrorSender);
    }

    /**
     * Helper function to configure MediaPlayer
     *
     * @param isLoopEnabled {@code boolean}
     */
    private void initializeMediaPlayer(final boolean isLoopEnabled) {
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setLooping(isLoopEnabled);
        mediaPlayer.setOnErrorListener(this);

        // The facade's ringtone attributes are used when present; otherwise the plain music
        // stream. Either must be set before the player is prepared.
        if (avsDeviceFacade != null) {
            mediaPlayer.setAudioAttributes(avsDeviceFacade.getAudioAttributesForRingtone());
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        // A looping player is rewound; otherwise the player is released to free its codec and hw resources.
        if (mediaPlayer.isLooping()) {
            mediaPlayer.seekTo(0);
        } else {
            mediaPlayer.release();
            isPlayerReleased = true;
        }

        // Runs in both branches, after the rewind or the release.
        executeRingtoneCompletionTask();
    }

    /**
     * Run {@link #ringtoneCompletionTask} and unset it. This occurs when a ringtone player has completed playing
     * or has been released after an error.
     */
    void executeRingtoneCompletionTask() {
        // Cleared after running, so a later completion or error release won't run the same task
        // again.
        if (ringtoneCompletionTask != null) {
            ringtoneCompletionTask.run();
            ringtoneCompletionTask = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        log.i("onPrepared");

        // The event comes from the ringtone type and may be null. Nothing is marked then.
        if (eventTracer != null && event != null) {
            eventTracer.mark(event);
        }

        // Start happens here because prepareAsync returns before the player is ready.
        mediaPlayer.start();
    }

    /**
     * Sets the TTS URL data source and asynchronously prepares a MediaPlayer to play the TTS audio.
     *
     * @param ttsURL The URL file path containing the TTS audio data source.
     * @throws IOException If the TTS audio data source is not found or can't be accessed.
     */
    @Log
    public void play(@Log String ttsURL) throws IOException {
        setDataSource(ttsURL);

        // Gated on the ringtone type having an event, although the event marked is always
        // Preparing_Tts_Url.
        if (eventTracer != null && event != null) {
            eventTracer.mark(EventTracerConfig.Event.Preparing_Tts_Url);
        }

        // Playback begins in onPrepared.
        mediaPlayer.prepareAsync();
    }

    /**
     * Sets the TTS URL data source for MediaPlayer to start playing.
     *
     * @param ttsURL The URL file path containing the TTS audio data source.
     * @throws IOException If the TTS audio data source is not found or can't be accessed.
     */
    void setDataSource(String ttsURL) throws IOException {
        // State is recorded before the player call, so retry information is kept even if
        // setDataSource throws.
        dataSourceType = DataSourceType.TTS;
        this.ttsURL = ttsURL;
        isMediaPlayerInitialized = true;
        mediaPlayer.setDataSource(ttsURL);
    }

    /**
     * Sets and plays the requested audio resource for {@link android.media.MediaPlayer MediaPlayer}
     *
     * @param audioResourceId audio_resource
     */
    @Log
    public void play(@Log int audioResourceId) throws IOException {
        setDataSource(audioResourceId);
        // Playback begins in onPrepared.
        mediaPlayer.prepareAsync();
    }

    /**
     * Sets the requested audio resource as the data source for {@link android.media.MediaPlayer MediaPlayer}
     *
     * @param audioResourceId audio_resource
     */
    void setDataSource(int audioResourceId) throws IOException {
        dataSourceType = DataSourceType.AUDIORESOURCE;
        audioResourceID = audioResourceId;
        isMediaPlayerInitialized = true;

        // The descriptor can be closed as soon as setDataSource returns.
        final AssetFileDescriptor openRawResourceFd = resources.openRawResourceFd(audioResourceId);
        mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(),
                openRawResourceFd.getLength());
        openRawResourceFd.close();
    }

    /**
     * Specify a task to be run on completion. If there is already a task set, the old task will be replaced.
     *
     * @param ringtoneCompletionTask The task to run on completion. Pass {@code null} to simply "clear" the
     *            {@code RingtoneCompletionTask} {@link Runnable}.
     */
    void setOnCompletionTask(@Nullable Runnable ringtoneCompletionTask) {
        this.ringtoneCompletionTask = ringtoneCompletionTask;
    }

    /**
     * Stop MediaPlayer and release comprehensive resources such as audio codec, hw resources etc. Once it's released,
     * the object is no longer valid.
     */
    public void stop() {
        // Once released, this player can't be prepared or played again. A new instance is needed.
        isMediaPlayerInitialized = false;
        mediaPlayer.stop();
        mediaPlayer.release();
        isPlayerReleased = true;
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * For the duck operation, this method will make volume LCD level small.
     */
    @Override
    public void duck() {
        // Skips a player that has already been released.
        if (isPlayerReleased) {
            return;
        }
        float attenuationFactor = volumeSpecification.getVolumeLevel(ATTENUATED_VOLUME_LEVEL);
        mediaPlayer.setVolume(attenuationFactor, attenuationFactor);
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * For the unduck operation, this method will make volume LCD level back to the original level.
     */
    @Override
    public void unduck() {
        if (isPlayerReleased) {
            return;
        }
        float volumeLevel = volumeSpecification.getVolumeLevel(NORMAL_VOLUME_LEVEL);
        mediaPlayer.setVolume(volumeLevel, volumeLevel);
    }

    @Override
    public void setVolume(float volumeLevel) {
        mediaPlayer.setVolume(volumeLevel, volumeLevel);
    }

    @Override
    @Count(name = "MediaPlayer_onError", source = "MediaPlayerErrorHandler")
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        return onErrorInternal(mediaPlayer, what, extra);
    }

    /**
     * Reports the error and retries playback once by re-initializing the player.
     *
     * @param mediaPlayer :A mediaplayer that was playing the audio file
     * @param what :error code
     * @param extra :extra error code
     * @return boolean :always true, the error callback is handled.
     */
    @VisibleForTesting
    boolean onErrorInternal(final MediaPlayer mediaPlayer, final int what, final int extra) {
        // Reported on every error, including the one that ends in release.
        mediaPlayerErrorSender.sendErrorEvent(what, extra);
        try {
            handleError();
        } catch (IOException e) {
            log.e("MediaPlayer error handling failed. Releasing the mediaplayer" + e);
            releaseMediaPlayer(mediaPlayer);
        }
        // Returning true marks the error as handled, so MediaPlayer won't also call onCompletion.
        return true;
    }

    /**
     * Handle mediaplayer error by re-creating the audio file player
     *
     * @throws IOException :IOexception thrown by either of the data source functions
     */
    private void handleError() throws IOException {
        // Read before reset, so the retried player keeps the same looping setting.
        boolean isLooping = mediaPlayer.isLooping();

        // Releases the player if no source has been set yet or a retry was already made.
        if (!isMediaPlayerInitialized || isErrorHandledBefore) {
            releaseMediaPlayer(mediaPlayer);
            return;
        }
        isErrorHandledBefore = true;

        // reset returns the player to its idle state, so listeners, attributes and a new data
        // source must be applied again.
        mediaPlayer.reset();
        initializeMediaPlayer(isLooping);
        if (dataSourceType == DataSourceType.AUDIORESOURCE) {
            // play also calls prepareAsync. An IOException here propagates to onErrorInternal,
            // which releases the player.
            play(audioResourceID);
        } else if (dataSourceType == DataSourceType.TTS) {
            play(ttsURL);
        } else {
            releaseMediaPlayer(mediaPlayer);
            return;
        }
    }

    /**
     * Helper function to release the mediaplayer resources in the case of any error
     *
     * @param mediaPlayer :mediaplayer to be released
     */
    private void releaseMediaPlayer(final MediaPlayer mediaPlayer) {
        // The completion task runs after release, so whoever waits on the ringtone is still
        // notified after a failure.
        mediaPlayer.release();
        isPlayerReleased = true;
        executeRingtoneCompletionTask();
    }

    /**
     * Data source type enum. TTS data source type indicates the data has been set as a file path to a URL with TTS
     * audio data to play. AUDIORESOURCE data source type indicates the data has been set as an audio resource to play.
     */
    private enum DataSourceType {
        TTS, AUDIORESOURCE
    }

}
