/*
 * Gzip-compresses one file into another and checks that every source byte was copied. On any
 * failure or byte-count mismatch it deletes the partial destination and throws
 * ClientSideException. archiveFile drives the work, writeToStream copies the bytes, and
 * safelyDeleteFile removes a bad output.
 */
package com.amazon.mls.config.internal.sushi.storage;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public final class FileArchiver {
    private FileArchiver() {}

    public static void archiveFile(final File uncompressed, final File compressed) throws ClientSideException {
        FileInputStream fileInputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        Exception error = null;
        // The source size is taken before reading, so the final comparison is against the length
        // at the start. If the file changes while being read, the mismatch branch deletes the
        // output.
        long srcFileSize = 0;
        long bytesWritten = 0;

        try {
            srcFileSize = uncompressed.length();
            fileInputStream = new FileInputStream(uncompressed);
            gzipOutputStream = new GZIPOutputStream(new FileOutputStream(compressed));
            bytesWritten = writeToStream(fileInputStream, gzipOutputStream);
            // Closing inside the try writes the gzip trailer and turns write errors into
            // exceptions handled below; the second close in finally has no effect on a closed
            // stream.
            gzipOutputStream.close();
        } catch (Exception e) {
            error = e;

            //Archiving file failed, try to delete the destination file.
            safelyDeleteFile(compressed);
        } finally {
            SafeStreamCloser.close(fileInputStream);
            SafeStreamCloser.close(gzipOutputStream);
        }

        // The error is rethrown only after the finally block has closed both streams.
        if (error != null) {
            throw new ClientSideException("File archiving failed!", error);
        } else if (bytesWritten != srcFileSize) {
            safelyDeleteFile(compressed);
            throw new ClientSideException(
                    String.format(
                            Locale.US,
                            "Unable to write all the bytes when archiving! " +
                                    "Expected %d but received %d",
                            srcFileSize,
                            bytesWritten));
        }
    }

    private static void safelyDeleteFile(final File destinationFile) {
        try {
            // File.delete reports failure by returning false rather than throwing; the result is
            // only logged.
            final boolean didDelete = destinationFile.delete();
            LogcatProxy.log(
                    LogLevel.WARN,
                    "Archiving failed and tried to delete destination file with the following result: " + didDelete);
        } catch (final Exception e) {
            LogcatProxy.log(LogLevel.WARN, "Failed to delete corrupted archived file. ", e);
        }
    }

    private static long writeToStream(
            final FileInputStream fileInputStream,
            final GZIPOutputStream gzipOutputStream) throws IOException {
        final int bufferSize = 8192;
        final byte[] buffer = new byte[bufferSize];
        int read = 0;
        long written = 0;

        // Counts uncompressed input bytes, not compressed output, so the result is comparable with
        // the source length; read returns -1 at end of stream.
        while ((read = fileInputStream.read(buffer)) > 0) {
            gzipOutputStream.write(buffer, 0, read);
            written += read;
        }

        return written;
    }
}
