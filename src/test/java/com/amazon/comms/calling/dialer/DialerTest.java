/*
 * Starts the dialer through the Host the way Android does, by a ShowDialer broadcast or by the
 * VIEW link carrying commsid, then types digits and reads the intent the dial button starts. A
 * broadcast whose name extra is not ShowDialer opens nothing. An empty number neither starts an
 * activity nor closes the dialer.
 */
package com.amazon.comms.calling.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amazon.comms.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dialer as Android starts it: from the ShowDialer directive or the dialer link. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    /**
     * VIEW intent on the dialer link; its commsid query value is expected back as the caller comms
     * id extra of the call request.
     */
    private static final String LINK = "start -a android.intent.action.VIEW -d com.amazon.comms.calling://dialer?commsid=amzn1.comms.me";

    private final Host host = new Host();

    @Test
    public void showDialerDirectiveAndLinkOpenTheDialer() {
        // Right action but the name extra is Other, so no activity is on top afterwards.
        host.deliver("broadcast -a com.amazon.speech.Communications_ShowDialer --es namespace Communications --es name Other --es payload {}");
        assertNull(host.top());
        host.deliver("broadcast -a com.amazon.speech.Communications_ShowDialer --es namespace Communications --es name ShowDialer --es payload {}");
        assertEquals(DialerActivity.class, host.top().getClass());
        // The link also leaves the dialer on top.
        host.deliver(LINK);
        assertEquals(DialerActivity.class, host.top().getClass());
    }

    @Test
    public void typedNumberIsSentAsCallRequest() {
        host.deliver(LINK);
        Activity dialer = host.top();
        // Ten digits, 4255550100, which the request carries formatted as (425) 555-0100.
        host.input("tap four;tap two;tap five;tap five;tap five;tap five;tap zero;tap one;tap zero;tap zero");
        dialer.findViewById(R.id.dialButton).performClick();

        Intent request = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.amazon.comms.calling.intent.action.REQUEST_CALL", request.getAction());
        assertEquals("(425) 555-0100", request.getStringExtra("com.amazon.comms.calling.intent.extra.PHONE_NUMBER"));
        assertEquals("amzn1.comms.me", request.getStringExtra("com.amazon.comms.calling.intent.extra.CALLER_COMMS_ID"));
        assertEquals("CALL_TYPE_PSTN", request.getStringExtra("com.amazon.comms.calling.intent.extra.CALL_TYPE"));
        // After dialing, the dialer is finishing.
        assertTrue(dialer.isFinishing());
    }

    @Test
    public void emptyNumberIsNotDialed() {
        host.deliver(LINK);
        Activity dialer = host.top();
        assertFalse(dialer.findViewById(R.id.dialButton).isEnabled());
        host.input("tap seven;tap seven");
        assertTrue(dialer.findViewById(R.id.dialButton).isEnabled());
        // A long press on delete clears both digits, so the dial button is disabled again.
        dialer.findViewById(R.id.deleteButton).performLongClick();
        assertFalse(dialer.findViewById(R.id.dialButton).isEnabled());

        // Even a direct click with nothing typed starts no activity and leaves the dialer open.
        dialer.findViewById(R.id.dialButton).performClick();
        assertNull(shadowOf(host.app).getNextStartedActivity());
        assertFalse(dialer.isFinishing());
    }
}
