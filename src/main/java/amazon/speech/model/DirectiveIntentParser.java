package amazon.speech.model;

import amazon.speech.util.DirectiveParser;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Deserializes intents containing one or multiple Directive objects.
 */
public class DirectiveIntentParser {
    public static final String KEY_DIRECTIVE_ID = "directiveId";
    public static final String KEY_SEQUENCE_ID  = "sequenceId";
    public static final String KEY_NAMESPACE    = "namespace";
    public static final String KEY_NAMESPACES   = "namespaces";
    public static final String KEY_NAME         = "name";
    public static final String KEY_NAMES        = "names";
    public static final String KEY_PAYLOAD      = "payload";
    public static final String KEY_PAYLOADS     = "payloads";
    public static final String KEY_KEY_MAP      = "keyMap";
    public static final String KEY_KEYS         = "keys";
    public static final String KEY_PAYLOAD_VERSION = "payloadVersion";
    public static final String KEY_PAYLOAD_VERSIONS   = "payloadVersions";

    public DirectiveIntentParser() {

    }

    /**
     * Throws on a null intent and returns null when it has no extras. Single-directive extras take
     * priority over the array form.
     */
    public Directive getDirective(Intent intent) {

        if (null == intent) {
            throw new IllegalArgumentException("Intent is null");
        }

        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return null;
        }
        String namespace = bundle.getString(KEY_NAMESPACE);
        String name = bundle.getString(KEY_NAME);
        String payload = bundle.getString(KEY_PAYLOAD);
        String version = bundle.getString(KEY_PAYLOAD_VERSION);
        String keyMap = bundle.getString(KEY_KEY_MAP);

        // All five singular extras must be present. If any is missing, the intent is read through
        // the array keys, and the first directive found is returned.
        if (null != namespace && null != name && null != payload && null != version && null != keyMap) {
            // Using the new convenience API
            return DirectiveParser.getDirective(namespace, name, payload, keyMap, version);
        } else {
            // Using the deprecated API
            return getDirective(intent, null);
        }
    }

    /**
     * @deprecated prefer {@link #getDirective(Intent)}
     *
     * @param intent
     * @param directiveClass
     * @return the first (or only) {@link Directive} that is assignable to, or of type <T>
     */
    @Deprecated
    public <T extends Directive> T getDirective(Intent intent, Class<T> directiveClass) {
        // An empty result gives null, never an exception.
        T[] directives = getDirectives(intent, directiveClass);
        T directive = null;
        if (0 < directives.length) {
            directive = directives[0];
        }
        return directive;
    }

    /**
     * @deprecated prefer {@link #getDirective(Intent)}
     *
     * @param intent
     * @return array of all {@link Directive} objects contained in intent, or an empty array if the intent
     * has no extras or they cannot be parsed
     */
    @Deprecated
    public Directive[] getDirectives(Intent intent) {
        return getDirectives(intent, null);
    }

    /**
     * @deprecated prefer {@link #getDirective(Intent)}
     *
     * @param intent
     * @param directiveClass
     *
     * @return Array of all {@link Directive} objects contained in intent that are assignable to, or of type
     * <T>, or an empty array if the intent has no extras or they cannot be parsed.
     */
    @Deprecated
    public <T extends Directive> T[] getDirectives(final Intent intent, final Class<T> directiveClass) {

        if (null == intent) {
            throw new IllegalArgumentException("Intent is null");
        }

        final Bundle bundle = intent.getExtras();
        if (null == bundle) {
            return getArray(directiveClass, 0);
        }
        final String[] namespaces = bundle.getStringArray(KEY_NAMESPACES);
        final String[] names = bundle.getStringArray(KEY_NAMES);
        final String[] payloads = bundle.getStringArray(KEY_PAYLOADS);
        if ((null == namespaces) || (null == names) || (null == payloads)) {
            return getArray(directiveClass, 0);
        }
        // The keys and payload versions arrays are optional. When absent, they are padded with one
        // empty string per namespace so the length check below still passes.
        String[] missingStrings = new String[namespaces.length];
        Arrays.fill(missingStrings, "");
        final String[] keys = getStringArray(bundle, KEY_KEYS, missingStrings);
        final String[] payloadVersions = getStringArray(bundle, KEY_PAYLOAD_VERSIONS, missingStrings);

        final int records = namespaces.length;

        // One mismatched length rejects the whole intent, so records are never paired across
        // different indexes.
        if ((names.length != records) || (payloads.length != records) || (keys.length != records) ||
                (payloadVersions.length != records)) {
            return getArray(directiveClass, 0);
        }

        final List<T> result = new ArrayList<T>();
        for (int index = 0; index < namespaces.length; index++) {
            final Directive directive =
                DirectiveParser.getDirective(namespaces[index], names[index], payloads[index], keys[index],
                                             payloadVersions[index]);
            // Directives the parser cannot build are skipped, so the result may be shorter than
            // records.
            if (null != directive) {
                filter(directiveClass, result, directive);
            }
        }

        T[] array = getArray(directiveClass, result.size());
        if (!result.isEmpty()) {
            result.toArray(array);
        }

        return array;
    }

    private <T extends Directive> void filter(final Class<T> directiveClass, final List<T> result,
                                              final Directive directive) {

        // A null class keeps every directive. Otherwise only directiveClass or its subclasses
        // pass.
        if ((null != directiveClass) && !directiveClass.equals(directive.getClass()) &&
                !directiveClass.isAssignableFrom(directive.getClass())) {
            return;
        }

        // This unchecked cast holds because of the check above. With a null class, T is only ever
        // used as Directive.
        result.add((T) directive);
    }

    private String[] getStringArray(final Bundle bundle, final String key, final String[] missingStrings) {

        if (null != bundle.getStringArray(key)) {
            return bundle.getStringArray(key);
        }
        // A clone is returned so keys and payloadVersions never share one array instance.
        return missingStrings.clone();
    }

    private <T extends Directive> T[] getArray(final Class<T> directiveClass, final int size) {

        // With no class, the runtime type is Directive[]. Otherwise Array.newInstance builds a
        // real T[], so callers can store the result in a subtype array without a
        // ClassCastException.
        if (null == directiveClass) {
            return (T[]) new Directive[size];
        } else {
            return (T[]) Array.newInstance(directiveClass, size);
        }
    }
}
