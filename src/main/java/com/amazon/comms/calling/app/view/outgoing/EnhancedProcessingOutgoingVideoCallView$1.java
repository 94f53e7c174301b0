/*
 * Restores accessibility on the call buttons once the outgoing view's entrance stagger animation
 * ends. bind hands an instance to the soft stagger animator only on the first bind, while
 * shouldAnimate is still true.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class EnhancedProcessingOutgoingVideoCallView$1 extends AnimatorListenerAdapter {
    final EnhancedProcessingOutgoingVideoCallView outerView;

    EnhancedProcessingOutgoingVideoCallView$1(EnhancedProcessingOutgoingVideoCallView view) {
        this.outerView = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        outerView.endCallButtonWrapper.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // Only the video and follow wrappers are null-checked here; the end-call wrapper is used
        // without a check.
        if (outerView.videoToggleButtonWrapper != null) {
            outerView.videoToggleButtonWrapper.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        if (outerView.followToggleButtonWrapper != null) {
            outerView.followToggleButtonWrapper.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
    }
}
