/*
 * Declares the getter and setter contract for call-screen display values shared between views:
 * provider id and logo URL, system-tray text, local user name, caller credit, and
 * enhanced-processing text with its opt-in flag, plus clear().
 */
package com.amazon.comms.devicecalling.viewdata;

public interface SharedViewData {

    String getCSPID();
    String getCSPLogoURL();
    String getSystemTrayDescription();
    String getLocalUserDisplayName();
    String getCallerCredit();
    String getEnhancedProcessing();
    boolean getIsEnhancedProcessingOptInRequired();

    void setCSPID(String cspName);
    void setCSPLogoURL(String cspLogoURL);
    void setSystemTrayDescription(String systemTrayDescription);
    void setLocalUserDisplayName(String localUserDisplayName);
    void setCallerCredit(String callerCredit);
    void setEnhancedProcessing(String enhancedProcessing);
    void setIsEnhancedProcessingOptInRequired(boolean isEnhancedProcessingOptInRequired);

    void clear();
}
