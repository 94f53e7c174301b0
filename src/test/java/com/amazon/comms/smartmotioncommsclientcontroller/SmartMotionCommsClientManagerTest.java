package com.amazon.comms.smartmotioncommsclientcontroller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazon.comms.smartmotioncommsclientcontroller.listeners.SmartMotionStatusListener;
import com.amazon.comms.smartmotioncommsclientcontroller.observers.IntelligentMotionContentObserver;
import com.amazon.theia.sm.client.MotionServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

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
        ShadowContentResolver.registerProviderInternal("com.amazon.settings.provider.settingsproxy", new IntelligentMotionOn());
        List<Boolean> following = new CopyOnWriteArrayList<>();
        SmartMotionCommsClientManager manager = SmartMotionCommsClientManager.getInstance();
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
        assertTrue(MotionServiceStandIn.await(() -> following.contains(true)));
        assertTrue(manager.isFollowingEnabled());

        manager.deinitializeSmartMotionTracking();
        assertTrue(MotionServiceStandIn.await(() -> !following.get(following.size() - 1)));
        assertFalse(manager.isFollowingEnabled());
    }

    /** The device setting Alexa.SmartMotion.mode, answered as ON. */
    private static class IntelligentMotionOn extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            if (IntelligentMotionContentObserver.SMART_MOTION_MODE.equals(selection)) {
                cursor.addRow(new Object[] {"ON"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
