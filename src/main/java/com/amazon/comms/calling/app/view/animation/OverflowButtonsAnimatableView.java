package com.amazon.comms.calling.app.view.animation;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.service.Call;

/**
 * View for the overflow buttons. This view is the one that actually performs the animation.
 */
public final class OverflowButtonsAnimatableView extends AbstractAnimatableView
{
    /**
     * The group of overflow buttons that is animated
     */
    public final View animationButtonGroup;

    /**
     * Shared interpolator for animating the overflow buttons
     */
    private final Interpolator interpolator;

    /**
     * The time used for fading out the overflow buttons in milliseconds
     */
    private final int exitFadeTime;

    /**
     * An AnimatableView for the background gradient behind the overflow buttons
     */
    private final AnimatableView gradientAnimatableView;

    /**
     * Manages local SurfaceView
     */
    private final LocalSurfaceViewManager localSurfaceViewManager;

    /**
     * An AnimatableView for the video curtain that appears over the video when it is paused
     */
    public AnimatableView localCurtainAnimatableView;

    /**
     * Read in both show and hide to check the local video state, so it must not be null.
     */
    private final Call call;

    private Animator softStaggerAnimator;
    /**
     * Set only at construction. A change to enhanced processing later needs a new instance.
     */
    private boolean isEnhancedProcessingOn;

    private final TransientPanelLayout transientPanelLayout;

    /**
     * Constructor for the animatable view
     *
     * @param overflowButtonContainer The container View that holds the original overflow buttons setups
     */
    public OverflowButtonsAnimatableView(final View overflowButtonContainer,
                                         final View animationButtonGroup,
                                         final AnimatableView gradientView,
                                         final LocalSurfaceViewManager localSurfaceViewManager,
                                         final Call call, boolean isEnhancedProcessingOn,
                                         final TransientPanelLayout transientPaneLayout)
    {
        super(overflowButtonContainer);
        // Its visibility doubles as the "buttons were open" flag in hide, so only the fade end
        // action may set it GONE.
        this.animationButtonGroup = animationButtonGroup;
        interpolator = AnimationUtils.loadInterpolator(context, R.anim.f_interpolator_accelerate_decelerate);
        exitFadeTime = context.getResources().getInteger(R.integer.f_motion_exit_fade_duration);
        gradientAnimatableView = gradientView;
        this.localSurfaceViewManager = localSurfaceViewManager;
        this.call = call;
        this.isEnhancedProcessingOn = isEnhancedProcessingOn;
        this.transientPanelLayout = transientPaneLayout;
    }

    /**
     * Shows the overflow buttons with a stagger animation
     * Also hides the self view, gradient and curtain unless enhanced processing is on
     */
    @Override
    public final void show()
    {
        // Set overflow buttons to be visible and fully opaque
        super.show();
        view.setAlpha(1.0f);
        animationButtonGroup.setVisibility(View.VISIBLE);
        final SoftStaggerAnimator softStaggerAnimator = new SoftStaggerAnimator(context);
        softStaggerAnimator.addView(SoftStagger.ViewType.STAGGER_ITEM, animationButtonGroup);
        this.softStaggerAnimator = softStaggerAnimator.getAnimator();
        this.softStaggerAnimator.start();

        // With enhanced processing on, the self view, gradient and curtain are left untouched in
        // both show and hide.
        if (!isEnhancedProcessingOn) //Hide self view only if enhanced processing is off
        {
            if (localSurfaceViewManager != null)
            {
                localSurfaceViewManager.hideSelfViewOnOverflow();
            }

            if (gradientAnimatableView != null)
            {
                gradientAnimatableView.hide();
            }

            // The curtain is hidden only while local video is paused, because that is the only
            // time it is shown.
            if (localCurtainAnimatableView != null && !call.getMediaStatus().isLocalVideoEnabled())
            {
                localCurtainAnimatableView.hide();
            }
        }
    }

    /**
     * Fades the overflow buttons out. Also restores the self view, gradient and curtain
     * unless enhanced processing is on.
     */
    @Override
    public final void hide()
    {
        if (softStaggerAnimator != null)
        {
            // end() jumps the stagger to its final values so it cannot keep changing alpha during
            // the fade.
            softStaggerAnimator.end();
        }

        // Fade out the overflow buttons
        view.animate().alpha(0.0f).setDuration(exitFadeTime).withEndAction(new Runnable()
        {
            @Override
            public void run()
            {
                // Set overflow buttons invisible after animation end
                animationButtonGroup.setVisibility(View.GONE);
            }
        }).start();

        if (!isEnhancedProcessingOn) //Undo hide on self view, only if enhanced processing is off
        {
            // The fade's end action has not run yet, so the group is still VISIBLE here if the
            // buttons were open. The self view is restored only then, and only while the panel is
            // visible.
            if (animationButtonGroup.getVisibility() == View.VISIBLE && transientPanelLayout.isVisible())
            {
                if (localSurfaceViewManager != null)
                {
                    localSurfaceViewManager.showSelfViewOnOverflow();
                }

                if (gradientAnimatableView != null)
                {
                    gradientAnimatableView.show();
                }

                // The curtain is shown again only while local video is still paused.
                // MediaStatusCurtainAnimatableView.show does nothing otherwise anyway.
                if (localCurtainAnimatableView != null && !call.getMediaStatus().isLocalVideoEnabled())
                {
                    localCurtainAnimatableView.show();
                }
            }
        }
    }
}
