/*
 * Describes one angular bin of a self-mapping result: the objects found in it plus the bin's start
 * and end angles. serialize writes the object list through SerializeUtil.serializeArray and the
 * angles as numbers. deserialize rebuilds the list through CVSelfMappingObject.deserializeArray
 * and reads the angles back. CVSelfMappingData holds an array of these bins, and each bin holds
 * CVSelfMappingObject entries.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.SerializeUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CVSelfMappingBinData  implements Serializable<JSONObject> {
	
	/**
	 * Objects found within this bin; each one is written and read in CVSelfMappingObject's own
	 * JSON format.
	 */
	protected CVSelfMappingObject[] mSelfMappingObjectList;
	protected Float mAngleStart;
	protected Float mAngleEnd;
	
	protected CVSelfMappingBinData() {
	}
	
	public CVSelfMappingBinData(CVSelfMappingObject[] selfMappingObjectList,Float angleStart,Float angleEnd) {
		mSelfMappingObjectList = selfMappingObjectList;
		mAngleStart = angleStart;
		mAngleEnd = angleEnd;
	}
	
	public CVSelfMappingObject[] getSelfMappingObjectList() {
		return mSelfMappingObjectList;
	}
	
	public Float getAngleStart() {
		return mAngleStart;
	}
	
	public Float getAngleEnd() {
		return mAngleEnd;
	}
	
	void setSelfMappingObjectList(CVSelfMappingObject[] selfMappingObjectList) {
		mSelfMappingObjectList = selfMappingObjectList;
	}
	
	void setAngleStart(Float angleStart) {
		mAngleStart = angleStart;
	}
	
	void setAngleEnd(Float angleEnd) {
		mAngleEnd = angleEnd;
	}
	
	@Override
	public JSONObject serialize() throws JSONException {
		JSONObject result = new JSONObject();
		// The list is handed to SerializeUtil so that each element becomes its own JSON value
		// inside the selfMappingObjectList array.
		result.put("selfMappingObjectList", SerializeUtil.serializeArray(getSelfMappingObjectList()));
		result.put("angleStart", getAngleStart());
		result.put("angleEnd", getAngleEnd());
		return result;
	}
	
	public static CVSelfMappingBinData deserialize(JSONObject object) throws DeserializationException {
		try {
			CVSelfMappingBinData result = new CVSelfMappingBinData();
			// A failure in any nested object propagates out of the nested deserializeArray and is
			// rewrapped here, so one bad object rejects the whole bin.
			result.mSelfMappingObjectList = CVSelfMappingObject.deserializeArray(object.getJSONArray("selfMappingObjectList"));
			// JSON numbers are read as double and narrowed to float, so a value such as 0.1 is
			// stored as the nearest float, not as the exact double.
			result.mAngleStart = (float) object.getDouble("angleStart");
			result.mAngleEnd = (float) object.getDouble("angleEnd");
			return result;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVSelfMappingBinData", e);
		}
	}
	
	/**
	 * An empty array gives an empty result; any element that is not an object or fails to
	 * deserialize aborts the whole array.
	 */
	public static CVSelfMappingBinData[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVSelfMappingBinData[] resultArray = new CVSelfMappingBinData[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getJSONObject(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize array", e);
		}
	}
	
}
