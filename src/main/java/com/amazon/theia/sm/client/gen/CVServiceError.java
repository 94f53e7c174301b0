/*
 * Pairs a CVErrorCode with a text message to describe a CV service failure, and converts the pair
 * to and from a JSON object keyed errorCode and message. The code travels as its integer value
 * through CVErrorCode's own serialize and deserialize. CameraStateEvent carries one of these as an
 * optional field.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVServiceError  implements Serializable<JSONObject> {
	
	protected CVErrorCode mErrorCode;
	protected String mMessage;
	
	protected CVServiceError() {
	}
	
	public CVServiceError(CVErrorCode errorCode,String message) {
		mErrorCode = errorCode;
		mMessage = message;
	}
	
	public CVErrorCode getErrorCode() {
		return mErrorCode;
	}
	
	public String getMessage() {
		return mMessage;
	}
	
	void setErrorCode(CVErrorCode errorCode) {
		mErrorCode = errorCode;
	}
	
	void setMessage(String message) {
		mMessage = message;
	}
	
	@Override
	public JSONObject serialize() throws JSONException {
		JSONObject result = new JSONObject();
		// errorCode must be set before serializing, because its serialize is called directly and a
		// null code throws NullPointerException.
		result.put("errorCode", getErrorCode().serialize());
		result.put("message", getMessage());
		return result;
	}
	
	public static CVServiceError deserialize(JSONObject object) throws DeserializationException {
		try {
			CVServiceError result = new CVServiceError();
			// An unknown numeric code such as 25 fails here, and the whole error object is
			// rejected rather than just the code.
			result.mErrorCode = CVErrorCode.deserialize(object.getInt("errorCode"));
			// message is required, so a missing key fails deserialization even when the code is
			// valid.
			result.mMessage = object.getString("message");
			return result;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVServiceError", e);
		}
	}
	
	/**
	 * An empty array gives an empty result; any element that is not an object or fails to
	 * deserialize aborts the whole array.
	 */
	public static CVServiceError[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVServiceError[] resultArray = new CVServiceError[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getJSONObject(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize array", e);
		}
	}
	
}
