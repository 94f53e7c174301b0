package com.amazon.comms.calling.service;

/**
 * Media events of one call, registered through {@link Call#registerMediaListener(MediaListener)}.
 */
public interface MediaListener {
    /** The local or remote media status changed. The trigger is null when it followed a request. */
    void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger trigger);

    void onFirstFrameReceived(Call.Side side);

    void onFirstFrameRendered(Call.Side side);

    void onLocalFrameResolutionChanged(int width, int height, int rotation);

    void onRemoteFrameResolutionChanged(int width, int height, int rotation);

    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String error);

    void onDtmfTonesSent(Call call, String tones, int durationMs, int interToneGapMs);

    void onVideoEffectChanged(Call call);

    void onMediaStatsUpdated(Call call);
}
