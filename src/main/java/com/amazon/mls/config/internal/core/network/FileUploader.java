package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Locale;

/**
 * Handles file upload to the central sushi endpoint.
 */
public class FileUploader {

    private final InputStreamUploader inputStreamUploader;

    /**
     * Creates {@link FileUploader} instance.
     *
     * @param sourceGroup sushi source group to which the file should be uploaded
     */
    public FileUploader(String sourceGroup) {
        this.inputStreamUploader = new InputStreamUploader(sourceGroup);
        LogcatProxy.log("Created Sushi FileUploader with source group '" + sourceGroup + "'");
    }

    /**
     * Package-private so the caller can supply the connection factory.
     */
    FileUploader(String sourceGroup, UploadConnection.Factory uploadConnectionFactory) {
        this.inputStreamUploader = new InputStreamUploader(sourceGroup, uploadConnectionFactory);
    }

    /**
     * Uploads file to the sushi server.
     *
     * @param file File to be uploaded. Can't be null.
     * @param endpoint Sushi endpoint to upload to
     * @return true in case of upload success. False otherwise.
     * @throws ClientSideException thrown in case of problem with request
     * @throws ServerSideException thrown in case of problem with server
     */
    public boolean uploadFile(File file, SushiEndpoint endpoint) throws ClientSideException, ServerSideException {
        // file must be non-null; getAbsolutePath is called on it before any check.
        LogcatProxy.log("Uploading sushi file '" + file.getAbsolutePath() + "'...");
        boolean returnVal;
        // A missing file throws ClientSideException instead of returning false, so callers can
        // tell it apart from a failed upload.
        if (!file.exists()) {
            LogcatProxy.log("Sushi file '" + file.getAbsolutePath() + "' does not exist.");
            throw new ClientSideException(String.format(Locale.US, "The file doesn't exist! Path: %s", file.getAbsolutePath()));
        }
        FileInputStream fis = null;
        try {
            // this constructor throws FileNotFoundException if the file
            // doesn't exist, which the existence check above should prevent.
            fis = new FileInputStream(file);
            // The length comes from the file system and becomes the fixed request length, so the
            // file must not change size while it is uploaded.
            returnVal = inputStreamUploader.upload(fis, file.length(), endpoint);

            if (returnVal) {
                LogcatProxy.log("Upload of Sushi file '" + file.getAbsolutePath() + "' successful.");
            } else {
                LogcatProxy.log("Upload of Sushi file '" + file.getAbsolutePath() + "' failed.");
            }
        } catch (FileNotFoundException e) {
            // We shouldn't reach this block because of the exists() check above.
            LogcatProxy.log("Sushi file '" + file.getAbsolutePath() + "' not found.", e);
            throw new ClientSideException(String.format(Locale.US, "The file doesn't exist! Path: %s", file.getAbsolutePath()));
        } finally {
            // Runs on every exit path, including when the stream was never opened.
            SafeStreamCloser.close(fis);
        }

        return returnVal;
    }
}
