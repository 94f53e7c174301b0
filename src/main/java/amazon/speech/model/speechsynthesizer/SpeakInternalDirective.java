/*
 * Parses Speak directive payloads of two protocol shapes into one immutable object. fromJson picks
 * the shape by whether the payload has a url key, then a per-version parser reads the fields,
 * mapping the newer names url, format, ssml and token onto the audio content, audio format, text
 * content and content token fields. Two private constructors differ only in how the caption is
 * held: as a plain string, or as a Caption object with content and type, and getCaption reads
 * whichever is set. The play behavior text becomes an enum, with REPLACE_ALL as the fallback.
 */
package amazon.speech.model.speechsynthesizer;

import amazon.speech.model.utils.JSONUtils;
import amazon.speech.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Speak Directive
 */
public class SpeakInternalDirective extends SpeechSynthesizerDirective {
    private static final String TAG = "SpeakInternalDirective";
    /**
     * Used whenever the play behavior text names no constant, including the empty string the v0
     * parser defaults to.
     */
    private static final PlayBehavior DEFAULT_PLAY_BEHAVIOR = PlayBehavior.REPLACE_ALL;

    public static final String NAME = "Speak";

    /**
     * Each constructor assigns one of mCaption and mComplexCaption and forces the other to null.
     */
    private final String mCaption;
    private final Caption mComplexCaption;
    private final String mAudioContent;
    private final String mAudioFormat;
    private final String mTextContent;
    /**
     * The analyzers JSON array serialized back to text, or null when the payload has none.
     */
    private final String mAnalyzerStates;
    private final String mContentToken;
    private final PlayBehavior mPlayBehavior;

    /**
     * Plain-caption form: leaves mComplexCaption null so getCaption returns captionString.
     */
    private SpeakInternalDirective(String messageId,
                                   String audioContent,
                                   String audioFormat,
                                   String textContent,
                                   String contentToken,
                                   String playBehavior,
                                   String captionString,
                                   String analyzerStates) {
        super(NAME, messageId);
        mAudioContent = audioContent;
        mAudioFormat = audioFormat;
        mTextContent = textContent;
        mContentToken = contentToken;
        mPlayBehavior = getPlayBehavior(playBehavior);
        mCaption = captionString;
        mComplexCaption = null;
        mAnalyzerStates = analyzerStates;
    }

    /**
     * Structured-caption form, selected by the extra captionType argument; a Caption is built even
     * when content and type are null, so getCaptionObject is non-null for these directives.
     */
    private SpeakInternalDirective(String messageId,
                                   String audioContent,
                                   String audioFormat,
                                   String textContent,
                                   String contentToken,
                                   String playBehavior,
                                   String caption,
                                   String captionType,
                                   String analyzerStates) {
        super(NAME, messageId);
        mAudioContent = audioContent;
        mAudioFormat = audioFormat;
        mTextContent = textContent;
        mContentToken = contentToken;
        mPlayBehavior = getPlayBehavior(playBehavior);
        mCaption = null;
        mComplexCaption = new Caption(caption, captionType);
        mAnalyzerStates = analyzerStates;
    }

    /*
     * Converts string to a PlayBehavior enum.
     * If there is no enum that corresponds to the passed in string, use a default value.
     */
    private static PlayBehavior getPlayBehavior(String playBehavior) {
        try {
            // Upper-cases first, so "enqueue" maps to ENQUEUE; text naming no constant, such as ""
            // or "stop", makes valueOf throw IllegalArgumentException and falls back to
            // REPLACE_ALL.
            return PlayBehavior.valueOf(playBehavior.toUpperCase());
        } catch (IllegalArgumentException e) {
            return SpeakInternalDirective.DEFAULT_PLAY_BEHAVIOR;
        }
    }

    public String getTextContent() {
        return mTextContent;
    }

    public String getAudioContent() {
        return mAudioContent;
    }

    public String getAudioFormat() {
        return mAudioFormat;
    }

    public String getContentToken() {
        return mContentToken;
    }

    public String getCaption() {
        // The structured caption's content wins when present; otherwise the plain caption string
        // is returned.
        if (mComplexCaption != null) {
            return mComplexCaption.getContent();
        }
        return mCaption;
    }

    public SpeakInternalDirective.Caption getCaptionObject() {
        // Null for directives built with a plain caption, which includes every v0 payload.
        return mComplexCaption;
    }

    public PlayBehavior getPlayBehavior() {
        return mPlayBehavior;
    }

    public String getAnalyzerStates() {
        return mAnalyzerStates;
    }

