package com.amazon.mls.api.events;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an event in its transport form.
 */
public interface EventSerializer {
    void serialize(OutputStream outputStream) throws IOException;

    String serialize();
}
