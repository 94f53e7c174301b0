/*
 * Starts and stops smart motion tracking through the manager, against a motion service installed
 * into the Robolectric application. Smart motion mode is switched on through a settings content
 * provider first. A listener records each following status that the manager reports, and the test
 * waits on that list through MotionServiceStandIn.await rather than reading the status right away.
 */
package com.amazon.comms.smartmotioncommsclientcontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.amazon.comms.smartmotioncommsclientcontroller.observers.IntelligentMotionContentObserver;
import com.amazon.settings.provider.settingsproxy.SettingsProxyProvider;
import com.amazon.theia.sm.client.MotionServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A video call starts follow-and-frame through the motion service and ending it stops following,
 * as SmartMotionCommsCallController drives the manager on call added and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartMotionCommsClientManagerTest {
    @Test
    public void videoCallStartsAndStopsFollowing() {
        Application app = RuntimeEnvironment.getApplication();
        MotionServiceStandIn.install(app);
        // The row goes into the SettingsProxyProvider at the URI the observer watches, with the
        // mode set to "ON" before tracking starts.
        ContentValues mode = new ContentValues();
        mode.put("name", IntelligentMotionContentObserver.SMART_MOTION_MODE);
        mode.put("value", "ON");
        Robolectric.setupContentProvider(SettingsProxyProvider.class, SettingsProxyProvider.AUTHORITY)
                .insert(Uri.parse(IntelligentMotionContentObserver.SETTINGS_APP_URI), mode);
        // The listener appends to this list while the await conditions read it, so a copy-on-write
        // list is used.
        List<Boolean> following = new CopyOnWriteArrayList<>();
        // A call test run before this one in the same JVM can leave the shared instance following.
        ReflectionHelpers.setStaticField(SmartMotionCommsClientManager.class, "smartMotionCommsClientManager", null);
        SmartMotionCommsClientManager manager = SmartMotionCommsClientManager.getInstance();
        // The same main-looper handler is passed for both of init's handler arguments.
        Handler handler = new Handler(Looper.getMainLooper());
        manager.init(handler, handler);
        manager.registerSmartMotionStatusListener(new SmartMotionStatusListener() {
            @Override
            public void onFollowingStatusUpdated(boolean status) {
                following.add(status);
            }

            @Override
            public void onIntelligentMotionStatusUpdated(boolean status) {
            }
        });

        manager.initializeSmartMotionTracking(app);
        // The assertion fails if await reports that no true status arrived.
        assertTrue(MotionServiceStandIn.await(() -> following.contains(true)));
        assertTrue(manager.isFollowingEnabled());

        manager.deinitializeSmartMotionTracking();
        // Only the latest status is checked, because the earlier true stays in the list.
        assertTrue(MotionServiceStandIn.await(() -> !following.get(following.size() - 1)));
        assertFalse(manager.isFollowingEnabled());
    }
}
