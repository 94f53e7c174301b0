/*
 * Wraps a native publish-error notification record by its address and a flag saying whether this
 * object owns that memory. The status-code and reason accessors forward to native getters and
 * setters through that address.
 */
package org.pjsip.pjsua2;

public class OnPublishErrorNotifyParam {
    /**
     * When true, delete frees the native record; objects built with false only borrow it.
     */
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    protected OnPublishErrorNotifyParam(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    protected static long getCPtr(OnPublishErrorNotifyParam onPublishErrorNotifyParam) {
        // A null wrapper yields address 0, the same value delete uses to mark a released object.
        return onPublishErrorNotifyParam == null ? 0 : onPublishErrorNotifyParam.swigCPtr;
    }

    protected void finalize() {
        delete();
    }

    /**
     * The first call frees owned memory and zeroes the address, so any later call, including from
     * finalize, does nothing.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                pjsua2JNI.delete_OnPublishErrorNotifyParam(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public void setStatusCode(pjsip_status_code pjsip_status_code) {
        pjsua2JNI.OnPublishErrorNotifyParam_statusCode_set(this.swigCPtr, this, pjsip_status_code.swigValue());
    }

    public pjsip_status_code getStatusCode() {
        return pjsip_status_code.swigToEnum(pjsua2JNI.OnPublishErrorNotifyParam_statusCode_get(this.swigCPtr, this));
    }

    public void setReason(String reason) {
        pjsua2JNI.OnPublishErrorNotifyParam_reason_set(this.swigCPtr, this, reason);
    }

    public String getReason() {
        return pjsua2JNI.OnPublishErrorNotifyParam_reason_get(this.swigCPtr, this);
    }

    public OnPublishErrorNotifyParam() {
        // Allocates a fresh native record and takes ownership of it.
        this(pjsua2JNI.new_OnPublishErrorNotifyParam(), true);
    }
}
