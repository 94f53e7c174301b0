/*
 * Stand-in for the voice-service client library (amazon.speech.simclient); not the real thing.
 */
package amazon.speech.simclient.directive;

import android.content.Intent;
import android.os.Bundle;

/**
 * A directive delivered in the extras of a broadcast intent: "namespace", "name", "payload",
 * "payloadVersion" and "directiveId", or the first entry of the arrays "namespaces", "names",
 * "payloads" and "payloadVersions".
 */
public class DirectiveIntent extends Directive {

    private DirectiveIntent(String directiveId, String namespace, String name, String payload,
                            String payloadVersion) {
        super(directiveId, namespace, name, payload, payloadVersion);
    }

    /**
     * @return the directive, or null when the intent carries no namespace, name and payload.
     */
    public static DirectiveIntent fromIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return null;
        }
        String directiveId = extras.getString("directiveId");
        String namespace = extras.getString("namespace");
        String name = extras.getString("name");
        String payload = extras.getString("payload");
        String payloadVersion = extras.getString("payloadVersion");
        if (namespace == null || name == null || payload == null) {
            namespace = first(extras, "namespaces");
            name = first(extras, "names");
            payload = first(extras, "payloads");
            payloadVersion = first(extras, "payloadVersions");
        }
        if (namespace == null || name == null || payload == null) {
            return null;
        }
        return new DirectiveIntent(directiveId, namespace, name, payload, payloadVersion);
    }

    private static String first(Bundle extras, String key) {
        String[] values = extras.getStringArray(key);
        return values != null && values.length > 0 ? values[0] : null;
    }
}
