/*
 * Checks the debug screen against the engine. The first test configures the engine, rings and
 * accepts a call, then starts DebuggingActivity and reads the host report. The second test builds
 * and destroys the activity at once and counts the unbound service connections. tearDown ends the
 * calling service after each test.
 */
package com.amazon.comms.calling.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.host.Host;
import com.amazon.comms.ringservice.DeviceCallingServiceImpl;
import com.amazon.comms.ringservice.dagger.RingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screen, bound to the calling service, shows the engine's registration and call. */
@RunWith(RobolectricTestRunner.class)
public class DebuggingActivityTest {
    private static final String CONFIGURE = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"cfg-1\",\"registerInfo\":{\"user\":\"alice\",\"scheme\":\"sips\",\"domain\":\"sip.example\","
            + "\"sipInstance\":\"urn:uuid:1\",\"authenticationInfo\":{\"user\":\"alice\",\"password\":\"pw\","
            + "\"authToken\":\"0.h.W3N0YXJ0XWludGVydmFsPTwzNjAwPltlbmRd.s\"}}}},\"displayInfo\":{}}";

    /**
     * Made once per test instance; tearDown reaches the calling service through it.
     */
    private final Host host = new Host();

    @After
    public void tearDown() {
        // The engine is one per process: the service's end shuts it down for the next test.
        host.service(new ComponentName(host.app, DeviceCallingAndroidService.class)).onDestroy();
    }

    @Test
    public void showsEngineRegistrationAndCallState() {
        shadowOf(host.app).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
                "amazon.speech.permission.SEND_ALEXA_DIRECTIVE");
        host.deliver("broadcast -a com.amazon.speech.SipClient_ConfigureComms --es namespace SipClient"
                + " --es name ConfigureComms --es payload '" + CONFIGURE + "'");
        Call call = ((DeviceCallingServiceImpl) RingService.INSTANCE.getDeviceCallingService())
                .ring("in-1", "A2A", "sip:bob@sip.example", "Bob", false, false, false);
        // Accepted with default params, so the report shows the call id, its Drop In flag and the
        // peer.
        call.accept(Call.AcceptParams.builder().build());

        host.deliver("start -n com.amazon.comms.calling.debug.DebuggingActivity");
        // The report is also the failure message, so a mismatch prints the whole screen text.
        assertTrue(host.report(), host.report().contains("Registered\n  Y\n  Call id\n  in-1\n  Drop In\n  N\n"
                + "  User AOR\n  sips:alice@sip.example\n  Peer AOR\n  sip:bob@sip.example\n"));
    }

    @Test
    public void closesBeforeTheServiceConnects() {
        // Closed at once: the service's connection has not arrived yet.
        Robolectric.buildActivity(DebuggingActivity.class).create().destroy();
        // The one connection the activity made is found among the unbound connections after
        // destroy.
        assertEquals(1, shadowOf(host.app).getUnboundServiceConnections().size());
    }
}
