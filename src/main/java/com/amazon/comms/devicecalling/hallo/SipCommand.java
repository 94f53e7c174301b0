/*
 * Wraps a command for the SIP client in an envelope that holds a typed payload, the identifier of
 * the issuing client and timing info. All three fields start as null until their setters are
 * called.
 */
package com.amazon.comms.devicecalling.hallo;

import com.amazon.comms.models.gui.TimingInfo;

public class SipCommand<T>
{
    private String clientIdentifier;

    private T payload;

    private TimingInfo timingInfo;

    public void setClientIdentifier(String clientIdentifier)
    {
        this.clientIdentifier = clientIdentifier;
    }

    public void setPayload(T payload)
    {
        this.payload = payload;
    }

    public void setTimingInfo(TimingInfo timingInfo)
    {
        this.timingInfo = timingInfo;
    }

    public T getPayload()
    {
        return payload;
    }

    public String getClientIdentifier()
    {
        return clientIdentifier;
    }

    public TimingInfo getTimingInfo()
    {
        return timingInfo;
    }
}
