/*
 * Runs the in-call screens end to end under Robolectric. Each test first calls device(), which
 * overrides the device type if one is given, resets SimService, builds a Host, grants permissions
 * and camera features, and sends ConfigureComms. answer() then has the engine ring a call, sends
 * RingCall and answers it by directive or by a tap, asserting that the call is Active. Tests act
 * through Host.input specs and read results from the CallImpl's state and media stats, from views
 * found by resource name, and from the last matching SimService record. Because host is set only
 * in device(), tearDown depends on every test calling it.
 */
package com.amazon.comms.calling.app.view.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.speech.simclient.SimService;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.FaceBoundingBoxCanvas;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.common.network.standin.AcmsServer;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.host.Host;
import com.amazon.comms.ringservice.CallImpl;
import com.amazon.comms.ringservice.DeviceCallingServiceImpl;
import com.amazon.comms.ringservice.dagger.RingService;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.entities.FollowMode;
import com.amazon.comms.smartmotioncommsclientcontroller.observers.IntelligentMotionContentObserver;
import com.amazon.comms.smartmotioncommsclientcontroller.util.SmartMotionCommsClientInformation;
import com.amazon.settings.provider.settingsproxy.SettingsProxyProvider;
import com.amazon.theia.sm.client.MotionServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The active call screens as the view controller shows them: the voice service's directives and
 * the far end (the calling engine's stand-in) make a call active, and the user acts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActiveCallTest {
    /**
     * Device type written to ro.comms.device_type by the tests that use captions, the effects
     * menu, story time, the follow toggle and self-view switching; the other tests pass null and
     * leave the property as it is.
     */
    private static final String DEVICE_WITH_EFFECTS = "AIPK7MM90V7TB";
    /**
     * ConfigureComms payload for user alice at sip.example over sips; device() sends it before any
     * call rings.
     */
    private static final String CONFIGURE = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"cfg-1\",\"registerInfo\":{\"user\":\"alice\",\"scheme\":\"sips\",\"domain\":\"sip.example\","
            + "\"sipInstance\":\"urn:uuid:1\",\"authenticationInfo\":{\"user\":\"alice\",\"password\":\"pw\","
            + "\"authToken\":\"0.h.W3N0YXJ0XWludGVydmFsPTwzNjAwPltlbmRd.s\"}}}},\"displayInfo\":{}}";
    /**
     * RingCall payload for call in-1. The %s slot sits inside displayInfo after mediaSettingsInfo,
     * so answer() fills it with an empty string or with EP.
     */
    private static final String RING_CALL = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"in-1\",\"soundOn\":true,\"lightsOn\":true}},\"displayInfo\":{\"calleeName\":\"Alice\",\"mediaSettingsInfo\":{}%s}}";
    /**
     * AcceptCall payload for the same call in-1, with the same %s slot in displayInfo.
     */
    private static final String ACCEPT_CALL = "{\"sipCommand\":{\"clientIdentifier\":\"Domain:Test\",\"payload\":"
            + "{\"callId\":\"in-1\"}},\"displayInfo\":{\"calleeName\":\"Alice\",\"mediaSettingsInfo\":{}%s}}";
    /**
     * Starts with its own comma so it can be formatted straight into the %s slot; the captions,
     * effects, data channel and story time tests pass it.
     */
    private static final String EP = ",\"enhancedProcessing\":\"ON\"";
    /**
     * Effect id that REPORT_STATE lists under CAPTION; the captions test looks for it in the
     * RequestEffectChange events.
     */
    private static final String SCRIBE_ID = "f1fb161c-b662-44e0-b72a-6846ac93769e";
    /**
     * Effects state sent as a ReportState directive: one CAPTION effect, then a VIDEO group
     * holding forest and beach in that order, the order the menu report is expected to show.
     */
    private static final String REPORT_STATE = "{\"reportStateToken\":\"t1\",\"effectsSessionId\":\"s1\",\"availableEffects\":["
            + "{\"name\":\"CAPTION\",\"thumbnail\":\"x\",\"icons\":[{\"id\":\"" + SCRIBE_ID + "\",\"name\":\"Captions\",\"thumbnail\":\"x\"}]},"
            + "{\"name\":\"VIDEO\",\"thumbnail\":\"x\",\"icons\":[{\"id\":\"forest\",\"name\":\"Forest\",\"thumbnail\":\"x\"},"
            + "{\"id\":\"beach\",\"name\":\"Beach\",\"thumbnail\":\"x\"}]}]}";

    /**
     * Set by device(); tearDown reads it to reach the calling service.
     */
    private Host host;
    /**
     * Cast to the implementation class so tests can call ring() to bring in a call.
     */
    private DeviceCallingServiceImpl engine;
    /**
     * The call answer() made Active; stat() reads its media stats.
     */
    private CallImpl call;

    @After
    public void tearDown() {
        // Each of these is set by only one test; clearing them here keeps them from reaching later
        // tests.
        System.clearProperty("standin.audio_transfer");
        System.clearProperty("standin.weblab.ALEXA_COMMS_STORYTIME_GENERAL_282589");
        // The engine is one per process: the service's end shuts it down for the next test.
        ((DeviceCallingAndroidService) host.service(new ComponentName(host.app, DeviceCallingAndroidService.class))).onDestroy();
    }

    /** The device starts (of the given type, or a plain one) and the voice service registers it. */
    private void device(String deviceType, String... features) {
        // A null type leaves the property as it is; only a non-null type is overridden.
        if (deviceType != null) {
            ShadowSystemProperties.override("ro.comms.device_type", deviceType);
        }
        SimService.reset();
        host = new Host();
        // The camera permission is granted along with the network and directive permissions, for
        // the video calls these tests make.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                "amazon.speech.permission.SEND_ALEXA_DIRECTIVE", Manifest.permission.CAMERA);
        // FEATURE_CAMERA_ANY is set on every device; callers can add more features, as the audio
        // output test does with fire_tv.
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        for (String feature : features) {
            shadowOf(host.app.getPackageManager()).setSystemFeature(feature, true);
        }
        // Fetched after the Host exists and before ConfigureComms, so the directive reaches this
        // same engine instance.
        engine = (DeviceCallingServiceImpl) RingService.INSTANCE.getDeviceCallingService();
        directive("SipClient", "ConfigureComms", CONFIGURE);
    }

    /**
     * Bob calls (his INVITE reaches the engine), the voice service rings it, and the user answers
     * on the screen or (a drop in, or a device without the incoming screen) by voice.
     */
    private void answer(String provider, boolean dropIn, boolean video, boolean rtt, String displayInfo) {
        // The three booleans are dropIn, video and rtt, in that order, as passed to answer().
        call = (CallImpl) engine.ring("in-1", provider, "sip:bob@sip.example", "Bob", dropIn, video, rtt);
        directive("SipClient", "RingCall", String.format(RING_CALL, displayInfo));
        // A drop in is accepted by directive, and so is any call with no activity on top;
        // otherwise the incoming screen's video or audio answer wrapper is tapped, chosen by the
        // video flag.
        if (dropIn || host.top() == null) {
            directive("SipClient", "AcceptCall", String.format(ACCEPT_CALL, displayInfo));
        } else {
            input(video ? "tap answer_video_call_wrapper" : "tap answer_audio_call_wrapper");
        }
        // Whichever way the call was answered, it must be Active before the test acts on the
        // screen.
        assertEquals(Call.State.Active, call.getState());
    }

    /**
     * A screen-answered A2A video call with no extra display info.
     */
    private void videoCall() {
        answer("A2A", false, true, false, "");
    }

    /**
     * Builds the broadcast spec that Host.deliver takes: the action
     * com.amazon.speech.<namespace>_<name>, with namespace, name and a single-quoted payload as
     * string extras.
     */
    private void directive(String namespace, String name, String payload) {
        host.deliver("broadcast -a com.amazon.speech." + namespace + "_" + name + " --es namespace " + namespace
                + " --es name " + name + " --es payload '" + payload + "'");
    }

    private void input(String spec) {
        host.input(spec);
    }

    /**
     * Looks the id up by resource name in the app's package. If no activity is on top, host.top()
     * is null and this throws a NullPointerException.
     */
    private View view(String id) {
        return host.top().findViewById(host.app.getResources().getIdentifier(id, "id", host.app.getPackageName()));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Reads the named entry of the call's first media stats map. Values are strings, so tests
     * compare counts as text such as "2".
     */
    private String stat(String name) {
        return call.getMediaStats().getMediaStats().get(0).get(name);
    }

    /**
     * Scans every record and overwrites on each match, so the last matching kind and name wins;
     * returns null when none matches.
     */
    private String lastRecord(String kind, String name) {
        String payload = null;
        for (SimService.Record record : SimService.records()) {
            if (kind.equals(record.kind) && name.equals(record.name)) {
                payload = record.payload;
            }
        }
        return payload;
    }

    @Test
    public void endEndsTheCall() {
        device(null);
        videoCall();
        input("tap end_call_wrapper");
        assertEquals(Call.State.Complete, call.getState());
    }

    @Test
    public void endEndsADropInAudioCallOnANormalScreen() {
        // A 480 by 480 mdpi screen instead of the class-wide landscape one, for the normal-screen
        // drop in audio layout.
        RuntimeEnvironment.setQualifiers("w480dp-h480dp-mdpi");
        device(null);
        answer("A2A", true, false, false, "");
        assertNotNull(view("dropin_audio_call_view"));
        input("tap end_call_wrapper");
        assertEquals(Call.State.Complete, call.getState());
    }

    @Test
    public void dropInAudioIndicatorSitsBelowTheDurationOnADenseScreen() {
        // Same size as the class default but xhdpi, so the density is 2 and the 16dp margin comes
        // to 32 pixels.
        RuntimeEnvironment.setQualifiers("w1024dp-h600dp-land-xhdpi");
        device(null);
        answer("A2A", true, false, false, "");
        // The panel hides by itself: the indicator moves down by the duration's height and its 16dp margin.
        host.advance(6000);
        View callView = view("dropin_audio_call_view_wrapper");
        // Converts 16dp to pixels with the display density. The expected shift is the duration
        // view's height plus that margin, to within half a pixel.
        float margin = 16 * host.app.getResources().getDisplayMetrics().density;
        assertEquals(callView.findViewById(R.id.call_duration).getHeight() + margin,
                callView.findViewById(R.id.media_status_indicator).getTranslationY(), 0.5f);
    }

    @Test
    public void muteAndUnmute() {
        device(null);
        videoCall();
        // The wrapper's child at index 1 is its label: muting changes it to Unmute, and unmuting
        // changes it back to Mute.
        input("tap mic_toggle_wrapper");
        assertFalse(call.getMediaStatus().isLocalAudioEnabled());
        assertEquals("Unmute", text("mic_toggle_wrapper", 1));
        input("tap mic_toggle_wrapper");
        assertTrue(call.getMediaStatus().isLocalAudioEnabled());
        assertEquals("Mute", text("mic_toggle_wrapper", 1));
    }

    /**
     * Returns the text of the TextView child at the given index inside a wrapper ViewGroup;
     * callers pass index 1.
     */
    private String text(String wrapper, int child) {
        return ((TextView) ((android.view.ViewGroup) view(wrapper)).getChildAt(child)).getText().toString();
    }

    @Test
    public void cameraOffAndOn() {
        device(null);
        videoCall();
        // Answered as a video call, the local camera starts enabled.
        assertTrue(call.getMediaStatus().isLocalVideoEnabled());
        input("tap video_toggle_wrapper");
        assertFalse(call.getMediaStatus().isLocalVideoEnabled());
        assertEquals("Video on", text("video_toggle_wrapper", 1));
        input("tap video_toggle_wrapper");
        assertTrue(call.getMediaStatus().isLocalVideoEnabled());
        // With one camera there is none to switch to; with two, switching moves the call to the second.
        CameraManager cameras = host.app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        input("tap camera_toggle_wrapper");
        // With one camera registered, the switch leaves the camera stat as the string null.
        assertEquals("null", stat("camera"));
        shadowOf(cameras).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        input("tap camera_toggle_wrapper");
        assertEquals("1", stat("camera"));
    }

    @Test
    public void keypadTonesReachTheCall() {
        device(null);
        answer("PSTN", false, false, false, "");
        // Specs separated by semicolons run in order: open the keypad, then press 1, then press #.
        input("tap keypad_invoke_button_wrapper;tap one;tap pound");
        // Two key presses give two DTMF tones, and the display shows both as 1#.
        assertEquals("2", stat("dtmfTonesSent"));
        assertEquals("1#", text("input_display"));
    }

    @Test
    public void audioOutputChoiceReachesTheCall() {
        // Turns audio transfer on for this test only; tearDown clears it.
        System.setProperty("standin.audio_transfer", "true");
        // A device with the default type and the fire_tv feature added to the camera one.
        device(null, "amazon.hardware.fire_tv");
        answer("A2A", false, false, false, "");
        input("key audio_output_wrapper DPAD_CENTER");
        assertEquals(View.VISIBLE, view("incall_audio_output_wrapper").getVisibility());
        // One step down and a select pick the list's second entry, which the test expects to be
        // the HDMI output type, reported as that type's integer in text form.
        input("key audio_output_list DPAD_DOWN;key audio_output_list DPAD_CENTER");
        assertEquals(Integer.toString(AudioDeviceInfo.TYPE_HDMI), stat("audioOutputDevice"));
    }

    @Test
    public void selfViewPictureInPictureMovesAndSwitches() {
        device(DEVICE_WITH_EFFECTS);
        videoCall();
        View selfView = view("selfViewContainer");
        // 24dp in pixels, which is 24 at mdpi. The self view starts to the right of that corner,
        // and a drag of -600 by -300 followed by a 600 ms wait leaves it exactly at the corner.
        float corner = 24 * host.app.getResources().getDisplayMetrics().density;
        assertTrue(selfView.getX() > corner);
        input("drag selfViewContainer -600 -300;wait 600");
        assertEquals(corner, selfView.getX(), 0.5f);
        assertEquals(corner, selfView.getY(), 0.5f);
        // This device type switches the views: a touch on the self view while the panel shows.
        input("tap transient_panel;touch selfViewContainer");
        // After the switch, the remote view container sits inside the small self view container,
        // and the self view sits two levels under the full-screen container.
        assertEquals(selfView, view("remoteViewContainer").getParent());
        assertEquals(view("fullScreenViewContainer"), view("self_view").getParent().getParent());
    }

    @Test
    public void controlPanelShowsAndHides() {
        device(null);
        videoCall();
        View buttons = view("button_group");
        // On a video call the buttons start hidden. A tap on the panel shows them, and a second
        // tap followed by a 400 ms wait hides them.
        assertEquals(View.GONE, buttons.getVisibility());
        input("tap transient_panel");
        assertEquals(View.VISIBLE, buttons.getVisibility());
        input("tap transient_panel;wait 400");
        assertEquals(View.GONE, buttons.getVisibility());
        // Shown, it hides by itself.
        input("tap transient_panel;wait 6000");
        assertEquals(View.GONE, buttons.getVisibility());
    }

    @Test
    public void captionsOnAndOff() {
        device(DEVICE_WITH_EFFECTS);
        answer("A2A", false, true, false, EP);
        directive("Alexa.Augmentation.Effects", "ReportState", REPORT_STATE);
        input("tap transient_panel;tap overflow_menu_wrapper;touch caption_wrapper");
        // The apply event carries the caption id that REPORT_STATE listed.
        assertTrue(lastRecord("event", "RequestEffectChange").contains("\"action\":\"APPLY\",\"effectId\":\"" + SCRIBE_ID));
        // The voice service confirms the captions; the button takes the next toggle.
        directive("Alexa.Augmentation.Effects", "ReportState", "{\"reportStateToken\":\"t2\",\"effectsSessionId\":\"s1\","
                + "\"effectsStatus\":[{\"id\":\"" + SCRIBE_ID + "\",\"targets\":[]}]}");
        input("touch caption_wrapper");
        assertTrue(lastRecord("event", "RequestEffectChange").contains("\"action\":\"REMOVE\",\"effectId\":\"" + SCRIBE_ID));
    }

    @Test
    public void realTimeTextSentReceivedAndBackspace() {
        device(null);
        answer("A2A", false, false, true, "");
        // Typing two characters and waiting 300 ms counts 2 bytes sent; the delete key below adds
        // one more, making 3.
        input("touch rtt_edit_text;text rtt_edit_text hi;wait 300");
        assertEquals("2", stat("realTimeTextBytesSent"));
        input("key rtt_edit_text DEL;wait 300");
        assertEquals("3", stat("realTimeTextBytesSent"));
        // The rtt spec feeds far-end text for call in-1, which is shown after Bob's name; a
        // far-end backspace removes the last character.
        host.deliver("rtt in-1 ok");
        assertEquals("Bob: ok", text("far_side_text_box"));
        host.deliver("rtt in-1 backspace");
        assertEquals("Bob: o", text("far_side_text_box"));
    }

    @Test
    public void emptyRealTimeTextEntrySendsNothing() {
        device(null);
        answer("A2A", false, false, true, "");
        // Pressing done on an empty field, even after the wait, leaves the byte count at 0.
        input("touch rtt_edit_text;done rtt_edit_text;wait 300");
        assertEquals("0", stat("realTimeTextBytesSent"));
    }

    @Test
    public void effectsMenuListsTheReportedEffectsAppliesOneAndRemovesIt() {
        device(DEVICE_WITH_EFFECTS);
        answer("A2A", false, true, false, EP);
        directive("Alexa.Augmentation.Effects", "ReportState", REPORT_STATE);
        input("tap transient_panel;tap overflow_menu_wrapper;touch effects_menu_button_wrapper");
        // The menu opens as a dialog, and the host report lists the VIDEO icons in REPORT_STATE
        // order.
        assertNotNull(host.dialog());
        assertTrue(host.report().contains("Forest\n  Beach"));
        // findViewById returns the first icon with this id, which the test expects to be forest.
        input("tap effect_icon_image_view");
        assertTrue(lastRecord("event", "RequestEffectChange").contains("\"action\":\"APPLY\",\"effectId\":\"forest\""));
        // The voice service confirms the effect; tapping it again in the menu removes it.
        directive("Alexa.Augmentation.Effects", "ReportState", "{\"reportStateToken\":\"t2\",\"effectsSessionId\":\"s1\","
                + "\"effectsStatus\":[{\"id\":\"forest\",\"targets\":[]}]}");
        input("tap transient_panel;tap overflow_menu_wrapper;touch effects_menu_button_wrapper;tap effect_icon_image_view");
        // Compared as the whole event text: a removal carries the session id, the action, the
        // effect id and one empty string parameter.
        assertEquals("{\"effectsSessionId\":\"s1\",\"action\":\"REMOVE\",\"effectId\":\"forest\","
                + "\"parameters\":[{\"type\":\"string\",\"value\":\"\"}]}", lastRecord("event", "RequestEffectChange"));
    }

    @Test
    public void emptyDataChannelMessageLeavesTheCallOn() {
        device(DEVICE_WITH_EFFECTS);
        answer("A2A", false, true, false, EP);
        // An empty message on the in_call_application data channel of call in-1.
        host.deliver("data in-1 in_call_application ''");
        // The call stays Active and its end button is still on screen.
        assertEquals(Call.State.Active, call.getState());
        assertNotNull(view("end_call_wrapper"));
    }

    @Test
    public void storyTimeListsAndTriggersAnActionOfTheService() throws Exception {
        // Port 0 lets the server take a free port; getBaseUrl then gives the address the app is
        // pointed at.
        AcmsServer acms = new AcmsServer(0);
        try {
            acms.putAction("*", "storytime.start", "SUCCESS");
            System.setProperty("standin.weblab.ALEXA_COMMS_STORYTIME_GENERAL_282589", "T1");
            device(DEVICE_WITH_EFFECTS);
            // Written after device() has built the app and before the call is answered, so the
            // story time requests reach this server.
            host.app.getSharedPreferences("COMMS_SHARED_PREFS", 0).edit().putString("ACMS_ENDPOINT", acms.getBaseUrl()).commit();
            answer("A2A", false, true, false, EP);
            input("tap transient_panel;tap overflow_menu_wrapper;touch story_time_wrapper;wait 1500");
            // The first request lists the actions for call in-1. Its query string is dropped and
            // the text "GET " is put in front before the comparison.
            assertEquals("GET /storytime/available-actions/in-1", acms.getRequests().get(0).path.replaceFirst("\\?.*", "")
                    .replaceFirst("^", "GET "));
            // The second request carries the start action; the 1500 ms wait lets both requests and
            // the label update happen first.
            assertTrue(acms.getRequests().get(1).body.contains("\"actionId\":\"storytime.start\""));
            assertEquals("Story Time is on", text("story_time_wrapper", 1));
        } finally {
            // Stops the server even when an assertion fails.
            acms.stop();
        }
    }

    @Test
    public void followToggleStopsAndStartsFollowing() {
        device(DEVICE_WITH_EFFECTS);
        // Installed before the setting is written and before the call starts.
        MotionServiceStandIn.install(host.app);
        ContentValues mode = new ContentValues();
        mode.put("name", IntelligentMotionContentObserver.SMART_MOTION_MODE);
        mode.put("value", "ON");
        // Writes the smart motion mode ON through the settings provider at its URI before the call
        // starts.
        Robolectric.setupContentProvider(SettingsProxyProvider.class, SettingsProxyProvider.AUTHORITY)
                .insert(Uri.parse(IntelligentMotionContentObserver.SETTINGS_APP_URI), mode);
        videoCall();
        SmartMotionCommsClientManager manager = SmartMotionCommsClientManager.getInstance();
        // Following changes asynchronously, so await waits for the condition and returns whether
        // it held.
        assertTrue(MotionServiceStandIn.await(manager::isFollowingEnabled));
        input("tap transient_panel;tap follow_toggle_wrapper");
        assertTrue(MotionServiceStandIn.await(() -> !manager.isFollowingEnabled()));
        input("tap transient_panel;tap follow_toggle_wrapper");
        assertTrue(MotionServiceStandIn.await(manager::isFollowingEnabled));
    }

    @Test
    public void faceBoxesAreClearedWhenEveryoneLeavesTheFrame() {
        device(null);
        FaceBoundingBoxCanvas canvas = new FaceBoundingBoxCanvas(host.app, null, null, null);
        // Clears any earlier invalidation so the check below sees only the redraw caused by the
        // update.
        shadowOf(canvas).clearWasInvalidated();
        // An update whose face list is empty, which is how the test represents nobody in the
        // frame.
        canvas.onSmartMotionCommsClientInformation(new SmartMotionCommsClientInformation(FollowMode.GENERAL_FOLLOW, 0,
                "", "", Collections.emptyList(), false, "", ""));
        assertTrue(shadowOf(canvas).wasInvalidated());
    }

    @Test
    public void zoomSendsTheNavigationContext() {
        RuntimeEnvironment.setQualifiers("w480dp-h480dp-mdpi");
        device(null);
        videoCall();
        // A normal screen starts zoomed in on the remote video.
        assertTrue(lastRecord("persistentContext", "NavigationState").contains("\"isZoomSupported\":true,\"minimumZoomLevel\":0,\"maximumZoomLevel\":1,\"currentZoomLevel\":1"));
        // Zooming out reports level 0 in the NavigationState context, and the next tap, with the
        // panel still showing, reports level 1 again.
        input("tap transient_panel;tap zoom_video_wrapper");
        assertTrue(lastRecord("persistentContext", "NavigationState").contains("\"currentZoomLevel\":0"));
        input("tap zoom_video_wrapper");
        assertTrue(lastRecord("persistentContext", "NavigationState").contains("\"currentZoomLevel\":1"));
    }
}
