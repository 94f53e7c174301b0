package com.amazon.comms.calling.app.view.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Base class that implements AnimatableView to provide default showing and hiding animators
 * (alpha fading animators).
 */
public abstract class AbstractAnimatableView implements AnimatableView
{
    /**
     * The View that will be animated by this AnimatableView
     */
    public final View view;

    /**
     * The Context this AnimatableView was created with
     */
    protected final Context context;

    /**
     * Creates a new AbstractAnimatableView that animates the given View
     *
     * @param view The View that will be animated by this AnimatableView
     */
    public AbstractAnimatableView(final View view)
    {
        this.view = view;

        // context stays null when no view is given. Subclasses that load resources from context in
        // their constructor therefore need a non-null view.
        if (view != null)
        {
            context = view.getContext();
        }
        else
        {
            context = null;
        }
    }

    @Override
    public void show()
    {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide()
    {
        view.setVisibility(View.GONE);
    }

    @Override
    public Animator getShowAnimator()
    {
        // A new animator is made on each call. It starts fully transparent whatever the view's
        // current alpha is, so the view may flash to 0 first.
        return ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f);
    }

    @Override
    public Animator getHideAnimator()
    {
        return ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f);
    }
}
