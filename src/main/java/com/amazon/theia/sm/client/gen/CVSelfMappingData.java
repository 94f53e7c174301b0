/*
 * Holds a self-mapping result: an overall state plus an array of angular bins. serialize writes
 * the state as its integer code and the bins through SerializeUtil.serializeArray. deserialize
 * reverses this by turning the code back into a CVSelfMappingState and the array into
 * CVSelfMappingBinData objects, each of which decodes its own CVSelfMappingObject entries. A
 * failure at any nesting depth ends up as a single DeserializationException from this class.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVSelfMappingData  implements Serializable<JSONObject> {
	
	protected CVSelfMappingState mSelfMappingState;
	protected CVSelfMappingBinData[] mObjectMappingAngleBin;
	
	protected CVSelfMappingData() {
	}
	
	public CVSelfMappingData(CVSelfMappingState selfMappingState,CVSelfMappingBinData[] objectMappingAngleBin) {
		mSelfMappingState = selfMappingState;
		mObjectMappingAngleBin = objectMappingAngleBin;
	}
	
	public CVSelfMappingState getSelfMappingState() {
		return mSelfMappingState;
	}
	
	public CVSelfMappingBinData[] getObjectMappingAngleBin() {
		return mObjectMappingAngleBin;
	}
	
	void setSelfMappingState(CVSelfMappingState selfMappingState) {
		mSelfMappingState = selfMappingState;
	}
	
	void setObjectMappingAngleBin(CVSelfMappingBinData[] objectMappingAngleBin) {
		mObjectMappingAngleBin = objectMappingAngleBin;
	}
	
	@Override
	public JSONObject serialize() throws JSONException {
		JSONObject result = new JSONObject();
		// The state must be set before serializing; its serialize is called directly, so a null
		// state throws NullPointerException instead of leaving the key out.
		result.put("selfMappingState", getSelfMappingState().serialize());
		result.put("objectMappingAngleBin", SerializeUtil.serializeArray(getObjectMappingAngleBin()));
		return result;
	}
	
	public static CVSelfMappingData deserialize(JSONObject object) throws DeserializationException {
		try {
			CVSelfMappingData result = new CVSelfMappingData();
			// The state arrives as an integer code, and any code outside 0 to 2 fails
			// CVSelfMappingState.deserialize and aborts the whole object.
			result.mSelfMappingState = CVSelfMappingState.deserialize(object.getInt("selfMappingState"));
			// Bins are required; a missing key or a bad bin anywhere in the array rejects the
			// entire result.
			result.mObjectMappingAngleBin = CVSelfMappingBinData.deserializeArray(object.getJSONArray("objectMappingAngleBin"));
			return result;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVSelfMappingData", e);
		}
	}
	
	/**
	 * An empty array gives an empty result; one bad element fails the whole call.
	 */
	public static CVSelfMappingData[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVSelfMappingData[] resultArray = new CVSelfMappingData[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getJSONObject(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize array", e);
		}
	}
	
}
