package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.core.exceptions.SerializeException;
import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

import java.io.IOException;

/**
 * Appends events to the open sushi file.
 */
public interface FileWriter {
    /**
     * @return false when the open file can't take the event (full, or for another region)
     * @throws SerializeException if the event can't be serialized
     */
    boolean write(TransportedEvent event) throws SerializeException;

    /**
     * Closes the open file and lets go of it.
     *
     * @return the closed file, or null when there was no file with events
     */
    SushiFile rotate() throws IOException;

    /** @return true when no events are waiting in an open file */
    boolean fileIsEmpty();
}
