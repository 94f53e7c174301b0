package com.amazon.comms.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import amazon.fluid.activity.KeyboardProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The launcher's path: an intent spec delivered to a compiled activity, its texts and its PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class HostTest {
    @Test
    public void startsActivityShowsTextAndWritesPng() throws Exception {
        Host host = new Host();
        host.deliver("start -n amazon.fluid.activity.KeyboardProxyActivity --es KeyboardProxyActivity.TEXT 'Call Mom'");
        assertEquals(KeyboardProxyActivity.class, host.top().getClass());
        assertTrue(host.report(), host.report().contains("Call Mom"));
        File png = host.png(new File("target/host-test.png"));
        assertTrue(png.length() > 0);
    }
}
