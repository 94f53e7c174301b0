package com.amazon.mls.config.settings;

import android.content.Context;

import java.io.File;

/**
 * Settings that MLS needs to run: who logs, where files are kept and how much room they may take.
 */
public class RuntimeSettings {
    private final Context androidContext;
    private final String applicationId;
    private final File parentDir;
    private final long maxStorageSizeBytes;

    /**
     * @param androidContext      context of the application
     * @param applicationId       id of the application; also the source group of its uploads
     * @param parentDir           directory under which MLS keeps its files
     * @param maxStorageSizeBytes most bytes the closed files waiting for upload may take
     */
    public RuntimeSettings(Context androidContext, String applicationId, File parentDir, long maxStorageSizeBytes) {
        this.androidContext = androidContext;
        this.applicationId = applicationId;
        this.parentDir = parentDir;
        this.maxStorageSizeBytes = maxStorageSizeBytes;
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public File getParentDir() {
        return parentDir;
    }

    public long getMaxStorageSizeBytes() {
        return maxStorageSizeBytes;
    }
}
