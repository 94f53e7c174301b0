/*
 * Tests how DirectiveIntentParser turns intent extras into directive objects. A single directive
 * comes from the singular namespace, name, payload, version and key-map extras, and is returned as
 * the typed subclass for its namespace and name. The array form uses parallel namespaces, names
 * and payloads arrays, drops entries whose payload fails to parse, and can be filtered to one
 * class. Malformed JSON in the single form gives null. DirectiveInterrogator reads the component
 * and action back off a parsed directive.
 */
package amazon.speech.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import amazon.speech.model.audioplayer.PlayDirective;
import amazon.speech.model.speaker.SetMuteDirective;
import amazon.speech.model.speaker.SetVolumeDirective;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Directives read from broadcast intents, as the voice service sends them. */
@RunWith(RobolectricTestRunner.class)
public class DirectiveIntentParserTest {
    private final DirectiveIntentParser parser = new DirectiveIntentParser();

    @Test
    public void singleDirectiveBecomesTypedWithKeyMapAndVersion() {
        // The payload is JSON text in a string extra; the relative adjustment and volume -10 must
        // come back typed, with the sign kept.
        Intent intent = new Intent("com.amazon.speech.Speaker_SetVolume")
                .putExtra("namespace", "Speaker").putExtra("name", "SetVolume")
                .putExtra("payload", "{\"adjustmentType\":\"relative\",\"volume\":-10}")
                .putExtra("payloadVersion", "2")
                .putExtra("keyMap", "{\"android_component\":\"com.example/.Volume\"}");

        Directive directive = parser.getDirective(intent);

        SetVolumeDirective setVolume = (SetVolumeDirective) directive;
        assertEquals("relative", setVolume.getAdjustmentType());
        assertEquals(-10, setVolume.getVolume());
        assertEquals("2", setVolume.getPayloadVersion());
        // The key map's short form package/.Class must resolve to the fully qualified class name,
        // with the leading dot joined onto the package.
        assertEquals("com.example.Volume", new DirectiveInterrogator().getComponent(directive).getClassName());
        assertEquals("com.amazon.speech.Speaker_SetVolume", new DirectiveInterrogator().getAction(directive));
    }

    @Test
    public void arrayFormSkipsMalformedPayloadsAndFiltersByClass() {
        // Three parallel entries: a valid mute, a truncated volume payload, and an unknown Custom
        // directive with an empty JSON object.
        Intent intent = new Intent()
                .putExtra("namespaces", new String[] {"Speaker", "Speaker", "Custom"})
                .putExtra("names", new String[] {"SetMute", "SetVolume", "Thing"})
                .putExtra("payloads", new String[] {"{\"mute\":true}", "{\"volume\":", "{}"});

        Directive[] all = parser.getDirectives(intent);
        SetMuteDirective[] mutes = parser.getDirectives(intent, SetMuteDirective.class);

        // The broken SetVolume is skipped, leaving two entries, so Custom moves from index 2 to
        // index 1.
        assertEquals(2, all.length);
        assertEquals("Custom", all[1].getNamespace());
        // An unknown namespace and name still give a directive, of the base class rather than
        // null.
        assertEquals(Directive.class, all[1].getClass());
        assertTrue(mutes[0].getMute());
        // The class filter keeps only the mute and returns an array typed as SetMuteDirective.
        assertEquals(1, mutes.length);
    }

    @Test
    public void malformedSinglePayloadOrKeyMapGivesNoDirective() {
        Intent badPayload = new Intent().putExtra("namespace", "Speaker").putExtra("name", "SetMute")
                .putExtra("payload", "not json").putExtra("payloadVersion", "1").putExtra("keyMap", "{}");
        Intent badKeyMap = new Intent().putExtra("namespace", "Custom").putExtra("name", "Thing")
                .putExtra("payload", "{}").putExtra("payloadVersion", "1").putExtra("keyMap", "[");

        // A payload that is not JSON and a truncated key map each make the whole single directive
        // null, rather than a directive with missing parts.
        assertNull(parser.getDirective(badPayload));
        assertNull(parser.getDirective(badKeyMap));
    }

    @Test
    public void playStreamWithoutProgressReportNodeIsRead() {
        Intent intent = new Intent().putExtra("namespace", "AudioPlayer").putExtra("name", "Play")
                .putExtra("payload", "{\"playBehavior\":\"REPLACE_PREVIOUS\",\"audioItem\":{\"audioItemId\":\"item-1\","
                        + "\"streams\":[{\"streamId\":\"s1\",\"streamUrl\":\"https://media.example/s1.mp3\","
                        + "\"progressReportRequired\":false}]}}")
                .putExtra("payloadVersion", "1").putExtra("keyMap", "{}");

        PlayDirective play = (PlayDirective) parser.getDirective(intent);

        PlayDirective.Stream stream = play.getAudioItem().getStreams().get(0);
        assertEquals("s1", stream.getStreamId());
        assertEquals(0, stream.getProgressReportDelayInMilliseconds());
        assertEquals(0, stream.getProgressReportIntervalInMilliseconds());
    }
}
