/*
 * Shows the outgoing screen for a call without two-way video. The constructor inflates its layout
 * into this view; each bind runs the base class bind and then animateView, which queues the
 * staggered entry animation on the animation controller. animateView uses the base class fields
 * contactName, contactDescription, animationButtonGroup, progressDots and endCallButtonWrapper.
 */
package com.amazon.comms.calling.app.view.outgoing;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.metrics.MetricsManager;

/**
 * Outgoing call screen for a call without two-way video: the callee's name and description,
 * progress dots and the end call button.
 */
public class OutgoingAudioCallView extends OutgoingCallView {

    /**
     * The entry animation is queued on the first bind only.
     */
    private boolean shouldAnimate = true;

    public OutgoingAudioCallView(final Context context, final Call call,
                                 final AnimationController animationController,
                                 final AnimationFactory animationFactory,
                                 final AvsDeviceFacade deviceFacade,
                                 final MetricsManager metricsManager) {
        super(context, call, animationController, animationFactory, deviceFacade, metricsManager);
        LayoutInflater.from(context).inflate(R.layout.outgoing_audio_call_view, this);
    }

    @Override
    public void bind(final DeviceCallingService deviceCallingService) {
        super.bind(deviceCallingService);
        animateView();
    }

    private void animateView() {
        // Later binds return here, so no views are added to softStaggerAnimator again and no
        // second animation is queued.
        if (!shouldAnimate) {
            return;
        }
        // Sequence order: the name enters first, then the description, then the button group, with
        // the progress dots added as chrome.
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
        softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2, animationButtonGroup);
        softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, progressDots);

        // The end call button is announced to accessibility tools once it has animated in.
        animationController.queueAnimation(softStaggerAnimator.getAnimator(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                endCallButtonWrapper.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
        }));
        // Cleared only after the animation has been handed to the controller, so any later bind
        // skips it.
        shouldAnimate = false;
    }
}
