/*
 * Empty factory typed to ParentBaselineView, returned by CallViewFactoryProvider for
 * OUTBOUND_RINGING.
 */
package com.amazon.comms.calling.app.callViewFactory;

import com.amazon.comms.calling.app.view.ParentBaselineView;

public final class OutgoingCallViewFactory implements AbstractCallViewFactory<ParentBaselineView> {
}
