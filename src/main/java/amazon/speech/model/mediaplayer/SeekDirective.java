package amazon.speech.model.mediaplayer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a non-queued "Seek" directive sent from a Cloud Based Speech service
 * The directive will change the current offset of the playback.
 */
public class SeekDirective extends MediaPlayerDirective {
    // Directive name.
    public static final String NAME = "Seek";

    private final static String JSON_KEY_OFFSET_TYPE = "seekType";
    private final static String JSON_KEY_OFFSET_MILLIS = "offsetInMilliseconds";
    /**
     * Fallback when offsetInMilliseconds is absent, so a missing offset reads as 0.
     */
    private final static long FALLBACK_LONG = 0L;

    /**
     * Kept as received. It is not checked against the Absolute and Relative values named in the
     * javadoc.
     */
    private final String mOffsetType;

    private final long mOffsetMilliseconds;


    /**
     * Constructor for this directive.
     *
     * @param originatingJson          an originating json
     * @param offsetType               a offset type (Absolute, Relative)
     * @param offsetMilliseconds  an offset in milliseconds
     */
    public SeekDirective(
            String originatingJson,
            String offsetType,
            long offsetMilliseconds) {
        super(NAME, originatingJson);
        this.mOffsetType = offsetType;
        this.mOffsetMilliseconds = offsetMilliseconds;
    }

    /**
     * get an offset in milliseconds
     * @return an offset in milliseconds
     */
    public long getOffsetMilliseconds() {
        return mOffsetMilliseconds;
    }

    /**
     * get an offsetType
     * @return the offset type
     */
    public String getOffsetType() {
        return mOffsetType;
    }

    @Override
    public int hashCode() {
        // Delegates to the parent only. Seek type and offset take no part in hash or equality
        // here.
        return super.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    /**
     * Malformed text throws JSONException. The full text is kept as the originating json.
     */
    public static SeekDirective fromJson(String jsonStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String offsetType = JSONUtils.getString(jsonObject, JSON_KEY_OFFSET_TYPE);
        long offsetMilliseconds = JSONUtils.getLong(jsonObject, JSON_KEY_OFFSET_MILLIS, FALLBACK_LONG);
        return new SeekDirective(jsonStr, offsetType, offsetMilliseconds);
    }

}
