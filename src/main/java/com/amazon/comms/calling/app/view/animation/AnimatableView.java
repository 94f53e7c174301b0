package com.amazon.comms.calling.app.view.animation;

import android.animation.Animator;

/**
 * AnimatableView defines the interface for all elements that will be involved in animations
 */
public interface AnimatableView
{
    /**
     * Shows the component which the AnimatableView instance encompasses
     */
    void show();

    /**
     * Hides the component which the AnimatableView instance encompasses
     */
    void hide();

    /**
     * Gets the AnimationView's Animator used for showing
     *
     * @return The showing Animator
     */
    Animator getShowAnimator();

    /**
     * Gets the AnimationView's Animator used for hiding
     *
     * @return The hiding Animator
     */
    Animator getHideAnimator();
}
