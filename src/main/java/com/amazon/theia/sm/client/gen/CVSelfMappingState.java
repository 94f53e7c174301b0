/*
 * Lists the outcome of a self-mapping run (none, success or failure), encodes it as the integers
 * 0, 1 and 2 for JSON transport, and decodes those integers back.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum CVSelfMappingState implements Serializable<Integer> {
	SELF_MAPPING_NONE(0),
	SELF_MAPPING_SUCCESS(1),
	SELF_MAPPING_FAILED(2);
	
	private int mValue;
	
	private CVSelfMappingState(int value) {
		mValue = value;
	}
	
	@Override
	public Integer serialize() {
		return mValue;
	}
	
	public static CVSelfMappingState deserialize(int value) throws DeserializationException {
		try {
			// Indexes values() by the code, relying on each code equaling its position; 3 or -1
			// falls outside the array and is rewrapped as DeserializationException.
			return CVSelfMappingState.values()[value];
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVSelfMappingState", e);
		}
	}
	
	/**
	 * Each element must be an integer code, and one invalid code fails the whole array.
	 */
	public static CVSelfMappingState[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVSelfMappingState[] resultArray = new CVSelfMappingState[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getInt(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVSelfMappingState array", e);
		}
	}
	
}
