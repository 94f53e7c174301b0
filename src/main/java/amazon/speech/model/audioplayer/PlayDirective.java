/*
 * Models a Play audio player directive and builds it from JSON. fromJson reads the top-level
 * navigation token, notification id and play behavior, then the optional audio item and its
 * streams array, creating one Stream per array element in array order, and finally the cluster
 * info. Stream and AudioItem are plain value holders. Every Stream field is final, while
 * AudioItem's common play time can be changed after construction. Keys missing from the JSON take
 * fixed fallbacks: offsets and progress report timings become 0, mixable becomes true, progress
 * report required becomes false, and the common play time becomes NO_PLAY_AT_COMMON_TIME.
 */
package amazon.speech.model.audioplayer;

import amazon.speech.model.ClusterInfo;
import amazon.speech.model.utils.JSONUtils;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Play directive implementation.
 */
public class PlayDirective extends AudioPlayerDirective {

    public static final String NAME = "Play";
    /**
     * Sentinel meaning no common play time was given. fromJson uses it when playAtCommonTime is
     * absent, and the two-argument AudioItem constructor uses it as its default.
     */
    public static final long NO_PLAY_AT_COMMON_TIME = -1;

    /**
     * Keys read from the top-level directive object.
     */
    private static final String NAVIGATION_TOKEN = "navigationToken";
    private static final String PLAY_BEHAVIOR = "playBehavior";
    private static final String AUDIO_ITEM = "audioItem";
    private static final String NOTIFICATION_ID = "notificationId";

    // audio item
    private static final String AUDIO_ITEM_ID = "audioItemId";
    /**
     * Keys read from the audioItem object.
     */
    private static final String PLAY_AT_COMMON_TIME = "playAtCommonTime";
    private static final String STREAMS = "streams";

    // stream
    private static final String STREAM_ID = "streamId";
    /**
     * Keys read from each element of the streams array.
     */
    private static final String STREAM_URL = "streamUrl";
    private static final String STREAM_FORMAT = "streamFormat";
    private static final String OFFSET_IN_MILLISECONDS = "offsetInMilliseconds";
    private static final String OFFSET_ADJUST_IN_MILLISECONDS = "offsetAdjustInMilliseconds";
    private static final String EXPIRY_TIME = "expiryTime";
    private static final String MIXABLE = "isMixable";
    private static final String PROGRESS_REPORT_REQUIRED = "progressReportRequired";
    /**
     * Names a nested object inside a stream that holds the delay and interval keys below.
     */
    private static final String PROGRESS_REPORT_NODE = "progressReport";
    private static final String PROGRESS_REPORT_DELAY_IN_MILLISECONDS =
            "progressReportDelayInMilliseconds";
    private static final String PROGRESS_REPORT_INTERVAL_IN_MILLISECONDS =
            "progressReportIntervalInMilliseconds";

    // initialize fallback values
    private static final boolean FALLBACK_BOOLEAN = false;
    /**
     * Mixable falls back to true, unlike the other boolean, which matches the true passed by the
     * Stream constructors that take no mixable flag.
     */
    private static final boolean FALLBACK_MIXABLE = true;
    /**
     * Shared fallback for both offsets and both progress report timings, so any of them missing
     * reads as 0.
     */
    private static final long FALLBACK_LONG = 0;

    /**
     * PlayBehavior enum
     */
    public enum PlayBehavior {
        /**
         * fromJson also uses this constant for any non-empty behavior name that matches no
         * constant.
         */
        REPLACE_PREVIOUS,
        WAIT_FOR_PREVIOUS_TO_COMPLETE,
        REPLACE_QUEUE
    }

    private final String mNavigationToken;
    private final PlayBehavior mPlayBehavior;
    private final AudioItem mAudioItem;
    private final String mNotificationId;
    /**
     * Unlike the other fields this is not final, but in this class only the constructor assigns
     * it. It stays null when a shorter constructor is used.
     */
    private ClusterInfo mClusterInfo;

