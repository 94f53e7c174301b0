/*
 * Carries a failed command's optional id, an ErrorCode and a message, set on top of the
 * BaseMessage envelope with method CommandFailure. serialize stores the code through
 * ErrorCode.serialize. deserialize reads the code as an int and hands it to ErrorCode.deserialize,
 * so the two must agree on that integer form.
 */
package com.amazon.theia.sm.client.messages;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandFailure extends BaseMessage {
    private Integer mId;
    private ErrorCode mCode;
    private String mMessage;

    private CommandFailure() {
        super("CommandFailure");
    }

    /**
     * id may be null; put drops a null id or message key, and deserialize requires message.
     */
    public CommandFailure(Integer id, ErrorCode code, String message) {
        this();
        mId = id;
        mCode = code;
        mMessage = message;
    }

    public Integer getId() {
        return mId;
    }

    public ErrorCode getErrorCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject ret = super.serialize();
        ret.put("id", mId);
        // mCode must be non-null, or this throws NullPointerException.
        ret.put("code", mCode.serialize());
        ret.put("message", mMessage);
        return ret;
    }

    public static CommandFailure deserialize(JSONObject json) throws DeserializationException {
        try {
            CommandFailure ret = new CommandFailure();
            // isNull is true both for an absent id and for an explicit JSON null, and either case
            // gives a null Integer; otherwise getInt must succeed.
            ret.mId = json.isNull("id") ? null : json.getInt("id");
            ret.mCode = ErrorCode.deserialize(json.getInt("code"));
            ret.mMessage = json.getString("message");
            return ret;
        } catch (Exception ex) {
            // The caught exception is not passed on as the cause, so only this message reaches the
            // caller.
            throw new DeserializationException("Failed to deserialize");
        }
    }
}
