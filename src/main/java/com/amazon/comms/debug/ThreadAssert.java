package com.amazon.comms.debug;

import android.os.Looper;

/** Checks the thread a call runs on, through {@link DebugAssert}. */
public final class ThreadAssert {

    private ThreadAssert() {
    }

    public static void expectMainThread() {
        DebugAssert.expect(Looper.myLooper() == Looper.getMainLooper(),
                "Expected the main thread, ran on " + Thread.currentThread().getName());
    }
}
