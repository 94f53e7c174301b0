/*
 * Runnable that switches an error view from its placeholder and progress dots to the error text.
 * Only while the view is still attached does it log the message, noting whether the calling
 * activity is visible, and record an ErrorViewText counter keyed by the error's reason.
 */
package com.amazon.comms.calling.app.view;

import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.metrics.MetricsManager;

public final class ErrorViewTextRunnable implements Runnable {

    final ErrorView errorView;
    final CallingActivityLifeCycle lifeCycle;
    final String errorMessage;
    final MetricsManager metricsManager;
    final ErrorView.DisplayableError error;

    public ErrorViewTextRunnable(ErrorView errorView, CallingActivityLifeCycle lifeCycle,
            String errorMessage,
            MetricsManager metricsManager, ErrorView.DisplayableError error) {
        super();
        this.errorView = errorView;
        this.lifeCycle = lifeCycle;
        this.errorMessage = errorMessage;
        this.metricsManager = metricsManager;
        this.error = error;
    }

    @Override
    public final void run() {
        // These visibility changes happen even when the view is detached; only the logging and
        // metrics depend on attachment.
        errorView.findViewById(R.id.placeHolder).setVisibility(View.GONE);
        errorView.errorDots.setVisibility(View.GONE);
        errorView.errorTextView.setVisibility(View.VISIBLE);
        if (errorView.isAttachedToWindow()) {
            errorView.log.e("Displaying error message to user (CallingActivity="
                    + (lifeCycle.state.isVisible ? "visible" : "hidden") + "): " + errorMessage);
            metricsManager.incrementCounter("ErrorViewText", error.mMetricsReason);
            metricsManager.record("ErrorViewText");
        }
    }

}
