/*
 * No-op FileRing that stores nothing: getFiles always returns a new empty list, isEmpty is always
 * true, and adds and deletes are ignored.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.util.LinkedList;
import java.util.List;

class DummyFileRing implements FileRing {
    @Override
    public void addFile(SushiFile newFile) { }

    @Override
    public List<SushiFile> getFiles() {
        return new LinkedList<>();
    }

    @Override
    public void delete(SushiFile file) { }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
