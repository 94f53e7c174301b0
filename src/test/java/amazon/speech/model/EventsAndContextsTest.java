/*
 * Checks the JSON that event and device-context classes produce for the voice service. Payloads
 * are compared as exact strings where key order is part of the expectation, and parsed with
 * org.json where only one nested value matters. The smart-home response takes its header and
 * endpoint from the context it is built from. A payload that is not JSON still gives an event, but
 * one without a payload.
 */
package amazon.speech.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import amazon.speech.model.audioplayer.AudioPlayerEvent;
import amazon.speech.model.audioplayer.AudioPlayerPlaybackStateContext;
import amazon.speech.model.audioplayer.PlaybackErrorEvent;
import amazon.speech.model.mediaplayer.MediaPlayerPlaybackStateContext;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeContext;
import amazon.speech.model.smarthome.alexaSmartHome.AlexaSmartHomeResponseEvent;
import amazon.speech.model.speechsynthesizer.SpeechSynthesizerEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events and device contexts written as the JSON the voice service receives. */
@RunWith(RobolectricTestRunner.class)
public class EventsAndContextsTest {

    @Test
    public void eventsWriteTheirPayloads() throws Exception {
        // Given only a stream id and a message, the error event is expected to fill in the unknown
        // media error type itself.
        PlaybackErrorEvent error = new PlaybackErrorEvent("stream-1", "boom");
        SpeechSynthesizerEvent speech = new SpeechSynthesizerEvent("SpeechStarted", "tok", 1500,
                SpeechSynthesizerEvent.SpeechStateActivity.PLAYING);

        // Exact string comparison also fixes the key order: errorType, then streamId, then
        // errorMessage.
        assertEquals("{\"errorType\":\"MEDIA_ERROR_UNKNOWN\",\"streamId\":\"stream-1\",\"errorMessage\":\"boom\"}",
                error.getPayload());
        assertEquals("AudioPlayer", error.getNamespace());
        // The speech event's own payload is empty; its token, offset and activity travel in the
        // attached device context instead.
        assertEquals("{}", speech.getPayload());
        assertEquals("SpeechSynthesizer", speech.getDeviceContext().getNamespace());
        // Here the offset 1500 is a JSON number, unlike in the media-player context below.
        assertEquals("{\"contentToken\":\"tok\",\"offsetInMilliseconds\":1500,\"activity\":\"PLAYING\"}",
                speech.getDeviceContext().getPayload().getPayload());
    }

    @Test
    public void contextsWriteTheirState() throws Exception {
        // All five constructor values are strings, and the offset is written as the string "1500",
        // not as a number.
        KeyValueDeviceContext mediaPlayer =
                new MediaPlayerPlaybackStateContext("1500", "seq", "item", "page", "PLAYING").getKeyValueDeviceContext();
        DeviceContext audioPlayer = new AudioPlayerPlaybackStateContext("s", "20", "IDLE",
                new AudioPlayerEvent.PlaybackAttributes("n", "mp3", 44100, 320000)).getDeviceContext();

        assertEquals("{\"offsetInMilliseconds\":\"1500\",\"sequenceToken\":\"seq\",\"mediaItemToken\":\"item\","
                + "\"pageToken\":\"page\",\"playerActivity\":\"PLAYING\"}", mediaPlayer.getPayload().getPayload());
        // Parsed rather than compared whole, so only the nested sampling rate 44100 is fixed, read
        // as an int.
        assertEquals(44100, new JSONObject(audioPlayer.getPayload().getPayload())
                .getJSONObject("playbackAttributes").getInt("samplingRateInHertz"));
    }

    @Test
    public void smartHomeResponseCarriesHeaderFromContextAndRejectsMalformedPayload() throws Exception {
        AlexaSmartHomeContext context = new AlexaSmartHomeContext("Alexa.PowerController", "TurnOn", "3", "corr", "lamp", "");

        JSONObject sent = new JSONObject(AlexaSmartHomeResponseEvent.create("{\"ok\":1}", context).getPayload());
        AlexaSmartHomeResponseEvent malformed = AlexaSmartHomeResponseEvent.create("{oops", context);

        // The response name is the context's name with ".Response" appended: TurnOn becomes
        // TurnOn.Response.
        assertEquals("TurnOn.Response", sent.getJSONObject("header").getString("name"));
        assertEquals("corr", sent.getJSONObject("header").getString("correlationToken"));
        assertEquals("lamp", sent.getJSONObject("endpoint").getString("endpointId"));
        // The malformed payload still yields an event with its namespace set, but getPayload
        // returns null.
        assertEquals("Alexa", malformed.getNamespace());
        assertNull(malformed.getPayload());
    }
}
