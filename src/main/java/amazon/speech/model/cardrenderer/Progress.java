/*
 * Holds a media item's length and playback position read from a JSON object; fromJsonObject reads
 * both through JSONUtils.getLong and the getters return them as read.
 */
package amazon.speech.model.cardrenderer;

import amazon.speech.model.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playback position and length of the media, in milliseconds; 0 when not given.
 */
public class Progress {
    private static final String MEDIA_LENGTH = "mediaLengthInMilliseconds";
    private static final String MEDIA_PROGRESS = "mediaProgressInMilliseconds";

    private final long mMediaLengthInMilliseconds;
    private final long mMediaProgressInMilliseconds;

    public Progress(long mediaLengthInMilliseconds, long mediaProgressInMilliseconds) {
        mMediaLengthInMilliseconds = mediaLengthInMilliseconds;
        mMediaProgressInMilliseconds = mediaProgressInMilliseconds;
    }

    public long getMediaLengthInMilliseconds() {
        return mMediaLengthInMilliseconds;
    }

    public long getMediaProgressInMilliseconds() {
        return mMediaProgressInMilliseconds;
    }

    public static Progress fromJsonObject(JSONObject object) throws JSONException {
        if (object == null) { return null; }

        // The 0L defaults cover a missing key: an object with only mediaLengthInMilliseconds
        // 240000 gives length 240000 and progress 0. Nothing ties progress to length, so a
        // progress above the length is kept as read.
        return new Progress(JSONUtils.getLong(object, MEDIA_LENGTH, 0L),
                JSONUtils.getLong(object, MEDIA_PROGRESS, 0L));
    }
}
