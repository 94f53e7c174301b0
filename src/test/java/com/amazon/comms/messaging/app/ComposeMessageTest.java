/*
 * Drives the compose-message screen end to end. Each test delivers a ComposeMessage broadcast to a
 * Host, acts on the screen through Host.input, and then checks what the local ACMS and media
 * storage servers received and what Host.report shows on screen. setUp starts both servers and
 * writes their URLs into the app's shared preferences before any directive arrives, and tearDown
 * stops them after every test.
 */
package com.amazon.comms.messaging.app;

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

/** The compose-message screen as the voice service's ComposeMessage directive opens it. */
@RunWith(RobolectricTestRunner.class)
public class ComposeMessageTest {
    /**
     * The payload is appended in single quotes, so the broadcast command reads the whole JSON
     * object as the one string extra named payload.
     */
    private static final String DIRECTIVE = "broadcast -a com.amazon.speech.DeviceMessaging_ComposeMessage"
            + " --es namespace DeviceMessaging --es name ComposeMessage --es payload ";
    private static final String PAYLOAD = "'{\"senderCommsId\":\"me\",\"senderFirstName\":\"Sam\","
            + "\"recipientCommsID\":\"jane\",\"recipientFirstName\":\"Jane\",\"recipientLastName\":\"Doe\"}'";

    private AcmsServer mAcms;
    private MediaStorageServer mMedia;
    private Host mHost;

    @Before
    public void setUp() throws Exception {
        mAcms = new AcmsServer(0);
        mMedia = new MediaStorageServer().start(0);
        mHost = new Host();
        // The endpoints must be in place before any directive is delivered, so that the app's
        // requests go to these servers; commit writes the preferences synchronously.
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
    public void directiveOpensScreenForRecipientAndTypedMessageReachesServer() {
        mHost.deliver(DIRECTIVE + PAYLOAD);
        assertEquals(ComposeMessagingActivity.class, mHost.top().getClass());
        assertTrue(mHost.report(), mHost.report().contains("Message Jane Doe"));
        // Host.input takes steps separated by semicolons: this one types the text into the
        // message_text field and then sends done on that same field.
        mHost.input("text message_text See you at six;done message_text");

        assertEquals(1, mAcms.getKept().size());
        // The path is built from the payload's senderCommsId "me" and recipientCommsID "jane", and
        // exactly one request is kept.
        assertEquals("/users/me/conversations/jane/messages", mAcms.getKept().get(0).path);
        assertEquals("[{\"sender\":\"me\",\"type\":\"message\\/text\",\"payload\":\"See you at six\"}]",
                mAcms.getKept().get(0).body);
        assertTrue(mHost.report(), mHost.report().contains("Your message was sent to\n  Jane Doe\n  From Sam"));
    }

    @Test
    public void voiceMessageIsUploadedThenSent() {
        mHost.deliver(DIRECTIVE + PAYLOAD);
        // The steps start recording, wait, stop, and then send, and the upload must land in the
        // media server before the message is posted.
        mHost.input("tap record_audio;wait 300;tap stop_recording;tap send_recording");

        Map.Entry<String, MediaStorageServer.Media> upload = mMedia.getStored().entrySet().iterator().next();
        assertEquals("message/audio", upload.getValue().kind);
        assertEquals("me", upload.getValue().owner);
        // 44 + 16000 * 2 / 10 works out to 3244, so the stored recording must be larger than 3244
        // bytes.
        assertTrue(upload.getValue().bytes.length > 44 + 16000 * 2 / 10);
        // The audio message refers to the upload by the key under which the media server stored
        // it, not by its bytes.
        assertTrue(mAcms.getKept().get(0).body, mAcms.getKept().get(0).body.contains(
                "\"type\":\"message\\/audio\",\"payload\":{\"mediaId\":\"" + upload.getKey() + "\"}"));
        assertTrue(mHost.report(), mHost.report().contains("Your voice message was sent to"));
    }

    @Test
    public void directiveWithoutRecipientIsRefused() {
        // The payload has sender fields but no recipient fields, so no screen opens and Host.top
        // stays null.
        mHost.deliver(DIRECTIVE + "'{\"senderCommsId\":\"me\",\"senderFirstName\":\"Sam\"}'");
        assertNull(mHost.top());
    }

    @Test
    public void failedSendShowsNotSentDialogAndOkCloses() {
        // ACMS is set to answer requests for "messages" with 503, so the send fails after the text
        // has been typed.
        mAcms.fail("messages", 503);
        mHost.deliver(DIRECTIVE + PAYLOAD);
        mHost.input("text message_text See you at six;done message_text");
        assertTrue(mHost.report(), mHost.report().contains("Dialog:\n  Message not sent\n  Please try again later."));

        // Tapping the dialog's positive button closes the compose screen as well as the dialog.
        mHost.input("tap f_buttonPositive");
        assertNull(mHost.top());
    }
}
