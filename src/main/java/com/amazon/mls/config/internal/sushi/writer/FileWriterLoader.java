package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.sushi.SushiFile;
import com.amazon.mls.config.internal.sushi.util.FileUtils;
import com.amazon.mls.config.internal.core.util.SafeStreamCloser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is responsible for loading a FileWriter and a existing FileWriter
 */
public class FileWriterLoader {

    private final File writerDir;

    /*
     * The size of the buffer to use when reading content from from support files
     */
    private static final int BUFFER_SIZE = 8192; // 8KB

    /**
     * The SushiFormatter for the class to use
     */
    private final SushiFormatter sushiFormatter;

    /**
     * Constructor that sets up FileWriterLoader with the expected writers dir
     * @param storageDirectory The parent directory to store the data in
     */
    public FileWriterLoader(final File storageDirectory) {
        // Writer files live in the "writer" child of storageDirectory.
        this.writerDir = FileUtils.getChildPath(storageDirectory,  FileWriterNameFormatter.WRITER_DIR_NAME);
        this.sushiFormatter = new  SushiFormatter();
        LogcatProxy.log("Created Sushi FileWriteLoader with parentDir '" + storageDirectory.getAbsolutePath());
    }

    /**
     * Master method for  creating an implementation of the IFileWriter, based on whether the application preaviously created the FileWriter
     * @return FileWriter that allows calilng code to add and save  events  to the sushi  file
     */
    public FileWriter loadSushiWriter() {
        FileWriter fileWriter;
        try {
            // create the writerDir if it does not exist
            FileUtils.setupDir(writerDir);
            // Null when no usable file exists. FileWriterImpl then creates one on the first write.
            SushiFile mostRecentWriterFile = loadExistingFile();
            fileWriter = new FileWriterImpl(writerDir, mostRecentWriterFile);
        } catch (Exception e) {
            InternalMetrics.logCounter("sushi_load_writer_failed_e", 1L);
            LogcatProxy.log(LogLevel.ERROR, "Failed to load the FileWriter for " + writerDir.getAbsolutePath(), e);
            // Any failure during setup yields a DummyFileWriter, so callers always get a non-null
            // writer.
            fileWriter = new DummyFileWriter();
        }
        return fileWriter;
    }

    /**
     * Private algorithm for creating a reference to an existing Sushi File, or null, if an existing writer
     * can not be referenced.
     * @return SushiFile created using the most recent writer file on the device
     */
    private SushiFile loadExistingFile() {
        File writerFile = findWriterFile();
        if (writerFile == null) {
            LogcatProxy.logForAutomation("No previous Sushi file found");
            return null;
        }

        // Null when the name does not split into three parts or the file id is not a number.
        FileWriterNameFormatter fileWriterNameFormatter = FileWriterNameFormatter.fromFileName(writerFile.getName());
        if (fileWriterNameFormatter == null) {
            LogcatProxy.log(LogLevel.ERROR, String.format(Locale.US, "Deleting file with wrong format: %s", writerFile.getAbsolutePath()));
            // Deleted so the same bad file is not found again on the next load.
            FileUtils.safelyDeleteFromDisk(writerFile);
            return null;
        }
        SushiFile existingWriterFile = tryGetSushiFile(fileWriterNameFormatter, writerFile);
        if (existingWriterFile == null) {
            LogcatProxy
                    .log(LogLevel.ERROR,
                            String.format(
                                    Locale.US,
                                    "Unexpected file found in file writer dir. Deleting it: %s",
                                    writerFile.getAbsolutePath()));
            FileUtils.safelyDeleteFromDisk(writerFile);
            return null;
        }
        LogcatProxy.logForAutomation("Loaded previous Sushi file '" + writerFile.getAbsolutePath() + "'");
        return existingWriterFile;
    }

    /**
     * Must stay in step with FORMAT_VERSION in FileWriterNameFormatter. Files of any other version
     * are rejected and deleted by loadExistingFile.
     */
    private boolean isOlderVersion(final String version) {
        // The current file version supported is "v2", if a different one is found, then the file is older version.
        return !"v2".equals(version);
    }

    private File findWriterFile() {
        File[] files = FileUtils.listFiles(writerDir);
        if (files == null || files.length <= 0) {
            return null;
        }

        // We should never have more than 1 file in the writer directory. If we find more than 1, increment the counter and return the first one.
        if (files.length > 1) {
            // The counter is increased by the number of files found. Only files[0] is loaded, and
            // the others stay on disk.
            InternalMetrics.logCounter("sushi_write_to_file_failed_w", files.length);
        }
        return files[0];
    }

    private SushiFile tryGetSushiFile(final FileWriterNameFormatter writerFile, final File file) {
        if (isOlderVersion(writerFile.getFileVersion())) {
            LogcatProxy.log("Tried to load file from old version " + file.getAbsolutePath());
            return null;
        }

        // The length comes from disk, so the size limit check in FileWriterImpl continues from the
        // real file size.
        SushiFile.Builder builder =
          new SushiFile.Builder()
            .withFileId(writerFile.getFileId())
            .withDestinationRegion(writerFile.getRegion())
            .withSupportFile(file)
            .withFileLength(file.length());

        try {
            String fileContent = parseFile(file);
            return getSushiFileFromContent(builder, fileContent);
        } catch (IOException | JSONException | IllegalArgumentException | SecurityException e) {
            // A file that can't be read or parsed is reported as null, so the caller deletes it
            LogcatProxy.log(String.format("Failed loading existing file %s", file.getAbsolutePath()), e);
            return null;
        }
    }

    private String parseFile(File file) throws IOException, IllegalArgumentException {
        long fileLength = file.length();
        // File.length() also returns 0 for a missing file, so both cases are rejected here.
        if (fileLength == 0) {
            throw new IllegalArgumentException(String.format("File doesn't exist or it is empty! Path = %s", file.getAbsolutePath()));
        }
        // Caps the read at 1,048,576 bytes, so the whole file is held in memory at most that
        // large.
        if (fileLength > sushiFormatter.getMaxFileSizeBytes()) {
            throw new IllegalArgumentException(String.format("File size too large. Expected at most %d but found %d!",
                    sushiFormatter.getMaxFileSizeBytes(), fileLength));
        }

        InputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                fileBytes.write(buffer, 0, length);
            }
        } finally {
            // safely close inputStream in case  of SecurityException when accessing the input stream
            SafeStreamCloser.close(inputStream);
        }
        return new String(fileBytes.toByteArray(), sushiFormatter.getCharset());
    }

    private SushiFile getSushiFileFromContent(SushiFile.Builder builder, String content) throws JSONException  {
        // the SushiFile builder  determines whether  the file was properly closed based  on the state  of the eventCount. if a SushiFile is missing a
        // suffix, append the suffix

        boolean shouldOpen = false;
        // An open file has the prefix but no suffix. The suffix is added only in memory so the
        // content parses, and the file stays open for further appends. Example:
        // {"events":[{"data":1} becomes {"events":[{"data":1}]} with one event. A complete file is
        // marked closed, so writes are refused until rotate().
        if(content.startsWith( sushiFormatter.getFilePrefix()) && !content.endsWith( sushiFormatter.getFileSuffix())){
            content += sushiFormatter.getFileSuffix();
            // the file should be set to open
            shouldOpen = true;
        }

        // Content without the prefix is parsed as is. A JSONException here makes tryGetSushiFile
        // return null, and the file is then deleted.
        final JSONArray sushieEvents =  sushiFormatter.parseSushiEntries(content);

        return builder
          .withEventCount(sushieEvents.length())
          .withIsOpen(shouldOpen)
          .build();
    }
}
