package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Loads the file ring from its directory, taking back the files a previous run left there. Files
 * are named as {@link FileRingNameFormatter} writes them; others are deleted.
 */
public class FileRingLoader {
    private final File fileRingDir;
    private final long maxRingSizeBytes;

    /**
     * @param storageDirectory parent directory; the ring lives in its "file_ring" child
     * @param maxRingSizeBytes most compressed bytes the ring holds
     */
    public FileRingLoader(final File storageDirectory, final long maxRingSizeBytes) {
        this.fileRingDir = FileUtils.getChildPath(storageDirectory, FileRingNameFormatter.FILE_RING_DIR_NAME);
        this.maxRingSizeBytes = maxRingSizeBytes;
    }

    /**
     * @return the ring; a ring that holds nothing when the directory can't be used
     */
    public FileRing loadFileRing() {
        try {
            FileUtils.setupDir(fileRingDir);
            final LinkedList<SushiFile> files = loadExistingFiles();
            long ringSizeBytes = 0;
            long greatestFileId = 0;
            for (SushiFile file : files) {
                ringSizeBytes += file.getFileLength();
                greatestFileId = Math.max(greatestFileId, file.getFileId());
            }
            return new FileRingImpl(fileRingDir, files, maxRingSizeBytes, ringSizeBytes, greatestFileId);
        } catch (Exception e) {
            InternalMetrics.logCounter("sushi_load_ring_failed_e", 1L);
            LogcatProxy.log(LogLevel.ERROR, "Failed to load the file ring in " + fileRingDir.getAbsolutePath(), e);
            return new DummyFileRing();
        }
    }

    private LinkedList<SushiFile> loadExistingFiles() {
        final LinkedList<SushiFile> files = new LinkedList<>();
        final File[] ringFiles = FileUtils.listFiles(fileRingDir);
        if (ringFiles == null) {
            return files;
        }
        for (File file : ringFiles) {
            final SushiFile sushiFile = fromFile(file);
            if (sushiFile == null) {
                LogcatProxy.log(LogLevel.WARN, "Deleting unexpected file in the file ring: " + file.getAbsolutePath());
                FileUtils.safelyDeleteFromDisk(file);
            } else {
                files.add(sushiFile);
            }
        }
        // Oldest (lowest id) first.
        Collections.sort(files, new Comparator<SushiFile>() {
            @Override
            public int compare(SushiFile a, SushiFile b) {
                return Long.compare(a.getFileId(), b.getFileId());
            }
        });
        return files;
    }

    /**
     * Parses "{version}_{fileId}_{region}_{eventCount}"; null for any other name or an empty file.
     */
    private static SushiFile fromFile(final File file) {
        final String[] parts = file.getName().split(FileRingNameFormatter.FORMAT_SEPARATOR);
        if (!file.isFile() || file.length() == 0 || parts.length != FileRingNameFormatter.FORMAT_PART_COUNT
                || !FileRingNameFormatter.NAME_FORMAT_VERSION.equals(parts[0])) {
            return null;
        }
        try {
            return new SushiFile.Builder()
                    .withFileId(Long.parseLong(parts[1]))
                    .withDestinationRegion(Region.getRegionFromString(parts[2]))
                    .withEventCount(Integer.parseInt(parts[3]))
                    .withSupportFile(file)
                    .withFileLength(file.length())
                    .withIsOpen(false)
                    .build();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
