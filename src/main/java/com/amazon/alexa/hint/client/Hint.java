/*
 * Holds a hint id and its content for each locale. Keys are stored lowercased, and getHintContent
 * lowercases locale.toString() before the lookup, so case does not matter: Locale en_US is looked
 * up as "en_us". The public accessors return unmodifiable views.
 */
package com.amazon.alexa.hint.client;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Hint {

    private String mId;
    private Map<String, HintContent> mLocalizedContent;

    Hint(final String id, final Map<String, HintContent> localizedContent) {
        if (id == null || localizedContent == null) {
            throw new IllegalArgumentException("Arguments cannot be null");
        }
        mId = id;
        mLocalizedContent = new HashMap<>(localizedContent.size());
        // Keys that differ only in case collapse into one entry, and which value survives depends
        // on HashMap iteration order.
        for (String key : localizedContent.keySet()) {
            mLocalizedContent.put(key.toLowerCase(), localizedContent.get(key));
        }
    }

    /**
     * Return hint content for specified locale.
     */
    public HintContent getHintContent(final Locale locale) {
        if (locale == null) {
            return null;
        }

        return mLocalizedContent.get(locale.toString().toLowerCase());
    }

    Set<String> getSupportedLocales() {
        return Collections.unmodifiableSet(mLocalizedContent.keySet());
    }

    public final String getId() {
        return mId;
    }

    public final Map<String, HintContent> getLocalizedContent() {
        return Collections.unmodifiableMap(mLocalizedContent);
    }
}
