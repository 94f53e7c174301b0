package amazon.fluid.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a state container be announced with its states.
 */
final class StateContainerAccessibility {

    private StateContainerAccessibility() {}

    /**
     * Sets the node's content description to the host's own followed by that of every visible
     * state view in the given containers (null containers are skipped).
     */
    static void mergeIntoAccessibilityNodeInfo(AccessibilityNodeInfo info, View host, ViewGroup... containers) {
        List<CharSequence> descriptions = new ArrayList<>();
        if (!TextUtils.isEmpty(host.getContentDescription())) {
            descriptions.add(host.getContentDescription());
        }
        for (ViewGroup container : containers) {
            if (container == null) {
                continue;
            }
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(child.getContentDescription())) {
                    descriptions.add(child.getContentDescription());
                }
            }
        }
        if (!descriptions.isEmpty()) {
            info.setContentDescription(TextUtils.join(", ", descriptions));
        }
    }
}
