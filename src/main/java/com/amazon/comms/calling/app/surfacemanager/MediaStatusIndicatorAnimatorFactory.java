/*
 * Builds Android animator sets that put the media status indicator frame and its three icons into
 * one of four looks: privacy icon shown, shutter-off icon shown, video-off icon shown, or
 * everything hidden. Each look animates the frame and all three icons in one play-together set, so
 * an icon left over from the previous look is hidden by the same animation. getAnimator chooses
 * the look from four flags, and privacy wins over the others. With a null frame, every method
 * returns a NullAnimator and never touches the icons.
 */
package com.amazon.comms.calling.app.surfacemanager;

import android.animation.Animator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.NullAnimator;

/**
 * Creates animators that make the media status indicator and its icons
 * (privacy mode, video off, camera shutter off) transition visibility states.
 */
public final class MediaStatusIndicatorAnimatorFactory {
    private final FrameLayout mediaStatusIndicatorView;
    private final ImageView privacyIcon;
    private final ImageView videoOffIcon;
    private final ImageView shutterOffIcon;
    private final AnimationFactory animationFactory;

    public MediaStatusIndicatorAnimatorFactory(final FrameLayout mediaStatusIndicatorView, final AnimationFactory animationFactory) {
        this.mediaStatusIndicatorView = mediaStatusIndicatorView;

        // All three icons are looked up once inside the frame; a null frame leaves them null, so
        // each animator method checks the frame before it uses any icon.
        privacyIcon =  mediaStatusIndicatorView == null ? null : (ImageView) mediaStatusIndicatorView.findViewById(R.id.media_status_indicator_privacyMode);

        videoOffIcon =  mediaStatusIndicatorView == null ? null : (ImageView) mediaStatusIndicatorView.findViewById(R.id.media_status_indicator_videoOff);

        shutterOffIcon = mediaStatusIndicatorView == null ? null : (ImageView) mediaStatusIndicatorView.findViewById(R.id.media_status_indicator_cameraOff);
        this.animationFactory = animationFactory;
    }

    public Animator getPrivacyModeAnimator() {
        if (mediaStatusIndicatorView == null) {
            return new NullAnimator();
        } else {
            // Shows the frame and the privacy icon and hides the other two icons, so switching
            // from the video-off or shutter-off look clears that icon in the same set.
            return animationFactory.createPlayTogetherAnimationSet(
                    animationFactory.createDefaultShowAnimator(mediaStatusIndicatorView),
                    animationFactory.createDefaultShowAnimator(privacyIcon),
                    animationFactory.createDefaultHideAnimator(videoOffIcon),
                    animationFactory.createDefaultHideAnimator(shutterOffIcon));
        }
    }

    public Animator getHideAnimator() {
        if (mediaStatusIndicatorView == null) {
            return new NullAnimator();
        } else {
            // Hides the frame and all three icons together, whatever look was showing before.
            return animationFactory.createPlayTogetherAnimationSet(
                    animationFactory.createDefaultHideAnimator(privacyIcon),
                    animationFactory.createDefaultHideAnimator(videoOffIcon),
                    animationFactory.createDefaultHideAnimator(mediaStatusIndicatorView),
                    animationFactory.createDefaultHideAnimator(shutterOffIcon));
        }
    }

    /**
     * @return animator that governs showing and hiding the appropriate status icons
     */
    public Animator getAnimator(final boolean isCameraPrivacyOff, final boolean isInjectVideoOn,
                                final boolean isCameraShutterOff, final boolean isInjectVideoCapable) {
        // A false isCameraPrivacyOff means privacy mode is on, and this check wins over the other
        // flags: (false, true, true, true) still gives the privacy animator.
        if (!isCameraPrivacyOff) {
            return getPrivacyModeAnimator();
        } else {
            // The shutter-off icon needs both the capability and the shutter flag: (true, false,
            // true, false) fails here and falls through to the video-off animator, because
            // isInjectVideoOn is false.
            if (isInjectVideoCapable && isCameraShutterOff) {
                // This branch builds its own set instead of calling a helper, so it repeats the
                // null-frame guard.
                if (mediaStatusIndicatorView == null) {
                    return new NullAnimator();
                } else {
                    return animationFactory.createPlayTogetherAnimationSet(
                            animationFactory.createDefaultShowAnimator(mediaStatusIndicatorView),
                            animationFactory.createDefaultShowAnimator(shutterOffIcon),
                            animationFactory.createDefaultHideAnimator(videoOffIcon),
                            animationFactory.createDefaultHideAnimator(privacyIcon));
                }
            } else {
                // With privacy off and no shutter-off case, only isInjectVideoOn decides: (true,
                // true, false, true) gives the hide animator.
                if (!isInjectVideoOn) {
                    return getVideoOffAnimator();
                } else {
                    return getHideAnimator();
                }
            }
        }
    }

    public Animator getVideoOffAnimator() {
        if (mediaStatusIndicatorView == null) {
            return new NullAnimator();
        } else {
            return animationFactory.createPlayTogetherAnimationSet(
                    animationFactory.createDefaultShowAnimator(mediaStatusIndicatorView),
                    animationFactory.createDefaultShowAnimator(videoOffIcon),
                    animationFactory.createDefaultHideAnimator(privacyIcon),
                    animationFactory.createDefaultHideAnimator(shutterOffIcon));
        }
    }
}
