/*
 * Runs the library end to end and prints each step. An intent built with the parser's key
 * constants is parsed into a play directive, the directive's first stream feeds a playback error
 * event, and a media-player context is built for the idle state. No assertions are made: the test
 * passes unless a step throws or a cast fails.
 */
package amazon.speech.model;

import amazon.speech.model.audioplayer.PlayDirective;
import amazon.speech.model.audioplayer.PlaybackErrorEvent;
import amazon.speech.model.mediaplayer.MediaPlayerPlaybackStateContext;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The speech-model library: a directive parsed from a broadcast intent, then an event and a
 * device context built in answer. Run with {@code mvn -q test -Dtest=SpeechModelExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechModelExample {

    @Test
    public void run() {
        // The extras use the parser's key constants rather than literal names.
        Intent intent = new Intent("com.amazon.speech.AudioPlayer_Play")
                .putExtra(DirectiveIntentParser.KEY_NAMESPACE, "AudioPlayer")
                .putExtra(DirectiveIntentParser.KEY_NAME, "Play")
                .putExtra(DirectiveIntentParser.KEY_PAYLOAD, "{\"playBehavior\":\"REPLACE_QUEUE\","
                        + "\"audioItem\":{\"audioItemId\":\"item-1\",\"streams\":[{\"streamId\":\"s1\","
                        + "\"streamUrl\":\"https://media.example/s1.mp3\",\"offsetInMilliseconds\":0,"
                        + "\"progressReport\":{}}]}}")
                .putExtra(DirectiveIntentParser.KEY_PAYLOAD_VERSION, "1")
                .putExtra(DirectiveIntentParser.KEY_KEY_MAP, "{}");

        // The cast relies on AudioPlayer.Play mapping to PlayDirective; a null result from a bad
        // payload would fail at the next line.
        PlayDirective play = (PlayDirective) new DirectiveIntentParser().getDirective(intent);
        PlayDirective.Stream stream = play.getAudioItem().getStreams().get(0);
        System.out.println("Directive: " + play.getNamespace() + "." + play.getName()
                + " behavior=" + play.getPlayBehavior() + " stream=" + stream.getStreamUrl()
                + " action=" + new DirectiveInterrogator().getAction(play));

        // The stream id read from the directive links the error event to the stream that was
        // played.
        Event event = new PlaybackErrorEvent(stream.getStreamId(), "Cannot reach the stream");
        System.out.println("Event: " + event.getNamespace() + "." + event.getName() + " " + event.getPayload());

        // Offset "0" and state IDLE describe a player that has not started.
        DeviceContext context = new MediaPlayerPlaybackStateContext("0", "seq-1", "item-1", "page-1", "IDLE")
                .getKeyValueDeviceContext();
        System.out.println("Device context: " + context.getNamespace() + "." + context.getName() + " "
                + context.getPayload().getPayload());
    }
}
