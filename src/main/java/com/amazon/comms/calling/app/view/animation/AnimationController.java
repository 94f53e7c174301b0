package com.amazon.comms.calling.app.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.annotation.VisibleForTesting;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queues and manages the state of all Animators for a given View component. This ensures that
 * all animations will be executed in an orderly fashion.
 */
public class AnimationController
{
    /**
     * The animation currently being executed, or the last one that was taken from the queue.
     */
    private Animator currentAnimation;

    /**
     * Animations that have been queued, but have not been run yet
     */
    private final Queue<Animator> animationQueue;

    /**
     * Whether there is an animation currently running
     */
    private boolean animating = false;

    /**
     * For testing purposes
     * Construct an AnimationController with the animation queue provided
     *
     * @param animationQueue the animation queue used internally, mock this for testing
     */
    @VisibleForTesting
    private AnimationController(final Queue<Animator> animationQueue)
    {
        this.animationQueue = animationQueue;
    }

    /**
     * Construct an AnimationController
     */
    public AnimationController()
    {
        this(new LinkedList<Animator>());
    }

    /**
     * Plays the next animation in the queue once the current one has finished
     */
    final void runNextAnimation()
    {
        // On an empty queue nothing changes, and animating keeps its last value.
        if (!animationQueue.isEmpty())
        {
            animating = true;
            // currentAnimation is kept after it finishes so endAllAnimations can test isRunning on
            // it.
            currentAnimation = animationQueue.poll();

            // Listeners are attached only when an animator leaves the queue. Animators still
            // queued have none, so ending them in endAllAnimations does not chain into
            // runNextAnimation.
            currentAnimation.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(final Animator animation)
                {
                    // animating is cleared before the next run. If the queue is empty, the
                    // controller goes idle and the next queueAnimation starts at once.
                    animating = false;
                    super.onAnimationEnd(animation);
                    runNextAnimation();
                }
            });

            currentAnimation.start();
        }
    }

    /**
     * Queues an Animator to be executed. If no animation is currently running when an Animator
     * is queued, the Animator will run immediately.
     *
     * @param animator An Animator to be executed
     */
    public final void queueAnimation(final Animator animator)
    {
        animationQueue.add(animator);

        // To prevent animations from interfering with each other, animations should
        // only execute one at a time. If nothing is currently running, it is safe to
        // immediately execute the provided animator.
        if (!animating)
        {
            runNextAnimation();
        }
    }

    /**
     * Creates a listener for an Animator that is started outside the queue (a view's show
     * animation): queued Animators wait while it runs, and the next one is taken from the queue
     * when it ends.
     *
     * @return the listener to add to that Animator
     */
    public final Animator.AnimatorListener createAnimatorListenerQueueEvictor()
    {
        return new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationStart(final Animator animation)
            {
                animating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation)
            {
                animating = false;
                runNextAnimation();
            }
        };
    }

    /**
     * Clears the queue of all Animators and ends the current Animator
     */
    public final void endAllAnimations()
    {
        while (currentAnimation != null && currentAnimation.isRunning())
        {
            // Ending the running animator fires its end listener, which calls runNextAnimation and
            // may start the next queued animator; that one is then ended on the next pass.
            currentAnimation.end();
        }

        // Animators still in the queue are ended in order without being chained.
        while (!animationQueue.isEmpty())
        {
            currentAnimation = animationQueue.poll();
            if (currentAnimation != null)
            {
                currentAnimation.end();
            }
        }
    }
}
