package com.amazon.comms.calling.app.callViewFactory;

import com.amazon.comms.devicecalling.hallo.SipClientState;

/**
 * Factory class to produce various types of call view for call states according to current user interface
 */
public final class CallViewFactoryProvider {

    /**
     * Get Call View Factory  Method
     *
     * @param callStateType , currently active call state
     * @return AbstractCallViewFactory object, corresponding view factory
     * according to current call state
     */
    public static AbstractCallViewFactory getCallViewFactory(SipClientState.CallState callStateType) {
        AbstractCallViewFactory callViewFactory;
        // Switching on a null call state throws NullPointerException. Each call returns a new
        // factory instance.
        switch (callStateType) {
            case INBOUND_RECEIVED:
                callViewFactory = new IncomingCallViewFactory();
                break;

            case OUTBOUND_RINGING:
                callViewFactory = new OutgoingCallViewFactory();
                break;

            case ACTIVE:
                callViewFactory = new ActiveCallViewFactory();
                break;

            case INACTIVE:
                callViewFactory = new EndCallViewFactory();
                break;

            // Any other call state yields null, so callers must check the result before using it.
            default:
                callViewFactory = null;
        }
        return callViewFactory;
    }
}
