/*
 * Empty factory typed to ParentBaselineView, returned by CallViewFactoryProvider for ACTIVE.
 */
package com.amazon.comms.calling.app.callViewFactory;

import com.amazon.comms.calling.app.view.ParentBaselineView;

public final class ActiveCallViewFactory implements AbstractCallViewFactory<ParentBaselineView> {
}
