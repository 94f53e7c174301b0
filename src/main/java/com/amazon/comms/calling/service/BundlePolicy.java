package com.amazon.comms.calling.service;

/**
 * ICE bundle policy requested for an outgoing call's media.
 */
public enum BundlePolicy {
    BALANCED,
    MAXBUNDLE,
    MAXCOMPAT
}
