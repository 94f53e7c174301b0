/*
 * Turns a directive's namespace, name, payload text, key map and payload version into one
 * Directive. A static block fills a single map from lookup keys to readers, each calling one typed
 * class's parser. getDirective tries the "namespace/name" key first, then the bare namespace, and
 * otherwise builds a plain Directive. After reading, it fills in a missing payload version and
 * attaches the key map parsed into a HashMap. Any JSONException or RuntimeException along the way
 * is logged and turned into a null result.
 */
package amazon.speech.util;

import amazon.speech.model.Directive;
import amazon.speech.model.applicationmanager.ApplicationManagerDirective;
import amazon.speech.model.applicationmanager.NavigationDirective;
import amazon.speech.model.audiocontrol.AudioControllerDirective;
import amazon.speech.model.audioplayer.AudioPlayerDirective;
import amazon.speech.model.audioplayer.ClearQueueDirective;
import amazon.speech.model.audioplayer.PlayDirective;
import amazon.speech.model.audioplayer.StopDirective;
import amazon.speech.model.bluetooth.BluetoothDirective;
import amazon.speech.model.bluetooth.ConnectToAnyDeviceDirective;
import amazon.speech.model.bluetooth.ConnectToDeviceDirective;
import amazon.speech.model.bluetooth.DisconnectDeviceDirective;
import amazon.speech.model.bluetooth.EnterPairingModeDirective;
import amazon.speech.model.bluetooth.PairDeviceDirective;
import amazon.speech.model.bluetooth.UnpairDeviceDirective;
import amazon.speech.model.cardrenderer.CardRendererDirective;
import amazon.speech.model.cardrenderer.PlayerInfoDirective;
import amazon.speech.model.csminternal.PrewarmSpeechSynthesizerAgentDirective;
import amazon.speech.model.equalizer.AdjustBandsDirective;
import amazon.speech.model.equalizer.EqualizerControllerDirective;
import amazon.speech.model.equalizer.ResetBandsDirective;
import amazon.speech.model.equalizer.SetBandsDirective;
import amazon.speech.model.listrenderer.ListRendererDirective;
import amazon.speech.model.listrenderer.RenderListDirective;
import amazon.speech.model.mediaplayer.AppendSequenceDirective;
import amazon.speech.model.mediaplayer.MediaPlayerDirective;
import amazon.speech.model.mediaplayer.PlayItemDirective;
import amazon.speech.model.mediaplayer.SeekDirective;
import amazon.speech.model.mediaplayer.StoreSequenceDirective;
import amazon.speech.model.notifications.DeleteNotificationDirective;
import amazon.speech.model.notifications.DeleteNotificationsDirective;
import amazon.speech.model.notifications.NotificationDirective;
import amazon.speech.model.notifications.NotificationIndicatorDirective;
import amazon.speech.model.notifications.NotificationSetMuteDirective;
import amazon.speech.model.notifications.NotificationSetVolumeDirective;
import amazon.speech.model.notifications.NotifyDirective;
import amazon.speech.model.notifications.SetNotificationDirective;
import amazon.speech.model.smarthome.smartCloud.SmartCloudDirective;
import amazon.speech.model.speaker.SetMuteDirective;
import amazon.speech.model.speaker.SetVolumeDirective;
import amazon.speech.model.speaker.SpeakerDirective;
import amazon.speech.model.speechrecognizer.ExpectSpeechDirective;
import amazon.speech.model.speechrecognizer.ListenDirective;
import amazon.speech.model.speechrecognizer.SetSpeechConfirmationDirective;
import amazon.speech.model.speechrecognizer.SpeechRecognizerDirective;
import amazon.speech.model.speechsynthesizer.SpeakDirective;
import amazon.speech.model.speechsynthesizer.SpeechSynthesizerDirective;
import amazon.speech.model.spotify.SpotifyCompressedAudioAvailableDirective;
import amazon.speech.model.spotify.SpotifyDirective;
import amazon.speech.model.spotify.SpotifyDiscoverableDirective;
import amazon.speech.model.spotify.SpotifyLoginOAuthDirective;
import amazon.speech.model.spotify.SpotifyNextDirective;
import amazon.speech.model.spotify.SpotifyPauseDirective;
import amazon.speech.model.spotify.SpotifyPlayDirective;
import amazon.speech.model.spotify.SpotifyPlayUriDirective;
import amazon.speech.model.spotify.SpotifyPreviousDirective;
import amazon.speech.model.spotify.SpotifyRepeatDirective;
import amazon.speech.model.spotify.SpotifySeekDirective;
import amazon.speech.model.spotify.SpotifySetVolumeDirective;
import amazon.speech.model.spotify.SpotifyShuffleDirective;
import amazon.speech.model.system.SettingsUpdateDirective;
import amazon.speech.model.system.SystemDirective;
import amazon.speech.model.whaplayer.AudioAvailableDirective;
import amazon.speech.model.whaplayer.WHAPlayerDirective;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds {@link Directive} objects from the parts a directive arrives in. A namespace and name
 * that the model knows give its typed directive, read with that class's fromJson; any other
 * directive is a plain {@link Directive} holding the payload text.
 */
