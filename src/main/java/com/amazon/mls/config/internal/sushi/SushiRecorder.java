package com.amazon.mls.config.internal.sushi;

import android.content.Context;

import com.amazon.mls.config.internal.core.exceptions.ClientSideException;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.core.exceptions.ServerSideException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.core.metrics.internal.InternalMetricsUploadTask;
import com.amazon.mls.config.internal.core.network.FileUploader;
import com.amazon.mls.config.internal.core.network.SushiEndpoint;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.storage.FileRing;
import com.amazon.mls.config.internal.sushi.storage.FileRingLoader;
import com.amazon.mls.config.internal.sushi.tasks.Uploader;
import com.amazon.mls.config.internal.sushi.tasks.Writer;
import com.amazon.mls.config.internal.sushi.uploader.BackupUploaderScheduler;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.internal.sushi.writer.FileWriter;
import com.amazon.mls.config.internal.sushi.writer.FileWriterLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes events to the open sushi file of their region, moves full files into the file ring
 * (compressed) and uploads the ring's files to their region's endpoint. One recorder exists per
 * directory, shared by the logger and the backup upload job.
 */
public class SushiRecorder implements Writer, Uploader {
    private static final Map<String, SushiRecorder> instances = new HashMap<>();

    private final FileWriter fileWriter;
    private final FileRing fileRing;
    private final FileUploader fileUploader;

    private SushiRecorder(final File sushiDir, final String sourceGroup, final long maxStorageBytes) {
        fileWriter = new FileWriterLoader(sushiDir).loadSushiWriter();
        fileRing = new FileRingLoader(sushiDir, maxStorageBytes).loadFileRing();
        fileUploader = new FileUploader(sourceGroup);
    }

    /**
     * Returns the recorder of the directory, creating it (and scheduling the backup upload job for
     * it) on first use.
     *
     * @param sushiDir        directory of the recorder's files
     * @param sourceGroup     source group the files are uploaded to
     * @param maxStorageBytes most bytes the closed files may take
     * @param context         context to schedule the backup upload job with
     */
    public static SushiRecorder getSushiRecorderInstance(final File sushiDir, final String sourceGroup,
                                                         final long maxStorageBytes, final Context context) {
        synchronized (instances) {
            final String key = sushiDir.getAbsolutePath();
            SushiRecorder recorder = instances.get(key);
            if (recorder == null) {
                recorder = new SushiRecorder(sushiDir, sourceGroup, maxStorageBytes);
                instances.put(key, recorder);
                if (context != null) {
                    BackupUploaderScheduler.schedule(sourceGroup, key, context, maxStorageBytes);
                }
            }
            return recorder;
        }
    }

    /**
     * Appends the event to the open file. When that file can't take it (event count or size limit
     * reached, or another region), the file is closed into the ring and the event goes to a new one.
     */
    @Override
    public synchronized void write(final TransportedEvent event) {
        try {
            if (fileWriter.write(event)) {
                return;
            }
            rotate();
            if (!fileWriter.write(event)) {
                LogcatProxy.log(LogLevel.ERROR, "Dropping an event that does not fit an empty sushi file");
                InternalMetrics.logCounter("sushi_write_dropped_e", 1L);
            }
        } catch (SerializeException e) {
            LogcatProxy.log(LogLevel.ERROR, "Dropping an event that can't be serialized", e);
            InternalMetrics.logCounter("sushi_serialize_failed_e", 1L);
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Failed to rotate the sushi file", e);
            InternalMetrics.logCounter("sushi_rotate_failed_e", 1L);
        }
    }

    /**
     * Closes the open file into the ring, then uploads the ring's files, oldest first. A file is
     * deleted once accepted, or when the service rejects it as a bad request. On a server error or
     * a network failure the file stays for the next upload and the rest wait too. Last, the
     * library's own counters are uploaded.
     */
    @Override
    public synchronized void upload() {
        try {
            rotate();
        } catch (IOException e) {
            LogcatProxy.log(LogLevel.ERROR, "Failed to rotate the sushi file before upload", e);
            InternalMetrics.logCounter("sushi_rotate_failed_e", 1L);
        }

        for (SushiFile file : fileRing.getFiles()) {
            final SushiEndpoint endpoint = SushiEndpoint.getEndpointFromRegion(file.getRegion());
            try {
                if (!fileUploader.uploadFile(file.getSupportFile(), endpoint)) {
                    InternalMetrics.logCounter("sushi_upload_failed_w", 1L);
                    break;
                }
                fileRing.delete(file);
            } catch (ServerSideException e) {
                LogcatProxy.log(LogLevel.WARN, "Sushi upload refused by the server, retrying later", e);
                InternalMetrics.logCounter("sushi_upload_server_error_w", 1L);
                break;
            } catch (ClientSideException e) {
                LogcatProxy.log(LogLevel.ERROR, "Sushi upload rejected, deleting " + file.getSupportFile().getName(), e);
                InternalMetrics.logCounter("sushi_upload_client_error_e", 1L);
                fileRing.delete(file);
            }
        }

        new InternalMetricsUploadTask().execute();
    }

    private void rotate() throws IOException {
        final SushiFile closedFile = fileWriter.rotate();
        if (closedFile != null) {
            fileRing.addFile(closedFile);
            // The ring holds a compressed copy; the writer starts its next file anew.
            FileUtils.safelyDeleteFromDisk(closedFile.getSupportFile());
        }
    }
}
