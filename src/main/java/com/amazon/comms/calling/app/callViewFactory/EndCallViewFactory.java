/*
 * Empty factory typed to CallEndedView, returned by CallViewFactoryProvider for INACTIVE.
 */
package com.amazon.comms.calling.app.callViewFactory;

import com.amazon.comms.calling.app.view.CallEndedView;

public final class EndCallViewFactory implements AbstractCallViewFactory<CallEndedView> {
}
