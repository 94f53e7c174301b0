/*
 * Stores per-call display data as strings in one private SharedPreferences file and wipes it when
 * a call ends. The data covers caller credit, local user display name, the system tray
 * description, the enhanced-processing values, and the CSP id and logo URL. Every setter writes
 * through setStringPreferenceToSharedPreferences and every getter reads through
 * getStringPreferenceFromSharedPreferences, so a value set by one caller is seen by any other
 * reader of the same file. As a service and call listener, the class reacts only to call removal
 * and hangup, both of which run clear(); every other callback does nothing.
 */
package com.amazon.comms.devicecalling.viewdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.log.annotation.Log;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds no call state of its own; all values live in the preferences file and persist until
 * clear() runs.
 */
public class SharedPreferencesViewDataManager implements SharedViewData, DeviceCallingServiceListener, CallListener {

    /**
     * Used as the preferences file name, so every key below is stored in this single file.
     */
    private static final String PACKAGE_PREFIX = "com.amazon.comms.devicecalling";

    private static final String SYSTEM_TRAY_INFO_DESCRIPTION = "stemTrayInfoDescription";

    private static final String CALLER_CREDIT = "callerCredit";

    private static final String LOCAL_USER_DISPLAY_NAME = "localUserDisplayName";

    private static final String ENHANCED_PROCESSED = "enhancedProcessed";

    private static final String IS_ENHANCED_PROCESSING_OPT_IN_REQUIRED = "isEnhancedProcessingOptInRequired";

    /**
     * getSharedPreferences returns the same instance for the same name within a process, so
     * separate managers share these values.
     */
    private final SharedPreferences sharedPreferences;
    private static final String CSP_ID = "cspId";
    private static final String CSP_LOGO = "cspLogo";


    public SharedPreferencesViewDataManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        this.sharedPreferences = context.getSharedPreferences(PACKAGE_PREFIX, Context.MODE_PRIVATE);
    }

    @Override
    @Log
    public void setCallerCredit(final String callerCredit) {
        setStringPreferenceToSharedPreferences(CALLER_CREDIT, callerCredit);
    }

    @Override
    @Log
    public String getCallerCredit() {
        return getStringPreferenceFromSharedPreferences(CALLER_CREDIT);
    }

    @Override
    @Log
    public void setEnhancedProcessing(final String isEnhancedProcessed) {
        setStringPreferenceToSharedPreferences(ENHANCED_PROCESSED, isEnhancedProcessed);
    }

    @Override
    @Log
    public String getEnhancedProcessing() {
        return getStringPreferenceFromSharedPreferences(ENHANCED_PROCESSED);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Log
    public void setIsEnhancedProcessingOptInRequired(boolean isEnhancedProcessingOptInRequired) {
        // Stored as the text "true" or "false" because the shared helper writes only strings.
        setStringPreferenceToSharedPreferences(IS_ENHANCED_PROCESSING_OPT_IN_REQUIRED, isEnhancedProcessingOptInRequired ? "true": "false");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Log
    public boolean getIsEnhancedProcessingOptInRequired() {
        // Any stored value other than exactly "true" reads as false, including the "" returned
        // when the key was never set or was cleared.
        return "true".equals(getStringPreferenceFromSharedPreferences(IS_ENHANCED_PROCESSING_OPT_IN_REQUIRED));
    }

    @Override
    public void setCSPLogoURL(String url) {
        // A null or empty URL is ignored, so the previous logo stays; only clear() removes it.
        if (!StringUtils.isEmpty(url)) {
            setStringPreferenceToSharedPreferences(CSP_LOGO, url);
        }
    }

    @Override
    public String getCSPLogoURL() {
        return getStringPreferenceFromSharedPreferences(CSP_LOGO);
    }

    @Override
    public void setCSPID(String id) {
        // Like the logo, a null or empty id leaves any stored id in place.
        if (!StringUtils.isEmpty(id)) {
            setStringPreferenceToSharedPreferences(CSP_ID, id);
        }
    }

    @Override
    public String getCSPID() {
        return getStringPreferenceFromSharedPreferences(CSP_ID);
    }

    @Override
    @Log
    public void setSystemTrayDescription(final String description) {
        setStringPreferenceToSharedPreferences(SYSTEM_TRAY_INFO_DESCRIPTION, description);
    }

    @Override
    @Log
    public String getSystemTrayDescription() {
        return getStringPreferenceFromSharedPreferences(SYSTEM_TRAY_INFO_DESCRIPTION);
    }

    @Override
    @Log
    public void setLocalUserDisplayName(final String localUserDisplayName) {
        setStringPreferenceToSharedPreferences(LOCAL_USER_DISPLAY_NAME, localUserDisplayName);
    }

    @Override
    @Log
    public String getLocalUserDisplayName() {
        return getStringPreferenceFromSharedPreferences(LOCAL_USER_DISPLAY_NAME);
    }

    @Override
    @Log
    public void clear() {
        // Removes exactly the seven keys this class writes, each with its own commit; any other
        // key in the same file survives.
        sharedPreferences.edit().remove(SYSTEM_TRAY_INFO_DESCRIPTION).commit();
        sharedPreferences.edit().remove(CALLER_CREDIT).commit();
        sharedPreferences.edit().remove(LOCAL_USER_DISPLAY_NAME).commit();
        sharedPreferences.edit().remove(ENHANCED_PROCESSED).commit();
        sharedPreferences.edit().remove(IS_ENHANCED_PROCESSING_OPT_IN_REQUIRED).commit();
        sharedPreferences.edit().remove(CSP_ID).commit();
        sharedPreferences.edit().remove(CSP_LOGO).commit();
    }

    private void setStringPreferenceToSharedPreferences(String key, String value) {
        // commit() writes synchronously before returning, so a get that follows immediately sees
        // the new value.
        sharedPreferences.edit().putString(key, value).commit();
    }

    private String getStringPreferenceFromSharedPreferences(String key) {
        // A missing key yields "" rather than null, so every getter returns "" before a set or
        // after clear().
        return sharedPreferences.getString(key, "");
    }

    /**
     * Service-level events carry nothing this class stores, so they take no action.
     */
    @Override
    public void onAuthTokenExpiring(DeviceCallingService amazonVoipDeviceCallingService, long secondsLeft) {

    }

    @Override
    public void onStateChanged(DeviceCallingService deviceCallingService, DeviceCallingService.State state) {

    }

    @Override
    public void onCallAdded(Call call) {

    }

    @Override
    public void onCallRemoved(Call call) {
        // Clears the stored display data once the call leaves the service.
        clear();
    }

    @Override
    public void configureCall(Call call) {

    }

    @Override
    public void onRinging(Call call) {

    }

    @Override
    public void onEarlyMedia(Call call) {

    }

    @Override
    public void onAccepted(Call call) {

    }

    @Override
    public void onHangup(Call call, HangupReason reason) {
        // Hangup also clears; if both this and onCallRemoved fire for one call, the second clear
        // only removes keys that are already gone.
        clear();
    }

    @Override
    public void onReconnect(Call call, boolean isOnHeldRemotely, boolean originallyRinging, String terminateReason) {

    }

    @Override
    public void onSignalingDTMFResponse(Call call, int statusCode, String tones) {

    }

    @Override
    public void onMediaDTMFResponse(Call call, boolean success, String tones) {

    }

    @Override
    public void onError(Call call, ErrorCode errorCode, int cause, String message) {

    }

    @Override
    public void onError(String callId, ErrorCode errorCode, int cause, String message) {

    }

    /**
     * Participant updates do not change the stored values.
     */
    @Override
    public void onRemoteParticipantUpdated(Call call) {

    }
}
