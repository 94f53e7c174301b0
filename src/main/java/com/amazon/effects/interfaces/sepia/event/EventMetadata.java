/*
 * Records when an event was sent, together with an optional request id, as a mutable value made
 * through a nested builder. Equality and hash code use both fields. canEqual lets a subclass
 * decline to be equal to a plain instance. Two entries with the same millisecond and no request id
 * are therefore equal.
 */
package com.amazon.effects.interfaces.sepia.event;

public class EventMetadata {
    private long timestamp;
    private String requestId;

    public static EventMetadataBuilder builder() {
        return new EventMetadataBuilder();
    }

    /**
     * Builder fields default to 0 and null, so an entry built without timestamp() has timestamp 0
     * and counts as stale at once in DefaultEventMetadataQueue.
     */
    public static class EventMetadataBuilder {
        private long timestamp;
        private String requestId;

        EventMetadataBuilder() {
        }

        public EventMetadata build() {
            return new EventMetadata(this.timestamp, this.requestId);
        }

        public EventMetadataBuilder requestId(String requestId) {
            this.requestId = requestId;
            return EventMetadataBuilder.this;
        }

        public EventMetadataBuilder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return EventMetadataBuilder.this;
        }

        @Override
        public String toString() {
            return "EventMetadata.EventMetadataBuilder(timestamp=" + this.timestamp + ", requestId=" + this.requestId + ")";
        }
    }

    EventMetadata(final long timestamp, final String requestId) {
        this.timestamp = timestamp;
        this.requestId = requestId;
    }


    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    public void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EventMetadata;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EventMetadata)) return false;
        final EventMetadata other = (EventMetadata) o;
        // Makes the check symmetric: if the other object is a subclass whose canEqual rejects this
        // class, the result is false even when the fields match.
        if (!other.canEqual((Object) this)) return false;
        if (this.getTimestamp() != other.getTimestamp()) return false;
        final Object this$requestId = this.getRequestId();
        final Object other$requestId = other.getRequestId();
        if (this$requestId == null ? other$requestId != null : !this$requestId.equals(other$requestId))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final long $timestamp = this.getTimestamp();
        // Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        result = result * PRIME + (int) ($timestamp >>> 32 ^ $timestamp);
        final Object $requestId = this.getRequestId();
        // A null request id contributes the constant 43; because both fields can be changed
        // through setters, an entry changed while inside a hash-based set may no longer be found.
        result = result * PRIME + ($requestId == null ? 43 : $requestId.hashCode());
        return result;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getRequestId() {
        return this.requestId;
    }
}
