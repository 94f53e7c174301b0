package com.amazon.mls.config.loggers;

import com.amazon.mls.api.loggers.Logger;

/**
 * Supplies the logger that configured MLS logs events through.
 */
public interface LoggerFactory {
    Logger getLogger();
}
