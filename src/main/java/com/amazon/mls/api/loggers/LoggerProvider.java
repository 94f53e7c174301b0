package com.amazon.mls.api.loggers;

import com.amazon.mls.api.events.Event;
import com.amazon.mls.api.internal.BufferedLogger;
import com.amazon.mls.config.ConfigurationApi;

/**
 * Hands out the logger that applications log MLS events with. It may be used before MLS is
 * configured: events are then held by a {@link BufferedLogger} and delivered once it is.
 */
public final class LoggerProvider {
    private static BufferedLogger sLogger;

    private LoggerProvider() {}

    public static synchronized Logger getLogger() {
        if (sLogger == null) {
            sLogger = new BufferedLogger(ConfigurationApi.getInstance(), new Logger() {
                @Override
                public void log(Event event) {
                    // Only called once ConfigurationApi is configured.
                    ConfigurationApi.getInstance().getLoggerFactory().getLogger().log(event);
                }
            });
        }
        return sLogger;
    }
}
