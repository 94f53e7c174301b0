package com.amazon.comms.calling.app.view.animation;

import android.animation.Animator;

/**
 * AnimatableView class that is an implementation of the Null Object Design Pattern, an object
 * frequently used in Android development on interface and abstract classes
 */
public final class NullAnimatableView implements AnimatableView
{
    /**
     * Null show method
     */
    @Override
    public void show()
    {
        // Every method is a no-op, so callers can hold this instead of null and call show or hide
        // freely.
        ;// Do nothing
    }

    /**
     * Null hide method
     */
    @Override
    public void hide()
    {
        ; // Do nothing
    }

    /**
     * Gets a NullAnimator
     *
     * @return Null Animator
     */
    @Override
    public Animator getShowAnimator()
    {
        // A new instance is returned on each call, so listeners added by one caller are never
        // shared.
        return new NullAnimator();
    }

    /**
     * Gets a NullAnimator
     *
     * @return Null Animator
     */
    @Override
    public Animator getHideAnimator()
    {
        return new NullAnimator();
    }
}
