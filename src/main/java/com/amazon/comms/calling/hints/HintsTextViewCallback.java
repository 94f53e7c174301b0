package com.amazon.comms.calling.hints;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.TextView;

import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.log.LogLevel;
import com.amazon.comms.log.annotation.Log;

/**
 * An implementation of HintsCallback that updates a TextView based on the results of a hints API call.
 *
 * The HintsTextViewCallback does not stop updating the TextView when the user starts to type inside.
 */
public class HintsTextViewCallback implements HintsCallback {

    @VisibleForTesting
    static final float TRANSPARENT = 0f;

    @VisibleForTesting
    static final long HINT_ANIMATION_TIME_MS = 416L;

    protected final TextView textView;
    protected Animator animator;
    private boolean retrievedHint = false;
    private boolean animate = false;

    public HintsTextViewCallback(TextView textView) {
        this(textView, new SoftStaggerAnimator(textView.getContext()));
    }

    @VisibleForTesting
    HintsTextViewCallback(TextView textView, SoftStaggerAnimator softStaggerAnimator) {
        this(textView, textView, softStaggerAnimator);
    }

    @VisibleForTesting
    HintsTextViewCallback(TextView textView, View viewToAnimate, SoftStaggerAnimator softStaggerAnimator) {
        this.textView = textView;
        // The animator targets viewToAnimate, which can differ from textView. The public
        // constructors pass the text view for both.
        animator = softStaggerAnimator
                .addView(SoftStagger.ViewType.TITLE, viewToAnimate)
                .getAnimator();
        animator.setDuration(HINT_ANIMATION_TIME_MS);
        // The view starts out invisible, so the text stays hidden until the animator raises it.
        textView.setAlpha(TRANSPARENT); // hide the hint before the animation begins
    }

    @Override
    public void onSuccess(String result) {
        setContent(result);
        retrievedHint = true;
        // The content is already set, so a starting animation never shows stale text.
        readyToAnimate();
    }

    @Log(level = LogLevel.Error)
    @Override
    public void onError(@Log String error) {
    }

    @Log(level = LogLevel.Error)
    @Override
    public void onError(@Log String error, @Log Throwable exception) {
    }

    /**
     * Checks if both the hints retrieval and the animation have happened and if so, runs the animation.
     */
    @Override
    public void readyToAnimate() {
        // Two calls are needed: onSuccess and one external readyToAnimate, in either order. The
        // first only sets the flag, and the second starts the animator. A repeated onSuccess can
        // also start it.
        if (retrievedHint && animate) {
            animator.start();
        } else {
            animate = true;
        }
    }

    /**
     * Sets the hint in the textView. Subclasses can override this to customize (e.g. add spans)
     */
    protected void setContent(String hint) {
        textView.setText(hint);
    }
}
