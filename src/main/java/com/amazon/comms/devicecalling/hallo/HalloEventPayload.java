/*
 * Pairs a state string with a client identifier for an event. Both fields stay mutable after
 * construction.
 */
package com.amazon.comms.devicecalling.hallo;

public class HalloEventPayload
{
    private String clientIdentifier;
    private String state;

    /**
     * The argument order is state then clientIdentifier, which is the reverse of the field order.
     */
    public HalloEventPayload(String state, String clientIdentifier)
    {
        this.state = state;
        this.clientIdentifier = clientIdentifier;
    }

    public void setClientIdentifier(String clientIdentifier)
    {
        this.clientIdentifier = clientIdentifier;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getState()
    {
        return this.state;
    }

    public String getClientIdentifier()
    {
        return this.clientIdentifier;
    }
}
