/*
 * Builds archive file names from a version tag, the file id, the region text and the event count,
 * joined by underscores; for example, id 7 with 12 events gives "v2_7_<region>_12". Locale.US
 * keeps the digits ASCII.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.configuration.Region;

import java.util.Locale;

public class FileRingNameFormatter {

    public static final String FILE_NAME_FORMAT = "%s_%d_%s_%d";
    public static final String NAME_FORMAT_VERSION = "v2";
    public static final String FORMAT_SEPARATOR = "_";
    public static final String FILE_RING_DIR_NAME = "file_ring";
    public static final int FORMAT_PART_COUNT = 4;

    public String getFileName(final long greatestFileId, final Region region, final int eventCount) {
        return String.format(Locale.US, FILE_NAME_FORMAT, NAME_FORMAT_VERSION, greatestFileId, region.toString(), eventCount);
    }
}
