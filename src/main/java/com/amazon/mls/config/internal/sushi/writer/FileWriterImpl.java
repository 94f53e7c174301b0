package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.configuration.Region;
import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.core.logcat.LogLevel;
import com.amazon.mls.config.internal.core.logcat.LogcatProxy;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.File;
import java.io.IOException;

/**
 * This class writes adhoc events to abstracted File objects in the form of SushiFiles
 * 1MB or 500 Events, which ever is reached first.
 */
public class FileWriterImpl implements FileWriter {
	/**
	 * The SushiFile object that holds state and writes data to disk
	 */
	private SushiFile currentFile;

	/**
	 * Directory that holds the writer files
	 */
	private final File writerDir;

	/**
	 * SushiFormatter to format text for sushi file
	 */
	private final SushiFormatter sushiFormatter;
	
	/**
	 * FileOutputStream associated with the current file on disk
	 */
	private LazyFileOutputStream attachedFileOutputStream;
	
	/**
	 * Initialize the FileWriterImpl for the initial setup
	 * @param writerDir File object for the directory to write in
	 * @param currentFile SushiFile object to store data in
	 */
	FileWriterImpl(final File writerDir, final SushiFile currentFile) {
		// currentFile may be null when no previous file was loaded. The stream then has no file
		// until write() creates one.
		this.writerDir = writerDir;
		this.currentFile = currentFile;
		this.sushiFormatter = new SushiFormatter();
		
		// Attach the FileOutputStream 
		this.attachedFileOutputStream = new LazyFileOutputStream(currentFile, true);
	}

	@Override
	public boolean write(final TransportedEvent transportEvent)
	        throws SerializeException {
		// A file holds events for one region only. The region of each event decides whether the
		// current file can take it.
		final Region requestedRegion = transportEvent.getRegionForMarketplaceId();

		// Lazily creates the file on the first write after a rotation or when nothing was loaded.
		if (currentFile == null) {
			createNewFile(requestedRegion);
		}

		// False when the file is closed, already holds 500 events, or belongs to another region.
		// The event is dropped, and no new file is made until rotate() releases the current one.
		if (!canWriteToFile(requestedRegion)) {
			return false;
		}

		// serialize() may throw before anything is written, leaving the file untouched.
		final String event = transportEvent.serialize();
		// The prefix or delimiter depends on the event count, so the count must be updated only
		// after a successful write.
		final String recordToFormat = formatEvent(event);

		// To prevent exceeding the file size limit:
		// If currentFile.getFileSize() + length of the new event reaches the Max size, do nothing
		if (!fileHasRoom(recordToFormat.getBytes(sushiFormatter.getCharset()).length)) {
			return false;
		}

		boolean fileWriteResult = writeToFile(recordToFormat);
		if (fileWriteResult == true) {
			currentFile.incrementEventCount();
		}  else if (currentFile.getEventCount() == 0) {
			// A file that already holds events is kept, so rotate() hands those events off.
			// An empty file is dropped with its stream; the next write builds the same name again,
			// because the id is fixed per region, and opens it with append false.
			deleteCurrentFile();
		}
		return(fileWriteResult);
	}

	@Override
	public SushiFile rotate() throws IOException {
		// A non-empty open file is closed and handed to the caller; a non-empty file that is
		// already closed is handed over as it is. Null is returned otherwise.
		if (shouldCloseFile()) {
			closeCurrentFile();
			SushiFile closedFile = currentFile;
			currentFile = null;
			return closedFile;
		}

		if (fileExists() && !fileIsEmpty()) {
			SushiFile closedFile = currentFile;
			currentFile = null;
			return closedFile;
		}

		if (fileExists()) {
			// If the file is open but empty, the Rotator will  never pick it up.  it will keep the file open
			// Writing to empty file since the last rotation cycle  causes failures when that file is closed.
			// Deleting any open file, without valid events, in the Rotate function guarantees closed files
			// are only uploaded for data that was cushioned
			currentFile.delete();
			currentFile = null;
		}

		return null;
	}

    /**
     * Determines if the currentFile is empty
     * @return bool for if the current file if zero based on the event count in the file
     */
    @Override
    public boolean fileIsEmpty() {
        // No file at all counts as empty.
        return (currentFile==null||(currentFile.getEventCount() == 0));
    }

