/*
 * Binds a view group whose child 0 is a FloatingActionButton and child 1 a TextView, and drives
 * the two as one button. A touch listener on the group shows the pressed look and dims the text,
 * then clicks both views when the finger lifts inside the group's bounds. Subclasses call
 * initializeBackground to store three color resource ids and build the background tint list, then
 * retint later through setButtonTint. The isEnabled flag, written by setEnabled, gates the touch
 * handling, and setClickable adds or removes the listener.
 */
package com.amazon.comms.calling.app.view.buttons;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.comms.R;

/**
 * Base class to wrap floatingActionButton and the button's description
 */
public abstract class FloatingActionButtonWrapper
{
    /**
     * Android picks the first state set that matches, so the empty set must stay last as the
     * catch-all; setButtonTint builds its color array in this same order, index for index.
     */
    protected static final int[][] states = new int[][]{
            new int[] {-android.R.attr.state_enabled}, // disabled
            new int[] {android.R.attr.state_pressed}, // pressed
            new int[] {android.R.attr.state_focused}, // focused
            new int[] {} //default
    };

    // floatingActionButtonWrapper (ViewGroup)
    // - floatingActionButton (FloatingActionButton)
    // - buttonDescription (TextView)
    public final ViewGroup floatingActionButtonWrapper;
    protected final FloatingActionButton floatingActionButton;
    public final TextView buttonDescription;

    /**
     * Text alphas are read from float resources at the end of the constructor; the touch listener
     * only reads them when a touch arrives, after they are set.
     */
    private final float disabledTextOpacity;
    private final float normalTextOpacity;
    private final float presssedTextOpacity;
    /**
     * Gates the touch listener; while false, touches are still consumed but change nothing.
     */
    protected boolean isEnabled = true;
    private View.OnTouchListener onTouchListener;
    /**
     * These hold color resource ids, not resolved colors; subclasses reuse them to restore or
     * alter the tint.
     */
    protected int colorPressed;
    protected int colorDefault;
    protected int colorFocused;