public final class DirectiveParser {
    /**
     * Tag for the warnings getDirective logs whenever it returns null.
     */
    private static final String TAG = "DirectiveParser";

    /**
     * Reads one directive from its payload text.
     */
    private interface Reader {
        /**
         * Receives the directive name, the payload text and the version as normalized by
         * getDirective (null when empty); most readers use only the payload, while the SmartCloud
         * reader uses all three.
         */
        Directive read(String name, String payload, String payloadVersion) throws JSONException;
    }

    /**
     * Readers by "namespace/name"; SmartCloud directives are read by namespace alone.
     */
    private static final Map<String, Reader> READERS = new HashMap<String, Reader>();

    static {
        // These registrations run once when the class is loaded, before any getDirective call
        // reads the map. Most readers ignore name and version and pass only the payload to the
        // class's fromJson; a repeated key would replace the earlier reader, since HashMap.put
        // keeps the last value.
        add(AudioPlayerDirective.NAMESPACE, PlayDirective.NAME, (n, p, v) -> PlayDirective.fromJson(p));
        add(AudioPlayerDirective.NAMESPACE, StopDirective.NAME, (n, p, v) -> StopDirective.fromJson(p));
        add(AudioPlayerDirective.NAMESPACE, ClearQueueDirective.NAME, (n, p, v) -> ClearQueueDirective.fromJson(p));
        add(ApplicationManagerDirective.NAMESPACE, NavigationDirective.NAME, (n, p, v) -> NavigationDirective.fromJson(p));
        add(BluetoothDirective.NAMESPACE, ConnectToAnyDeviceDirective.NAME, (n, p, v) -> ConnectToAnyDeviceDirective.fromJson(p));
        add(BluetoothDirective.NAMESPACE, ConnectToDeviceDirective.NAME, (n, p, v) -> ConnectToDeviceDirective.fromJson(p));
        add(BluetoothDirective.NAMESPACE, DisconnectDeviceDirective.NAME, (n, p, v) -> DisconnectDeviceDirective.fromJson(p));
        add(BluetoothDirective.NAMESPACE, EnterPairingModeDirective.NAME, (n, p, v) -> EnterPairingModeDirective.fromJson(p));
        add(BluetoothDirective.NAMESPACE, PairDeviceDirective.NAME, (n, p, v) -> PairDeviceDirective.fromJson(p));
        add(BluetoothDirective.NAMESPACE, UnpairDeviceDirective.NAME, (n, p, v) -> UnpairDeviceDirective.fromJson(p));
        add(CardRendererDirective.NAMESPACE, PlayerInfoDirective.NAME, (n, p, v) -> PlayerInfoDirective.fromJson(p));
        // This class supplies its own NAMESPACE constant rather than a shared namespace base
        // class, but is keyed the same way.
        add(PrewarmSpeechSynthesizerAgentDirective.NAMESPACE, PrewarmSpeechSynthesizerAgentDirective.NAME,
                (n, p, v) -> PrewarmSpeechSynthesizerAgentDirective.fromJson(p));
        add(EqualizerControllerDirective.NAMESPACE, SetBandsDirective.NAME, (n, p, v) -> SetBandsDirective.fromJson(p));
        add(EqualizerControllerDirective.NAMESPACE, AdjustBandsDirective.NAME, (n, p, v) -> AdjustBandsDirective.fromJson(p));
        add(EqualizerControllerDirective.NAMESPACE, ResetBandsDirective.NAME, (n, p, v) -> ResetBandsDirective.fromJson(p));
        add(ListRendererDirective.NAMESPACE, RenderListDirective.NAME, (n, p, v) -> RenderListDirective.fromJson(p));
        add(MediaPlayerDirective.NAMESPACE, PlayItemDirective.NAME, (n, p, v) -> PlayItemDirective.fromJson(p));
        add(MediaPlayerDirective.NAMESPACE, SeekDirective.NAME, (n, p, v) -> SeekDirective.fromJson(p));
        add(MediaPlayerDirective.NAMESPACE, StoreSequenceDirective.NAME, (n, p, v) -> StoreSequenceDirective.fromJson(p));
        add(MediaPlayerDirective.NAMESPACE, AppendSequenceDirective.NAME, (n, p, v) -> AppendSequenceDirective.fromJson(p));
        // Notifications and NotificationIndicator are separate namespaces, so their entries live
        // under different key prefixes even when names match.
        add(NotificationDirective.NAMESPACE, SetNotificationDirective.NAME, (n, p, v) -> SetNotificationDirective.fromJson(p));
        add(NotificationDirective.NAMESPACE, DeleteNotificationDirective.NAME, (n, p, v) -> DeleteNotificationDirective.fromJson(p));
        add(NotificationDirective.NAMESPACE, DeleteNotificationsDirective.NAME, (n, p, v) -> DeleteNotificationsDirective.fromJson(p));
        add(NotificationDirective.NAMESPACE, NotificationSetMuteDirective.NAME, (n, p, v) -> NotificationSetMuteDirective.fromJson(p));
        add(NotificationDirective.NAMESPACE, NotificationSetVolumeDirective.NAME, (n, p, v) -> NotificationSetVolumeDirective.fromJson(p));
        add(NotificationIndicatorDirective.NAMESPACE, NotifyDirective.NAME, (n, p, v) -> NotifyDirective.fromJson(p));
        add(SpeakerDirective.NAMESPACE, SetMuteDirective.NAME, (n, p, v) -> SetMuteDirective.fromJson(p));
        add(SpeakerDirective.NAMESPACE, SetVolumeDirective.NAME, (n, p, v) -> SetVolumeDirective.fromJson(p));
        add(SpeechRecognizerDirective.NAMESPACE, ExpectSpeechDirective.NAME, (n, p, v) -> ExpectSpeechDirective.fromJson(p));
        add(SpeechRecognizerDirective.NAMESPACE, ListenDirective.NAME, (n, p, v) -> ListenDirective.fromJson(p));
        // This reader calls the constructor with the raw payload text rather than a fromJson
        // method.
        add(SpeechRecognizerDirective.NAMESPACE, SetSpeechConfirmationDirective.NAME, (n, p, v) -> new SetSpeechConfirmationDirective(p));
        add(SpeechSynthesizerDirective.NAMESPACE, SpeakDirective.NAME, (n, p, v) -> SpeakDirective.fromJson(p));
        add(SystemDirective.NAMESPACE, SettingsUpdateDirective.NAME, (n, p, v) -> SettingsUpdateDirective.fromJson(p));
        // Like the others, this reader drops the version argument; getDirective sets the version
        // afterwards when the parsed directive has none.
        add(WHAPlayerDirective.NAMESPACE, AudioAvailableDirective.NAME, (n, p, v) -> AudioAvailableDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyPlayDirective.NAME, (n, p, v) -> SpotifyPlayDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyPauseDirective.NAME, (n, p, v) -> SpotifyPauseDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyNextDirective.NAME, (n, p, v) -> SpotifyNextDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyPreviousDirective.NAME, (n, p, v) -> SpotifyPreviousDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyPlayUriDirective.NAME, (n, p, v) -> SpotifyPlayUriDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyRepeatDirective.NAME, (n, p, v) -> SpotifyRepeatDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyShuffleDirective.NAME, (n, p, v) -> SpotifyShuffleDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifySeekDirective.NAME, (n, p, v) -> SpotifySeekDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifySetVolumeDirective.NAME, (n, p, v) -> SpotifySetVolumeDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyDiscoverableDirective.NAME, (n, p, v) -> SpotifyDiscoverableDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyLoginOAuthDirective.NAME, (n, p, v) -> SpotifyLoginOAuthDirective.fromJson(p));
        add(SpotifyDirective.NAMESPACE, SpotifyCompressedAudioAvailableDirective.NAME,
                (n, p, v) -> SpotifyCompressedAudioAvailableDirective.fromJson(p));
        // Registered under the bare namespace, so it catches every SmartCloud name with no
        // full-key entry. It asks AudioControllerDirective whether the name is one of its own and
        // routes to one of two parsers, both of which receive name, payload and version.
        READERS.put(SmartCloudDirective.NAMESPACE, (n, p, v) -> AudioControllerDirective.isAudioControllerDirective(n)
                ? AudioControllerDirective.fromJson(n, p, v)
                : SmartCloudDirective.fromJson(n, p, v));
    }

