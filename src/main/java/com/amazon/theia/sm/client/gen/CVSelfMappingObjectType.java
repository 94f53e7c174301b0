/*
 * Lists the kinds of object a self-mapping result can report and maps each one to an integer code
 * for JSON transport, with WALL as 0 and UNKNOWN as 1.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum CVSelfMappingObjectType implements Serializable<Integer> {
	WALL(0),
	UNKNOWN(1);
	
	private int mValue;
	
	private CVSelfMappingObjectType(int value) {
		mValue = value;
	}
	
	@Override
	public Integer serialize() {
		return mValue;
	}
	
	public static CVSelfMappingObjectType deserialize(int value) throws DeserializationException {
		try {
			// Indexes values() by the code, which works because each constant's code equals its
			// position; codes such as 2 or -1 fall outside the array and become
			// DeserializationException.
			return CVSelfMappingObjectType.values()[value];
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVSelfMappingObjectType", e);
		}
	}
	
	/**
	 * Each element must be an integer code, and one bad element rejects the whole array.
	 */
	public static CVSelfMappingObjectType[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVSelfMappingObjectType[] resultArray = new CVSelfMappingObjectType[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getInt(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVSelfMappingObjectType array", e);
		}
	}
	
}
