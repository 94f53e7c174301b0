/*
 * Each action is added to the accessibility node under its own id and label, and running that
 * accessibility action calls the swipe action's perform.
 */
package amazon.fluid.widget;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers an item's swipe actions as accessibility actions, so they can be run without swiping.
 */
public class SwipeAccessibilityDelegate extends View.AccessibilityDelegate {
    private final List<SwipeAction> mActions = new ArrayList<>();

    public void addAccessibilityActions(List<SwipeAction> actions) {
        // Actions are appended, and a list added twice stays in twice.
        mActions.addAll(actions);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        for (SwipeAction action : mActions) {
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(action.getId(), action.getLabel()));
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int actionId, Bundle args) {
        for (SwipeAction action : mActions) {
            // The first action with a matching id runs.
            if (action.getId() == actionId) {
                action.perform();
                return true;
            }
        }
        // Ids not matched here fall back to the platform's default handling.
        return super.performAccessibilityAction(host, actionId, args);
    }
}
