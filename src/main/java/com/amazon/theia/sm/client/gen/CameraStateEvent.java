/*
 * Records the camera's state at one moment: whether the camera is enabled, the shutter is open and
 * CV is running, plus an optional CVServiceError. It extends TimedEvent, so serialize starts from
 * the JSON the parent produces and adds its own keys, while deserialize sets the inherited mTime
 * from the time key itself. The error is the only optional part. It is written only when present
 * and read only when its key exists, so an event without an error round-trips with an empty
 * Optional rather than null.
 */
package com.amazon.theia.sm.client.gen;

import com.amazon.theia.sm.client.DeserializationException;
import com.amazon.theia.sm.client.internal.Serializable;
import com.amazon.theia.sm.client.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for camera state.
 */
public class CameraStateEvent extends TimedEvent implements Serializable<JSONObject> {
	
	protected Boolean mIsCameraEnabled;
	protected Boolean mIsShutterOpen;
	protected Boolean mIsCVRunning;
	/**
	 * Never null after construction: both constructors start it empty, and only setCvServiceError
	 * and resetCvServiceError replace it.
	 */
	protected Optional<CVServiceError> mCvServiceError;
	
	/**
	 * Used by deserialize; the error starts empty so that input lacking cvServiceError still
	 * yields a usable Optional.
	 */
	protected CameraStateEvent() {
		super();
		mCvServiceError = Optional.empty();
	}
	
	public CameraStateEvent(Integer time,Boolean isCameraEnabled,Boolean isShutterOpen,Boolean isCVRunning) {
		super(time);
		mIsCameraEnabled = isCameraEnabled;
		mIsShutterOpen = isShutterOpen;
		mIsCVRunning = isCVRunning;
		mCvServiceError = Optional.empty();
	}
	
	public Boolean getIsCameraEnabled() {
		return mIsCameraEnabled;
	}
	
	public Boolean getIsShutterOpen() {
		return mIsShutterOpen;
	}
	
	public Boolean getIsCVRunning() {
		return mIsCVRunning;
	}
	
	public Optional<CVServiceError> getCvServiceError() {
		return mCvServiceError;
	}
	
	void setIsCameraEnabled(Boolean isCameraEnabled) {
		mIsCameraEnabled = isCameraEnabled;
	}
	
	void setIsShutterOpen(Boolean isShutterOpen) {
		mIsShutterOpen = isShutterOpen;
	}
	
	void setIsCVRunning(Boolean isCVRunning) {
		mIsCVRunning = isCVRunning;
	}
	
	/**
	 * Public, unlike the other setters, so code outside the package can attach an error to an
	 * event built with the public constructor, which takes no error argument.
	 */
	public void setCvServiceError(CVServiceError cvServiceError) {
		mCvServiceError = Optional.of(cvServiceError);
	}
	
	void resetCvServiceError() {
		mCvServiceError = Optional.empty();
	}
	
	@Override
	public JSONObject serialize() throws JSONException {
		// Building on super.serialize keeps the parent's keys, including time, in the same JSON
		// object as this class's keys.
		JSONObject result = super.serialize();
		result.put("isCameraEnabled", getIsCameraEnabled());
		result.put("isShutterOpen", getIsShutterOpen());
		result.put("isCVRunning", getIsCVRunning());
		if (getCvServiceError().isPresent()) {
			result.put("cvServiceError", getCvServiceError().get().serialize());
		}
		return result;
	}
	
	public static CameraStateEvent deserialize(JSONObject object) throws DeserializationException {
		try {
			CameraStateEvent result = new CameraStateEvent();
			result.mIsCameraEnabled = object.getBoolean("isCameraEnabled");
			result.mIsShutterOpen = object.getBoolean("isShutterOpen");
			result.mIsCVRunning = object.getBoolean("isCVRunning");
			// Checking has first keeps a missing error key from throwing; only an error that is
			// present but malformed fails the event.
			if (object.has("cvServiceError")) {
				result.setCvServiceError(CVServiceError.deserialize(object.getJSONObject("cvServiceError")));
			}
			// Time is assigned straight to the inherited field because the no-argument constructor
			// passed no time to the parent; a missing time key fails the whole event.
			result.mTime = object.getInt("time");
			return result;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize CameraStateEvent", e);
		}
	}
	
	/**
	 * Stops at the first element that is not an object or fails to deserialize, so no partial
	 * array is returned.
	 */
	public static CameraStateEvent[] deserializeArray(JSONArray array) throws DeserializationException {
		try {
			int length = array.length();
			CameraStateEvent[] resultArray = new CameraStateEvent[length];
			for (int i = 0; i < length; i++) {
				resultArray[i] = deserialize(array.getJSONObject(i));
			}
			return resultArray;
		} catch (Exception e) {
			throw new DeserializationException("Failed to deserialize array", e);
		}
	}
	
}
