/*
 * Inflates an error layout into a frame and exposes its progress dots and error text view as
 * public fields, so that other classes can switch the view between the two. When the view leaves
 * the window, the Runnable held in viewModifier is removed from the text view's queue, so a
 * pending delayed update cannot run after detach. The nested enum pairs each displayable error
 * with a string resource and a reason label that is used in logs and metrics.
 */
package com.amazon.comms.calling.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.log.CommsLogger;

public final class ErrorView extends FrameLayout {

    final CommsLogger log;

    public final TextView errorTextView;
    public final ProgressBar errorDots;

    public final AnimationFactory animationFactory;

    /**
     * Removed from errorTextView's queue on detach. Only the callback currently held here is
     * removed, so one that was replaced while still queued would stay scheduled.
     */
    public Runnable viewModifier;

    public ErrorView(final Context context,
                     final CommsLogger.CommsLoggerFactory loggerFactory,
                     final AnimationFactory animationFactory) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.error_view, this);
        this.log = loggerFactory.getLogger(this);
        this.animationFactory = animationFactory;
        errorDots = (ProgressBar) findViewById(R.id.progress_dots);
        errorTextView = (TextView) findViewById(R.id.error_text);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (errorTextView != null) {
            errorTextView.removeCallbacks(viewModifier);
        }
    }

    public static interface ErrorDisplayer {
        void showErrorMessageDelayed(DisplayableError dError);
    }

    public static enum DisplayableError {
        RingServiceIsUnbound(R.string.unbound_from_ring_service, "RingServiceIsUnbound"),
        RingServiceIsDormant(R.string.ring_service_is_dormant, "RingServiceIsDormant"),
        RingServiceIsUninitialized(R.string.ring_service_is_uninitialized,
                "RingServiceIsUninitialized"),
        RingServiceHasIrrelevantCall(R.string.ring_service_has_irrelevant_call,
                "RingServiceHasIrrelevantCall");

        public int mResId;
        String mMetricsReason;


        DisplayableError(int resId, String reason) {
            mResId = resId;
            mMetricsReason = reason;
        }
    }
}
