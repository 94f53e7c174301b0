package com.amazon.comms.calling.app.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.log.annotation.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
* Class responsible for creating and assembling video animations out of simple
* components defined in the class.
*/
public class AnimationFactory {
   private final AnimationController animationController;

   public AnimationFactory(final AnimationController animationController) {
      this.animationController = animationController;
   }

   @Log
   public SoftStaggerAnimator createSoftStaggerAnimator(Context context) {
      return new SoftStaggerAnimator(context);
   }

   @Log
   public Animator createVideoOffAnimation(final ImageView curtainView) {
      final Animator fadeAnimator = createDefaultObjectAnimator(curtainView,
            1.0f);
      // The curtain is forced VISIBLE only once the fade finishes. Animator.cancel also delivers
      // onAnimationEnd, so a cancelled fade still leaves the curtain visible.
      fadeAnimator.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(final Animator animation) {
            super.onAnimationEnd(animation);
            curtainView.setVisibility(View.VISIBLE);
         }
      });
      fadeAnimator.setDuration(getInteger(curtainView,
            R.integer.video_off_fade_in));
      return fadeAnimator;
   }

   /**
    * Create a default video-on animator
    * @param curtainView the curtain view
    * @return a default video-on animator
    */
   @Log
   public Animator createVideoOnAnimation(
         final ImageView curtainView) {
      final Animator fadeAnimator = createDefaultObjectAnimator(curtainView,
            0.0f);
      fadeAnimator.setDuration(getInteger(curtainView,
            R.integer.video_on_fade_in));
      return fadeAnimator;
   }

   /**
    * Creates a default video on animator
    * @param localSurfaceViewManager the local video manager
    * @return a default video on animator
    */
   @Log
   public Animator createSelfViewVideoOnAnimator(final LocalSurfaceViewManager localSurfaceViewManager) {
      return createVideoOnAnimation(localSurfaceViewManager.getCurtain());
   }

   /**
    * Creates a default hide media controls animator for a view
    * @param viewToAnimate the view to animate
    * @return a default hide media view controls animator
    */
   @Log
   public Animator createDefaultHideAnimator(View viewToAnimate) {
      // A null view yields a NullAnimator, which the play-together helpers filter out.
      if (viewToAnimate == null) {
         return new NullAnimator();
      }
      Animator fadeOutAnimator = createDefaultObjectAnimator(viewToAnimate,
            0.0f);
      fadeOutAnimator.setDuration(getInteger(viewToAnimate,
            R.integer.f_motion_exit_fade_duration));
      return fadeOutAnimator;
   }

   /**
    * Creates a default hide media controls animator
    * @param viewGroupToAnimate the view group with views to animate together
    * @return a default hide media view controls animator
    */
   @Log
   public Animator createDefaultHideAnimatorsForViewGroup(ViewGroup viewGroupToAnimate) {
      // Only direct children are animated; nested groups fade as a single view. The group itself
      // must be non-null.
      List<Animator> animators = new LinkedList<>();
      for (int i = 0; i < viewGroupToAnimate.getChildCount(); i++) {
         animators.add(createDefaultHideAnimator(viewGroupToAnimate.getChildAt(i)));
      }

      return createPlayTogetherAnimationSet(animators);
   }

   /**
    * Creates a default show media controls animator
    * and attaches the animation controller's queue listener to it
    * @param viewToAnimate the view to animate
    * @return Animator
    */
   @Log
   public Animator createDefaultShowAnimatorWithQueue(View viewToAnimate) {
      Animator showAnimatorWithQueue = createDefaultShowAnimator(viewToAnimate);
      // The controller's evictor listener is added after creation. For a null view it is attached
      // to the NullAnimator placeholder.
      showAnimatorWithQueue
         .addListener(animationController.createAnimatorListenerQueueEvictor());
         return showAnimatorWithQueue;
   }

   /**
    * Creates a default show media controls animator
    * @param viewGroupToAnimate the view group with views to animate together
    * @return a default show media view controls animator
    */
   @Log
   public Animator createDefaultShowAnimatorsForViewGroup(ViewGroup viewGroupToAnimate) {
      List<Animator> animators = new LinkedList<>();
      for (int i = 0; i < viewGroupToAnimate.getChildCount(); i++) {
         animators.add(createDefaultShowAnimator(viewGroupToAnimate.getChildAt(i)));
      }

      return createPlayTogetherAnimationSet(animators);
   }

   /**
    * Creates a default show media controls animator
    * @param viewToAnimate the view to animate
    * @return a default show media view controls animator
    */
   @Log
   public Animator createDefaultShowAnimator(View viewToAnimate) {
      if (viewToAnimate == null) {
         return new NullAnimator();
      }
      Animator fadeInAnimator = createDefaultObjectAnimator(viewToAnimate,
            1.0f);
      fadeInAnimator.setDuration(getInteger(viewToAnimate,
            R.integer.f_motion_incoming_background_duration));
      return fadeInAnimator;
   }

   /**
    * Plays animators together from a list of animators
    * @param animators a list of animators to play together
    * @return a animator set object with animators played together
    */
   @Log
   public Animator createPlayTogetherAnimationSet(List<Animator> animators) {
      // NullAnimator placeholders for missing views are dropped, so they never join the set. If
      // every entry was a placeholder, or the list is empty, the set has no children and ends as
      // soon as it starts.
      AnimatorSet animatorSet = new AnimatorSet();
      List<Animator> real = new ArrayList<>();
      for (Animator animator : animators) {
         if (!(animator instanceof NullAnimator)) {
            real.add(animator);
         }
      }
      animatorSet.playTogether(real);
      return animatorSet;
   }

   /**
    * Plays animators together from a collection arrangement of animators
    * Assumes: input is empty or does not contain a null element
    * @param animators a collection of animators to play together
    * @return a animator set object with animators played together
    */
   @Log
   public AnimatorSet createPlayTogetherAnimationSet(Animator... animators) {
      // Same filtering as the list overload. A null element is not a NullAnimator and would be
      // passed on to playTogether, hence the stated assumption.
      AnimatorSet animatorSet = new AnimatorSet();
      List<Animator> real = new ArrayList<>();
      for (Animator animator : animators) {
         if (!(animator instanceof NullAnimator)) {
            real.add(animator);
         }
      }
      animatorSet.playTogether(real);
      return animatorSet;
   }

   /**
    * Creates an object animator to animate from the current to the
    * provided alpha value
    * @param viewToAnimate the view to animate
    * @param toAlpha target alpha value
    * @return an object animator
    */
   @Log
   public Animator createDefaultObjectAnimator(final View viewToAnimate,
         final float toAlpha) {
      // The start value is read when the animator is built, not when it starts. A view at alpha
      // 0.4 with toAlpha 1.0 runs from 0.4 to 1.0, and any alpha change made between creation and
      // start is overwritten by the 0.4 start value.
      final Animator target = ObjectAnimator.ofFloat(viewToAnimate,
            View.ALPHA, viewToAnimate.getAlpha(), toAlpha);
      return target;
   }

   /**
    * Creates the notification bar animator
    * @param videoView the video view to animation on
    * @param hideOnDone whether to hide the notification bar
    * @param mediaStatus the mediaStatus info from presentation
    * @param isPrivacyMode false to show the privacy mode indicator
    * @return the notification bar animator
    */
   public final Animator createNotificationBarAnimator(final FrameLayout videoView,
      boolean hideOnDone, MediaStatus mediaStatus, boolean isPrivacyMode) {
      // mediaStatus must be non-null once videoView is present. The background colour is applied
      // at once, before any animation runs, and is not animated.
      if (videoView == null) {
         return new NullAnimator();
      }

      // White background when neither video feed is on, black otherwise
      if (!mediaStatus.isLocalVideoEnabled() && !mediaStatus.isRemoteVideoEnabled()) {
         videoView.setBackgroundColor(
           videoView.getResources().getColor(R.color.active_video_view_notification_bar_white_background));
      } else{
         videoView.setBackgroundColor(
           videoView.getResources().getColor(R.color.active_video_view_notification_bar_black_background));
      }

      Animator result;
      if (hideOnDone) {
         result = createDefaultHideAnimator(videoView);
      } else {
         result = createDefaultShowAnimator(videoView);
      }

      // When isPrivacyMode is false the privacy-mode indicator is shown. When it is true, the
      // local video state picks between showing the video-off indicator and hiding everything. In
      // the hide-all case the show or hide animator chosen from hideOnDone is dropped and the bar
      // always fades out.
      if(!isPrivacyMode){
         result = notificationBarPrivacyModeAnimation(videoView, result);
      } else {
         if (!mediaStatus.isLocalVideoEnabled()) {
            result = notificationBarVideoOffAnimation(videoView, result);
         } else{
            result = notificationBarHideAllAnimation(videoView);
         }
      }
      return result;
   }


   /**
    * Only called from createNotificationBarAnimator after its own null check, so this guard
    * matters only for other callers. The privacy-mode indicator fades in while the video-off
    * indicator fades out, together with the bar animator passed in.
    */
   private Animator notificationBarPrivacyModeAnimation(FrameLayout videoView, Animator animator) {
      if (videoView == null) {
         return new NullAnimator();
      }

      View privacyModeView = videoView.findViewById(R.id.active_video_view_notification_bar_privacyMode);
      View videoOffView = videoView.findViewById(R.id.active_video_view_notification_bar_videoOff);
      return createPlayTogetherAnimationSet(
            animator,
            createDefaultShowAnimator(privacyModeView),
            createDefaultHideAnimator(videoOffView)
      );
   }

   /**
    * Mirror of the privacy-mode variant: the video-off indicator fades in, the privacy-mode
    * indicator fades out.
    */
   private Animator notificationBarVideoOffAnimation(FrameLayout videoView, Animator animator) {
      if (videoView == null) {
         return new NullAnimator();
      }

      View privacyModeView = videoView.findViewById(R.id.active_video_view_notification_bar_privacyMode);
      View videoOffView = videoView.findViewById(R.id.active_video_view_notification_bar_videoOff);
      return createPlayTogetherAnimationSet(
            animator,
            createDefaultShowAnimator(videoOffView),
            createDefaultHideAnimator(privacyModeView)
      );
   }

   public final Animator notificationBarHideAllAnimation(FrameLayout videoView) {
      if (videoView == null) {
         return new NullAnimator();
      }
      View privacyModeView = videoView.findViewById(R.id.active_video_view_notification_bar_privacyMode);
      View videoOffView = videoView.findViewById(R.id.active_video_view_notification_bar_videoOff);
      return createPlayTogetherAnimationSet(
            createDefaultHideAnimator(videoView),
            createDefaultHideAnimator(privacyModeView),
            createDefaultHideAnimator(videoOffView)
      );
   }

   /**
    * Durations come from integer resources of the view's own context and are passed to setDuration
    * as milliseconds.
    */
   private static int getInteger(View view, int resourceId) {
      return view.getContext().getResources().getInteger(resourceId);
   }
}
