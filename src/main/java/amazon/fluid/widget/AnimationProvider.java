/*
 * Supplies a SoftStagger animation for a view moving from one index to another. The default
 * implementation ignores both indices. It builds a stagger holding just the given view as its
 * stagger item and scales its duration by 0.33. One shared instance is reachable through get().
 */
package amazon.fluid.widget;

import amazon.fluid.motion.SoftStagger;

import android.view.View;

public interface AnimationProvider {

    SoftStagger getAnimator(int fromIndex, int toIndex, View viewToAnimate);

    /**
     * The Default AnimationProvider animates the view with a shortened SoftStagger.
     * A shared instance is available through {@link #get()}.
     */
    class DefaultAnimationProvider implements AnimationProvider {

        private static final float DURATION_MULTIPLIER = 0.33f;
        /**
         * Keeps no per-call state, so one instance serves every caller, while each getAnimator
         * call still returns a new animator.
         */
        private static final AnimationProvider DEFAULT_ANIMATION_PROVIDER
                = new DefaultAnimationProvider();

        @Override
        public SoftStagger getAnimator(int fromIndex, int toIndex, View viewToAnimate) {
            SoftStagger.Builder builder = new SoftStagger.Builder(viewToAnimate.getContext());
            builder.addView(SoftStagger.ViewType.STAGGER_ITEM, viewToAnimate);
            SoftStagger animator =  builder.build();
            animator.setDurationMultiplier(DURATION_MULTIPLIER);
            return animator;
        }

        public static AnimationProvider get() {
            return DEFAULT_ANIMATION_PROVIDER;
        }
    }
}
