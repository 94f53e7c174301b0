/*
 * Stand-in for the JNI bridge of the PJSIP native SIP stack (pjsua2), not the real thing: the
 * native objects are plain Java records kept in a table, keyed by the handle handed out.
 */
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class pjsua2JNI {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static final Map<Long, PublishErrorNotify> PUBLISH_ERRORS = new ConcurrentHashMap<>();

    private static final class PublishErrorNotify {
        int statusCode;
        String reason;
    }

    public static long new_OnPublishErrorNotifyParam() {
        final long handle = NEXT_HANDLE.getAndIncrement();
        PUBLISH_ERRORS.put(handle, new PublishErrorNotify());
        return handle;
    }

    public static void delete_OnPublishErrorNotifyParam(long handle) {
        PUBLISH_ERRORS.remove(handle);
    }

    public static void OnPublishErrorNotifyParam_statusCode_set(long handle, OnPublishErrorNotifyParam owner, int statusCode) {
        PUBLISH_ERRORS.get(handle).statusCode = statusCode;
    }

    public static int OnPublishErrorNotifyParam_statusCode_get(long handle, OnPublishErrorNotifyParam owner) {
        return PUBLISH_ERRORS.get(handle).statusCode;
    }

    public static void OnPublishErrorNotifyParam_reason_set(long handle, OnPublishErrorNotifyParam owner, String reason) {
        PUBLISH_ERRORS.get(handle).reason = reason;
    }

    public static String OnPublishErrorNotifyParam_reason_get(long handle, OnPublishErrorNotifyParam owner) {
        return PUBLISH_ERRORS.get(handle).reason;
    }
}