    public PlayDirective(String messageId,
            String navigationToken,
            PlayBehavior playBehavior,
            AudioItem audioItem) {
        // Chains to the full constructor with a null cluster info and a null notification id.
        this(messageId, navigationToken, playBehavior, audioItem, null);
    }

    public PlayDirective(String messageId,
            String navigationToken,
            PlayBehavior playBehavior,
            AudioItem audioItem,
            ClusterInfo clusterInfo) {
        // Leaves the notification id null.
        this(messageId, navigationToken, playBehavior, audioItem, clusterInfo, null);
    }

    /**
     * Constructor.
     *
     * @param messageId the unique Message id on the Directive
     * @param navigationToken navigationToken
     * @param playBehavior playBehavior
     * @param audioItem audioItem
     * @param clusterInfo clusterInfo
     * @param notificationId notificationId
     */
    public PlayDirective(String messageId,
            String navigationToken,
            PlayBehavior playBehavior,
            AudioItem audioItem,
            ClusterInfo clusterInfo,
            String notificationId) {
        // The directive name is always "Play". Only the message id varies between instances.
        super(NAME, messageId);
        mNavigationToken = navigationToken;
        mPlayBehavior = playBehavior;
        mAudioItem = audioItem;
        mClusterInfo = clusterInfo;
        mNotificationId = notificationId;
    }

    public String getNavigationToken() {
        return mNavigationToken;
    }

    public PlayBehavior getPlayBehavior() {
        return mPlayBehavior;
    }

    public AudioItem getAudioItem() {
        return mAudioItem;
    }

    /**
     * Null for directives built without cluster info.
     */
    public ClusterInfo getClusterInfo() {
        return mClusterInfo;
    }

    /**
     * Null unless it was passed to the six-argument constructor or read by fromJson.
     */
    public String getNotificationId() {
        return mNotificationId;
    }

