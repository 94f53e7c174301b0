package com.amazon.comms.calling.app.view.outgoing;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.outgoing.presenters.OutgoingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.outgoing.views.OutgoingDropInCallViewContract;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;

/**
 * Enhanced-processing screen of an outgoing drop-in: the self view (maximized on a normal screen,
 * minimized on larger ones), progress dots while the far side connects and the privacy indicator
 * when the camera is off. The presenter drives it through {@link OutgoingDropInCallViewContract}.
 */
public final class EnhancedProcessingOutgoingDropInCallView extends EnhancedProcessingOutgoingCallView
        implements OutgoingDropInCallViewContract<OutgoingCallPresenterContract> {

    private final LocalSurfaceViewManager localSurfaceViewManager;
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;

    /**
     * The progress dots animate in only on the first bind, and only when asked to.
     */
    private boolean shouldAnimate;

    OutgoingCallPresenterContract outgoingCallPresenterContract;

    public EnhancedProcessingOutgoingDropInCallView(final Activity activity,
                                                    final AnimationController animationController,
                                                    final AnimationFactory animationFactory,
                                                    final SurfaceViewsManager surfaceViewsManager,
                                                    final boolean animateIn) {
        super(activity, animationController, animationFactory, null);
        this.localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        this.shouldAnimate = animateIn;

        setId(R.id.outgoing_dropin_call_view_wrapper);
        LayoutInflater.from(activity).inflate(R.layout.outgoing_dropin_call_view, this);
        mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory(
                (FrameLayout) findViewById(R.id.media_status_indicator), animationFactory);
    }

    @Override
    public void bind() {
        super.bind();
        if (!shouldAnimate) {
            progressDots.setVisibility(View.VISIBLE);
            progressDots.setAlpha(OPAQUE);
        }

        endCallButtonWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                floatingActionButtonPanel.setNotClickable();
                outgoingCallPresenterContract.endCall();
            }
        });

        localSurfaceViewManager.setCurtainType(LocalSurfaceViewManager.CurtainViewType.OutgoingDropIn);
        localSurfaceViewManager.setCurtainAlpha(0f);
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            localSurfaceViewManager.maximize();
        } else {
            localSurfaceViewManager.minimize();
        }
        localSurfaceViewManager.queueShowAnimator();

        if (shouldAnimate) {
            softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, progressDots);
            animationController.queueAnimation(softStaggerAnimator.getAnimator());
            shouldAnimate = false;
        }

        // setPresenter must have been called before bind.
        outgoingCallPresenterContract.onPresenterAttached();
    }

    @Override
    public void unbind() {
        super.unbind();
        outgoingCallPresenterContract.onPresenterDetached();
        localSurfaceViewManager.hide(false);
        localSurfaceViewManager.setCurtainAlpha(0f);
        mediaStatusIndicatorAnimatorFactory.getHideAnimator().start();
    }

    @Override
    public void setPresenter(final OutgoingCallPresenterContract presenter) {
        this.outgoingCallPresenterContract = presenter;
    }

    @Override
    public void showPrivacyModeAnimations() {
        animationController.queueAnimation(mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator());
    }

    /**
     * Shows or hides the self view and the privacy indicator from the local video state and
     * whether the camera may be used.
     */
    @Override
    public void showVideoWidgets(final boolean isLocalVideoEnabled, final boolean isSystemMediaEnabled,
                                 final boolean isCameraPermitted, final boolean isCameraShutterCovered) {
        final Animator videoAnimator = localSurfaceViewManager.getVideoAnimator(isLocalVideoEnabled);
        final Animator indicatorAnimator = isSystemMediaEnabled && isCameraPermitted && !isCameraShutterCovered
                ? mediaStatusIndicatorAnimatorFactory.getHideAnimator()
                : mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator();
        animationFactory.createPlayTogetherAnimationSet(indicatorAnimator, videoAnimator).start();
    }

    /**
     * A drop-in screen has no follow button; nothing to update.
     */
    @Override
    public void setFollowToggleButtonState(final boolean isVisible, final boolean isLaunched,
                                           final boolean isAnchor, final boolean enableListener) {
    }

    @Override
    public void showFormattedContactDescription(final String name, final String description) {
        // A drop-in shows no contact text while it connects.
    }

    @Override
    public void showCameraOffContactDescription() {
        // A drop-in shows no contact text while it connects.
    }
}
