package amazon.fluid.widget;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Sets a stream's volume off the main thread and tells, on the main thread, whether the volume
 * read back afterwards is the one asked for.
 */
class AsyncVolumeChanger {

    /**
     * The outcome of a volume change.
     */
    interface OnVolumeChangeListener {
        void onVolumeChangeSuccess(int volume);

        /**
         * @param serviceVolume the volume the audio service reports after the change
         * @param defaultVolume the volume before the change
         */
        void onVolumeChangeFailed(int serviceVolume, int defaultVolume);
    }

    private static HandlerThread sThread;

    private final AudioManager mAudioManager;
    private final int mStream;
    private final OnVolumeChangeListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    AsyncVolumeChanger(Context context, int stream, OnVolumeChangeListener listener) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mStream = stream;
        mListener = listener;
    }

    int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(mStream);
    }

    void setVolumeAsync(final int volume) {
        getWorker().post(new Runnable() {
            @Override
            public void run() {
                final int before = mAudioManager.getStreamVolume(mStream);
                mAudioManager.setStreamVolume(mStream, volume, 0);
                final int after = mAudioManager.getStreamVolume(mStream);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener == null) {
                            return;
                        }
                        if (after == volume) {
                            mListener.onVolumeChangeSuccess(volume);
                        } else {
                            mListener.onVolumeChangeFailed(after, before);
                        }
                    }
                });
            }
        });
    }

    private static synchronized Handler getWorker() {
        if (sThread == null) {
            sThread = new HandlerThread("AsyncVolumeChanger");
            sThread.start();
        }
        return new Handler(sThread.getLooper());
    }
}
