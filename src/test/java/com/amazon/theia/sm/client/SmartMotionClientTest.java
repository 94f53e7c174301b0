/*
 * Drives the generated Android client against SmartMotionService installed through
 * MotionServiceStandIn. Before each test the client initialises, registers its motion primitives
 * and waits for focus. Tests then check that a motion command completes and that a refused command
 * reports the service's error code. They also check that after losing focus commands are refused
 * with NotInFocus until focus is requested back. Every wait goes through
 * MotionServiceStandIn.await, which fails after 5 seconds.
 */
package com.amazon.theia.sm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazon.theia.sm.client.gen.AndroidSmartMotionClient;
import com.amazon.theia.sm.client.gen.MotionHandle;
import com.amazon.theia.sm.client.gen.GotoAngleOptions;
import com.amazon.theia.sm.client.gen.MotionPrimitives;
import com.amazon.theia.sm.client.gen.MotionStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The client against the stand-in motion service: register, commands, focus.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartMotionClientTest {
    private AndroidSmartMotionClient mClient;
    /**
     * Set once in connect from the registration result, and used by every test.
     */
    private MotionPrimitives mPrimitives;

    @Before
    public void connect() {
        MotionServiceStandIn.install(RuntimeEnvironment.getApplication());
        mClient = new AndroidSmartMotionClient(RuntimeEnvironment.getApplication());
        AtomicReference<MotionPrimitives> primitives = new AtomicReference<>();
        // Registration starts only after init resolves, and its result lands in primitives.
        mClient.init().then(() -> mClient.registerMotionPrimitives().then(primitives::set));
        // Both the primitives and focus must arrive before any test runs, or setup fails.
        assertTrue(MotionServiceStandIn.await(() -> primitives.get() != null && mClient.hasFocus()));
        mPrimitives = primitives.get();
    }

    @After
    public void destroy() {
        // Closes the client after each test, since connect builds a new one each time.
        mClient.destroy();
    }

    @Test
    public void commandResolvesWithHandleAndFailsWithServiceError() {
        AtomicReference<MotionStatus> finished = new AtomicReference<>();
        mPrimitives.gotoPosition(new GotoAngleOptions(1.5f))
                .then((MotionHandle handle) -> handle.onFinished(finished::set));
        assertTrue(MotionServiceStandIn.await(() -> finished.get() != null));
        assertEquals(MotionStatus.COMPLETE, finished.get());

        AtomicReference<ErrorCode> error = new AtomicReference<>();
        // The service rejects this command, so its error callback gets InvalidRequest.
        mPrimitives.disengageMotor().then(() -> { }).error((code, message) -> error.set(code));
        assertTrue(MotionServiceStandIn.await(() -> error.get() != null));
        assertEquals(ErrorCode.InvalidRequest, error.get());
    }

    @Test
    public void focusLostRefusesCommandsUntilRegained() {
        AtomicReference<Boolean> focus = new AtomicReference<>();
        // The listeners are registered before focus changes, so neither event can be missed.
        mClient.onFocusLost(() -> focus.set(false));
        mClient.onFocusGained(() -> focus.set(true));

        mClient.requestLoseFocus();
        assertTrue(MotionServiceStandIn.await(() -> Boolean.FALSE.equals(focus.get())));
        assertFalse(mClient.hasFocus());
        AtomicReference<ErrorCode> error = new AtomicReference<>();
        // This is checked without waiting: while out of focus, the refusal is delivered at once.
        mPrimitives.gotoPosition(new GotoAngleOptions(1f)).getPromiseError().error((code, message) -> error.set(code));
        assertEquals(ErrorCode.NotInFocus, error.get());

        // Asking for focus again should fire onFocusGained and restore hasFocus.
        mClient.requestGetFocus();
        assertTrue(MotionServiceStandIn.await(() -> Boolean.TRUE.equals(focus.get())));
        assertTrue(mClient.hasFocus());
    }
}
