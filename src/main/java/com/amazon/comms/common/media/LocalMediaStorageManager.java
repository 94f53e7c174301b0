package com.amazon.comms.common.media;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/** Keeps the app's recorded audio files, in a folder of its cache. */
public class LocalMediaStorageManager {
    private static final String FOLDER = "recorded_audio";

    private final File mFolder;

    /** Creates the folder; throws when it can't. */
    public LocalMediaStorageManager(final Context context) throws IOException {
        mFolder = new File(context.getCacheDir(), FOLDER);
        if (!mFolder.isDirectory() && !mFolder.mkdirs()) {
            throw new IOException("Cannot create " + mFolder);
        }
    }

    /** A new, empty file for a recording with the given extension (e.g. ".wav"). */
    public File createFile(final String extension) throws IOException {
        return File.createTempFile("recording", extension, mFolder);
    }

    /** Deletes every kept recording. */
    public void deleteAll() {
        final File[] files = mFolder.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (!file.delete()) {
                file.deleteOnExit();
            }
        }
    }
}
