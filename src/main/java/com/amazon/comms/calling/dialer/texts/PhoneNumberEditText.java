package com.amazon.comms.calling.dialer.texts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import com.amazon.comms.calling.dialer.R;

/**
 * A customized {@link EditText} for entering phone numbers, adds accessibility support.
 */
public class PhoneNumberEditText extends EditText {

    /**
     * {@inheritDoc}
     */
    public PhoneNumberEditText(Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        // The theme's editTextStyle is used as the default style, so the field keeps EditText
        // styling when no style is given.
        this(context, attrs, R.attr.editTextStyle);
    }

    /**
     * {@inheritDoc}
     */
    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void onInitializeAccessibilityNodeInfo (AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // This tags the accessibility node with the telephone type under a resource-defined key,
        // so accessibility services can treat the field as a phone number.
        info.getExtras().putString(getContext().getString(R.string.accessibilityNodeInfoType),
                getContext().getString(R.string.accessibilityNodeInfoTypeTelephone));
    }

    /**
     * The cursor is only forced visible once there is text. With an empty field its visibility is
     * left as it was.
     */
    @Override
    protected void onSelectionChanged(int start, int end) {
        // keep the cursor visible when the user needs to edit the number
        if (length() > 0) {
            setCursorVisible(true);
        }
    }

}