    /**
     * Parses JSON into a Play Directive.
     *
     * @param jsonStr the JSON string to parse
     * @return the parsed Play Directive
     * @throws JSONException if the input json is invalid
     */
    public static PlayDirective fromJson(String jsonStr) throws JSONException {
        // Throws JSONException when the string is not a JSON object, before any field is read.
        JSONObject jsonObject = new JSONObject(jsonStr);

        final String navToken = JSONUtils.getString(jsonObject, NAVIGATION_TOKEN);
        final String notificationId = JSONUtils.getString(jsonObject, NOTIFICATION_ID);

        // play behavior, unknown names fall back to REPLACE_PREVIOUS
        String playBehaviorName = JSONUtils.getString(jsonObject, PLAY_BEHAVIOR);
        PlayBehavior playBehavior;

        // A null or empty name leaves playBehavior null instead of defaulting, so callers of
        // getPlayBehavior must handle null. Only a non-empty name that matches no constant becomes
        // REPLACE_PREVIOUS.
        if (!TextUtils.isEmpty(playBehaviorName)) {
            if (isPlayBehaviorValid(playBehaviorName)) {
                // valueOf cannot throw here because isPlayBehaviorValid has already confirmed an
                // exact name match. For example, "replace_queue" fails that check and ends up as
                // REPLACE_PREVIOUS, not REPLACE_QUEUE.
                playBehavior = PlayBehavior.valueOf(playBehaviorName);
            } else {
                playBehavior = PlayBehavior.REPLACE_PREVIOUS;
            }
        } else {
            playBehavior = null;
        }

        // audio item
        AudioItem audioItem = null;
        JSONObject audioItemJsonObject = JSONUtils.getJSONObject(jsonObject, AUDIO_ITEM);

        // Without an audioItem object the directive keeps a null audio item, and no stream parsing
        // happens.
        if (audioItemJsonObject != null) {
            String audioItemId = JSONUtils.getString(audioItemJsonObject, AUDIO_ITEM_ID);
            JSONArray streamsJsonArray = JSONUtils.getJSONArray(audioItemJsonObject, STREAMS);
            // A missing playAtCommonTime yields -1, the same sentinel AudioItem uses by default.
            long playAtCommonTime = JSONUtils.getLong(audioItemJsonObject,
                    PLAY_AT_COMMON_TIME, NO_PLAY_AT_COMMON_TIME);
            // Streams are appended in the same order as the JSON array.
            List<Stream> streams = new LinkedList<>();

            for (int i = 0; i < streamsJsonArray.length(); i++) {

                // org.json throws JSONException if an element is not an object, which aborts the
                // whole parse.
                JSONObject streamJsonObject = streamsJsonArray.getJSONObject(i);
                String streamUrl = JSONUtils.getString(streamJsonObject, STREAM_URL);
                String streamFormatStr = JSONUtils.getString(streamJsonObject, STREAM_FORMAT);
                // A missing or empty format gives a null StreamFormat rather than calling
                // getValue.
                StreamFormat streamFormat = !TextUtils.isEmpty(streamFormatStr) ? StreamFormat
                        .getValue(streamFormatStr) : null;
                long offset = JSONUtils
                        .getLong(streamJsonObject, OFFSET_IN_MILLISECONDS, FALLBACK_LONG);
                long offsetAdjust = JSONUtils
                        .getLong(streamJsonObject, OFFSET_ADJUST_IN_MILLISECONDS, FALLBACK_LONG);
                String expiryTime = JSONUtils.getString(streamJsonObject, EXPIRY_TIME);
                // An absent isMixable yields true, while an absent progressReportRequired yields
                // false.
                boolean mixable = JSONUtils.getBoolean(streamJsonObject,
                        MIXABLE, FALLBACK_MIXABLE);
                boolean progressReportRequired = JSONUtils
                        .getBoolean(streamJsonObject, PROGRESS_REPORT_REQUIRED,
                                FALLBACK_BOOLEAN);

                // progress report
                JSONObject progressReportObj = JSONUtils
                        .getJSONObject(streamJsonObject, PROGRESS_REPORT_NODE);
                // A stream without the node reads as an empty one.
                if (progressReportObj == null) {
                    // Substituting an empty object lets the two reads below run without null
                    // checks, and both then return the 0 fallback.
                    progressReportObj = new JSONObject();
                }
                long progressReportDelay = JSONUtils
                        .getLong(progressReportObj,
                                PROGRESS_REPORT_DELAY_IN_MILLISECONDS,
                                FALLBACK_LONG);
                long progressReportInterval = JSONUtils
                        .getLong(progressReportObj,
                                PROGRESS_REPORT_INTERVAL_IN_MILLISECONDS,
                                FALLBACK_LONG);
                // stream id
                String streamId = JSONUtils.getString(streamJsonObject, STREAM_ID);

            // The argument order matches the ten-argument Stream constructor: offsetAdjust comes
            // before expiryTime, and mixable comes before progressReportRequired.
            streams.add(new Stream(streamUrl, streamFormat, offset, offsetAdjust, expiryTime, mixable,
                        progressReportRequired, progressReportDelay, progressReportInterval,
                        streamId));
            }

            // The parsed common play time is passed through, so a missing key keeps the -1
            // sentinel.
            audioItem = new AudioItem(audioItemId, streams, playAtCommonTime);
        }

        // Cluster info is parsed from the same top-level object as the other directive fields.
        ClusterInfo clusterInfo = ClusterInfo.parse(jsonObject);

        // The raw JSON string itself is passed as the message id.
        return new PlayDirective(jsonStr, navToken, playBehavior, audioItem, clusterInfo, notificationId);
    }

    /**
     * Returns true only for an exact, case-sensitive match with a constant name. Null or empty
     * input returns false. For example, "REPLACE_QUEUE" passes but "Replace_Queue" does not.
     */
    public static boolean isPlayBehaviorValid(String playBehaviorName) {
        if (!TextUtils.isEmpty(playBehaviorName)) {
            for (PlayBehavior playBehavior : PlayBehavior.values()) {
                // check if name matches
                if (playBehavior.name().equals(playBehaviorName)) {
                    return true;
                }
            }
        }

        return false;
    }

    // ===================
    // Inner Class Stream
    // ===================

