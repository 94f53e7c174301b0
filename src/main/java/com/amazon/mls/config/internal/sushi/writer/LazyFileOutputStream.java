package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Tiny class to lazy load the FileOutputStream
 */
class LazyFileOutputStream {
    /*
     * Holds the SushiFile object
     */
    private final SushiFile supportFile;
    
    /*
     * The FileOutputStream attached to the file object
     */
    private FileOutputStream fileOutputStream;
    
    /**
     * Append true/false
     */
    private final boolean append;

    /**
     * Initialize the LazyFileOutputStream for the initial setup.
     * The file on disk is opened on the first write.
     * @param supportFile the SushiFile with wrapped File object
     * @param append whether the file should be opened for append or not
     */
    LazyFileOutputStream(final SushiFile supportFile, boolean append) {
        // Nothing is opened here, so no file appears on disk until the first write.
        this.supportFile = supportFile;
        this.append = append;
        
        // Set FileOutputStream reference to null
        this.fileOutputStream = null;
    }
    
    // Write to file with data
    public void write(byte[] data) throws IOException {
        // If we don't have a valid fileputstream to write to, 
        // lazy load it here, or throw exception if no backup available
        if(fileOutputStream == null && supportFile != null) {
            // With append false the existing file is truncated on this first write.
            fileOutputStream = new FileOutputStream(supportFile.getSupportFile(), append);
        }  else if (fileOutputStream == null ) {
            // A writer built with a null file fails here, on each write.
            throw new FileNotFoundException("LazyFileOutputStream can't open a stream for a null support file.");
        }
        
        // Write the data using FileOutputStream
        fileOutputStream.write(data);
    }

    // Close the file output stream
    public void close() throws IOException {
        // Closing before any write is a no-op. The reference is kept, so a write after close fails
        // with IOException from the closed stream.
        if(fileOutputStream != null) {
            fileOutputStream.close();
        }
    }
}
