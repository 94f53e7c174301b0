package com.amazon.mls.config.internal.sushi.util;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;

import java.io.File;
import java.io.IOException;

/**
 * File helpers for the sushi directories.
 */
public final class FileUtils {
    private FileUtils() {}

    public static File getChildPath(File parent, String childName) {
        return new File(parent, childName);
    }

    /**
     * @return the directory's entries, or null when it is not a readable directory
     */
    public static File[] listFiles(File dir) {
        return dir.listFiles();
    }

    /**
     * Deletes the file, logging instead of throwing when that fails.
     */
    public static void safelyDeleteFromDisk(File file) {
        try {
            if (file.exists() && !file.delete()) {
                LogcatProxy.log(LogLevel.WARN, "Could not delete " + file.getAbsolutePath());
            }
        } catch (SecurityException e) {
            LogcatProxy.log(LogLevel.WARN, "Not allowed to delete " + file.getAbsolutePath(), e);
        }
    }

    /**
     * Creates the directory and its parents if missing.
     *
     * @throws IOException if the path is a file or the directory can't be created
     */
    public static void setupDir(File dir) throws IOException {
        if (dir.isDirectory()) {
            return;
        }
        if (dir.exists() || !dir.mkdirs()) {
            throw new IOException("Can't create directory " + dir.getAbsolutePath());
        }
    }
}
