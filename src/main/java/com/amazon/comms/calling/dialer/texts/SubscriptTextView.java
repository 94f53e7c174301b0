package com.amazon.comms.calling.dialer.texts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.amazon.comms.calling.dialer.R;

/**
 * A TextView that tags its accessibility node with the character type, using the same key under
 * which PhoneNumberEditText stores the telephone type.
 */
public class SubscriptTextView extends TextView {

    /**
     * Constructs a new {@link SubscriptTextView}
     *
     * @link SubscriptTextView#SubscriptTextView(Context, AttributeSet, int)
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     */
    public SubscriptTextView(Context context) {
        this(context, null);
    }

    /**
     * Constructs a new {@link SubscriptTextView}
     *
     * @link SubscriptTextView#SubscriptTextView(Context, AttributeSet, int)
     *
     * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public SubscriptTextView(Context context, AttributeSet attrs) {
        // Passing 0 means no theme default style is looked up, unlike PhoneNumberEditText, which
        // passes editTextStyle.
        this(context, attrs, 0);
    }

    /**
     * Constructs a new {@link SubscriptTextView}
     *
     * @param context      The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param attrs        The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr Default style to be applied to the {@link SubscriptTextView}.
     *                     An attribute in the current theme that contains a reference to a style resource
     *                     that supplies defaults values for the widget. Can be 0 to not look for defaults.
     */
    public SubscriptTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo (AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The key matches the one used in PhoneNumberEditText and only the value differs, so a
        // service reads one key to tell character text from telephone numbers. The resource name
        // is used as it stands.
        info.getExtras().putString(getContext().getString(R.string.accessibilityNodeInfoType),
                getContext().getString(R.string.accessibilityNodeInfoTypeCharater));
    }
}
