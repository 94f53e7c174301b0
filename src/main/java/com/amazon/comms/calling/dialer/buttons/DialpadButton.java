package com.amazon.comms.calling.dialer.buttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.calling.dialer.R;

/**
 * The {@link DialpadButton} represents a button on the dialpad.
 *
 * Each {@link DialpadButton} is a composite of two {@link TextView} as seen below.
 * The larger {@link TextView} displays a digit pressed on the dial pad.
 * The smaller {@link TextView} displays the letter symbol associated with each digit on a dial pad.
 *
 * ---------
 * |   1   |
 * |       |
 * |_______|
 *
 */
public class DialpadButton extends LinearLayout {

    /**
     * Default {@link KeyEvent} ID used when none is specified in the XML.
     */
    private static final int DEFAULT_KEY_EVENT_ID = 0;

    /**
     * Opacity ratio at which a {@link DialpadButton} enables itself.
     */
    protected static final float ENABLE_ALPHA = 1f;

    /**
     * Opacity ratio at which a {@link DialpadButton} disables itself.
     */
    protected static final float DISABLE_ALPHA = 0.5f;


    /**
     * The {@link TextView} contained in the {@link DialpadButton} which displays the digit.
     */
    protected final TextView digitTextView;

    /**
     * The {@link TextView} contained in the {@link DialpadButton} which displays the subscript.
     */
    protected final TextView subscriptTextView;

    /**
     * {@link KeyEvent} ID represented by {@link DialpadButton}
     */
    protected final int keyEventCode;


    /**
     * Constructs a new {@link DialpadButton}
     *
     * @link DialpadButton#DialpadButton(Context, AttributeSet, int)
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public DialpadButton(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new {@link DialpadButton}
     *
     * @link DialpadButton#DialpadButton(Context, AttributeSet, int)
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public DialpadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a new {@link DialpadButton}
     *
     * Inflates the XML layout for the {@link DialpadButton}.
     * Extracts the digit and subscript from the XML layout.
     *
     * @param context      The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr Default style to be applied to the {@link DialpadButton}.
     *                     An attribute in the current theme that contains a reference to a style resource
     *                     that supplies defaults values for the widget. Can be 0 to not look for defaults.
     */
    public DialpadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with attachToRoot true adds the dialer_button children to this layout, so the
        // findViewById calls below only find the text views after this step.
        LayoutInflater.from(context).inflate(R.layout.dialer_button, this, true);

        // Passing 0, 0 means no theme default style is consulted for these attributes, even when
        // defStyleAttr was given to super; unset attributes fall back to the defaults in the calls
        // below.
        TypedArray styledAttributes = context.getTheme()
            .obtainStyledAttributes(attrs, R.styleable.DialpadButton, 0, 0);

        digitTextView = (TextView) findViewById(R.id.digit_textview);
        subscriptTextView = (TextView) findViewById(R.id.subscript_textview);

        // keyEventCode is 0 when the XML omits KeyEventId. A missing DigitText or SubscriptText
        // sets the view's text to null, which shows as empty.
        try {
            // Get keyEventId from the styable attributes defined in the DialpadButton
            keyEventCode = styledAttributes.getInteger(R.styleable.DialpadButton_KeyEventId, DEFAULT_KEY_EVENT_ID);

            // Sets digit associated with this button.
            digitTextView.setText(styledAttributes.getString(R.styleable.DialpadButton_DigitText));

            // Sets subscript associated with this button.
            subscriptTextView.setText(styledAttributes.getString(R.styleable.DialpadButton_SubscriptText));

            // Text is black while the button is focused and white otherwise. setTextEnabled only
            // changes alpha, so dimmed keys still follow these colours.
            setOnFocusChangeListener(new OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        digitTextView.setTextColor(Color.BLACK);
                        subscriptTextView.setTextColor(Color.BLACK);
                    } else {
                        subscriptTextView.setTextColor(Color.WHITE);
                        digitTextView.setTextColor(Color.WHITE);
                    }
                }
            });
        } finally  {
            // The TypedArray is recycled even if reading an attribute throws, and it must not be
            // used after this point.
            styledAttributes.recycle();
        }
    }

    /**
     * Constructor use for testing.
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param keyEventCode The {@link KeyEvent} code associated with this button.
     * @param digitTextView The digit {@link TextView} of this button.
     * @param subscriptTextView The subscript {@link TextView} of this button.
     */
    @VisibleForTesting
    DialpadButton(Context context, int keyEventCode, TextView digitTextView, TextView subscriptTextView) {
        // This path skips inflation and attribute reading. The given views are not added as
        // children and no focus listener is set, so focus changes leave the text colours
        // unchanged.
        super(context);
        this.digitTextView = digitTextView;
        this.keyEventCode = keyEventCode;
        this.subscriptTextView = subscriptTextView;
    }

    /**
     * Enable/Disable the button
     * @param flag true to enable the button's text, false to disable and dim it
     */
    public void setTextEnabled(boolean flag) {
        // Only the two text views are disabled. The button itself keeps its own enabled state and
        // focus, and the dimming comes from alpha 0.5, not from setEnabled.
        digitTextView.setEnabled(flag);
        subscriptTextView.setEnabled(flag);
        if (flag) {
            digitTextView.setAlpha(ENABLE_ALPHA);
            subscriptTextView.setAlpha(ENABLE_ALPHA);
        } else {
            digitTextView.setAlpha(DISABLE_ALPHA);
            subscriptTextView.setAlpha(DISABLE_ALPHA);
        }
    }

    /**
     * Returns the {@link KeyEvent} code represented by this {@link DialpadButton}.
     *
     * @return The {@link KeyEvent} code
     */
    public int getKeyEventCode() {
        // The value is 0 when the XML did not set KeyEventId.
        return keyEventCode;
    }
}
