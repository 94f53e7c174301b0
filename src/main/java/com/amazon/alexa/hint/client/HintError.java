/*
 * Unchecked exception describing a failed hint fetch. It carries a message or a cause and a
 * service request id, which may be null. The HTTP status code is set only when the service replied
 * with a status other than 200; otherwise it stays -1.
 */
package com.amazon.alexa.hint.client;

public final class HintError extends RuntimeException {

    private final String mServiceRequestId;

    private int mHintServiceResponseCode = -1;

    /**
     * @deprecated {@link HintError} is now a subtype of {@link Throwable},
     * use <code>toString()</code> or <code>getMessage()</code>
     */
    @Deprecated
    public final Exception exception;

    /**
     * @deprecated {@link HintError} is now a subtype of {@link Throwable},
     * use <code>toString()</code> or <code>getMessage()</code>
     */
    @Deprecated
    public final String message;

    HintError(final String mServiceRequestId, final String message) {
        super(message);
        this.message = message;
        // The deprecated exception field points at this same object, so older callers reading it
        // get the error itself.
        this.exception = this;
        this.mServiceRequestId = mServiceRequestId;
    }

    HintError(final String mServiceRequestId, final String message, final Throwable e) {
        super(message, e);
        this.message = message;
        this.exception = this;
        this.mServiceRequestId = mServiceRequestId;
    }

    HintError(final String mServiceRequestId, final Throwable e) {
        super(e);
        // The deprecated message field takes the cause's toString(), or null when there is no
        // cause.
        this.message = e == null ? null : e.toString();
        this.exception = this;
        this.mServiceRequestId = mServiceRequestId;
    }

    void setHintServiceResponseCode(final int code) {
        mHintServiceResponseCode = code;
    }

    public int getHintServiceResponseCode() {
        return mHintServiceResponseCode;
    }

    public final String getServiceRequestId() {
        return mServiceRequestId;
    }
}
