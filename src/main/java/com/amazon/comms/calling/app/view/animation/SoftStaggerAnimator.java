package com.amazon.comms.calling.app.view.animation;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.view.View;

/**
 * Wrapper around the SoftStagger class in the fluid motion library. This wrapper class
 * takes a enumerated value that translated to a set of items to stagger in and then plays the
 * animation. The purpose of this class is to simplify and abstract the logic of the
 * fluid-motion library away from those wanting to implement an animation using SoftStagger.
 */
public final class SoftStaggerAnimator {
    /**
     * One builder is shared by every addView call and never cleared here, so each getAnimator call
     * builds from all the views added so far.
     */
    private final SoftStagger.Builder animationBuilder;

    /**
     * The int value, 0 to 4, is what addStaggerItem receives for an item; the enum limits callers
     * to these five positions.
     */
    public enum Stagger {
        ANIMATION_SEQUENCE_0(0),
        ANIMATION_SEQUENCE_1(1),
        ANIMATION_SEQUENCE_2(2),
        ANIMATION_SEQUENCE_3(3),
        ANIMATION_SEQUENCE_4(4);

        final int value;

        Stagger(final int sequenceValue) {
            value = sequenceValue;
        }
    }

    public SoftStaggerAnimator(Context context) {
        this(new SoftStagger.Builder(context));
    }

    private SoftStaggerAnimator(SoftStagger.Builder builder) {
        animationBuilder = builder;
    }

    /**
     * Both overloads return this so calls can be chained before the animator is built.
     */
    public SoftStaggerAnimator addView(SoftStagger.ViewType type, View item) {
        animationBuilder.addView(type, item);
        return this;
    }

    public SoftStaggerAnimator addView(Stagger stagger, View item) {
        animationBuilder.addStaggerItem(item, stagger.value);
        return this;
    }

    /**
     * Starts the animation with an animator listener attached.
     * @param listener Listener that you wish to attach
     */
    public void startAnimation(Animator.AnimatorListener listener) {
        getAnimator(listener).start();
    }

    /**
     * Use this method to build a new animator without starting the animation.
     * @return a new animator
     */
    public Animator getAnimator() {
        // Builds a new SoftStagger on each call and always enters from the bottom.
        return animationBuilder.build().enter(SoftStagger.EnterDirection.FROM_BOTTOM);
    }

    public Animator getAnimator(Animator.AnimatorListener listener) {
        Animator animator = getAnimator();
        // The listener is attached before the caller starts the animator, so it also receives the
        // start callback.
        animator.addListener(listener);
        return animator;
    }
}
