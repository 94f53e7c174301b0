/*
 * Carries a Bluetooth error reason and code. writeContents writes them as a JSON object with
 * "reason" and "code" keys. fromJson parses a JSON string using the same keys and passes "UNKNOWN"
 * as the fallback for each, so the two methods read and write the same shape.
 */
package amazon.speech.model.bluetooth;

import amazon.speech.model.utils.JSONUtils;

import android.util.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a BluetoothError response message.
 */
public class BluetoothError {
    public final static String NAME = "error";

    private static final String REASON = "reason";
    private static final String CODE = "code";

    private final String mReason;
    private final String mCode;

    /**
     * Constructs a BluetoothError response message.
     *
     * @param reason Human-readable reason for error.
     * @param code Machine-readable error code.
     */
    public BluetoothError(String reason, String code) {
        this.mReason = reason;
        this.mCode = code;
    }

    public String getReason() {
        return mReason;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * The caller's writer must be at a position where a value is allowed, because this writes a
     * complete object.
     */
    public void writeContents(JsonWriter writer) throws IOException {
        writer.beginObject();

        writer.name(REASON).value(mReason);
        writer.name(CODE).value(mCode);

        writer.endObject();
    }

    /**
     * Throws JSONException when the payload is not a JSON object.
     */
    public static BluetoothError fromJson(String payload) throws JSONException {
        final JSONObject jsonObject = new JSONObject(payload);
        final String reason = JSONUtils.getString(jsonObject, REASON, "UNKNOWN");
        final String code = JSONUtils.getString(jsonObject, CODE, "UNKNOWN");
        return new BluetoothError(reason, code);
    }
}
