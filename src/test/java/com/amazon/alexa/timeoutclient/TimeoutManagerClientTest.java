/*
 * Tests a client that binds the timeout service for an activity and finishes that activity after a
 * period with no resets. Under SHORT, that period falls between 29 and 31 seconds after the last
 * reset. A reset with the same reason within a second of the last one is dropped. Key events are
 * mapped to reset reasons, and some resets broadcast a TOUCH_EVENT intent. Every looper is idled
 * after each step, so the service binding and the timers the client posts actually run.
 */
package com.amazon.alexa.timeoutclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.amazon.alexa.timeoutclient.servicemanagers.TimeoutServiceConnectionManager;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimeoutManagerClientTest {

    private Activity mActivity;
    private TimeoutManagerClient mClient;

    @Before
    public void setUp() {
        // Makes Robolectric really bind services, so the client connects to the timeout service
        // rather than getting no binding.
        System.setProperty("robolectric.bindRealServices", "true");
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mClient = new TimeoutManagerClient(mActivity, TimeoutPolicy.SHORT);
        // Idling after construction lets the binding complete before any test inspects the client.
        idle();
    }

    @After
    public void tearDown() {
        mClient.onDestroy();
    }

    /**
     * Idles every looper Robolectric knows, not only the main one, so work posted to any thread
     * has run before the checks.
     */
    private static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    /**
     * Moves the main looper's clock forward by the given seconds, running whatever falls due. It
     * then idles all loopers, so work that was passed on to other threads also runs.
     */
    private static void passTime(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        idle();
    }

    /**
     * Keeps only the TOUCH_EVENT broadcasts, in the order the application sent them.
     */
    private List<Intent> touchEvents() {
        List<Intent> touches = new ArrayList<>();
        for (Intent intent : shadowOf(mActivity.getApplication()).getBroadcastIntents()) {
            if ("amazon.intent.action.TOUCH_EVENT".equals(intent.getAction())) {
                touches.add(intent);
            }
        }
        return touches;
    }

    @Test
    public void bindsTheTimeoutServiceAndDismissesTheActivityAfterInactivity() {
        assertTrue(mClient.getServiceManager() instanceof TimeoutServiceConnectionManager);

        // Worked example: the reset at 29 s restarts the count. Another 29 s leaves the activity
        // open, and 2 s more (31 s after the reset) passes the 30-second SHORT timeout, so the
        // activity finishes.
        passTime(29);
        mClient.reset(TimeoutResetReason.GENERAL);
        passTime(29);
        assertFalse(mActivity.isFinishing());

        passTime(2);
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void repeatedResetsWithinASecondAreIgnored() {
        mClient.reset(TimeoutResetReason.TOUCH_INTERACTION);
        long first = mClient.getLastResetTimeMs();
        // A zero-second pass runs pending work without moving the clock. The second
        // TOUCH_INTERACTION reset therefore counts as a repeat: its time is not taken, and no
        // second broadcast is sent.
        passTime(0);
        mClient.reset(TimeoutResetReason.TOUCH_INTERACTION);
        assertEquals(first, mClient.getLastResetTimeMs());
        assertEquals(1, touchEvents().size());

        // Another reason is not a repeat, and after a second the same reason counts again.
        mClient.reset(TimeoutResetReason.GENERAL);
        assertEquals(TimeoutResetReason.GENERAL, mClient.getLastReasonReason());
        // One second later the clock reads first + 1000, so the same GENERAL reason is accepted
        // again and becomes the new reset time.
        passTime(1);
        mClient.reset(TimeoutResetReason.GENERAL);
        assertEquals(first + 1000, mClient.getLastResetTimeMs());
    }

    @Test
    public void keysResetAsKeyInteractionExceptVolumeAndSearch() {
        // Volume keys reset with the GENERAL reason and send no TOUCH_EVENT broadcast.
        mClient.reset(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(TimeoutResetReason.GENERAL, mClient.getLastReasonReason());
        assertEquals(0, touchEvents().size());

        // Other keys, such as D-pad centre, give KEYCODE_INTERACTION and one TOUCH_EVENT broadcast
        // flagged from_timeout_client.
        mClient.reset(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(TimeoutResetReason.KEYCODE_INTERACTION, mClient.getLastReasonReason());
        assertEquals(1, touchEvents().size());
        assertTrue(touchEvents().get(0).getBooleanExtra("from_timeout_client", false));
    }

    @Test
    public void taskTimeoutsLeaveTheSharedPolicyWithoutTask() {
        // This client gets SHORT with task 7. A separate ecs client then sets DEFAULT with task 8
        // and is destroyed before the checks.
        mClient.setTimeout(TimeoutPolicy.SHORT, 7);
        com.amazon.knight.ecs.TimeoutManagerClient ecsClient =
                new com.amazon.knight.ecs.TimeoutManagerClient(mActivity);
        ecsClient.setTimeout(TimeoutPolicy.DEFAULT, 8);
        ecsClient.onDestroy();

        // The task id 7 is held by this client's current policy, together with SHORT's 30 seconds.
        // The shared SHORT constant itself still reports no task.
        assertEquals(7, mClient.getCurrentPolicy().getTaskId());
        assertEquals(30, mClient.getCurrentPolicy().getTimeoutSeconds());
        assertFalse(TimeoutPolicy.SHORT.hasTaskId());
    }
}
