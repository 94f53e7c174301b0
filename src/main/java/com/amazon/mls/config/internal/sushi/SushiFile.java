/*
 * Keeps the bookkeeping for one event file on disk: an id, region and backing file fixed at build
 * time, plus a length, event count and open flag that callers update as they append or finish.
 * Instances come only from Builder, whose build refuses a missing backing file or region. The
 * class has no locking of its own.
 */
package com.amazon.mls.config.internal.sushi;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.sushi.util.FileUtils;

import java.io.File;

/**
 * A file of sushi events on disk, with what is known about it: its id, destination region, length,
 * event count, and whether more events may be appended (open) or it is finished (closed).
 */
public class SushiFile {
    private final long fileId;
    private final Region region;
    private final File supportFile;
    /**
     * Length and count change only through addToFileSize and incrementEventCount. Nothing here
     * reads the backing file, so these values stay accurate only if callers report each append.
     */
    private long fileLength;
    private int eventCount;
    private boolean isOpen;

    private SushiFile(Builder builder) {
        this.fileId = builder.fileId;
        this.region = builder.region;
        this.supportFile = builder.supportFile;
        this.fileLength = builder.fileLength;
        this.eventCount = builder.eventCount;
        this.isOpen = builder.isOpen;
    }

    public long getFileId() {
        return fileId;
    }

    public Region getRegion() {
        return region;
    }

    public File getSupportFile() {
        return supportFile;
    }

    public long getFileLength() {
        return fileLength;
    }

    public int getEventCount() {
        return eventCount;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void incrementEventCount() {
        eventCount++;
    }

    public void addToFileSize(long bytes) {
        // Adds without any check, so a negative argument lowers the recorded length.
        fileLength += bytes;
    }

    /**
     * Marks the file finished; nothing more is appended to it.
     */
    public void close() {
        isOpen = false;
    }

    /**
     * Removes the file from disk.
     */
    public void delete() {
        // The flag is cleared before removal, so the file reads as not open even when deletion
        // fails. safelyDeleteFromDisk logs such failures rather than throwing.
        isOpen = false;
        FileUtils.safelyDeleteFromDisk(supportFile);
    }

    public static class Builder {
        private long fileId;
        private Region region;
        private File supportFile;
        private long fileLength;
        private int eventCount;
        /**
         * Unset fields keep Java defaults: id 0, length 0, count 0 and isOpen false. A built file
         * is therefore closed unless withIsOpen(true) is called.
         */
        private boolean isOpen;

        public Builder withFileId(long fileId) {
            this.fileId = fileId;
            return this;
        }

        public Builder withDestinationRegion(Region region) {
            this.region = region;
            return this;
        }

        public Builder withSupportFile(File supportFile) {
            this.supportFile = supportFile;
            return this;
        }

        public Builder withFileLength(long fileLength) {
            this.fileLength = fileLength;
            return this;
        }

        public Builder withEventCount(int eventCount) {
            this.eventCount = eventCount;
            return this;
        }

        public Builder withIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
            return this;
        }

        /**
         * @throws IllegalArgumentException without a support file or region
         */
        public SushiFile build() {
            // Only these two fields are checked. A Builder given just withSupportFile still
            // throws, since region stays null.
            if (supportFile == null || region == null) {
                throw new IllegalArgumentException("A SushiFile needs a support file and a region");
            }
            return new SushiFile(this);
        }
    }
}