    public FloatingActionButtonWrapper(ViewGroup floatingActionButtonWrapper)
    {
        this.floatingActionButtonWrapper = floatingActionButtonWrapper;
        // The wrapper's layout must put the FloatingActionButton at child 0 and the TextView at
        // child 1, or these casts throw ClassCastException.
        this.floatingActionButton = (FloatingActionButton) this.floatingActionButtonWrapper.getChildAt(0);
        // The button does not take clicks itself; touches go to the wrapper's listener, which
        // calls performClick on the button, while the button can still take focus for key
        // navigation.
        this.floatingActionButton.setClickable(false);
        this.floatingActionButton.setFocusable(true);

        this.floatingActionButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

        this.buttonDescription = (TextView) this.floatingActionButtonWrapper.getChildAt(1);

        // Circle the default appearance
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        // This oval is what setButtonTint later colors through setBackgroundTintList.
        floatingActionButton.setBackground(gradientDrawable);

        onTouchListener = new View.OnTouchListener()
        {
            private Rect rect;

            @Override
            public final boolean onTouch(View v, MotionEvent event)
            {
                if (isEnabled)
                {
                    int action = event.getAction();

                    // Built from the view's bounds in its parent's coordinates; the event's x and
                    // y are relative to the view, so adding left and top puts both in the same
                    // space. Example: left 100, right 180, event x 90 gives 190, outside 100 to
                    // 179, so the touch counts as outside.
                    rect = new Rect(v.getLeft(), v.getTop(), v.getRight(),
                            v.getBottom());
                    switch (action)
                    {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing selects the pressed color from the tint list, and the text
                            // takes the pressed alpha.
                            floatingActionButton.setPressed(true);
                            buttonDescription.setAlpha(presssedTextOpacity);
                            break;
                        case MotionEvent.ACTION_UP:
                            floatingActionButton.setPressed(false);
                            buttonDescription.setAlpha(normalTextOpacity);
                            // A click fires only when the finger lifts inside the bounds, and both
                            // the button and the wrapper run their click listeners; an earlier
                            // move outside does not cancel this.
                            if (rect.contains(v.getLeft() + (int) event.getX(),
                                    v.getTop() + (int) event.getY()))
                            {
                                floatingActionButton.performClick();
                                v.performClick();
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moving outside clears the pressed look; moving back in does not
                            // restore it.
                            if (!rect.contains(v.getLeft() + (int) event.getX(),
                                    v.getTop() + (int) event.getY()))
                            {
                                floatingActionButton.setPressed(false);
                                buttonDescription.setAlpha(normalTextOpacity);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            floatingActionButton.setPressed(false);
                            buttonDescription.setAlpha(normalTextOpacity);
                            break;
                        default:
                            break;
                    }
                }
                // Consumes every event, even when disabled, so the wrapper's own onTouchEvent
                // never runs for these touches.
                return true;
            }
        };
        this.floatingActionButtonWrapper.setOnTouchListener(this.onTouchListener);

        this.disabledTextOpacity = getFloatValue(R.dimen.button_text_disabled_opacity);
        this.normalTextOpacity = getFloatValue(R.dimen.button_text_normal_opacity);
        this.presssedTextOpacity = getFloatValue(R.dimen.button_text_pressed_opacity);
    }

    private float getFloatValue(int resource){
        TypedValue typedValue = new TypedValue();
        // resolveRefs true follows resource references; getFloat assumes the final value is a
        // float type.
        floatingActionButtonWrapper.getResources().getValue(resource,
                typedValue, true);
        return typedValue.getFloat();
    }

    protected final int getIntValue(int resource){
        TypedValue typedValue = new TypedValue();
        // Reads an integer resource; subclasses use it for alpha values passed to
        // Drawable.setAlpha, which takes 0 to 255.
        return floatingActionButtonWrapper.getResources().getInteger(resource);
    }

    protected final void setButtonTint(int statusDefault, int statusPressed, int statusFocused) {
        // Order matches states: the disabled and default slots both get statusDefault, so a
        // disabled button keeps its default color here. Arguments are color resource ids, resolved
        // on each call.
        int[] colors = new int[] {
                getButtonColor(statusDefault),
                getButtonColor(statusPressed),
                getButtonColor(statusFocused),
                getButtonColor(statusDefault)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);

        floatingActionButton.setBackgroundTintList(colorStateList);
    }

    protected final int getButtonColor(int colorId)
    {
        return floatingActionButtonWrapper.getResources().getColor(colorId);
    }

    /**
     * Parameter order is pressed, default, focused, unlike setButtonTint's default, pressed,
     * focused.
     */
    protected final void initializeBackground(int colorPressed, int colorDefault, int colorFocused){
        this.colorPressed = colorPressed;
        this.colorDefault = colorDefault;
        this.colorFocused = colorFocused;

        setButtonTint(colorDefault, colorPressed, colorFocused);
    }

    /**
     * Shows the button in its pressed state and stops it from reacting to touches.
     */
    public final void setButtonPressed()
    {
        // Removes the touch listener, so touches cannot undo the pressed look; only a later
        // setClickable(true) brings the listener back.
        setClickable(false);

        // The pressed color fills the default and disabled slots too, so the button looks pressed
        // in every state except focused.
        setButtonTint(colorPressed, colorPressed, colorFocused);

        buttonDescription.setAlpha(presssedTextOpacity);
    }

    public final void setOnKeyListener(View.OnKeyListener onKeyListener) {
        this.floatingActionButton.setOnKeyListener(onKeyListener);
    }

    public final void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        this.floatingActionButton.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * Only changes elevation, read from dimension resources on each call; subclasses layer color
     * changes on top.
     */
    public void setButtonFocused(boolean focused) {
        if (focused) {
            floatingActionButton.setElevation(getFloatValue(R.dimen.button_elevation_focused));
        }
        else {
            floatingActionButton.setElevation(getFloatValue(R.dimen.button_elevation_normal));
        }
    }

    public final void requestButtonFocused(){
        this.floatingActionButton.requestFocus();
    }

    public void setEnabled(boolean enabled)
    {
        this.floatingActionButtonWrapper.setEnabled(enabled);
        this.floatingActionButton.setEnabled(enabled);
        this.buttonDescription.setEnabled(enabled);
        this.buttonDescription.setAlpha(
            enabled ?
            normalTextOpacity :
            disabledTextOpacity);

        // Written last; the listener checks this flag, so touches on a disabled button change
        // nothing visible.
        this.isEnabled = enabled;
    }

    public final void setClickable(boolean clickable)
    {
        this.floatingActionButtonWrapper.setClickable(clickable);
        this.floatingActionButton.setClickable(clickable);
        // With the listener removed, the wrapper falls back to its default touch handling.
        this.floatingActionButtonWrapper.setOnTouchListener(clickable ? onTouchListener : null);
    }

    public final boolean isEnabled()
    {
        return isEnabled;
    }

    public final boolean hasFocus()
    {
        return this.floatingActionButton.hasFocus();
    }
}
