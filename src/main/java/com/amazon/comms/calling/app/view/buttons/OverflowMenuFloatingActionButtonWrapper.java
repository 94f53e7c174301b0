/*
 * Drives the more button that opens and closes a tray of extra buttons: toggle reads the tray's
 * current visibility, flips it, retints the button and shows or hides the tray through the
 * AnimatableView. The button is light with a tinted icon while the tray is shown, and dark with a
 * white icon while it is hidden. With the three-argument constructor, each hide of the transient
 * panel also closes the tray.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.AnimatableView;
import com.amazon.comms.calling.app.view.animation.OverflowButtonsAnimatableView;

/**
 * Wraps a "more" floating action button and its text, and shows or hides
 * the tray of overflow buttons when toggled.
 */
public final class OverflowMenuFloatingActionButtonWrapper extends FloatingActionButtonWrapper implements TransientPanelLayout.TransientPanelListener
{
    private static final int COLOR_DEFAULT_TRAY_HIDDEN = R.color.action_button_dark_background;
    private static final int COLOR_PRESSED_TRAY_HIDDEN = R.color.action_button_dark_background_pressed;
    private static final int DRAWABLE_COLOR_TRAY_HIDDEN = R.color.white;

    private static final int COLOR_DEFAULT_TRAY_SHOWN = R.color.action_button_background;
    private static final int COLOR_PRESSED_TRAY_SHOWN = R.color.action_button_background_pressed;
    private static final int DRAWABLE_COLOR_TRAY_SHOWN = R.color.video_toggle_light_background_icon_tint;
    private static final int COLOR_FOCUSED = R.color.colorButtonCommsNormal;

    /**
     * Any AnimatableView can be passed, but fetchVisibility reads the tray state only from an
     * OverflowButtonsAnimatableView.
     */
    private AnimatableView animatableButtonsView;

    /**
     * Wraps a "more" floating action button and its text.
     */
    public OverflowMenuFloatingActionButtonWrapper(@NonNull LinearLayout overflowButtonWrapper, AnimatableView animatableButtonsView)
    {
        super(overflowButtonWrapper);
        this.animatableButtonsView = animatableButtonsView;
        // Starts with the tray-hidden background colors but leaves the icon untinted; the private
        // setButtonTint(int) sets both.
        super.initializeBackground(
                COLOR_PRESSED_TRAY_HIDDEN,
        COLOR_DEFAULT_TRAY_HIDDEN,
        COLOR_FOCUSED);
    }

    /**
     * Wraps a "more" floating action button and its text. In addition, this class
     * registers itself as a listener of the given TransientPanelLayout in order to close the tray
     * when the transient panel hides.
     */
    public OverflowMenuFloatingActionButtonWrapper(@NonNull LinearLayout overflowButtonWrapper, AnimatableView animatableButtonsView, TransientPanelLayout transientPanelLayout)
    {
        super(overflowButtonWrapper);
        this.animatableButtonsView = animatableButtonsView;
        // From here on, each hide of the panel closes the tray through onTransientPanelHide.
        transientPanelLayout.registerListener(this);

        super.initializeBackground(
                COLOR_PRESSED_TRAY_HIDDEN,
                COLOR_DEFAULT_TRAY_HIDDEN,
                COLOR_FOCUSED);
    }

    /**
     * Toggles the current tray state.
     */
    public final void toggle()
    {
        // VISIBLE becomes GONE; GONE, INVISIBLE or any other value becomes VISIBLE.
        int newButtonState = fetchVisibility() == View.VISIBLE ? ( View.GONE ) : ( View.VISIBLE );

        setButtonTint(newButtonState);

        animateTray(newButtonState);
    }

    @Override
    public final void onTransientPanelShow() {}

    @Override
    public final void onTransientPanelHide()
    {
        // Applies the hidden tint and hide again even when the tray is already closed.
        setButtonTint(View.GONE);
        animateTray(View.GONE);
    }

    /**
     * Determines the current visibility of the tray.
     */
    public final int fetchVisibility()
    {
        try
        {
            // Reads the button group's visibility directly. For any other AnimatableView type the
            // cast throws and the tray counts as gone, so toggle then always opens it.
            return ((OverflowButtonsAnimatableView) animatableButtonsView).animationButtonGroup.getVisibility();
        }
        catch (ClassCastException castException) { return View.GONE; }
    }

    /**
     * Overload of the base setButtonTint, picked by its single argument; any value but VISIBLE
     * gets the hidden colors and white icon.
     */
    private void setButtonTint(int visibilityState) {
        if (visibilityState == View.VISIBLE)
        {
            setButtonTint(
                    COLOR_DEFAULT_TRAY_SHOWN,
                    COLOR_PRESSED_TRAY_SHOWN,
                    COLOR_FOCUSED);
            floatingActionButton.getDrawable().setTint(
                    getButtonColor(DRAWABLE_COLOR_TRAY_SHOWN));
        }
        else
        {
            setButtonTint(
                    COLOR_DEFAULT_TRAY_HIDDEN,
                    COLOR_PRESSED_TRAY_HIDDEN,
                    COLOR_FOCUSED);
            floatingActionButton.getDrawable().setTint(
                    getButtonColor(DRAWABLE_COLOR_TRAY_HIDDEN));
        }
    }

    private void animateTray(int visibilityState)
    {
        if(visibilityState == View.VISIBLE)
        {
            animatableButtonsView.show();
        }
        else
        {
            animatableButtonsView.hide();
        }
    }

    @Override
    public final boolean onTransientPanelTouch(MotionEvent event)
    {
        return false;
    }
}
