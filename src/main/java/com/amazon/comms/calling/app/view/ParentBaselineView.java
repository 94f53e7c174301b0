package com.amazon.comms.calling.app.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.amazon.comms.calling.app.view.animation.AnimatableView;

/**
 * Root of every call screen (outgoing, incoming, active, ended). The view controller adds it to
 * its container, animates it in and out through {@link AnimatableView}, and calls {@link #bind()}
 * when its state is entered and {@link #unbind()} when the state is left.
 */
public abstract class ParentBaselineView extends FrameLayout implements AnimatableView {

    public ParentBaselineView(final Context context) {
        super(context);
    }

    /**
     * Wires the view's children and listeners; called once the view is built.
     */
    public abstract void bind();

    /**
     * Releases what {@link #bind()} set up; called when the view's state is left.
     */
    public abstract void unbind();
}
