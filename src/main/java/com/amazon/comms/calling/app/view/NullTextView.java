package com.amazon.comms.calling.app.view;

import android.content.Context;
import android.widget.TextView;

/**
 * NullTextView is a TextView which is never shown to the user. It is a place holder for objects that expect there
 * to be a TextView even though it is not used.
 *
 */
public class NullTextView extends TextView {

    public NullTextView(final Context context) {
        super(context);
    }

    @Override
    public void setVisibility(final int visibility) { }

    @Override
    public void setAlpha(final float alpha) { }

    @Override
    public void setEnabled(final boolean enabled) { }

    @Override
    public void setText(final CharSequence text, final BufferType type) { }

}
