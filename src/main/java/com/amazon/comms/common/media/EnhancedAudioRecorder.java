/*
 * Records microphone audio into a WAV file and plays the newest file back. startRecording writes a
 * blank 44-byte header, starts the AudioRecord and hands both to a worker thread. That thread
 * appends PCM until the volatile mRecording flag is cleared, then seeks back and writes the real
 * header with the final byte count. stopRecording clears the flag and joins the thread, so the
 * file is complete when it returns. The recorder and player methods are synchronized, and release
 * must come last because the final mediaPlayer cannot be reused after it.
 */
package com.amazon.comms.common.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.amazon.comms.log.CommsLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone to a WAV file (16 kHz, mono, 16-bit PCM) and plays it back. A recording
 * is kept in {@link #recordedWavFile} until the next one starts; {@link #mediaPlayer} plays it.
 */
public class EnhancedAudioRecorder {
    private static final CommsLogger LOG = CommsLogger.getLogger(EnhancedAudioRecorder.class);

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int WAV_HEADER_BYTES = 44;

    private final LocalMediaStorageManager mStorage;

    /** Plays the last recording; callers set its completion listener and may stop it. */
    public final MediaPlayer mediaPlayer = new MediaPlayer();
    /** The last recording, complete once {@link #stopRecording()} returned. */
    public File recordedWavFile;

    private AudioRecord mAudioRecord;
    private Thread mRecordingThread;
    private volatile boolean mRecording;

    public EnhancedAudioRecorder(final LocalMediaStorageManager storage) {
        mStorage = storage;
    }

    /** Starts a new recording into a new file; a running recording is stopped first. */
    public synchronized void startRecording() {
        stopRecording();
        // At least 100 ms of audio: 16000 / 10 * 2 = 3200 bytes of 16-bit mono samples, used when
        // the platform minimum is smaller. The same size becomes the worker's read buffer.
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 10 * 2);
        final RandomAccessFile out;
        try {
            // recordedWavFile points at the new file from here on, even if opening or starting
            // then fails.
            recordedWavFile = mStorage.createFile(".wav");
            out = new RandomAccessFile(recordedWavFile, "rw");
        } catch (final IOException e) {
            LOG.e("Recording file could not be made", e);
            return;
        }
        try {
            // Reserves the header's 44 bytes so PCM starts at offset 44; the true sizes are only
            // known when recording ends.
            out.write(new byte[WAV_HEADER_BYTES]);
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mAudioRecord.startRecording();
        } catch (final IOException | IllegalArgumentException | IllegalStateException e) {
            LOG.e("Recording could not be started", e);
            // The AudioRecord constructor can throw before the assignment, leaving the field null
            // as stopRecording left it; stopRecording treats null as no recording.
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            try {
                out.close();
            } catch (final IOException closeError) {
                LOG.w("Recording file close failed: " + closeError);
            }
            return;
        }
        // Set before the thread starts so its loop does not exit at once.
        mRecording = true;
        // The thread gets its own reference because stopRecording nulls the field after the join.
        final AudioRecord audioRecord = mAudioRecord;
        mRecordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeRecording(audioRecord, out, bufferSize);
            }
        }, "EnhancedAudioRecorder");
        mRecordingThread.start();
    }

    /** Stops the recording and completes its file. Does nothing when not recording. */
    public synchronized void stopRecording() {
        if (mAudioRecord == null) {
            return;
        }
        // The worker sees the cleared flag once its current read returns. Joining waits until it
        // has written the header and closed the file, and only then is the AudioRecord stopped and
        // released.
        mRecording = false;
        try {
            mRecordingThread.join();
        } catch (final InterruptedException e) {
            // The interrupt status is kept for the caller; the AudioRecord is stopped and released
            // anyway.
            Thread.currentThread().interrupt();
        }
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        mRecordingThread = null;
    }

    /** Plays the last recording from its start. */
    public synchronized void startPlaying() {
        if (recordedWavFile == null) {
            return;
        }
        try {
            // Reset returns the player to its idle state so a new data source can be set whatever
            // it played before.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(recordedWavFile.getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (final IOException | IllegalStateException e) {
            LOG.e("Recording could not be played", e);
        }
    }

    /** Deletes the recordings kept on the device. */
    public void clearCachedAudioFiles() {
        mStorage.deleteAll();
    }

    /** Stops any recording and frees the recorder and the player. */
    public synchronized void release() {
        stopRecording();
        mediaPlayer.release();
    }

    private void writeRecording(final AudioRecord audioRecord, final RandomAccessFile out, final int bufferSize) {
        final byte[] buffer = new byte[bufferSize];
        long dataBytes = 0;
        try {
            while (mRecording) {
                final int read = audioRecord.read(buffer, 0, buffer.length);
                // A read of zero bytes just loops again; a negative result is an AudioRecord error
                // code and ends the recording with what was already written.
                if (read > 0) {
                    out.write(buffer, 0, read);
                    dataBytes += read;
                } else if (read < 0) {
                    LOG.e("Microphone read failed: " + read);
                    break;
                }
            }
            // Also reached after a read error, so the header counts the bytes written before it.
            out.seek(0);
            out.write(wavHeader(dataBytes));
        } catch (final IOException e) {
            LOG.e("Recording could not be written", e);
        } finally {
            try {
                out.close();
            } catch (final IOException e) {
                LOG.w("Recording file close failed: " + e);
            }
        }
    }

    /** The 44-byte RIFF/WAVE header for {@code dataBytes} of PCM data. */
    static byte[] wavHeader(final long dataBytes) {
        // 32000 bytes per second: 16000 samples of 2 bytes each, on one channel.
        final int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        final byte[] header = new byte[WAV_HEADER_BYTES];
        putAscii(header, 0, "RIFF");
        // The RIFF size covers everything after its first 8 bytes: for one second of audio, 32000
        // + 44 - 8 = 32036.
        putInt(header, 4, (int) (dataBytes + WAV_HEADER_BYTES - 8));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, CHANNELS);
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        putShort(header, 32, CHANNELS * BITS_PER_SAMPLE / 8);
        putShort(header, 34, BITS_PER_SAMPLE);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataBytes);
        return header;
    }

    private static void putAscii(final byte[] target, final int offset, final String text) {
        for (int i = 0; i < text.length(); i++) {
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(final byte[] target, final int offset, final int value) {
        for (int i = 0; i < 4; i++) {
            // Little-endian, low byte first: 16000 (0x3E80) is stored as 0x80, 0x3E, 0x00, 0x00.
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(final byte[] target, final int offset, final int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >> 8);
    }
}
