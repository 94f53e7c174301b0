package com.amazon.comms.calling.app.view.texts;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

/**
 * This subclass of TextView marks its {@code AccessibilityNodeInfo} with the FireOS type "telephone".
 */
public class SubscriptTextView extends TextView {

    public SubscriptTextView(Context context) {
        this(context, null);
    }

    public SubscriptTextView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 applies no default style attribute.
        this(context, attrs, 0);
    }

    public SubscriptTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // getExtras creates the bundle when absent, so it is never null.
        Bundle bundle = info.getExtras();

        // Type label for the accessibility service consuming this node
        String packageType = "telephone";
        // The key and value are written as they stand.
        bundle.putString("com.lab126.fireos.type", packageType);
    }
}