    /*
	    * Flag to determine if the current sushi file is open and can have more events added to it, based on
	    * region count and size restrictions
	    * @param destination Region to write to
	    * @return if the file can be written to, based on Region and size constraints
	    */
	private boolean canWriteToFile(final Region destination) {
		// The null check must stay first, since the other terms dereference currentFile.
		return currentFile != null && currentFile.isOpen() &&
		    (currentFile.getEventCount() < sushiFormatter.getMaxRecordCount()) &&
		    currentFile.getRegion().equals(destination);
	}

	 /**
     * Calculates if the file has room based on some extra bytes and the current filesize
     * @param appendedBytes amount of data to be appended
     * @return whether there is room in the file
     */
    private boolean fileHasRoom(final long appendedBytes) {
        long proposedFileSize = currentFile.getFileLength() + appendedBytes;
        // The suffix length is reserved, so closing always fits. Example: 1,048,576 - 2 =
        // 1,048,574; a write must leave the size strictly below that.
        long maxFileSize = sushiFormatter.getMaxFileSizeBytes() - sushiFormatter.getFileSuffix().length();

        return proposedFileSize < maxFileSize;
    }

    /**
     * This will format the event for insertion into the file file, including any prefixes or suffixes.
     * @param event the event that will be formatted to write the to file
     * @return a formatted String based on the events content and location/number of the event in the file
     */
    private String formatEvent(final String event) {
    	String recordToFormat = sushiFormatter.formatRecord(event);

        // The first record opens the JSON array, e.g. {"events":[{"data":E}. Later records add
        // ,{"data":E}.
        if(currentFile.getEventCount() == 0){
            recordToFormat = sushiFormatter.getFilePrefix() + recordToFormat;
        }  else  {
            recordToFormat = sushiFormatter.getRecordDelimiter() +  recordToFormat;
        }

        return recordToFormat;
    }

    /**
     * Write out to the current sushi file while incrementing the fileSize
     * @param str - String that will be written to the file
     * @return True if written successfully and false if not
     */
    private boolean writeToFile(String str) {
        try {
            // Size is tracked in encoded bytes, matching the bytes on disk.
            byte[] bytes = str.getBytes(sushiFormatter.getCharset());

            // Write to the file using the attached FileOutputStream
            attachedFileOutputStream.write(bytes);
            // Counted only after the stream accepted the bytes.
            currentFile.addToFileSize(bytes.length);
        }  catch (IOException e)  {
            LogcatProxy.log(LogLevel.ERROR, "Writing to file failed", e);
            InternalMetrics.logCounter("sushi_write_to_file_failed_w", 1L);
            return false;
        }

        return true;
    }

	private boolean fileExists() {
		return currentFile != null;
	}

    private boolean shouldCloseFile() {
		/**
		 * If the file is open but empty, the Rotator will  never pick it up.  it will keep the file open
		 * Writing to empty file since the last rotation cycle  causes failures when that file is closed.
		 * Returning false when the event count is zero guarantees that only non empty objects will be closed
		 */
        return (currentFile != null && currentFile.getEventCount() > 0 && currentFile.isOpen());
    }

	/**
	 * Create a new SushiFile for the given destionation and set that temp file as the current Sushi file
	 * @param wherePutFile Region
	 */
	private void createNewFile(final Region wherePutFile) {
		FileWriterNameFormatter nameFormatter = FileWriterNameFormatter.fromRegion(wherePutFile);
		File supportFile = new File(writerDir, nameFormatter.getFileName());

		currentFile =
		  new SushiFile.Builder()
		    .withSupportFile(supportFile)
		    .withFileId(nameFormatter.getFileId())
		    .withFileLength(0L)
		    .withEventCount(0)
		    .withIsOpen(true)
		    .withDestinationRegion(wherePutFile)
		    .build();
		
		// Reattach the FileOutputStream
		this.attachedFileOutputStream = new LazyFileOutputStream(currentFile, false);
	}

	private void closeCurrentFile() throws IOException {
	    // The suffix must go through the stream before it is closed. The result is ignored, so a
	    // failed suffix write still closes the file.
	    writeToFile(sushiFormatter.getFileSuffix());
		currentFile.close();
		attachedFileOutputStream.close();
	}

	private void deleteCurrentFile() {
		try {
            // Close errors are ignored. The finally block always clears both references, so the
            // next write() starts a new file.
            attachedFileOutputStream.close();
		} catch (final IOException e) {}
        finally {
          currentFile = null;
          attachedFileOutputStream = null;
        }
	}
}
