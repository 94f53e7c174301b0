/*
 * An ImageButton that drops every click listener handed to setOnClickListener. Click handlers
 * attached through that method never take effect on this view.
 */
package com.amazon.comms.calling.dialer.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * Customized {@link ImageButton} which ignores any click listener set on it.
 */
public class NullImageButton extends ImageButton {

    public NullImageButton(Context context) {
        super(context);
    }

    public NullImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NullImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The empty body means the passed listener is never stored by this method, whether it is null
     * or not.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // disabled.
    }
}
