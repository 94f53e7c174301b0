package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.util.List;

/**
 * Bounded store of closed, compressed sushi files waiting for upload, oldest first.
 */
public interface FileRing {
    /**
     * Compresses the file into the ring; the oldest files go when the ring is over its size.
     */
    void addFile(SushiFile newFile);

    /** @return a copy of the held files, oldest first */
    List<SushiFile> getFiles();

    /** Removes the file from the ring and from disk. */
    void delete(SushiFile file);

    boolean isEmpty();
}