    // Parses a Speak payload of either protocol version.
    public static SpeakInternalDirective fromJson(String jsonString) throws JSONException {
        // Rejected up front with a NullPointerException that names the argument.
        if (jsonString == null) {
            throw new NullPointerException("jsonString cannot be null");
        }
        // The payload is parsed once here to test the version and again by the chosen parser.
        if (isV1(jsonString)) {
            Log.i(TAG, "Identified directive payload as v1.X");
            return fromJsonSpeakV1(jsonString);
        } else {
            Log.i(TAG, "Identified directive payload as v0.X");
            return fromJsonSpeakV0(jsonString);
        }
    }

    // Check if the payload is V1.X of the protocol.
    static boolean isV1(String jsonString) throws JSONException {
        JSONObject payload = new JSONObject(jsonString);

        // Only the presence of a url key decides the version; its value is not examined, and any
        // payload without it is treated as v0.
        return payload.has("url");
    }


    private static SpeakInternalDirective fromJsonSpeakV0(String jsonString) throws JSONException {
        JSONObject payload = new JSONObject(jsonString);
        String audioContent = JSONUtils.getString(payload, "audioContent");
        String audioFormat = JSONUtils.getString(payload, "audioFormat");
        // Optional fields default to the empty string, while audioContent and audioFormat are read
        // without a default.
        String playBehavior = JSONUtils.getString(payload, "playBehavior", "");
        String textContent = JSONUtils.getString(payload, "textContent", "");
        String contentToken = JSONUtils.getString(payload, "contentToken", "");
        String caption = JSONUtils.getString(payload, "caption", "");
        String analyzersStr = null;

        // Kept as JSON text rather than parsed further; analyzersStr stays null when getJSONArray
        // returns null.
        JSONArray analyzers = JSONUtils.getJSONArray(payload, "analyzers");
        if (analyzers != null) {
            analyzersStr = analyzers.toString();
        }

        return new SpeakInternalDirective(jsonString, audioContent, audioFormat, textContent,
                contentToken, playBehavior, caption, analyzersStr);
    }

    /*
     * Parses the payload of the URL-based protocol.
     * The caption is either a plain string or a JSON object with content and type.
     */
    private static SpeakInternalDirective fromJsonSpeakV1(String jsonString) throws JSONException {
        String analyzersStr = null;
        JSONObject payload = new JSONObject(jsonString);
        String format = JSONUtils.getString(payload, "format");
        // Only playBehavior gets an empty-string default here, which getPlayBehavior turns into
        // REPLACE_ALL.
        String playBehavior = JSONUtils.getString(payload, "playBehavior", "");
        String ssml = JSONUtils.getString(payload, "ssml");
        String token = JSONUtils.getString(payload, "token");
        String url = JSONUtils.getString(payload, "url");
        JSONArray analyzers = JSONUtils.getJSONArray(payload, "analyzers");
        if (analyzers != null) {
            analyzersStr = analyzers.toString();
        }
        String caption = JSONUtils.getString(payload, "caption");
        // A caption whose text parses as a JSON object, for example {"content":"Hi","type":"X"},
        // becomes a Caption with content "Hi" and type "X"; any other text, or null, stays a plain
        // string.
        if (isJsonObject(caption)) {
            JSONObject captionJson = new JSONObject(caption);
            String captionString = JSONUtils.getString(captionJson, "content");
            String captionType = JSONUtils.getString(captionJson, "type");
            return new SpeakInternalDirective(jsonString, url, format, ssml, token, playBehavior,
                    captionString, captionType, analyzersStr);
        } else {
            return new SpeakInternalDirective(jsonString, url, format, ssml, token, playBehavior,
                    caption, analyzersStr);
        }
    }

    /**
     * Returns true only when the text parses as a JSON object; the parsed result is discarded, and
     * the caller parses it again.
     */
    private static boolean isJsonObject(String str) {
        if (str == null) {
            return false;
        }

        try {
            new JSONObject(str);
        } catch (JSONException e) {
            return false;
        }

        return true;
    }

    public enum PlayBehavior {
        REPLACE_ALL,
        ENQUEUE,
        REPLACE_ENQUEUED
    }

    /**
     * Simple class to collect the content and type of the caption if present.
     */
    public class Caption {
        private final String mContent;
        private final String mType;

        /**
         * Private, so only the enclosing directive creates captions.
         */
        private Caption(String content, String type) {
            mContent = content;
            mType = type;
        }

        public String getContent() {
            return mContent;
        }

        public String getType() {
            return mType;
        }
    }
}
