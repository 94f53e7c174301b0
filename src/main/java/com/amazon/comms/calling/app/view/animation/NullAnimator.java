package com.amazon.comms.calling.app.view.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;

/**
 * Animator class that is an implementation of the Null Object Design Pattern, an object
 * frequently used in Android development on interface and abstract classes. Since Animator does
 * not have an interface, this NullAnimator supplies no-op implementations of Animator's abstract
 * methods.
 */
public final class NullAnimator extends Animator
{
    /**
     * Only Animator's abstract methods get values. The stubs report a zero duration and delay and
     * never running.
     */
    @Override
    public void start()
    {
        super.start();
    }

    @Override
    public Animator setDuration(long duration)
    {
        return this;
    }

    @Override
    public long getDuration()
    {
        return 0l;
    }

    @Override
    public void setStartDelay(long startDelay)
    {
        ;// Do nothing
    }

    @Override
    public long getStartDelay()
    {
        return 0l;
    }

    @Override
    public boolean isRunning()
    {
        // Because this is always false, AnimationController.endAllAnimations never calls end() on
        // a current NullAnimator.
        return false;
    }

    @Override
    public void setInterpolator(TimeInterpolator value)
    {
        ;// Do nothing
    }
}
