package com.amazon.comms.calling.service;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * A snapshot of a call's media: what each side is capable of and what it has enabled.
 */
@Getter
@ToString
@Builder
public class MediaStatus {
    private final boolean localAudioEnabled;
    private final boolean localVideoCapable;
    private final boolean localVideoEnabled;
    private final boolean localRealTimeTextEnabled;
    private final boolean remoteAudioEnabled;
    private final boolean remoteVideoCapable;
    private final boolean remoteVideoEnabled;
    private final boolean remoteRealTimeTextEnabled;
    private final boolean realTimeTextRequested;
}
