package amazon.speech.model;

import amazon.speech.model.utils.EqualsHelper;

import java.util.Map;

/**
 * A directive from the voice service: a namespace, a name, the JSON payload and its version, and
 * the key map of platform hints (see {@link DirectiveInterrogator}).
 */
public class Directive {
    private final String mNamespace;
    private final String mName;
    private final String mPayload;
    private String mPayloadVersion;
    private Map<String, Object> mKeyMap;

    public Directive(String namespace, String name, String payload) {
        this(namespace, name, payload, null);
    }

    public Directive(String namespace, String name, String payload, String payloadVersion) {
        mNamespace = namespace;
        mName = name;
        mPayload = payload;
        mPayloadVersion = payloadVersion;
    }

    /**
     * A directive addressed to an endpoint. The correlation token and endpoint id are not kept:
     * nothing reads them from a directive.
     */
    public Directive(String namespace, String name, String payload, String correlationToken,
                     String endpointId) {
        this(namespace, name, payload, null);
    }

    public String getNamespace() {
        return mNamespace;
    }

    public String getName() {
        return mName;
    }

    public String getPayload() {
        return mPayload;
    }

    public String getPayloadVersion() {
        return mPayloadVersion;
    }

    public void setPayloadVersion(String payloadVersion) {
        mPayloadVersion = payloadVersion;
    }

    /**
     * @return the key map, or null when the directive came without one.
     */
    public Map<String, Object> getKeyMap() {
        return mKeyMap;
    }

    public void setKeyMap(Map<String, Object> keyMap) {
        mKeyMap = keyMap;
    }

    /**
     * Directives are equal when their class, namespace, name, payload and payload version are.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        Directive other = (Directive) obj;
        return EqualsHelper.nullCheckEquals(other.getNamespace(), getNamespace())
                && EqualsHelper.nullCheckEquals(other.getName(), getName())
                && EqualsHelper.nullCheckEquals(other.getPayload(), getPayload())
                && EqualsHelper.nullCheckEquals(other.getPayloadVersion(), getPayloadVersion());
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (String field : new String[] {getNamespace(), getName(), getPayload(), getPayloadVersion()}) {
            hash = hash * 33 + (field != null ? field.hashCode() : 0);
        }
        return hash;
    }

    @Override
    public String toString() {
        return "Directive {" +
                "mNamespace='" + getNamespace() + '\'' +
                ", mName='" + getName() + '\'' +
                ", mPayloadVersion='" + getPayloadVersion() + '\'' +
                '}';
    }
}
