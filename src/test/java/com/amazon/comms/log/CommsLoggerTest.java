/*
 * Checks how the logger hides phone numbers and call IDs depending on the build type that
 * Robolectric's ShadowBuild reports, masking them on a "user" build and returning them unchanged
 * on a "userdebug" build.
 */
package com.amazon.comms.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CommsLoggerTest {
    private final CommsLogger mLog = CommsLogger.getLogger(CommsLoggerTest.class);

    @Test
    public void sensitiveValuesAreMaskedOutsideDebugBuilds() {
        ShadowBuild.setType("user");

        assertFalse(mLog.sensitive("+15551234567").contains("5551234567"));
        // The masked form must be the same on every call for the same input, even though it no
        // longer contains the digits.
        assertEquals(mLog.sensitive("+15551234567"), mLog.sensitive("+15551234567"));
        // A call ID keeps only its last four characters after "***", and an ID as short as "abc"
        // keeps none of them.
        assertEquals("***cdef", mLog.sensitiveCallId("call-0123-abcdef"));
        assertEquals("***", mLog.sensitiveCallId("abc"));
    }

    @Test
    public void debugBuildsShowThem() {
        ShadowBuild.setType("userdebug");

        assertEquals("+15551234567", mLog.sensitive("+15551234567"));
        assertEquals("call-0123-abcdef", mLog.sensitiveCallId("call-0123-abcdef"));
    }
}
