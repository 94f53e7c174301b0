package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AnimatorRes;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Responsible for staggering the enter/exit animations of UI widgets within an Activity.
 *
 * <p>Example:
 *
 * <p>{@code new SoftStagger.Builder(context)
 *     .addView(ViewType.TITLE, headerWidget)
 *     .addStaggerItem(imageView, 1)
 *     .build();
 * }
 * </p>
 *
 * <p>Stagger items are delayed according to their stagger level; chrome views start after the
 * highest stagger level in use.
 */
public class SoftStagger {
    /**
     * Enum that represents types of views that are used within an activity.  The SoftStagger
     * uses special logic based on the ViewType to determine how to handle staggering of views.
     */
    public static enum ViewType {
        TITLE,
        SEPARATOR_VERTICAL,
        SEPARATOR_HORIZONTAL,
        CHROME,
        STAGGER_ITEM,
        /**
         * addView rejects STAGGER_ROW, and getViews returns null for it.
         */
        STAGGER_ROW,
    }

    /**
     * The default multiplier that's used to modify both the duration and startDelay of the
     * animations being played.
     */
    protected static final float DEFAULT_DURATION_MULTIPLIER = 1f;
    private final Context mContext;
    private final List<View> mTitles;
    private final List<View> mSeparatorsVertical;
    private final List<View> mSeparatorsHorizontal;
    private final List<View> mChromes;
    private final List<List<View>> mStaggerItems;
    /**
     * The multiplier is read when enter() builds animators. Changing it later does not affect
     * animators already built.
     */
    private float mDurationMultipler = DEFAULT_DURATION_MULTIPLIER;

    protected SoftStagger(final Context context,
                          final List<View> titles,
                          final List<View> separatorsVertical,
                          final List<View> separatorsHorizontal,
                          final List<View> chromes,
                          final List<List<View>> staggerItems) {
        mContext = context;
        mTitles = titles;
        mSeparatorsVertical = separatorsVertical;
        mSeparatorsHorizontal = separatorsHorizontal;
        mChromes = chromes;
        mStaggerItems = staggerItems;
    }

    public Animator enter(EnterDirection direction) {
        return softStagger(direction.getStaggerAnimator());
    }

    public Animator exit(ExitDirection direction) {
        // Every view, chromes and stagger items included, runs the same exit animator at the same
        // time. No duration multiplier is applied.
        return animateViewsTogether(getAllViews(), direction.getExitAnimator());
    }