    /**
     * Holds only static members, so the private constructor keeps it from being instantiated.
     */
    private DirectiveParser() {
    }

    /**
     * Joins namespace and name with "/", the same way getDirective builds its lookup key; for
     * example "Speaker" and SetVolumeDirective.NAME give "Speaker/" followed by that name.
     */
    private static void add(String namespace, String name, Reader reader) {
        READERS.put(namespace + "/" + name, reader);
    }

    /**
     * @param namespace      directive namespace
     * @param name           directive name
     * @param payload        JSON payload text
     * @param keyMap         JSON object of platform hints, or null or empty for none
     * @param payloadVersion payload version, or null or empty when not given
     * @return the directive, or null when a part is missing or the payload or key map cannot be
     * read
     */
    public static Directive getDirective(String namespace, String name, String payload, String keyMap,
                                         String payloadVersion) {
        // Only null is rejected here; an empty namespace, name or payload passes this check and
        // goes on to lookup.
        if (namespace == null || name == null || payload == null) {
            Log.w(TAG, "Directive without namespace, name or payload");
            return null;
        }
        // An empty version becomes null, so readers, the plain Directive and the fill-in step
        // below all see a single value for "not given".
        final String version = TextUtils.isEmpty(payloadVersion) ? null : payloadVersion;
        try {
            // Exact match first: namespace "Speaker" with name SetVolumeDirective.NAME finds the
            // SetVolumeDirective reader registered above.
            Reader reader = READERS.get(namespace + "/" + name);
            if (reader == null) {
                // The bare namespace is tried only after the exact key misses; that is how
                // SmartCloud directives, registered without a name, are found, and an exact entry
                // would win over a namespace entry.
                reader = READERS.get(namespace);
            }
            // An unknown namespace and name are not an error: the plain Directive keeps the
            // payload text unparsed.
            Directive directive = reader != null
                    ? reader.read(name, payload, version)
                    : new Directive(namespace, name, payload, version);
            // A reader may return null; that is passed on as null and the version and key map
            // steps are skipped.
            if (directive == null) {
                return null;
            }
            // A version set by the reader is kept; otherwise the normalized version is applied,
            // which may itself be null.
            if (directive.getPayloadVersion() == null) {
                directive.setPayloadVersion(version);
            }
            // The key map is parsed last, so malformed key map text discards an otherwise readable
            // directive: its JSONException reaches the catch below and null is returned. A null or
            // empty key map sets a null map.
            directive.setKeyMap(readKeyMap(keyMap));
            return directive;
        } catch (JSONException | RuntimeException e) {
            // Catching RuntimeException too covers unchecked failures thrown by readers or key map
            // parsing; every failure path returns null instead of throwing to the caller.
            Log.w(TAG, "Cannot read directive " + namespace + "." + name + ": " + e);
            return null;
        }
    }

    /**
     * Copies the top-level entries of a JSON object into a HashMap; nested objects and arrays stay
     * as the JSONObject or JSONArray values that JSONObject.get returns.
     */
    private static Map<String, Object> readKeyMap(String keyMap) throws JSONException {
        // Null and empty text both mean no key map and give null, not an empty map.
        if (TextUtils.isEmpty(keyMap)) {
            return null;
        }
        // Throws JSONException when the text is not a JSON object, for example an array such as
        // [1]; getDirective then returns null.
        final JSONObject json = new JSONObject(keyMap);
        final Map<String, Object> map = new HashMap<String, Object>();
        final Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            final String key = keys.next();
            // JSON null is stored as Java null rather than JSONObject.NULL, so {"a": null, "b": 2}
            // gives a map where key a is present with null and key b maps to 2.
            map.put(key, json.isNull(key) ? null : json.get(key));
        }
        // Iteration order of the result follows HashMap, not the order of keys in the JSON text.
        return map;
    }
}
