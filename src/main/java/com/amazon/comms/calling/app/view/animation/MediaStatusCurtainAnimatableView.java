package com.amazon.comms.calling.app.view.animation;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.device.AvsDeviceFacade;

/**
 * View for the curtain that comes up when the user's own video is paused.
 * This view is specifically for the MediaStatusIndicators to appear.
 */
public final class MediaStatusCurtainAnimatableView extends AbstractAnimatableView
{
    /**
     * The curtain View that comes up when video is paused
     */
    private final View videoCurtain;

    /**
     * The interpolator used for animating the curtain
     */
    private final Interpolator interpolator;

    /**
     * The time used for animating the curtain in milliseconds
     */
    private final int curtainAnimationTime;

    /**
     * The height of the curtain as defined in the resource file
     */
    private final int curtainHeight;

    /**
     * The call whose MediaStatusIndicators will be displayed on the curtain
     */
    private final Call call;

    /**
     * The MediaStatusIndicatorAnimatorFactory that provides the animators used to display indicators
     */
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;

    /**
     * The AnimationFactory that combines the animators used to hide/show indicators
     */
    private final AnimationFactory animationFactory;

    /**
     * The AnimatorSet that holds the animators used to show the indicators
     */
    private Animator showAnimator;
    private final DeviceCallingService deviceCallingService;
    private final AvsDeviceFacade deviceFacade;

    /**
     * Constructor for the animatable view
     *
     * @param videoCurtain                       The curtain View that comes up when video is paused
     * @param call                               The call whose MediaStatusIndicators will be displayed on the curtain
     * @param mediaStatusIndicatorAnimatorFactory The MediaStatusIndicatorAnimatorFactory used to
     *                                           provide Animators for indicator showing/hiding
     * @param animationFactory                   The AnimationFactory used to combine indicator hiding Animators
     */
    public MediaStatusCurtainAnimatableView(final View videoCurtain,
                                            final Call call,
                                            final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory,
                                            final AnimationFactory animationFactory,
                                            final DeviceCallingService deviceCallingService,
                                            final AvsDeviceFacade deviceFacade)
    {
        // The curtain is also the base view, so createDefaultHideAnimator(view) in hide animates
        // the same curtain.
        super(videoCurtain);
        this.videoCurtain = videoCurtain;
        interpolator = AnimationUtils.loadInterpolator(context, R.anim.f_interpolator_accelerate_decelerate);
        curtainAnimationTime = context.getResources().getInteger(R.integer.active_call_motion_duration);
        // The integer is used as pixels with no dp conversion. A value of 200 moves the curtain to
        // translationY -200.
        curtainHeight = context.getResources().getInteger(R.integer.active_call_curtain_height);
        this.call = call;
        this.mediaStatusIndicatorAnimatorFactory = mediaStatusIndicatorAnimatorFactory;
        this.animationFactory = animationFactory;
        this.deviceCallingService = deviceCallingService;
        this.deviceFacade = deviceFacade;
        // Starting with a NullAnimator lets hide call cancel before any show without a null check.
        showAnimator = new NullAnimator();
    }

    /**
     * Animates the curtain up from beneath the screen
     * Does not do anything if localVideo is not currently paused
     * Also animates the current status of the call's MediaStatusIndicators
     */
    @Override
    public final void show()
    {
        // Curtain only shows when user's own video is paused
        if (!call.getMediaStatus().isLocalVideoEnabled())
        {
            // When local video is on, show does nothing and showAnimator keeps whatever it held
            // before.
            super.show();

            // Set videoCurtain to be visible and fully opaque
            videoCurtain.setAlpha(1.0f);
            videoCurtain.setVisibility(View.VISIBLE);

            // Animates curtain up to the appropriate height
            videoCurtain.animate()
                    .translationY(curtainHeight * -1)
                    .setDuration(curtainAnimationTime)
                    .setInterpolator(interpolator)
                    .start();

            // Play the curtain stagger and the MediaStatusIndicator animations together
            final SoftStaggerAnimator curtainStaggerAnimator = new SoftStaggerAnimator(context);
            curtainStaggerAnimator.addView(SoftStagger.ViewType.STAGGER_ITEM, videoCurtain);
            // The media state is read at show time, so the indicators reflect the state at that
            // moment, not later changes.
            showAnimator = animationFactory.createPlayTogetherAnimationSet(
                    curtainStaggerAnimator.getAnimator(),
                    mediaStatusIndicatorAnimatorFactory.getAnimator(
                            deviceCallingService.isSystemMediaEnabled(),
                            call.getMediaStatus().isLocalVideoEnabled(),
                            deviceFacade.isCameraShutterCovered(),
                            CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()));

            showAnimator.start();
        }
    }

    /**
     * Animates the videoCurtain off-screen and hides the active MediaStatusIndicators
     */
    @Override
    public final void hide()
    {
        // The show animation is cancelled first so it does not keep animating the indicators
        // against the hide set below.
        showAnimator.cancel();

        // This runs even if show did nothing, so hiding an unshown curtain still plays the hide
        // animators.
        animationFactory.createPlayTogetherAnimationSet(
                mediaStatusIndicatorAnimatorFactory.getHideAnimator(),
                animationFactory.createDefaultHideAnimator(view)).start();
    }
}
