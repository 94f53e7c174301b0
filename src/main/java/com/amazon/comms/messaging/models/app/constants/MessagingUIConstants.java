/*
 * Holds the messaging namespace and payload version; the full namespace prefixes the short one.
 */
package com.amazon.comms.messaging.models.app.constants;

public interface MessagingUIConstants {

    String NAMESPACE = "DeviceMessaging";
    String NAMESPACE_FULL = "com.amazon.speech." + NAMESPACE;
    String PAYLOAD_VERSION = "1.0";
}
