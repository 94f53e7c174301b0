package com.amazon.theia.sm.client.example;

import com.amazon.theia.sm.client.MotionServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs example/Example against the stand-in motion service: connect, register the motion
 * primitives, gain focus, move. Prints the log of both sides.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartMotionExample {
    @Test
    public void run() {
        ShadowLog.stream = System.out;
        MotionServiceStandIn.install(RuntimeEnvironment.getApplication());
        new Example(RuntimeEnvironment.getApplication()).onCreate();
        boolean done = MotionServiceStandIn.await(() -> ShadowLog.getLogs().stream()
                .anyMatch(item -> item.msg.startsWith("Motion done")));
        System.out.println(done ? "Example finished: the motion completed." : "Example did not finish in 5 s.");
    }
}
