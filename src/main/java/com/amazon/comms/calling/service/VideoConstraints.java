package com.amazon.comms.calling.service;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * Size and frame rate limits of a video stream. Constraints compare by their pixel count, then by
 * frame rate.
 */
@Getter
@ToString
@EqualsAndHashCode
@RequiredArgsConstructor
public class VideoConstraints implements Comparable<VideoConstraints> {
    private final int width;
    private final int height;
    private final int maxFps;

    @Override
    public int compareTo(VideoConstraints other) {
        final int byPixels = Long.compare((long) width * height, (long) other.width * other.height);
        return byPixels != 0 ? byPixels : Integer.compare(maxFps, other.maxFps);
    }
}
