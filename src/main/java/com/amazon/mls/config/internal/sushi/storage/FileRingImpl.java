/*
 * Keeps an ordered, size-bounded list of gzip-archived files in one directory. addFile validates
 * the incoming file, archives it under a new id into the ring directory and appends it at the
 * tail. It then removes zero-length files and deletes from the head until the running size fits.
 * ringSizeBytes tracks the sum of archived lengths and is updated together with the list on every
 * add and delete. Failures while adding are logged and counted, not thrown.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
<pre>
The ring holds files in a given directory and has a bounded size.
Files are added for as long as you want, however once the ring limit is reached,
the oldest files will start being deleted.
The ring does provide a way to delete files when they are no longer necessary to be held.
The ring is also responsible for archiving the file after being added.
</pre>
 */
class FileRingImpl implements FileRing {
    private final File fileRingDir;
    /**
     * Ordered oldest first: new archives go to the end, and size pruning walks from the front.
     */
    private final LinkedList<SushiFile> files;
    private final long maxRingSizeBytes;
    private final FileRingNameFormatter fileNameFormatter;
    /**
     * Running sum of the recorded archive lengths. It is passed in at construction, so a ring
     * rebuilt from existing files continues from their total.
     */
    private long ringSizeBytes;
    /**
     * Last id used. Each add increments it before naming the archive, so a ring constructed with 5
     * gives its next file id 6.
     */
    private long greatestFileId;


    FileRingImpl(final File fileRingDir,
                 final LinkedList<SushiFile> files,
                 final long maxRingSizeBytes,
                 final long ringSizeBytes,
                 final long greatestFileId) {
        this.files = files;
        this.ringSizeBytes = ringSizeBytes;
        this.fileRingDir = fileRingDir;
        this.greatestFileId = greatestFileId;
        this.maxRingSizeBytes = maxRingSizeBytes;
        this.fileNameFormatter = new FileRingNameFormatter();
    }

    @Override
    public void addFile(final SushiFile newFile)  {
        // Validation runs before archiving, so a rejected file consumes no id and leaves the ring
        // unchanged.
        try {
            validateFile(newFile);
            addFileToRing(newFile);
            enforceRingRestrictions();
        } catch(IllegalArgumentException | ClientSideException e){
            LogcatProxy.log(LogLevel.ERROR, "Exception encountered while adding file to ring.", e);
            InternalMetrics.logCounter("sushi_ring_add_file_failed_w", 1);
        }
    }

    @Override
    public List<SushiFile> getFiles() {
        // Returns a copy, so callers may iterate it and call delete without altering the list they
        // hold.
        return new LinkedList<>(files);
    }

    @Override
    public boolean isEmpty() {
        return files.isEmpty();
    }

    @Override
    public void delete(final SushiFile file) {
        try {
            // Subtracts the length recorded in the SushiFile, which for ring entries is the
            // compressed size captured when archiving.
            ringSizeBytes -= file.getFileLength();
            files.remove(file);
            file.delete();
        } catch (Exception e) {
            LogcatProxy.log(LogLevel.ERROR, "Exception while trying to delete file from the ring!", e);
        }
    }

    private void validateFile(final SushiFile sushiFile) throws IllegalArgumentException {
        final File file = sushiFile.getSupportFile();
        final long fileLength = file.length();
        // File.length also returns 0 for a missing file, so the length test rejects both empty and
        // missing files; the directory test applies only to files marked open.
        if ((sushiFile.isOpen() && file.isDirectory()) || fileLength == 0) {
            throw new IllegalArgumentException(
                String.format(Locale.US, "Can't use a directory, empty or missing file! Path = %s", file.getAbsolutePath()));
        }
    }

    private void addFileToRing(final SushiFile newFile) throws ClientSideException {
        // The id is incremented before archiving; if archiving throws, that id is skipped and the
        // list and size stay as they were.
        this.greatestFileId += 1;

        final SushiFile archivedFile = archiveFile(newFile);

        // Counts the compressed length, so the limit applies to bytes actually stored in the ring
        // directory.
        this.ringSizeBytes += archivedFile.getFileLength();
        this.files.addLast(archivedFile);
    }

    private SushiFile archiveFile(final SushiFile newFile) throws ClientSideException {
        final String fileName = fileNameFormatter
                .getFileName(greatestFileId, newFile.getRegion(), newFile.getEventCount());
        final File compressedFile = FileUtils.getChildPath(fileRingDir, fileName);

        FileArchiver.archiveFile(newFile.getSupportFile(), compressedFile);

        final SushiFile newSushiFile = new SushiFile.Builder()
            .withSupportFile(compressedFile)
            .withFileId(greatestFileId)
            .withFileLength(compressedFile.length())
            .withEventCount(newFile.getEventCount())
            .withIsOpen(false)
            .withDestinationRegion(newFile.getRegion())
            .build();

        return newSushiFile;
    }

    private void enforceRingRestrictions() {
        deleteEmptyFiles();
        enforceSizeRestriction();
    }

    private void deleteEmptyFiles() {
        // Iterate over a copy, since delete() removes from the list.
        for (final SushiFile sushiFile : new LinkedList<>(files)) {
            // Checks the live length on disk, so an archive emptied or removed outside the ring is
            // dropped from the list.
            if (sushiFile.getSupportFile().length() == 0) {
                delete(sushiFile);
            }
        }
    }

    private void enforceSizeRestriction() {
        // Iterate over a copy, since delete() removes from the list.
        Iterator<SushiFile> itr = new LinkedList<>(files).iterator();
        // Example: max 100, size 130, files of 40, 50 and 40 bytes, oldest first. Deleting the
        // first file leaves 90, and the loop stops. A new file larger than the max on its own is
        // deleted too.
        while (ringSizeBytes > maxRingSizeBytes && itr.hasNext()) {
            final SushiFile file = itr.next();
            delete(file);
        }
    }
}