    /**
     * Stream definition
     */
    public static class Stream {
        /**
         * All fields are final, so a Stream cannot change once built. The format may be null when
         * fromJson found no format string.
         */
        private final String mStreamUrl;
        private final StreamFormat mStreamFormat;
        private final long mOffsetInMilliseconds;
        private final long mOffsetAdjustInMilliseconds;
        private final String mExpiryTime;
        private final boolean mMixable;
        private final boolean mProgressReportRequired;
        private final long mProgressReportDelayInMilliseconds;
        private final long mProgressReportIntervalInMilliseconds;
        private final String mStreamId;

        /**
         * Stream constructor without mixable and offsetAdjust flag
         *
         * @param streamUrl streamUrl
         * @param streamFormat streamFormat
         * @param offsetInMilliseconds offsetInMilliseconds
         * @param expiryTime expiryTime
         * @param progressReportRequired progressReportRequired
         * @param progressReportDelayInMilliseconds progressReportDelayInMilliseconds
         * @param progressReportIntervalInMilliseconds progressReportIntervalInMilliseconds
         * @param streamId streamId
         */
        public Stream(String streamUrl,
                StreamFormat streamFormat,
                long offsetInMilliseconds,
                String expiryTime,
                boolean progressReportRequired,
                long progressReportDelayInMilliseconds,
                long progressReportIntervalInMilliseconds,
                String streamId) {
            // Fills offsetAdjust with 0 and mixable with true, the same values fromJson uses when
            // those keys are absent.
            this(streamUrl, streamFormat, offsetInMilliseconds, 0L,
                    expiryTime, true, progressReportRequired,
                    progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamId);
        }

        /**
         * Stream constructor without mixable flag
         *
         * @param streamUrl streamUrl
         * @param streamFormat streamFormat
         * @param offsetInMilliseconds offsetInMilliseconds
         * @param offsetAdjustInMilliseconds offsetAdjustInMilliseconds
         * @param expiryTime expiryTime
         * @param progressReportRequired progressReportRequired
         * @param progressReportDelayInMilliseconds progressReportDelayInMilliseconds
         * @param progressReportIntervalInMilliseconds progressReportIntervalInMilliseconds
         * @param streamId streamId
         */
        public Stream(String streamUrl,
                StreamFormat streamFormat,
                long offsetInMilliseconds,
                long offsetAdjustInMilliseconds,
                String expiryTime,
                boolean progressReportRequired,
                long progressReportDelayInMilliseconds,
                long progressReportIntervalInMilliseconds,
                String streamId) {
            // Defaults mixable to true and keeps the given offset adjustment.
            this(streamUrl, streamFormat, offsetInMilliseconds, offsetAdjustInMilliseconds,
                    expiryTime, true, progressReportRequired,
                    progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamId);
        }

        /**
         * Stream constructor without offsetAdjust flag
         *
         * @param streamUrl streamUrl
         * @param streamFormat streamFormat
         * @param offsetInMilliseconds offsetInMilliseconds
         * @param expiryTime expiryTime
         * @param mixable mixable
         * @param progressReportRequired progressReportRequired
         * @param progressReportDelayInMilliseconds progressReportDelayInMilliseconds
         * @param progressReportIntervalInMilliseconds progressReportIntervalInMilliseconds
         * @param streamId streamId
         */
        public Stream(String streamUrl,
                StreamFormat streamFormat,
                long offsetInMilliseconds,
                String expiryTime,
                boolean mixable,
                boolean progressReportRequired,
                long progressReportDelayInMilliseconds,
                long progressReportIntervalInMilliseconds,
                String streamId) {
            // Defaults the offset adjustment to 0 and keeps the given mixable flag.
            this(streamUrl, streamFormat, offsetInMilliseconds, 0L,
                    expiryTime, mixable, progressReportRequired,
                    progressReportDelayInMilliseconds,
                    progressReportIntervalInMilliseconds, streamId);
        }

