/*
 * A plain mutable holder that Gson fills when PayloadParser decodes a directive payload: the SIP
 * command plus display and timing info. No field is checked, so any getter returns null when the
 * JSON lacked that key.
 */
package com.amazon.comms.devicecalling.payload;

import com.amazon.comms.devicecalling.hallo.SipCommand;
import com.amazon.comms.models.gui.DisplayInfo;
import com.amazon.comms.models.gui.TimingInfo;

public class PayloadContainer<T> {
    private SipCommand<T> sipCommand;
    private DisplayInfo displayInfo;
    private TimingInfo timingInfo;

    public void setDisplayInfo(DisplayInfo displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setSipCommand(SipCommand<T> sipCommand) {
        this.sipCommand = sipCommand;
    }

    public void setTimingInfo(TimingInfo timingInfo) {
        this.timingInfo = timingInfo;
    }

    /**
     * PayloadParser takes timing info from the SIP command, not from this getter.
     */
    public TimingInfo getTimingInfo() {
        return timingInfo;
    }

    public DisplayInfo getDisplayInfo() {
        return displayInfo;
    }

    public SipCommand<T> getSipCommand() {
        return sipCommand;
    }
}
