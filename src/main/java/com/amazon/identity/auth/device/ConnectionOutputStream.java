/*
 * Lets request bytes be collected before a URLConnection's output stream is opened, then switches
 * to writing straight through; the lock makes a write and that switch exclusive, so a byte goes
 * either into the buffer before it is replayed or to the connection after.
 */
package com.amazon.identity.auth.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Buffers written bytes in memory until {@link #flushToConnection()} is called,
 * after which writes go straight to the connection's output stream.
 */
public class ConnectionOutputStream extends OutputStream {

    private final URLConnection connection;
    private final ByteArrayOutputStream buffer;
    /**
     * Null until flushToConnection runs; once set, writes bypass the buffer.
     */
    private OutputStream delegate;

    private final Object[] lock = new Object[]{};

    public ConnectionOutputStream(final URLConnection connection) {
        this.connection = connection;
        this.buffer = new ByteArrayOutputStream();
    }

    @Override
    public void write(final int _byte) throws IOException {
        synchronized (lock) {
            if (delegate != null) {
                delegate.write(_byte);
            } else {
                buffer.write(_byte);
            }
        }
    }

    public byte[] getBufferedBytes() {
        synchronized (lock) {
            return buffer.toByteArray();
        }
    }

    public void flushToConnection() throws IOException {
        synchronized (lock) {
            // Buffered bytes are replayed first so they precede later writes; the buffer is not
            // cleared, so getBufferedBytes still returns them.
            delegate = connection.getOutputStream();
            delegate.write(buffer.toByteArray());
            flush();
        }
    }

    @Override
    public void close() throws IOException {
        OutputStream delegate = this.delegate;
        if (delegate != null) {
            delegate.close();
        }
        super.close();
    }

    @Override
    public void flush() throws IOException {
        OutputStream delegate = this.delegate;
        if (delegate != null) {
            delegate.flush();
        }
        super.flush();
    }
}
