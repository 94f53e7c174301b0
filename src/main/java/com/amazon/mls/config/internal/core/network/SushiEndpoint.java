package com.amazon.mls.config.internal.core.network;

import com.amazon.mls.config.internal.core.configuration.Region;

import java.net.MalformedURLException;
import java.net.URL;

public enum SushiEndpoint {
    NA("telemetry-na.example", "na"),
    EU("telemetry-eu.example", "eu"),
    FE("telemetry-fe.example", "fe"),
    CN("telemetry-cn.example", "cn");

    private static final int PORT = 443;
    private static final String PROTOCOL = "https";
    private static final String EVENTS_PREFIX = "/1/events/";
    /** Setting (system property) naming a base URL, e.g. http://127.0.0.1:8080, that replaces every region's host. */
    public static final String ENDPOINT_OVERRIDE_PROPERTY = "mls.sushi.endpoint";

    private final String endpoint;
    private final String region;

    SushiEndpoint(String endpoint, String region) {
        this.endpoint = endpoint;
        this.region = region;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getProtocol() {
        return PROTOCOL;
    }

    public int getPort() {
        return PORT;
    }

    public String getRegion() {
        return region;
    }

    /**
     * Returns URL for upload with specific sourceGroup.
     *
     * @param sourceGroup SushiSource group chosen for upload
     * @return URL to which events for the source group are uploaded
     */
    public URL getURL(final String sourceGroup) throws MalformedURLException {
        // The path is /1/events/ followed by the source group as given, with no encoding. Port 443
        // is passed explicitly, so it appears in the URL.
        final String override = System.getProperty(ENDPOINT_OVERRIDE_PROPERTY);
        if (override != null && !override.isEmpty()) {
            return new URL(override + EVENTS_PREFIX + sourceGroup);
        }
        return new URL(PROTOCOL, endpoint, PORT, EVENTS_PREFIX + sourceGroup);
    }

    /**
     * Get the Sushi endpoint for a given {@link Region}.
     * @param region for which endpoint is needed.
     * @return the appropriate Sushi endpoint.
     */
    public static SushiEndpoint getEndpointFromRegion(final Region region) {
        // region must be non-null, since a switch on null throws NullPointerException. Any value
        // not listed falls back to NA.
        switch (region) {
            case NA:
                return NA;
            case EU:
                return EU;
            case FE:
                return FE;
            case CN:
                return CN;
        }

        return NA;
    }
}
