package com.amazon.comms.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens on a phone (360 x 740 dp), walked by touch from the app's start: on each, every control and
 * text that shows has a size and lies on the screen, and a touch at a control's center reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-mdpi")
public class PhoneScreensTest {
    private static final String SIP = "broadcast --es namespace SipClient -a com.amazon.speech.SipClient_";
    private static final String CONFIGURE = SIP + "ConfigureComms --es name ConfigureComms --es payload "
            + "'{\"sipCommand\":{\"clientIdentifier\":\"c\",\"payload\":{\"callId\":\"cfg-1\",\"registerInfo\":{\"user\":\"alice\","
            + "\"scheme\":\"sips\",\"domain\":\"sip.example\",\"sipInstance\":\"urn:uuid:1\",\"authenticationInfo\":{\"user\":\"alice\","
            + "\"password\":\"pw\"}}}},\"displayInfo\":{}}'";
    private static final String BEGIN_CALL = SIP + "BeginCall --es name BeginCall --es payload "
            + "'{\"sipCommand\":{\"clientIdentifier\":\"c\",\"payload\":{\"callId\":\"out-1\",\"caller\":{\"uri\":\"sip:alice@sip.example\"},"
            + "\"callee\":{\"uri\":\"sip:+14255550100@sip.example\"},\"authenticationInfo\":{\"user\":\"alice\",\"password\":\"pw\"},"
            + "\"mediaInfo\":{\"srtp\":{\"keying\":\"DTLS\"}}}},\"displayInfo\":{\"calleeName\":\"+1 425-555-0100\"}}'";
    private static final String RING_CALL = SIP + "RingCall --es name RingCall --es payload "
            + "'{\"sipCommand\":{\"clientIdentifier\":\"c\",\"payload\":{\"callId\":\"%s\",\"soundOn\":true,\"lightsOn\":true}},"
            + "\"displayInfo\":{\"calleeName\":\"Bob\",%s\"mediaSettingsInfo\":{%s}}}'";
    private static final String OPT_IN = "\"enhancedProcessing\":\"ON\",";

    private final Host host = new Host();

    @Test
    public void everyScreenOnTheWayInShowsItsControlsWhereATouchReachesThem() {
        host.installServices();
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(host.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        walk("", "CallingActivity");
        // Calling is not set up yet: the first screen says so and closes; the voice service sets it up.
        host.advance(6000);
        host.deliver(CONFIGURE);

        // A call that asks for the enhanced-processing opt-in: its screen, the screen that tells more, later.
        walk("invite in-1 sip:bob@sip.example Bob", null);
        walk(String.format(RING_CALL, "in-1", OPT_IN, "\"isEnhancedProcessingOptInRequired\":true"), "CallingActivity",
                "answer_audio_call_wrapper", "learn_more_button", "back_button", "later_button");
        // The dialer, a number dialed: the call screen, the voice service answering the request with BeginCall.
        walk("broadcast -a com.amazon.speech.Communications_ShowDialer --es namespace Communications --es name ShowDialer --es payload {}",
                "DialerActivity", "four", "two", "five", "dialButton");
        walk(BEGIN_CALL, "CallingActivity", "end_call_wrapper");
        // A phone call answered, its keypad; a video call answered, its panel.
        walk("invite in-2 sip:+14255550100@sip.example Bob pstn", null);
        walk(String.format(RING_CALL, "in-2", "", ""), "CallingActivity", "answer_audio_call_wrapper",
                "keypad_invoke_button_wrapper", "one", "f_nav_icon", "end_call_wrapper");
        walk("invite in-3 sip:bob@sip.example Bob video", null);
        walk(String.format(RING_CALL, "in-3", "", ""), "CallingActivity", "answer_video_call_wrapper", "transient_panel",
                "end_call_wrapper");
        // The message and announcement composers, recording.
        walk("broadcast -a com.amazon.speech.DeviceMessaging_ComposeMessage --es namespace DeviceMessaging --es name ComposeMessage"
                + " --es payload '{\"senderCommsId\":\"me\",\"senderFirstName\":\"Sam\",\"recipientCommsID\":\"jane\","
                + "\"recipientFirstName\":\"Jane\",\"recipientLastName\":\"Doe\"}'", "ComposeMessagingActivity", "record_audio", "stop_recording");
        walk("start -a android.intent.action.VIEW -d com.amazon.comms.announcement://compose?commsid=me",
                "ComposeAnnouncementActivity", "record_audio", "stop_recording");
        // The calling service lives on for the process: its end shuts the engine down.
        host.service(new ComponentName(host.app, DeviceCallingAndroidService.class)).onDestroy();
    }

    /** Delivers the intent, then on each screen checks it and touches the next control. */
    private void walk(String intent, String screen, String... touches) {
        host.deliver(intent);
        if (screen == null) {
            return;
        }
        assertEquals(screen, host.top().getClass().getSimpleName());
        for (String control : touches) {
            assertUsable();
            View view = host.window().findViewById(host.app.getResources().getIdentifier(control, "id", host.app.getPackageName()));
            assertTrue(control + " is not on " + host.top().getClass().getSimpleName(), view != null && view.isShown());
            host.input("touch " + control);
        }
        if (host.top() != null) {
            assertUsable();
        }
        host.advance(500);
    }

    /** Every control and text that shows has a size and lies on the screen; a touch at a control's center reaches it. */
    private void assertUsable() {
        View window = host.window();
        List<String> faults = new ArrayList<>();
        check(window, window, false, faults);
        assertTrue(host.top().getClass().getSimpleName() + ": " + faults, faults.isEmpty());
    }

    private void check(View view, View window, boolean scrolls, List<String> faults) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        boolean control = view.isClickable() && view.isEnabled();
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (control || text) {
            Rect at = new Rect();
            view.getGlobalVisibleRect(at);
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId())
                    : text ? "\"" + ((TextView) view).getText() + "\"" : view.getClass().getSimpleName();
            int[] location = new int[2];
            view.getLocationInWindow(location);
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + " is 0 px");
            } else if (!scrolls && (location[0] < 0 || location[1] < 0 || location[0] + view.getWidth() > window.getWidth()
                    || location[1] + view.getHeight() > window.getHeight())) {
                faults.add(name + " is off the screen at " + location[0] + "," + location[1]);
            } else if (control && !scrolls && !contains(view, touched(window, location[0] + view.getWidth() / 2,
                    location[1] + view.getHeight() / 2))) {
                faults.add(name + " is covered");
            }
        }
        if (view instanceof ViewGroup) {
            boolean scroller = scrolls || view instanceof ScrollView || view instanceof HorizontalScrollView
                    || view instanceof AbsListView || view instanceof RecyclerView;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(((ViewGroup) view).getChildAt(i), window, scroller, faults);
            }
        }
    }

    /** The view a touch at x, y (in the window) goes to, as Android hands it down: the topmost that takes touches. */
    private static View touched(View view, int x, int y) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (view.getVisibility() != View.VISIBLE || x < location[0] || y < location[1]
                || x >= location[0] + view.getWidth() || y >= location[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View child = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        Object listeners = ReflectionHelpers.getField(view, "mListenerInfo");
        boolean listens = listeners != null && ReflectionHelpers.getField(listeners, "mOnTouchListener") != null;
        return view.isClickable() || view.isLongClickable() || listens ? view : null;
    }

    private static boolean contains(View control, View touched) {
        for (View view = touched; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view == control) {
                return true;
            }
        }
        return false;
    }
}
