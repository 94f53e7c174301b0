package com.amazon.mls.config.internal.sushi.writer;

import com.amazon.mls.config.internal.defaults.TransportedEvent;
import com.amazon.mls.config.internal.sushi.SushiFile;

/**
 * Writer used when the writer directory can't be set up: it takes no events.
 */
public class DummyFileWriter implements FileWriter {
    @Override
    public boolean write(TransportedEvent event) {
        return false;
    }

    @Override
    public SushiFile rotate() {
        return null;
    }

    @Override
    public boolean fileIsEmpty() {
        return true;
    }
}