    /**
     * An animator that plays the given one from its end back to its start, over the same total
     * duration; e.g. a stagger that brought views in takes them out in reverse order.
     */
    public static Animator getAnimatorBackwards(final Animator animator) {
        final long duration = Math.max(0, animator.getTotalDuration());
        final ValueAnimator backwards = ValueAnimator.ofFloat(1f, 0f);
        backwards.setDuration(duration);
        backwards.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator update) {
                final long playTime = (long) ((Float) update.getAnimatedValue() * duration);
                if (animator instanceof AnimatorSet) {
                    ((AnimatorSet) animator).setCurrentPlayTime(playTime);
                } else if (animator instanceof ValueAnimator) {
                    ((ValueAnimator) animator).setCurrentPlayTime(playTime);
                }
            }
        });
        return backwards;
    }

    /**
     * Views are listed in ViewType declaration order. Types whose list is null, such as
     * STAGGER_ROW, are skipped.
     */
    protected List<View> getAllViews() {
        List<View> allViews = new LinkedList<View>();
        for (SoftStagger.ViewType viewType : ViewType.values()) {
            List<View> views = getViews(viewType);
            if (views != null) {
                allViews.addAll(views);
            }
        }
        return allViews;
    }

    protected List<View> getViews (@NonNull final ViewType viewType) {
        switch (viewType) {
            case TITLE:
                return mTitles;
            case SEPARATOR_HORIZONTAL:
                return mSeparatorsHorizontal;
            case SEPARATOR_VERTICAL:
                return mSeparatorsVertical;
            case CHROME:
                return mChromes;
            case STAGGER_ITEM:
                // This builds a new flattened list and skips empty levels, so changes to it do not
                // reach the stagger rows.
                List<View> allStaggerItems = new LinkedList<View>();
                for (List<View> items : mStaggerItems) {
                    if (items == null) {
                        continue;
                    }
                    for (View view : items) {
                        allStaggerItems.add(view);
                    }
                }
                return allStaggerItems;
        }

        return null;
    }

    private Animator softStagger (@AnimatorRes final int staggerAnimatorId ) {
        return softStagger(R.animator.f_animator_incoming_title,
                R.animator.f_animator_incoming_separator_vertical,
                R.animator.f_animator_incoming_separator_horizontal,
                staggerAnimatorId,
                R.animator.f_animator_incoming_chrome);
    }

    protected Animator softStagger(@AnimatorRes final int titleAnimatorId,
                                @AnimatorRes final int verticalSeparatorAnimatorId,
                                @AnimatorRes final int horizontalSeparatorAnimatorId,
                                @AnimatorRes final int staggerItemAnimatorId,
                                @AnimatorRes final int chromeAnimatorId) {
        List<Animator> animators = new AnimatorTrackingList();
        addAnimatorsForViews(animators, mTitles, titleAnimatorId);
        addAnimatorsForViews(animators, mSeparatorsVertical, verticalSeparatorAnimatorId);
        addAnimatorsForViews(animators, mSeparatorsHorizontal, horizontalSeparatorAnimatorId);
        // Stagger items and chromes get computed timings. Only titles and separators have the
        // multiplier applied to their resource values.
        addAnimatorsForStaggerItems(animators, mStaggerItems, staggerItemAnimatorId);
        addAnimatorsForChromes(animators, mChromes, chromeAnimatorId);

        AnimatorSet set = new AnimatorSet();
        // All animators start together. The stagger comes entirely from each animator's start
        // delay.
        set.playTogether(animators);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Every view starts hidden, so views still waiting out their start delay stay
                // invisible until their own animator runs.
                for (View view : getAllViews()) {
                    view.setAlpha(0f);
                }
            }
        });
        return set;
    }

    private void addAnimatorsForViews(List<Animator> animators, List<View> views,
                                      @AnimatorRes int animatorResId) {
        for (View view : views) {
            Animator animator = getAnimatorForTarget(view, animatorResId);
            applyDurationMultiplierToAnimator(animator, getDurationMultiplier());
            animators.add(animator);
        }
    }

    private void applyDurationMultiplierToAnimator(Animator animator, float multiplier) {
        // For a set, the children are scaled first and then the set's own values.
        if (animator instanceof AnimatorSet) {
            for(Animator animation : ((AnimatorSet) animator).getChildAnimations()) {
                applyDurationMultiplierToAnimator(animation, multiplier);
            }
        }
        long duration = Math.round(animator.getDuration() * multiplier);
        // A negative result is not applied, such as the -1 an AnimatorSet reports when its
        // duration was never set. setDuration rejects negative values. Example: 300 ms at
        // multiplier 1.5 becomes 450 ms.
        if (duration > -1) {
            animator.setDuration(duration);
        }

        long startDelay = Math.round(animator.getStartDelay() * multiplier);
        if (startDelay > -1) {
            animator.setStartDelay(startDelay);
        }
    }

    private void addAnimatorsForChromes(List<Animator> animators, List<View> views,
                                        @AnimatorRes int animatorResId) {
        ChromeDurationGenerator chromeDurationGenerator = new ChromeDurationGenerator(mContext);
        int chromeDuration = Math.round(getDurationMultiplier() *
                chromeDurationGenerator.getDuration(getHighestStaggerLevel()));
        StartDelayGenerator chromeStartDelayGenerator = new ChromeStartDelayGenerator(mContext);
        // The delay generator subtracts one from the level, so highest level + 1 reads the entry
        // for the highest level. With rows up to index 2, chromes use delay entry 2.
        int chromeStartDelay = Math.round(getDurationMultiplier() *
                chromeStartDelayGenerator.getStartDelay(getHighestStaggerLevel() + 1));

        for (View view : views) {
            Animator animator = getAnimatorForTarget(view, animatorResId);
            // These values replace any timings from the resource. For example, multiplier 1.5 on a
            // 200 ms delay gives 300 ms.
            animator.setStartDelay(chromeStartDelay);
            animator.setDuration(chromeDuration);
            animators.add(animator);
        }
    }

    /**
     * Returns the index of the last non-null row, or 0 if no row above 0 is filled. Rows 0 and 2
     * filled in a five-row list give 2. An empty list also gives 0.
     */
    private int getHighestStaggerLevel() {
        int level = mStaggerItems.size() - 1;
        while (level > 0) {
            if (mStaggerItems.get(level) == null) {
                level--;
            } else {
                break;
            }
        }
        return Math.max(level, 0);
    }

    private void addAnimatorsForStaggerItems(List<Animator> animators,
                                             List<List<View>> items,
                                             @AnimatorRes int animatorResId) {
        // Iterate over the layout staggerItems structure and apply staggered animations to each node at
        // each row
        int level = 0;
        AnimatorSet staggerSet = new AnimatorSet();
        AnimatorSet.Builder staggerBuilder = null;
        DurationGenerator durationGenerator =
                new SoftStaggerDurationGenerator(mContext);
        DelayGenerator delayGenerator = new SoftStaggerDelayGenerator(mContext);

        // level counts only non-null rows, so gaps close up. Rows at indexes 0 and 3 are timed as
        // levels 0 and 1.
        for (List<View> staggerLevel : items) {
            if (staggerLevel == null) {
                continue;
            }
            for (View view : staggerLevel) {
                Animator animator = getAnimatorForTarget(view, animatorResId);
                int duration = Math.round(
                        getDurationMultiplier() * durationGenerator.getDuration(level));
                animator.setDuration(duration);
                int startDelay = Math.round(
                        getDurationMultiplier() * delayGenerator.getStartDelay(level));
                animator.setStartDelay(startDelay);

                // The first item anchors the builder, and every other item plays with it in one
                // set.
                if (staggerBuilder == null) {
                    staggerBuilder = staggerSet.play(animator);
                } else {
                    staggerBuilder.with(animator);
                }
            }
            level++;
        }
        // The set is added only when at least one stagger item exists.
        if (staggerBuilder != null) {
            animators.add(staggerSet);
        }
    }

    private AnimatorSet animateViewsTogether(List<View> views, @AnimatorRes int animatorResId) {
        AnimatorSet set = new AnimatorSet();
        // Null or empty views give an empty set.
        if (views == null || views.size() == 0) {
            return set;
        }
        AnimatorSet.Builder builder = set.play(
                getAnimatorForTarget(views.get(0), animatorResId));
        for (int i = 1; i < views.size(); i++) {
            builder.with(getAnimatorForTarget(views.get(i), animatorResId));
        }
        return set;
    }

    private Animator getAnimatorForTarget(Object view, @AnimatorRes int animatorResId) {
        // A fresh animator is inflated for each view, so no two views share an instance.
        Animator animator = AnimatorInflater.loadAnimator(mContext, animatorResId);
        animator.setTarget(view);
        return animator;
    }

    protected float getDurationMultiplier() {
        return mDurationMultipler;
    }

    public void setDurationMultiplier(float flyMultipler) {
        mDurationMultipler = flyMultipler;
    }

    /**
     * A Builder class responsible for constructing an {@link SoftStagger} instance.
     */
    public static class Builder {
        protected final Context mContext;
        protected final List<View> mTitles = new LinkedList<View>();
        protected final List<View> mSeparatorsVertical = new LinkedList<View>();
        protected final List<View> mSeparatorsHorizontal = new LinkedList<View>();
        protected final List<View> mChromes = new LinkedList<View>();
        protected final List<List<View>> mStaggerItems;
        protected final int mMaxStaggerLevel;

        public Builder(Context context) {
            mContext = context;
            mMaxStaggerLevel = context.getResources().getInteger(R.integer.f_motion_ss_max_stagger_levels);
            mStaggerItems = new ArrayList<List<View>>(mMaxStaggerLevel);
            // Pre initialize list staggerLevels with null references, in cases where a caller
            // attempts to insert an item at an index that hasn't been set yet.
            for (int i = 0; i < mMaxStaggerLevel; i++) {
                mStaggerItems.add(null);
            }
        }

        public SoftStagger build() {
            return new SoftStagger(mContext,
                    mTitles, mSeparatorsVertical, mSeparatorsHorizontal, mChromes, mStaggerItems);
        }

        public Builder addView(final ViewType viewType, final View view) {
            switch (viewType) {
                case TITLE:
                    mTitles.add(view);
                    break;
                case SEPARATOR_VERTICAL:
                    mSeparatorsVertical.add(view);
                    break;
                case SEPARATOR_HORIZONTAL:
                    mSeparatorsHorizontal.add(view);
                    break;
                case CHROME:
                    mChromes.add(view);
                    break;
                case STAGGER_ITEM:
                    addToNextAvailablePosition(view);
                    break;
                default:
                    // STAGGER_ROW ends up here.
                    throw new IllegalArgumentException(
                            String.format("ViewType '%s' not supported", viewType.toString()));
            }

            return this;
        }

        /**
         * Adds an item that should be animated as part of the activity transition.
         *
         * <p>The higher the stagger level, the more the item is staggered after the activity's
         * title and separators. Levels above the maximum are clamped to the maximum.
         *
         * @param item the view to animate
         * @param level the stagger level of the item
         * @return this instance of the builder
         */
        public Builder addStaggerItem(View item, int level) {
            // Levels above the maximum are clamped. With a maximum of 4, level 7 becomes 3.
            // Negative levels are not clamped and make get throw.
            level = Math.min(level, mMaxStaggerLevel - 1);
            List<View> staggerItems = mStaggerItems.get(level);
            if (staggerItems != null) {
                staggerItems.add(item);
            } else {
                staggerItems = new LinkedList<View>();
                staggerItems.add(item);
                mStaggerItems.set(level, staggerItems);
            }

            return this;
        }

        /**
         * Each call fills the first null row. Rows filled earlier by either method are skipped.
         * With three levels, four calls put items in rows 0, 1 and 2, and the fourth item joins
         * row 2.
         */
        private void addToNextAvailablePosition(View item) {
            // Attempt to put the item into the first row that hasn't been created yet.
            int staggerLevel = 0;
            for (List<View> row : mStaggerItems) {
                if (row == null) {
                    List<View> items = new LinkedList<View>();
                    items.add(item);
                    mStaggerItems.set(staggerLevel, items);
                    return;
                }
                staggerLevel++;
            }
            // All stagger levels are taken, so the item goes into the highest one.
            List<View> lastStaggerLevel = mStaggerItems.get(mStaggerItems.size() - 1);
            lastStaggerLevel.add(item);
        }
    }

    /**
     * An extension of LinkedList that keeps track of the end time of the longest-lasting animators.
     */
    private class AnimatorTrackingList extends LinkedList<Animator> {
        private long mMaxAnimationEndTime;

        @Override
        public boolean add(Animator object) {
            mMaxAnimationEndTime = Math.max(mMaxAnimationEndTime, getAnimationEndTime(object));
            return super.add(object);
        }

        private long getMaxAnimationEndTime() {
            return mMaxAnimationEndTime;
        }

        private long getAnimationEndTime(@NonNull Animator animator) {
            // The end time is the start delay plus the duration, or the latest child end for a
            // set. A delay of 100 and a duration of 300 give 400. Negative totals count as 0.
            long maxEndTime = animator.getDuration() + animator.getStartDelay();
            // If the animator is a set go through each child animation.
            if (animator instanceof AnimatorSet) {
                for (Animator testAnimator : ((AnimatorSet) animator).getChildAnimations()) {
                    maxEndTime = Math.max(maxEndTime, getAnimationEndTime(testAnimator));
                }
            }

            return Math.max(0, maxEndTime);
        }
    }

    public enum ExitDirection {
        FADE(R.animator.f_animator_exit_fade),
        TO_LEFT(R.animator.f_animator_outgoing_item_to_left),
        TO_RIGHT(R.animator.f_animator_outgoing_item_to_right);

        private final int mExitAnimatorId;

        /**
         * Determines the behavior of exit transitions (when they exit in a particular
         * direction).
         * @param exitAnimatorId the animator used for each view on exit
         */
        private ExitDirection(int exitAnimatorId) {
            mExitAnimatorId = exitAnimatorId;
        }

        private int getExitAnimator() {
            return mExitAnimatorId;
        }
    }

    public enum EnterDirection {
        FROM_LEFT(R.animator.f_animator_incoming_item_from_left),
        FROM_RIGHT(R.animator.f_animator_incoming_item_from_right),
        FROM_BOTTOM(R.animator.f_animator_incoming_item_from_bottom);

        private final int mStaggerAnimatorId;

        /**
         * Determines the behavior of enter transitions (when they enter from a particular
         * direction).
         * @param staggerAnimatorId the animator used for the stagger items on enter
         */
        private EnterDirection(int staggerAnimatorId) {
            mStaggerAnimatorId = staggerAnimatorId;
        }

        private int getStaggerAnimator() {
            return mStaggerAnimatorId;
        }
    }
}
