/*
 * Empty factory typed to ParentBaselineView, returned by CallViewFactoryProvider for
 * INBOUND_RECEIVED.
 */
package com.amazon.comms.calling.app.callViewFactory;

import com.amazon.comms.calling.app.view.ParentBaselineView;

public final class IncomingCallViewFactory implements AbstractCallViewFactory<ParentBaselineView> {
}
