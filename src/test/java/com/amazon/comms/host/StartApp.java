package com.amazon.comms.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.Collections;

/**
 * The app's start under Robolectric (see README): {@code mvn -q test -Dtest=StartApp -Dintent="..."}.
 * Delivers the intent (empty: the launcher activity), prints what shows and writes -Dpng (default
 * target/start.png). -Dinput acts as the user (see Host.input), e.g. "tap one;tap dialButton".
 * -Dpref.FILE.KEY=VALUE puts a string into the app's shared preferences FILE first.
 * -Dintent2, -Dintent3, ... are delivered after -Dintent, in turn; "invite CALLID CALLER_URI [NAME]"
 * is an incoming SIP call reaching the calling engine (its stand-in), "answer CALLID" the far side
 * answering a call placed from the device, "bye CALLID" the far side ending a call (see Host.deliver).
 * -Dcameras=N gives the device N cameras (ids 0 to N-1). -Dgrant=P1,P2 grants the app
 * those permissions first, standing in for a sender (the system) that holds them. -Dfeature=F1,-F2 gives
 * the device the system feature F1 (e.g. android.hardware.camera.any) and takes F2 away. -Dspeaker=false takes the built-in
 * speaker from the device's audio outputs.
 * -Dwait lets that many milliseconds pass before the screen is read. -Dqualifiers sets the screen, e.g. "w1280dp-h800dp-land-mdpi".
 * -Dsysprop.KEY=VALUE sets the device's Android system property KEY (e.g. sysprop.ro.comms.device_type;
 * ro.product.manufacturer, .model and .name also set Build's fields). Properties and features are set
 * before the Application is created (it is loaded lazily), as a device has them from its boot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        if (System.getProperty("qualifiers") != null) {
            RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("sysprop.")) {
                String key = name.substring("sysprop.".length());
                String value = System.getProperty(name);
                ShadowSystemProperties.override(key, value);
                switch (key) {
                    case "ro.product.manufacturer": ShadowBuild.setManufacturer(value); break;
                    case "ro.product.model": ShadowBuild.setModel(value); break;
                    case "ro.product.name": ShadowBuild.setProduct(value); break;
                    default: break;
                }
            }
        }
        if (System.getProperty("feature") != null) {
            for (String feature : System.getProperty("feature").split(",")) {
                // The system's package manager: features are the device's, before the app exists.
                Context system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext();
                shadowOf(system.getPackageManager())
                        .setSystemFeature(feature.replaceFirst("^-", ""), !feature.startsWith("-"));
            }
        }
        Host host = new Host();
        host.installServices();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("pref.")) {
                String[] fileAndKey = name.substring("pref.".length()).split("\\.", 2);
                host.app.getSharedPreferences(fileAndKey[0], 0).edit().putString(fileAndKey[1], System.getProperty(name)).commit();
            }
        }
        if ("false".equals(System.getProperty("speaker"))) {
            shadowOf(host.app.getSystemService(AudioManager.class)).setOutputDevices(Collections.emptyList());
        }
        for (int i = 0; i < Integer.getInteger("cameras", 0); i++) {
            shadowOf(host.app.getSystemService(CameraManager.class)).addCamera(Integer.toString(i),
                    ShadowCameraCharacteristics.newCameraCharacteristics());
        }
        if (System.getProperty("grant") != null) {
            shadowOf(host.app).grantPermissions(System.getProperty("grant").split(","));
        }
        host.deliver(System.getProperty("intent", ""));
        for (int i = 2; System.getProperty("intent" + i) != null; i++) {
            host.deliver(System.getProperty("intent" + i));
        }
        host.input(System.getProperty("input", ""));
        host.advance(Long.getLong("wait", 0));
        System.out.println(host.report());
        if (host.top() != null) {
            System.out.println("PNG: " + host.png(new File(System.getProperty("png", "target/start.png"))));
        }
    }
}
