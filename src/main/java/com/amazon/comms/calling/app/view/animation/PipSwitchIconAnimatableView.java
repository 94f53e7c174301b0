/*
 * Shows one icon by making it visible, raising it above its siblings and starting a soft-stagger
 * animation. hide ends that animation if one exists and fades the icon's alpha to zero over the
 * exit fade duration, setting the icon GONE when the fade finishes.
 */
package com.amazon.comms.calling.app.view.animation;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.view.View;

import com.amazon.comms.R;

public final class PipSwitchIconAnimatableView extends AbstractAnimatableView
{
    private Animator softStaggerAnimator;

    public PipSwitchIconAnimatableView(final View pipSwitchIcon) {
        super(pipSwitchIcon);
    }

    @Override
    public final void show()
    {
        super.show();

        view.bringToFront();

        final SoftStaggerAnimator softStaggerAnimator = new SoftStaggerAnimator(context);
        softStaggerAnimator.addView(SoftStagger.ViewType.STAGGER_ITEM, view);
        this.softStaggerAnimator = softStaggerAnimator.getAnimator();
        this.softStaggerAnimator.start();
    }

    @Override
    public final void hide()
    {
        super.hide();

        if (softStaggerAnimator != null)
        {
            // Ending the stagger jumps it to its final state, so it does not keep running
            // alongside the fade.
            softStaggerAnimator.end();
        }

        // Fade out the icon
        view.animate().alpha(0.0f)
                .setDuration(context.getResources().getInteger(R.integer.f_motion_exit_fade_duration))
                .withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                view.setVisibility(View.GONE);
            }
        }).start();
    }
}
