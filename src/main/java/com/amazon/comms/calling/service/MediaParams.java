package com.amazon.comms.calling.service;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * How the video surfaces are drawn: what happens to the last frame of the local and the remote
 * video when it stops, and the radius of the surfaces' rounded corners in pixels.
 */
@Getter
@ToString
@RequiredArgsConstructor
public class MediaParams {
    private final LastFrameClearOption localLastFrameClearOption;
    private final LastFrameClearOption remoteLastFrameClearOption;
    private final float surfaceViewBorderRadius;

    public enum LastFrameClearOption {
        /** The surface is set up again, so the last frame disappears. */
        REINITIALIZE_SURFACE
    }
}
