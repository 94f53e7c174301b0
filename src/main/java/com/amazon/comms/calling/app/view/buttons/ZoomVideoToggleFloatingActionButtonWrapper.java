/*
 * Wraps a floating action button that switches between two zoom icons, each paired with a spoken
 * content description, over a fixed dark background.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.widget.LinearLayout;

import com.amazon.comms.R;

public final class ZoomVideoToggleFloatingActionButtonWrapper extends FloatingActionButtonWrapper {
    /**
     * Create ImageButton wrapper helper object.
     *
     * @param activeView Active View drawn previously.
     */
    public ZoomVideoToggleFloatingActionButtonWrapper(LinearLayout activeView) {
        super(activeView);

        // The background colors are set once here; setZoom only swaps the icon and its description
        // and never touches the background.
        super.initializeBackground(R.color.action_button_dark_background_pressed,
                R.color.action_button_dark_background,
                R.color.colorButtonCommsNormal);
    }

    /**
     * Set the application zoom state.
     *
     * @param isZoom true if zooming in, otherwise false.
     */
    public final void setZoom(final boolean isZoom) {
        final int iconRes;
        final int iconDescription;
        // For example, setZoom(true) draws the zoom-in icon and announces the zoom-out
        // description, while setZoom(false) does the reverse.
        if (isZoom) {
            iconRes = R.drawable.f_ic_zoom_in;
            iconDescription = R.string.zoom_out_content_description;
        } else {
            iconRes = R.drawable.f_ic_zoom_out;
            iconDescription = R.string.zoom_in_content_description;
        }

        this.floatingActionButton.setImageResource(iconRes);
        this.floatingActionButton.setContentDescription(floatingActionButtonWrapper
                .getResources().getString(iconDescription));
    }
}
