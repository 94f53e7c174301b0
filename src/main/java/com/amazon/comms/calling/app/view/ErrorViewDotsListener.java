/*
 * Animator listener for the progress dots. When the animation ends and the error view is still
 * attached to a window, it logs the error's reason and records an ErrorViewDots counter keyed by
 * that reason. If the view was detached before the animation ended, nothing is logged or recorded.
 */
package com.amazon.comms.calling.app.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.amazon.comms.metrics.MetricsManager;

public final class ErrorViewDotsListener extends AnimatorListenerAdapter {

    final ErrorView errorView;
    final ErrorView.DisplayableError error;
    final MetricsManager metricsManager;

    public ErrorViewDotsListener(ErrorView errorView, ErrorView.DisplayableError error,
            MetricsManager metricsManager) {
        super();
        this.errorView = errorView;
        this.error = error;
        this.metricsManager = metricsManager;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (errorView.isAttachedToWindow()) {
            errorView.log.e("Displaying error view with progress dots the reason being: "
                    + error.mMetricsReason);
            metricsManager.incrementCounter("ErrorViewDots", error.mMetricsReason);
            metricsManager.record("ErrorViewDots");
        }
    }

}
