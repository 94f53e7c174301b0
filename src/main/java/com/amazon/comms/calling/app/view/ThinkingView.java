package com.amazon.comms.calling.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.amazon.comms.calling.app.view.animation.AnimatableView;

/**
 * Waiting screen shown while a call that the user asked for is being set up: a progress
 * indicator in the middle of the screen, faded in and out by the view controller.
 */
public final class ThinkingView extends FrameLayout implements AnimatableView {

    public ThinkingView(final Context context) {
        super(context);
        final ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void show() {
        getShowAnimator().start();
    }

    @Override
    public void hide() {
        getHideAnimator().start();
    }

    @Override
    public Animator getShowAnimator() {
        return ObjectAnimator.ofFloat(this, ALPHA, 0f, 1f);
    }

    @Override
    public Animator getHideAnimator() {
        return ObjectAnimator.ofFloat(this, ALPHA, 1f, 0f);
    }
}
