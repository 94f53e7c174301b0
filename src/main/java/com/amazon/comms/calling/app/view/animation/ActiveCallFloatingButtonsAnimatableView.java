package com.amazon.comms.calling.app.view.animation;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;

/**
 * View for the floating action buttons that's specifically for animating for active calls.
 * These buttons and anything that animates with them are grouped together into one animatable view.
 */
public final class ActiveCallFloatingButtonsAnimatableView extends AbstractAnimatableView
{
    /**
     * Whether callData is translated along with showing/hiding the buttons
     */
    public boolean callDataAnimationEnabled = false;

    /**
     * CallData view
     */
    final View callData;

    /**
     * Buttons group that contains all the other FABs
     */
    final View animationButtonGroup;

    /**
     * Current call duration view
     */
    final View callDuration;

    /**
     * Shared interpolator for animating callData
     */
    final Interpolator interpolator;

    /**
     * The time used for animating callData in milliseconds
     */
    final int callDataAnimationTime;

    /**
     * The time used for fading out the buttons in milliseconds
     */
    private final int exitFadeTime;

    /**
     * Value to control the extent of translation in the y-direction applied to callData when showing.
     */
    private final float buttonGroupHeight;

    /**
     * The height offset (including margin) of callData that is used for translation in the y-direction when hiding
     */
    final float callDataBottomMargin;

    private Animator softStaggerAnimator;

    /**
     * Constructor
     *
     * @param buttonGroup             {@link View} for the Floating Action Buttons.
     * @param callDataView            {@link View} for the Call Data.
     * @param callingUIRevampButtons  {@link View} of the animated button group.
     * @param callingUIRevampDuration {@link View} of the duration text.
     */
    public ActiveCallFloatingButtonsAnimatableView(final View buttonGroup,
                                                   final View callDataView,
                                                   final View callingUIRevampButtons,
                                                   final View callingUIRevampDuration)
    {
        super(buttonGroup);
        callData = callDataView;
        animationButtonGroup = callingUIRevampButtons;
        callDuration = callingUIRevampDuration;
        // All resource and dp lookups use the base class's context, so buttonGroup must not be
        // null.
        interpolator = AnimationUtils.loadInterpolator(context, R.anim.f_interpolator_accelerate_decelerate);
        callDataAnimationTime = context.getResources().getInteger(R.integer.active_call_motion_duration);
        exitFadeTime = context.getResources().getInteger(R.integer.f_motion_exit_fade_duration);
        // The dimension is read as an integer in dp and converted to pixels. If it converts to 160
        // px, show moves callData to translationY -160.
        buttonGroupHeight = CallingSingleton.getInstance().convertDpToPx(context,
                context.getResources().getInteger(R.integer.active_call_buttons_height));
        // hide translates callData to -callDataBottomMargin, not 0, so callData stays raised by
        // its margin while the buttons are gone.
        callDataBottomMargin = CallingSingleton.getInstance().convertDpToPx(context,
                context.getResources().getInteger(R.integer.active_call_data_bottom_margin));
    }

    /**
     * Shows the buttons and call duration with a stagger animation and moves the call data up if enabled
     */
    @Override
    public final void show()
    {
        // Remove any lingering animations
        view.animate().cancel();

        // Set both button groups to be visible and fully opaque
        super.show();

        // A previous hide faded the alpha to 0 and leaves it there, so it must be restored before
        // showing.
        view.setAlpha(1.0f);
        animationButtonGroup.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);

        if (callDataAnimationEnabled)
        {
            // Animates callData up
            callData.animate()
                    .translationY(-1 * buttonGroupHeight)
                    .setDuration(callDataAnimationTime)
                    .setInterpolator(interpolator)
                    .start();
        }

        final SoftStaggerAnimator softStaggerAnimator = new SoftStaggerAnimator(context);
        softStaggerAnimator.addView(SoftStagger.ViewType.STAGGER_ITEM, animationButtonGroup);
        softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, callDuration);
        // Kept so hide can end it. A stagger still running would fight the fade-out.
        this.softStaggerAnimator = softStaggerAnimator.getAnimator();
        this.softStaggerAnimator.start();
    }

    /**
     * Fades the buttons out, then hides them and moves the call data down if enabled.
     */
    @Override
    public final void hide()
    {
        if (softStaggerAnimator != null)
        {
            // end() jumps the stagger to its final values before the fade starts.
            softStaggerAnimator.end();
        }

        // Only a legacy view Animation is cancelled here. A translation started with animate()
        // above is not reached by this check.
        if (callDataAnimationEnabled && callData.getAnimation() != null)
        {
            callData.getAnimation().cancel();
        }

        // The earlier view.animate().cancel() in show matters because a cancelled property
        // animation skips its end action. Without it, this block could set the views GONE after a
        // later show.
        view.animate().alpha(0.0f).setDuration(exitFadeTime).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                // This code block executes after the alpha fading animation is complete
                // Sets the appropriate Views to invisible
                animationButtonGroup.setVisibility(View.GONE);
                callDuration.setVisibility(View.GONE);
                view.setVisibility(View.GONE);

                if (callDataAnimationEnabled)
                {
                    // Animates callData down
                    callData.animate()
                            .translationY(-1 * callDataBottomMargin)
                            .setDuration(callDataAnimationTime)
                            .setInterpolator(interpolator)
                            .start();
                }
            }
        }).start();
    }
}
