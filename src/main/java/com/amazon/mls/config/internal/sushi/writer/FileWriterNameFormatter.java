/*
 * Builds and parses writer file names of the form version_fileId_region. fromRegion fills the
 * fields for a new file, fromFileName splits an existing name back into its parts, and getFileName
 * formats the name from the fixed version and id plus the region, in lowercase.
 */
package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.util.Locale;

public class FileWriterNameFormatter {

    static final String WRITER_DIR_NAME = "writer";

    private static final String FORMAT_VERSION = "v2";

    private static final String FORMAT_SEPARATOR = "_";

    private static final int VERSION_POSITION = 0;

    private static final int FILE_ID_POSITION = 1;

    private static final int REGION_POSITION = 2;

    private static final int FORMAT_PART_COUNT = 3; // {version}, {fileId} and {region}

    private static final String FILENAME_FORMAT = "%s_%d_%s"; // Format is : {version}_{fileId}_{region}

    // Every writer file uses the same file id
    private static final long FILE_ID = 1L;

    private long fileId;

    private Region region;

    private String version;

    private FileWriterNameFormatter() {
    }

    public static FileWriterNameFormatter fromFileName(final String fileName) {
        FileWriterNameFormatter retVal = new FileWriterNameFormatter();
        try {
            // Separate the version_fileId_region in to 3 parts
            final String[] nameParts = fileName.split(FORMAT_SEPARATOR, FORMAT_PART_COUNT);
            // A name with fewer than three parts, such as "v2_1", yields null. The split limit of
            // three keeps any further underscores inside the region part.
            if (nameParts.length != FORMAT_PART_COUNT) {
                return null;
            }

            retVal.version = nameParts[VERSION_POSITION];
            // A non-numeric id, as in "v2_x_eu", throws NumberFormatException. That is an
            // IllegalArgumentException, so the catch below returns null.
            retVal.fileId = Long.parseLong(nameParts[FILE_ID_POSITION]);
            retVal.region = Region.getRegionFromString(nameParts[REGION_POSITION]);
            return retVal;
        } catch (IllegalArgumentException e) {
            LogcatProxy.log(
                    LogLevel.ERROR,
                    String.format(
                            Locale.US,
                            "Failed to parse the file name for sushi file writer with fileName=%s",
                            fileName), e);
            return null;
        }
    }

    public static FileWriterNameFormatter fromRegion(final Region writingRegion) {
        FileWriterNameFormatter retVal = new FileWriterNameFormatter();
        retVal.fileId = FILE_ID;
        retVal.region = writingRegion;
        retVal.version = FORMAT_VERSION;
        return retVal;
    }

    public long getFileId() {
        return fileId;
    }

    public Region getRegion() {
        return region;
    }

    /**
     * The name uses the constants, not the parsed version and fileId, so a formatter from
     * fromFileName still yields a current-version name. For example, a region whose toString is
     * "NA" gives "v2_1_na".
     */
    public String getFileName() {
        return String.format(Locale.US, FILENAME_FORMAT, FORMAT_VERSION, FILE_ID, region.toString()).toLowerCase(
                Locale.US);
    }

    public String getFileVersion() { return version;}

}
