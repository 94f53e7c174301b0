/*
 * EditText for in-call keypad input. Whenever accessibility info is built while the field holds
 * text, it adds an extra that gives the node the telephone type. The constructors chain down to
 * the three-argument one, with the app's editTextStyle attribute as the default style.
 */
package com.amazon.comms.calling.app.view.texts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.amazon.comms.R;

public class InCallKeypadInputEditText extends EditText {

    public InCallKeypadInputEditText(final Context context) {
        this(context, null);
    }

    public InCallKeypadInputEditText(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public InCallKeypadInputEditText(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(
            final AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);

        // Tags non-empty input so Fire OS accessibility treats it as a telephone number.
        int length = length();
        // The check runs on every accessibility refresh, so an empty field adds no extra that
        // time.
        if (length > 0) {
            final Bundle extras = accessibilityNodeInfo.getExtras();
            extras.putString("com.lab126.fireos.type", "telephone");
        }
    }
}
