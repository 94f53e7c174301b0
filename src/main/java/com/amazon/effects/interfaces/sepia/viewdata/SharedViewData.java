package com.amazon.effects.interfaces.sepia.viewdata;

/**
 * Both values are plain strings. The preference-backed implementation returns an empty string for
 * a value that was never set.
 */
public interface SharedViewData {

    /**
     * Set the effects session identifier
     *
     * @param sessionId the session id
     */
    void setEffectsSessionId(String sessionId);

    /**
     * Get the effects session identifier
     *
     * @return the session id
     */
    String getEffectsSessionId();

    /**
     * Set the current token that will be returned with a Report State payload
     *
     * @param token the passed Report State token to be used
     */
    void setReportStateToken(String token) ;

    /**
     * Get the current token used to Report State on an EffectsState payload
     *
     * @return the token that should be returned with a Report State payload
     */
    String getReportStateToken();
}
