package com.amazon.comms.calling.app.contracts.incoming.views;

/**
 * This contract defines the communications between the incoming call presenter and view
 * @param <T> the class type of the view (used for transitions)
 */
public interface IncomingVideoCallViewContract<T>  extends IncomingCallViewContract<T> {

    /**
     * Redeclares the inherited method with the same signature, so one implementation serves both
     * contracts.
     */
    @Override
    void showEnhancedProcessingOptIn();

    /**
     * Configures the UI for an incoming video call.
     *
     * @param showOutgoingVideo the the video stream is outgoing
     * @param mute              the whether or not the microphone is muted
     */
    void showSurfaceViewAnimations(boolean showOutgoingVideo, boolean mute);
}