        /**
         * Stream constructor
         *
         * @param streamUrl streamUrl
         * @param streamFormat streamFormat
         * @param offsetInMilliseconds offsetInMilliseconds
         * @param offsetAdjustInMilliseconds offsetAdjustInMilliseconds
         * @param expiryTime expiryTime
         * @param mixable mixable
         * @param progressReportRequired progressReportRequired
         * @param progressReportDelayInMilliseconds progressReportDelayInMilliseconds
         * @param progressReportIntervalInMilliseconds progressReportIntervalInMilliseconds
         * @param streamId streamId
         */
        public Stream(String streamUrl,
                StreamFormat streamFormat,
                long offsetInMilliseconds,
                long offsetAdjustInMilliseconds,
                String expiryTime,
                boolean mixable,
                boolean progressReportRequired,
                long progressReportDelayInMilliseconds,
                long progressReportIntervalInMilliseconds,
                String streamId) {
            // Only this constructor assigns fields; the others delegate here. Values are stored
            // unchecked, so negative offsets or null strings are kept as given.
            mStreamUrl = streamUrl;
            mStreamFormat = streamFormat;
            mOffsetInMilliseconds = offsetInMilliseconds;
            mOffsetAdjustInMilliseconds = offsetAdjustInMilliseconds;
            mExpiryTime = expiryTime;
            mMixable = mixable;
            mProgressReportRequired = progressReportRequired;
            mProgressReportDelayInMilliseconds = progressReportDelayInMilliseconds;
            mProgressReportIntervalInMilliseconds = progressReportIntervalInMilliseconds;
            mStreamId = streamId;
        }

        public String getStreamUrl() {
            return mStreamUrl;
        }

        public StreamFormat getStreamFormat() {
            return mStreamFormat;
        }

        public long getOffsetInMilliseconds() {
            return mOffsetInMilliseconds;
        }

        public long getOffsetAdjustInMilliseconds() {
            return mOffsetAdjustInMilliseconds;
        }

        public String getExpiryTime() {
            return mExpiryTime;
        }

        /**
         * Returns the value read from the isMixable key, or the caller's flag, or true from the
         * shorter constructors.
         */
        public boolean getMixable() {
            return mMixable;
        }

        public boolean getProgressReportRequired() {
            return mProgressReportRequired;
        }

        public long getProgressReportDelayInMilliseconds() {
            return mProgressReportDelayInMilliseconds;
        }

        public long getProgressReportIntervalInMilliseconds() {
            return mProgressReportIntervalInMilliseconds;
        }

        public String getStreamId() {
            return mStreamId;
        }
    }

    // ===================
    // Inner Class AudioItem
    // ===================

    public static class AudioItem {
        private final String mAudioItemId;
        /**
         * Stores the caller's list reference directly, and getStreams returns that same list, so
         * changes made through either are visible to the other.
         */
        private final List<Stream> mStreams;
        /**
         * Not final because setPlayAtCommonTime may replace it after construction.
         */
        private long mPlayAtCommonTime;

        /**
         * AudioItem constructor
         *
         * @param audioItemId audioItemId
         * @param streams streams
         */
        public AudioItem(String audioItemId,
                List<Stream> streams) {
            // Defaults the common play time to NO_PLAY_AT_COMMON_TIME, which is -1.
            this(audioItemId, streams, NO_PLAY_AT_COMMON_TIME);
        }

        /**
         * AudioItem constructor
         *
         * @param audioItemId audioItemId
         * @param streams streams
         * @param playAtCommonTime playAtCommonTime
         */
        public AudioItem(String audioItemId,
                List<Stream> streams,
                long playAtCommonTime) {
            mAudioItemId = audioItemId;
            mStreams = streams;
            mPlayAtCommonTime = playAtCommonTime;
        }

        public String getAudioItemId() {
            return mAudioItemId;
        }

        public List<Stream> getStreams() {
            return mStreams;
        }

        /**
         * Changes the shared AudioItem in place, so the new value is seen through every
         * PlayDirective that holds this item.
         */
        public void setPlayAtCommonTime(long playAtCommonTime) {
            mPlayAtCommonTime = playAtCommonTime;
        }

        public long getPlayAtCommonTime() {
            return mPlayAtCommonTime;
        }
    }
}
