package com.amazon.comms.calling.service;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The media statistics of a call, one map of name to value per statistics report.
 */
public class MediaStats {
    private final List<Map<String, String>> mediaStats;

    public MediaStats(List<Map<String, String>> mediaStats) {
        this.mediaStats = Collections.unmodifiableList(mediaStats);
    }

    public List<Map<String, String>> getMediaStats() {
        return mediaStats;
    }
}
