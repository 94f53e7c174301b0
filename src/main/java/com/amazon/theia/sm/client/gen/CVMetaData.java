/*
 * Holds the metadata attached to a CV image result, an image timestamp and two flags, and converts
 * it to and from a JSON object. The public constructor and getters serve callers, while the
 * protected empty constructor and the package-private setters let deserialize fill fields one at a
 * time. deserializeArray applies deserialize to each element of a JSON array.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for metadata for CV algorithms.
 */
public class CVMetaData  implements Serializable<JSONObject> {
	
	protected Integer mImageTimestamp;
	protected Boolean mIsGuardModeGenerated;
	protected Boolean mIsCVLowLightDetected;
	
	/**
	 * Leaves every field null; deserialize uses it and must fill all three fields before the
	 * object is returned.
	 */
	protected CVMetaData() {
	}
	
	public CVMetaData(Integer imageTimestamp,Boolean isGuardModeGenerated,Boolean isCVLowLightDetected) {
		mImageTimestamp = imageTimestamp;
		mIsGuardModeGenerated = isGuardModeGenerated;
		mIsCVLowLightDetected = isCVLowLightDetected;
	}
	
	public Integer getImageTimestamp() {
		return mImageTimestamp;
	}
	
	public Boolean getIsGuardModeGenerated() {
		return mIsGuardModeGenerated;
	}
	
	public Boolean getIsCVLowLightDetected() {
		return mIsCVLowLightDetected;
	}
	
	void setImageTimestamp(Integer imageTimestamp) {
		mImageTimestamp = imageTimestamp;
	}
	
	void setIsGuardModeGenerated(Boolean isGuardModeGenerated) {
		mIsGuardModeGenerated = isGuardModeGenerated;
	}
	
	void setIsCVLowLightDetected(Boolean isCVLowLightDetected) {
		mIsCVLowLightDetected = isCVLowLightDetected;
	}
	
	@Override
	public JSONObject serialize() throws JSONException {
		JSONObject result = new JSONObject();
		// The keys written here are the same names deserialize reads, so an object serialized by
		// this method can be read back by deserialize.
		result.put("imageTimestamp", getImageTimestamp());
		result.put("isGuardModeGenerated", getIsGuardModeGenerated());
		result.put("isCVLowLightDetected", getIsCVLowLightDetected());
		return result;
	}
	
	public static CVMetaData deserialize(JSONObject object) throws DeserializationException {
		try {
			CVMetaData result = new CVMetaData();
			// All three keys are required; a missing key or a value of the wrong type makes the
			// getter throw, and that exception is rewrapped as DeserializationException.
			result.mImageTimestamp = object.getInt("imageTimestamp");
			result.mIsGuardModeGenerated = object.getBoolean("isGuardModeGenerated");
			result.mIsCVLowLightDetected = object.getBoolean("isCVLowLightDetected");
			return result;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVMetaData", e);
		}
	}
	
	/**
	 * Stops at the first element that is not an object or cannot be deserialized, so no partial
	 * array is ever returned.
	 */
	public static CVMetaData[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVMetaData[] resultArray = new CVMetaData[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getJSONObject(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize array", e);
		}
	}
	
}
