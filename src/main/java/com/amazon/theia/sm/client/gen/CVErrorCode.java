/*
 * Enumerates camera and CV failure codes that travel as plain integers. serialize returns a code's
 * stored number, deserialize maps an integer back to a constant, and deserializeArray applies that
 * to every entry of a JSON array. Any failure in these lookups comes out as a
 * DeserializationException.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;

import org.json.JSONArray;

public enum CVErrorCode implements Serializable<Integer> {
	CAMERA_ACCESS_EXCEPTION(0),
	CAMERA_DISCONNECTED(1),
	CAMERA_DEVICE_FATAL_ERROR(2),
	CAMERA_DEVICE_DISABLED(3),
	CAMERA_DEVICE_IN_USE(4),
	CAMERA_SERVICE_ERROR(5),
	MAX_CAMERAS_IN_USE(6),
	UNKNOWN_CAMERA_ERROR(7),
	CAMERA_SESSION_CONFIG_FAILED(8),
	NO_FRAMES(9),
	CAMERA_METADATA_TIMEOUT(10),
	CAMERA_SECURITY_EXCEPTION(11),
	CAMERA_ILLEGAL_ARGUMENT_EXCEPTION(12),
	CAMERA_ILLEGAL_STATE_EXCEPTION(13),
	UNEXPECTED_CAMERA_DATA_PROVIDER_STATE(14),
	ERROR_NO_FRONT_FACING_CAMERA_FOUND(15),
	INTERNAL_ERROR_REQUIRES_RESTART(16),
	PIPELINE_INIT_FAILED_UNRECOVERABLE(17),
	GENERAL_UNKNOWN_ERROR(18),
	LOW_LIGHT(19);
	
	/**
	 * Wire number for this code; it equals the constant's declaration position, so
	 * CAMERA_ACCESS_EXCEPTION is 0 and LOW_LIGHT is 19.
	 */
	private int mValue;
	
	private CVErrorCode(int value) {
		mValue = value;
	}
	
	@Override
	public Integer serialize() {
		return mValue;
	}
	
	public static CVErrorCode deserialize(int value) throws DeserializationException {
		try {
			// Looks the constant up by declaration position rather than by mValue, so a round trip
			// works only while every number equals its position; an out-of-range number such as 20
			// or -1 throws ArrayIndexOutOfBoundsException, which is rewrapped below.
			return CVErrorCode.values()[value];
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVErrorCode", e);
		}
	}
	
	/**
	 * An empty array gives an empty result; a non-integer entry or an unknown code fails the whole
	 * array rather than being skipped.
	 */
	public static CVErrorCode[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CVErrorCode[] resultArray = new CVErrorCode[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getInt(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CVErrorCode array", e);
		}
	}
	
}
