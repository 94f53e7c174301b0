/*
 * Creates and recognises audio-control error payloads, which are JSON objects with a type and a
 * message. The generate methods wrap a fixed error type and the caller's message in an instance
 * and serialize it through the private toJson. isAudioControlError parses any payload string and
 * checks its type against the three known error types.
 */
package amazon.speech.model.audiocontrol;

import amazon.speech.model.utils.JSONUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioControlErrorPayload {
    public static final String TAG = AudioControlErrorPayload.class.getSimpleName();
    public static final String KEY_ERR_TYPE = "type";
    public static final String KEY_ERR_MSG = "message";
    public static final String INVALID_DIR_ERR = "INVALID_DIRECTIVE";
    public static final String OUT_OF_RANGE_ERR = "VALUE_OUT_OF_RANGE";
    public static final String INTERNAL_ERR = "INTERNAL_ERROR";
    private String mErrType;
    private String mErrMsg;

    public AudioControlErrorPayload(String errType, String errMsg) {
        mErrType = errType;
        mErrMsg = errMsg;
    }

    public static boolean isAudioControlError(String payload) {
        try {
            String errType = JSONUtils.getString(new JSONObject(payload), KEY_ERR_TYPE);
            // Calling equals on the constants means a missing type cannot throw here. For example,
            // {"type":"VALUE_OUT_OF_RANGE"} gives true and {"type":"OTHER"} gives false.
            return (INVALID_DIR_ERR.equals(errType) || OUT_OF_RANGE_ERR.equals(errType)
                    || INTERNAL_ERR.equals(errType));
        } catch (JSONException e) {
            // Text that is not a JSON object is treated as a non-error payload instead of being
            // passed up as an exception.
            Log.i(TAG, "PayloadNotAnErrorPayload");
            return false;
        }
    }

    private String toJson() {
        JSONObject response = new JSONObject();
        try {
            response.put(KEY_ERR_TYPE, mErrType);
            response.put(KEY_ERR_MSG, mErrMsg);
        } catch (JSONException e) {
            Log.e(TAG, "FailedToWriteErrorPayload", e);
            // Callers of the generate methods get null when writing either field fails.
            return null;
        }
        return response.toString();
    }

    public static String generateInvalidDirectiveError(String msg) {
        return new AudioControlErrorPayload(INVALID_DIR_ERR, msg).toJson();
    }

    public static String generateOutOfRangeError(String msg) {
        return new AudioControlErrorPayload(OUT_OF_RANGE_ERR, msg).toJson();
    }

    public static String generateInternalError(String msg) {
        return new AudioControlErrorPayload(INTERNAL_ERR, msg).toJson();
    }
}
