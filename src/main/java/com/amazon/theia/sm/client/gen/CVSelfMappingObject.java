/*
 * Represents one object found during self-mapping, with its type, a probability and a mapped flag,
 * and converts it to and from a JSON object. The type travels as the integer code of
 * CVSelfMappingObjectType, and the probability is read back as a JSON number narrowed to float.
 * CVSelfMappingBinData holds arrays of these and decodes them through deserializeArray.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVSelfMappingObject  implements Serializable<JSONObject> {
	
	protected CVSelfMappingObjectType mObjectType;
	protected Float mProbability;
	protected Boolean mIsMapped;
	
	protected CVSelfMappingObject() {
	}
	
	public CVSelfMappingObject(CVSelfMappingObjectType objectType,Float probability,Boolean isMapped) {
		mObjectType = objectType;
		mProbability = probability;
		mIsMapped = isMapped;
	}
	
	public CVSelfMappingObjectType getObjectType() {
		return mObjectType;
	}
	
	public Float getProbability() {
		return mProbability;
	}
	
	public Boolean getIsMapped() {
		return mIsMapped;
	}
	
	void setObjectType(CVSelfMappingObjectType objectType) {
		mObjectType = objectType;
	}
	
	void setProbability(Float probability) {
		mProbability = probability;
	}
	
	void setIsMapped(Boolean isMapped) {
		mIsMapped = isMapped;
	}
	
	@Override
	public JSONObject serialize() throws JSONException {
		JSONObject result = new JSONObject();
		// objectType must be non-null here because its serialize is called directly; probability
		// and isMapped are put as they are.
		result.put("objectType", getObjectType().serialize());
		result.put("probability", getProbability());
		result.put("isMapped", getIsMapped());
		return result;
	}
	
	public static CVSelfMappingObject deserialize(JSONObject object) throws DeserializationException {
		try {
			CVSelfMappingObject result = new CVSelfMappingObject();
			// A type code of 0 gives WALL and 1 gives UNKNOWN; any other number fails and rejects
			// this object.
			result.mObjectType = CVSelfMappingObjectType.deserialize(object.getInt("objectType"));
			// Narrowed from double to float, so precision beyond float range is lost on every
			// read.
			result.mProbability = (float) object.getDouble("probability");
			result.mIsMapped = object.getBoolean("isMapped");
			return result;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVSelfMappingObject", e);
		}
	}
	
	/**
	 * Stops at the first element that is not an object or fails to deserialize, returning no
	 * partial array.
	 */
	public static CVSelfMappingObject[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVSelfMappingObject[] resultArray = new CVSelfMappingObject[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getJSONObject(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize array", e);
		}
	}
	
}
