/*
 * Opens the compose-announcement screen the way its deep link does, through a Host that takes
 * am-style commands and scripted input. Local AcmsServer and MediaStorageServer instances are
 * started with port 0. Their base URLs are written into the app's shared preferences before any
 * screen opens, so the screen's requests go to them. The tests check the exact JSON bodies of text
 * and audio announcements. They also check that a failed send shows a retry dialog and that
 * retrying sends the same text.
 */
package com.amazon.comms.announcement.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.amazon.comms.common.network.standin.AcmsServer;
import com.amazon.comms.common.network.standin.MediaStorageServer;
import com.amazon.comms.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The compose-announcement screen as its link opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComposeAnnouncementTest {
    /**
     * An am start command for the compose link with commsid "me"; the same id later appears as the
     * owner of the audio upload.
     */
    private static final String LINK = "start -a android.intent.action.VIEW -d com.amazon.comms.announcement://compose?commsid=me";
    /**
     * The request path under which each posted announcement is expected to be kept.
     */
    private static final String ANNOUNCEMENTS = "/users/amzn1.account.standin1/announcements";

    private AcmsServer mAcms;
    private MediaStorageServer mMedia;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mAcms = new AcmsServer(0);
        mMedia = new MediaStorageServer().start(0);
        mHost = new Host();
        // Both endpoints are committed before the first link is delivered, because the screen
        // reads these keys for its requests.
        mHost.app.getSharedPreferences("COMMS_SHARED_PREFS", 0).edit()
                .putString("ACMS_ENDPOINT", mAcms.getBaseUrl())
                .putString("MEDIA_STORAGE_ENDPOINT", mMedia.getBaseUrl()).commit();
    }

    @After
    public void tearDown() {
        mAcms.stop();
        mMedia.stop();
    }

    @Test
    public void announcementIsSentAsTextAndAsAudio() {
        mHost.deliver(LINK);
        assertEquals(ComposeAnnouncementActivity.class, mHost.top().getClass());
        // Input steps are separated by semicolons: type the text into announcement_text, then
        // press done on that field.
        mHost.input("text announcement_text Dinner is ready;done announcement_text");
        // A successful send closes the screen, leaving no activity on top.
        assertNull(mHost.top());
        assertEquals(ANNOUNCEMENTS, mAcms.getKept().get(0).path);
        // A text announcement has a null mediaId and carries the typed text as messageText.
        assertEquals("{\"mediaId\":null,\"messageText\":\"Dinner is ready\",\"type\":\"announcement/text\","
                + "\"senderFirstName\":\"Kitchen display\"}", mAcms.getKept().get(0).body);

        mHost.deliver(LINK);
        // Records for 300 ms of host time, stops, then sends; the audio is uploaded to media
        // storage before the announcement is posted.
        mHost.input("tap record_audio;wait 300;tap stop_recording;tap send_recording");
        assertNull(mHost.top());
        // Only one item has been stored, so the first entry is the upload; its key must reappear
        // as the mediaId of the second announcement.
        Map.Entry<String, MediaStorageServer.Media> upload = mMedia.getStored().entrySet().iterator().next();
        assertEquals("announcement/audio", upload.getValue().kind);
        assertEquals("me", upload.getValue().owner);
        assertEquals("{\"mediaId\":\"" + upload.getKey() + "\",\"messageText\":null,\"type\":\"announcement/audio\","
                + "\"senderFirstName\":\"Kitchen display\"}", mAcms.getKept().get(1).body);
    }

    @Test
    public void serverErrorShowsRetryDialogAndRetrySendsTheTextAgain() {
        // The announcements requests now answer 401, so the send fails and nothing is kept.
        mAcms.fail("announcements", 401);
        mHost.deliver(LINK);
        mHost.input("text announcement_text Dinner is ready;done announcement_text");
        // The report doubles as the failure message, so a failed check prints the whole screen
        // text.
        assertTrue(mHost.report(), mHost.report().contains(
                "Dialog:\n  Announcement not sent\n  Please try again.\n  Cancel\n  Try again"));
        assertTrue(mAcms.getKept().isEmpty());

        // After fail is called with 0, the next request is kept, as the checks below show.
        mAcms.fail("announcements", 0);
        // The dialog's positive button retries the send with the text that was entered.
        mHost.input("tap f_buttonPositiveWithNegative");
        assertNull(mHost.top());
        assertTrue(mAcms.getKept().get(0).body.contains("\"messageText\":\"Dinner is ready\""));
    }
}
