package com.amazon.scrubbeddatasupport;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

/**
 * A string that identifies a person (an id, a phone number). It is written to JSON as the plain
 * value, but its {@link #toString()} hides it, so generated toString methods and log lines do not
 * leak it.
 */
public final class ScrubbedString {
    private static final String SCRUBBED = "***";

    private final String mValue;

    @JsonCreator
    public ScrubbedString(final String value) {
        mValue = value;
    }

    @JsonValue
    public String getValue() {
        return mValue;
    }

    @Override
    public boolean equals(final Object other) {
        if (!(other instanceof ScrubbedString)) {
            return false;
        }
        final String otherValue = ((ScrubbedString) other).mValue;
        return mValue == null ? otherValue == null : mValue.equals(otherValue);
    }

    @Override
    public int hashCode() {
        return mValue == null ? 0 : mValue.hashCode();
    }

    @Override
    public String toString() {
        return mValue == null ? "null" : SCRUBBED;
    }
}
