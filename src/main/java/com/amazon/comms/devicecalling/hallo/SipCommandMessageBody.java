/*
 * Serves as the abstract base for SIP command bodies and holds the fields they share: audio
 * category, client identifier, the component in content focus, a mixable flag and play behavior.
 * Subclasses add the command-specific fields. Every field starts as null or false and nothing is
 * checked when it is set.
 */
package com.amazon.comms.devicecalling.hallo;

/**
 * Common fields shared by SIP command message bodies.
 */
public abstract class SipCommandMessageBody
{
    private String audioCategory;
    /**
     * The SipCommand envelope also carries a client identifier, and the two are set separately.
     */
    private String clientIdentifier;
    private String componentInContentFocus;
    /**
     * The accessors are named setMixable and isMixable, so JavaBeans-style property lookup sees
     * this property as mixable rather than isMixable.
     */
    private boolean isMixable;
    private String playBehavior;


    public void setAudioCategory(String audioCategory)
    {
        this.audioCategory = audioCategory;
    }

    public void setClientIdentifier(String clientIdentifier)
    {
        this.clientIdentifier = clientIdentifier;
    }

    public void setComponentInContentFocus(String componentInContentFocus)
    {
        this.componentInContentFocus = componentInContentFocus;
    }

    public void setMixable(boolean isMixable)
    {
        this.isMixable = isMixable;
    }

    public void setPlayBehavior(String playBehavior)
    {
        this.playBehavior = playBehavior;
    }

    public String getClientIdentifier()
    {
        return clientIdentifier;
    }

    public String getAudioCategory()
    {
        return audioCategory;
    }

    public boolean isMixable()
    {
        return isMixable;
    }

    public String getPlayBehavior()
    {
        return playBehavior;
    }

    public String getComponentInContentFocus()
    {
        return componentInContentFocus;
    }
}
