/*
 * Shows or hides an accessibility panel over an active video call and moves screen-reader focus
 * between that panel and the contact name, based on whether touch exploration is enabled. The
 * remote-video and transient-panel toggles each check screenReaderIsOn() first, so with no screen
 * reader the panel stays as setupInitialLocalState() or cleanUpLocalState() left it.
 */
package com.amazon.comms.calling.app.view.active;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Responsible for configuring and rerouting focus for the AccessibilityManager.
 */
public class AccessibilityModeActiveVideoUiManager {

    private final AccessibilityManager accessibilityManager;
    private final FrameLayout accessibilityPanelLayout;
    private final TextView contactName;

    public AccessibilityModeActiveVideoUiManager(final TextView contactName,
            final FrameLayout accessibilityPanelLayout,
            final AccessibilityManager accessibilityManager) {

        this.contactName = contactName;
        this.accessibilityPanelLayout = accessibilityPanelLayout;
        this.accessibilityManager = accessibilityManager;
    }

    /**
     * With no screen reader the panel is removed from layout and focus order; with one, it keeps
     * whatever state the layout gave it.
     */
    public void setupInitialLocalState() {
        if (screenReaderIsOn()) {
            return;
        }

        accessibilityPanelLayout.setFocusable(false);
        accessibilityPanelLayout.setVisibility(View.GONE);
    }

    /**
     * Hiding the panel alone would leave focus on a gone view, so focus is sent to the contact
     * name instead.
     */
    public void setUiWhenRemoteVideoOff() {
        if (screenReaderIsOn()) {
            accessibilityPanelLayout.setFocusable(false);
            accessibilityPanelLayout.setVisibility(View.GONE);
            contactName.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    public void setUiWhenRemoteVideoOn() {
        if (screenReaderIsOn()) {
            accessibilityPanelLayout.setFocusable(true);
            accessibilityPanelLayout.setVisibility(View.VISIBLE);
            accessibilityPanelLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * No focus event is sent here; setUiOnTransientPanelHide() restores the panel and pulls focus
     * back to it.
     */
    public void setUiOnTransientPanelShow() {
        if (screenReaderIsOn()) {
            accessibilityPanelLayout.setFocusable(false);
            accessibilityPanelLayout.setVisibility(View.GONE);
        }
    }

    public void setUiOnTransientPanelHide() {
        if (screenReaderIsOn()) {
            accessibilityPanelLayout.setFocusable(true);
            accessibilityPanelLayout.setVisibility(View.VISIBLE);
            accessibilityPanelLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
        }
    }

    /**
     * Unlike the toggles, this runs whether or not a screen reader is on.
     */
    public void cleanUpLocalState() {
        accessibilityPanelLayout.setFocusable(false);
        accessibilityPanelLayout.setVisibility(View.GONE);
    }

    public boolean screenReaderIsOn() {
        return accessibilityManager.isTouchExplorationEnabled();
    }
}
