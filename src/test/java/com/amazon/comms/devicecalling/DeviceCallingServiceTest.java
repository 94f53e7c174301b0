/*
 * Drives the device calling service through broadcasts and service starts that Host delivers.
 * SipClient directives configure the engine and place, ring and end calls; system broadcasts
 * change its registration and media state; config update starts save parameters. Calls reach the
 * engine through invite(), which uses ring(). Results are read from the engine, the Call, the LED
 * service, audio and package manager shadows, and the last SimService event of a given name. setUp
 * resets SimService and grants sender permissions before each Host, and tearDown ends the service
 * and the LED controller.
 */
package com.amazon.comms.devicecalling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.SimService;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.amazon.android.thermal.ThermalMitigationConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.devicecalling.modeswitch.ModeSwitchHelperFactory;
import com.amazon.comms.devicecalling.receiver.AccountAddedBroadcastReceiver;
import com.amazon.comms.devicecalling.receiver.ConfigureCommsAlarmBroadcastReceiver;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.devicecalling.symphony.LoadParametersManager;
import com.amazon.comms.devicecalling.symphony.LoadedInitParamsObjects;
import com.amazon.comms.devicecalling.symphony.SharedPreferencesConfigDataManager;
import com.amazon.comms.devicecalling.symphony.SymphonyWorkCompletionListener;
import com.amazon.comms.host.Host;
import com.amazon.ledcontroller.Animation;
import com.amazon.ledcontroller.ILedController;
import com.amazon.ledcontroller.LedController;
import com.amazon.symphonydeviceclient.service.InstallationService;
import com.amazon.ledcontroller.standin.LedControllerService;
import com.amazon.comms.ringservice.DeviceCallingServiceImpl;
import com.amazon.comms.ringservice.dagger.RingService;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientConfiguration;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device calling service as Android runs it: the voice service's directive broadcasts reach the
 * manifest's receiver, which starts the service; the service drives the calling engine (its
 * stand-in) and reports back to the voice service (its stand-in, SimService).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCallingServiceTest {
    /**
     * Registers alice at sip.example over sips; most tests send it first.
     */
    private static final String CONFIGURE = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"cfg-1\",\"registerInfo\":{\"user\":\"alice\",\"scheme\":\"sips\",\"domain\":\"sip.example\","
            + "\"sipInstance\":\"urn:uuid:1\",\"authenticationInfo\":{\"user\":\"alice\",\"password\":\"pw\","
            + "\"authToken\":\"0.h.W3N0YXJ0XWludGVydmFsPTwzNjAwPltlbmRd.s\"}}}},"
            + "\"displayInfo\":{}}";
    /**
     * Outbound call out-1 from alice to bob, asking for DTLS keying.
     */
    private static final String BEGIN_CALL = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"out-1\",\"caller\":{\"id\":\"alice\",\"uri\":\"sip:alice@sip.example\"},"
            + "\"callee\":{\"id\":\"bob\",\"uri\":\"sip:bob@sip.example\"},"
            + "\"authenticationInfo\":{\"user\":\"alice\",\"password\":\"pw\"},\"mediaInfo\":{\"srtp\":{\"keying\":\"DTLS\"}}}},"
            + "\"displayInfo\":{\"callerName\":\"Alice\",\"calleeName\":\"Bob\"}}";
    /**
     * Rings inbound call in-1 with sound and lights on; the drop in test changes soundOn to false
     * by text replacement.
     */
    private static final String RING_CALL = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"in-1\",\"soundOn\":true,\"lightsOn\":true}},"
            + "\"displayInfo\":{\"calleeName\":\"Alice\",\"mediaSettingsInfo\":{}}}";
    /**
     * Ends call in-1.
     */
    private static final String END_CALL = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"in-1\"}},\"displayInfo\":{}}";

    /**
     * The field initializer runs before setUp, so this engine reference is taken before the Host
     * is built there.
     */
    private final DeviceCallingService engine = RingService.INSTANCE.getDeviceCallingService();
    private Host host;

    @Before
    public void setUp() {
        SimService.reset();
        host = new Host();
        // The system and the voice service send these broadcasts, holding the permissions the
        // service asks of their senders.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                "amazon.speech.permission.SEND_ALEXA_DIRECTIVE", "com.amazon.dcp.sso.permission.account.changed",
                "permission.ALLOW_BROADCAST", "com.amazon.device.permission.THERMAL");
    }

    @After
    public void tearDown() {
        // The engine is one per process: the service's end shuts it down for the next test.
        service().onDestroy();
        // So is the LED controller: the next test's controller looks its own LED service up.
        LedController.getInstance().binderDied();
    }

    @Test
    public void configureCommsRegistersTheEngine() {
        directive("ConfigureComms", CONFIGURE);

        assertEquals(DeviceCallingService.State.Registered, engine.getState());
        assertEquals("alice", engine.getRegistrarConfiguration().getUser());
        // The registrar's auth token interval is expected to be 3600 seconds.
        assertEquals(3600, engine.getRegistrarConfiguration().getAuthTokenIntervalInSecs());
        // The result is carried as escaped JSON text inside the event payload, so the quotes are
        // matched in escaped form.
        assertTrue(lastEvent("ConfigureCommsResult").contains("\\\"sipRegistered\\\":true"));
    }

    @Test
    public void beginCallPlacesTheCallAndLaunchesTheCallUi() {
        directive("ConfigureComms", CONFIGURE);
        directive("BeginCall", BEGIN_CALL);

        // The call BeginCall placed is on the Local side and already Ringing, and the UI activity
        // named by the device config is on top.
        Call call = engine.getCallByCallId("out-1");
        assertEquals(Call.Side.Local, call.getOrigin());
        assertEquals(Call.State.Ringing, call.getState());
        assertNotNull(lastEvent("OutboundCallRinging"));
        assertEquals(service().getDeviceConfig().getUIMainActivity(), host.top().getClass().getName());
    }

    @Test
    public void ringCallRingsTheIncomingCallAndEndCallEndsIt() {
        directive("ConfigureComms", CONFIGURE);
        Call call = invite("in-1");
        // invite() creates the engine's call before RingCall refers to in-1.
        directive("RingCall", RING_CALL);

        assertEquals(Call.State.Ringing, call.getState());
        assertTrue(lastEvent("InboundCallRinging").contains("in-1"));

        directive("EndCall", END_CALL);

        assertEquals(Call.State.Complete, call.getState());
        // Ending the call also removes it from the default call list.
        assertTrue(engine.getCalls(CallFilters.DEFAULT).isEmpty());
        assertTrue(lastEvent("LocalHangUp").contains("in-1"));
    }

    @Test
    public void ledsFollowTheCallOnADeviceWithoutScreen() {
        // Manufacturer set and touchscreen off, as the config mapper test does for its headless
        // fallback.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Amazon");
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        LedControllerService leds = new LedControllerService();
        // Registers the LED service under the name the controller looks up.
        ShadowServiceManager.addBinderService("LedController", ILedController.class, leds);
        directive("ConfigureComms", CONFIGURE);
        invite("in-1");

        directive("RingCall", RING_CALL);
        assertEquals("call_incoming", leds.getActiveAnimations());

        directive("EndCall", END_CALL);
        // After 250 ms, both animations have started in order and none is still active.
        host.advance(250);
        assertEquals(Arrays.asList("call_incoming", "call_connected_end"), leds.started());
        assertEquals("", leds.getActiveAnimations());
    }

    @Test
    public void ledHandoffEndsTheRunningAnimation() {
        LedControllerService leds = new LedControllerService();
        ShadowServiceManager.addBinderService("LedController", ILedController.class, leds);
        LedController.getInstance().binderDied(); // looks this test's LED service up
        Animation incoming = new Animation("call_incoming");
        // A one-element array so the anonymous callback can set the flag.
        final boolean[] finished = {false};
        incoming.addAnimationCallback(new Animation.AnimationCallback() {
            @Override
            public void onAnimationFinished() {
                finished[0] = true;
            }
        });
        incoming.start();

        // Handing off to call_connected ends the incoming animation: its callback fires and only
        // the new animation is active.
        new Animation("call_connected").handoff(incoming);
        assertEquals("call_connected", leds.getActiveAnimations());
        assertTrue(finished[0]);
    }

    @Test
    public void modeSwitchDisablesTheAccountAndAlarmReceiversInTabletMode() {
        // A device that switches modes; the helper is made once per process, so made again for it.
        shadowOf(host.app.getPackageManager()).setSystemFeature("amazon.alexa.modeswitch", true);
        // Cleared so the factory builds a helper that sees the modeswitch feature; it is cleared
        // again at the end for later tests.
        ReflectionHelpers.setStaticField(ModeSwitchHelperFactory.class, "instance", null);
        host.installServices();
        PackageManager pm = host.app.getPackageManager();
        ComponentName account = new ComponentName(host.app, AccountAddedBroadcastReceiver.class);
        ComponentName alarm = new ComponentName(host.app, ConfigureCommsAlarmBroadcastReceiver.class);

        // Mode 0 disables both receivers, and mode 1 puts them back in their default state.
        host.deliver("broadcast -a com.amazon.alexa.modeswitch.MODE_CHANGED --ei currentMode 0");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(account));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alarm));

        host.deliver("broadcast -a com.amazon.alexa.modeswitch.MODE_CHANGED --ei currentMode 1");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(account));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(alarm));
        ReflectionHelpers.setStaticField(ModeSwitchHelperFactory.class, "instance", null);
    }

    @Test
    public void runtimeReceiversReachTheEngine() {
        directive("ConfigureComms", CONFIGURE);

        // No active network plus the connectivity broadcast leaves the engine Unregistered.
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(DeviceCallingService.State.Unregistered, engine.getState());

        // The voice service being reachable tells the engine the device is connected again.
        broadcast(new Intent("com.amazon.speech.CONNECTIVITY_ACTION").putExtra("com.amazon.speech.EXTRA_CONNECTIVITY", true));
        assertEquals(DeviceCallingService.State.Registered, engine.getState());

        // Privacy mode on turns system media off, and privacy mode off turns it back on.
        broadcast(new Intent("amazon.intent.action.PRIVACY_MODE_ON"));
        assertFalse(engine.isSystemMediaEnabled());
        broadcast(new Intent("amazon.intent.action.PRIVACY_MODE_OFF"));
        assertTrue(engine.isSystemMediaEnabled());
    }

    @Test
    public void dropInWithSoundOffRaisesTheCallVolumeToItsMinimum() {
        AudioManager audioManager = host.app.getSystemService(AudioManager.class);
        // The music volume starts at 0.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        directive("ConfigureComms", CONFIGURE);
        ((DeviceCallingServiceImpl) engine).ring("in-1", "A2A", "sip:bob@sip.example", "Bob", true, false, false);
        // RingCall with soundOn false, for the drop in rung just above (its first boolean is
        // true).
        directive("RingCall", RING_CALL.replace("\"soundOn\":true", "\"soundOn\":false"));

        // The expected volume is 30% of the maximum, rounded; for example, a maximum of 15 gives
        // round(4.5), which is 5.
        assertEquals(Math.round(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.3f),
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void speakerlessDeviceEndsTheCallWhenItsExternalSpeakerGoes() {
        // No built-in speaker among the device's audio outputs.
        shadowOf(host.app.getSystemService(AudioManager.class)).setOutputDevices(Collections.emptyList());
        directive("ConfigureComms", CONFIGURE);
        Call call = invite("in-1");
        directive("RingCall", RING_CALL);
        // Unplugging aux (state 0) during the ring completes in-1; the second call is then ended
        // by a Bluetooth ACL disconnect.
        broadcast(new Intent("com.amazon.aux.pluggedstate").putExtra("state", 0));
        assertEquals(Call.State.Complete, call.getState());

        call = invite("in-2");
        broadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        assertEquals(Call.State.Complete, call.getState());
    }

    @Test
    public void thermalShutdownAndTerminateForAllReachTheCall() {
        directive("ConfigureComms", CONFIGURE);
        Call call = invite("in-1");
        directive("RingCall", RING_CALL);

        // Sent on the local broadcast manager rather than the app, and host.idle runs it before
        // the event is read.
        LocalBroadcastManager.getInstance(host.app).sendBroadcast(
                new Intent("TERMINATE_CALL_FOR_ALL").putExtra("callId", "in-1"));
        host.idle();
        assertTrue(lastEvent("TerminateCallForAll").contains("in-1"));

        // A thermal config naming APP_SAFETY_SHUTDOWN completes the call.
        broadcast(new Intent("amazon.intent.action.THERMAL_MITIGATION").putExtra("ThermalMitigationConfig",
                new ThermalMitigationConfig(3, "video-call", "APP_SAFETY_SHUTDOWN", 1)));
        assertEquals(Call.State.Complete, call.getState());
    }

    @Test
    public void accountRemovedStopsTheService() {
        directive("ConfigureComms", CONFIGURE);

        broadcast(new Intent("com.amazon.dcp.sso.action.account.removed"));

        // The host carries out the stop: the service's end shuts the engine down.
        assertEquals(DeviceCallingService.State.Uninitialized, engine.getState());
    }

    @Test
    public void malformedDirectivesAreRefused() {
        // No payload: the receiver drops it and starts nothing.
        host.deliver("broadcast -a com.amazon.speech.SipClient_ConfigureComms --es namespace SipClient --es name ConfigureComms");
        // No service start is queued.
        assertNull(shadowOf(host.app).peekNextStartedService());

        // A registration without a user: the processor refuses it before anything is configured.
        try {
            // Only registerInfo's user is followed by scheme, so that is the only user removed;
            // authenticationInfo keeps its own.
            directive("ConfigureComms", CONFIGURE.replace("\"user\":\"alice\",\"scheme\"", "\"scheme\""));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("registerInfo.user must be non-null.", e.getMessage());
        }
        // The engine stays Initialized because the refused directive configured nothing.
        assertEquals(DeviceCallingService.State.Initialized, engine.getState());
    }

    @Test
    public void configUpdateIsSavedAndReportedToTheConfigClient() throws Exception {
        // Installs a package exposing InstallationService, so the update can report completion to
        // it.
        PackageInfo client = new PackageInfo();
        client.packageName = "com.amazon.symphonydeviceclient";
        client.services = new ServiceInfo[] {new ServiceInfo()};
        client.services[0].packageName = client.packageName;
        client.services[0].name = InstallationService.class.getName();
        shadowOf(host.app.getPackageManager()).installPackage(client);
        // The versions sit beside the follow block; identifier 7 is expected back as
        // smartmotion/7.
        updateConfig("{\"ArtifactVersion\":\"1.1\",\"SmartMotionConfigVersion\":\"1.1\",\"follow\":{\"speed\":2}}", 7);

        // The follow block's speed is saved as the string 2.
        assertEquals("2", new SharedPreferencesConfigDataManager().getActiveDataConfigPreference(host.app).getString("speed", null));
        assertEquals(Collections.singletonList("smartmotion/7"), InstallationService.completed());
    }

    @Test
    public void savedSmartMotionConfigIsLoadedOnceWhateverItsVersionText() {
        // For each version text, the first load returns the saved config and a second load returns
        // an empty string.
        for (String version : new String[] {"1.10", "1.20.1"}) {
            new SharedPreferencesConfigDataManager().getActiveDataConfigPreference(host.app).edit()
                    .putString("ArtifactVersion", "1.1").putString("SmartMotionConfigVersion", version)
                    .putString("SmartMotionCommsClientConfiguration", "{\"follow\":2}").commit();

            assertEquals("{\"follow\":2}", loadParameters());
            assertEquals("", loadParameters());
        }
        // The loaded version is one per process: back to the built-in one for the next test.
        SmartMotionCommsClientConfiguration.setVersionNumber(1.0);
        ReflectionHelpers.setStaticField(LoadParametersManager.class, "smartMotionConfigVersion", "1.0");
    }

    @Test
    public void configUpdateThatIsNotAnObjectIsNotSaved() throws Exception {
        // A JSON array rather than an object, so identifier 8 is not reported as completed.
        updateConfig("[\"ArtifactVersion\",\"1.1\"]", 8);

        assertFalse(InstallationService.completed().contains("smartmotion/8"));
    }

    /** Hands the config update service an artifact file holding the given text, as the config client does. */
    private void updateConfig(String artifactText, int identifier) throws Exception {
        // Written to the app's files dir and passed to the service as a file URI in the intent's
        // data.
        File artifact = new File(host.app.getFilesDir(), "artifact.json");
        try (FileWriter out = new FileWriter(artifact)) {
            out.write(artifactText);
        }
        // The key and identifier extras name the update, and completion is expected to be reported
        // as key/identifier.
        host.deliver("startservice -n com.amazon.comms.devicecalling.symphony.ConfigurationUpdateService"
                + " -a com.amazon.symphonydeviceclient.service.UPDATE_CONFIGS -d " + Uri.fromFile(artifact)
                + " --es SYMPHONY_ARTIFACT_KEY smartmotion --es SYMPHONY_ARTIFACT_IDENTIFIER " + identifier);
    }

    /** Loads the saved parameters as the service does, and answers the smart motion config they carry. */
    private String loadParameters() {
        // Collects the listener's result; get(0) throws if idling ran no completion.
        final List<String> loaded = new ArrayList<>();
        // The same main-looper handler is passed for both handler arguments, so host.idle runs all
        // the work.
        Handler main = new Handler(Looper.getMainLooper());
        LoadParametersManager.giveUpdatedParameters(host.app, main, main, new SymphonyWorkCompletionListener() {
            @Override
            public void onLoadedParamsComplete(LoadedInitParamsObjects loadedInitParamsObjects) {
                loaded.add(loadedInitParamsObjects.getSmartMotionCommsClientConfiguration());
            }
        });
        host.idle();
        return loaded.get(0);
    }

    private void directive(String name, String payload) {
        host.deliver("broadcast -a com.amazon.speech.SipClient_" + name + " --es namespace SipClient --es name "
                + name + " --es payload '" + payload + "'");
    }

    /**
     * Sent through the app, then idled so the receivers run before the assertions.
     */
    private void broadcast(Intent intent) {
        host.app.sendBroadcast(intent);
        host.idle();
    }

    /** An INVITE reaching the device (the engine stand-in's entry for it). */
    private Call invite(String callId) {
        // Caller bob over A2A, with dropIn, video and rtt all false.
        return ((DeviceCallingServiceImpl) engine).ring(callId, "A2A", "sip:bob@sip.example", "Bob", false, false, false);
    }

    private DeviceCallingAndroidService service() {
        return (DeviceCallingAndroidService) host.service(new ComponentName(host.app, DeviceCallingAndroidService.class));
    }

    /**
     * Scans every record and overwrites on each match, so the last event of that name wins;
     * returns null when there is none.
     */
    private static String lastEvent(String name) {
        String payload = null;
        for (SimService.Record record : SimService.records()) {
            if ("event".equals(record.kind) && name.equals(record.name)) {
                payload = record.payload;
            }
        }
        return payload;
    }
}
