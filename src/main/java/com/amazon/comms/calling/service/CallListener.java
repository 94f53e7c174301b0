package com.amazon.comms.calling.service;

/**
 * Signalling events of one call, registered through {@link Call#registerCallListener(CallListener)}.
 */
public interface CallListener {
    /** The remote side is being alerted (outgoing) or this device rings (incoming). */
    void onRinging(Call call);

    /** Media flows before the call is answered. */
    void onEarlyMedia(Call call);

    /** The call was answered and is active. */
    void onAccepted(Call call);

    /** The call ended; it is removed from the service right after. */
    void onHangup(Call call, HangupReason reason);

    void onError(Call call, ErrorCode errorCode, int cause, String message);

    void onReconnect(Call call, boolean success, boolean mediaRelayChanged, String message);

    void onRemoteParticipantUpdated(Call call);

    /** Answer to DTMF tones sent in the signalling path, with a SIP status code. */
    void onSignalingDTMFResponse(Call call, int statusCode, String tones);

    /** Answer to DTMF tones sent in the media path. */
    void onMediaDTMFResponse(Call call, boolean success, String tones);
}
