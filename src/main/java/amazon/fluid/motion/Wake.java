package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a reference to all of the views in order to perform animations.
 */
public class Wake {

    private final Context mContext;
    private View mBackgroundView;
    private final List<View> mTimeViews;
    private final List<View> mHintViews;
    private final List<View> mPaginationViews;
    /**
     * Holds one slot per stagger level. A slot stays null until a view is added to it, so every
     * reader of mLines skips null entries.
     */
    private final List<List<View>> mLines;
    private final List<View> mNotificationBugNumberBackgrounds;
    private final List<View> mNotificationBugNumberTexts;
    private final List<View> mNotificationBugIcons;

    Wake(Context context,
         View backgroundView,
         List<View> timeViews,
         List<View> hintViews,
         List<View> paginationViews,
         List<View> notificationBugNumberBackgrounds,
         List<View> notificationBugNumberTexts,
         List<View> notificationBugIcons,
         List<List<View>> lineViews) {
        mContext = context;
        mBackgroundView = backgroundView;
        // The lists are stored as passed, not copied. Builder.build() hands over its own lists, so
        // views added to that Builder later also reach this instance.
        mTimeViews = timeViews;
        mHintViews = hintViews;
        mPaginationViews = paginationViews;
        mNotificationBugNumberBackgrounds = notificationBugNumberBackgrounds;
        mNotificationBugNumberTexts = notificationBugNumberTexts;
        mNotificationBugIcons = notificationBugIcons;
        mLines = lineViews;
    }

    /**
     * Returns a new animation to show the views associated with the view references
     * already passed in.
     * <p/>
     * Animation contains all the various sub-animations to enter all the views referenced,
     * played together with their own durations and start delays.
     *
     * @return Animator used to enter the views. If no views are set, Animator does nothing.
     */
    public Animator enter() {
        // Each call inflates new animators, so the returned set is independent of sets from
        // earlier calls. All groups are collected here and played together, each with its own
        // delay.
        List<Animator> allAnimations = new LinkedList<>();

        // The background is optional. Without one it gets no animator and is left out of
        // getAllViews().
        if (mBackgroundView != null) {
            int backgroundDuration = mContext.getResources().getInteger(R.integer.f_motion_wake_background_duration);
            Animator backgroundAnimator = getAnimatorForTarget(mBackgroundView, R.animator.f_animator_wake_fade);
            // Only the duration is overridden here; any start delay comes from the animator
            // resource.
            backgroundAnimator.setDuration(backgroundDuration);
            allAnimations.add(backgroundAnimator);
        }

        addAnimatorsForViews(
                allAnimations,
                mTimeViews,
                R.animator.f_animator_wake_scale_fade,
                R.integer.f_motion_wake_time_duration,
                R.integer.f_motion_wake_time_start_delay
        );

        addAnimatorsForViews(
                allAnimations,
                mHintViews,
                R.animator.f_animator_wake_fade,
                R.integer.f_motion_wake_hint_duration,
                R.integer.f_motion_wake_hint_start_delay
        );

        addAnimatorsForViews(
                allAnimations,
                mPaginationViews,
                R.animator.f_animator_wake_fade,
                R.integer.f_motion_wake_pagination_dots_duration,
                R.integer.f_motion_wake_pagination_dots_start_delay
        );

        // List order does not change timing: playTogether starts every entry at once, and each one
        // waits only for its own start delay.
        addAnimationsForNotificationBug(allAnimations);

        // Lines go in as one nested AnimatorSet, staggered by stagger level.
        addAnimatorsForLines(allAnimations, R.animator.f_animator_wake_scale_fade);

        AnimatorSet entry = new AnimatorSet();
        entry.playTogether(allAnimations);
        entry.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Every referenced view is hidden when the set starts, including those whose
                // animator has a start delay. None shows at full alpha while it waits for its own
                // animator.
                List<View> views = getAllViews();
                for (View v : views) {
                    v.setAlpha(0f);
                }

                // Pivots are computed here because they depend on the widths measured by now. A
                // view not yet laid out has width 0 and gets pivot 0.
                setPivotX();
            }

            private void setPivotX() {
                // get pivot X factor
                TypedValue outValue = new TypedValue();
                // resolveRefs is true so an aliased resource resolves to its value. getFloat()
                // expects a float-typed resource.
                mContext.getResources()
                        .getValue(R.dimen.f_motion_wake_pivot_x_factor, outValue, true);
                float pivotFactor = outValue.getFloat();

                // Pivot is a fraction of the width: factor 0.5 on a 300px-wide view gives pivotX
                // 150. Background and notification bug views keep their current pivots.
                for (View v : mTimeViews) {
                    v.setPivotX(pivotFactor * v.getWidth());
                }

                for (List<View> lineEntry : mLines) {
                    if (lineEntry == null) {
                        continue;
                    }

                    for (View v : lineEntry) {
                        v.setPivotX(pivotFactor * v.getWidth());
                    }
                }

                for (View v : mHintViews) {
                    v.setPivotX(pivotFactor * v.getWidth());
                }

                for (View v : mPaginationViews) {
                    v.setPivotX(pivotFactor * v.getWidth());
                }
            }
        });

        return entry;
    }

    /**
     * Views are collected in ViewType declaration order. Only an absent background yields null,
     * and that is skipped.
     */
    protected List<View> getAllViews() {
        List<View> allViews = new LinkedList<>();
        for (ViewType viewType : ViewType.values()) {
            List<View> views = getViews(viewType);
            if (views != null) {
                allViews.addAll(views);
            }
        }

        return allViews;
    }

    private List<View> getViews(@NonNull ViewType viewType) {
        switch (viewType) {
            case BACKGROUND:
                // The single background is wrapped to fit the list contract. When no background is
                // set this returns null, not a list holding null.
                return mBackgroundView != null ? Arrays.asList(mBackgroundView) : null;
            case TIME:
                return mTimeViews;
            case HINT:
                return mHintViews;
            case PAGINATION:
                return mPaginationViews;
            case NOTIFICATION_BUG_NUMBER_BACKGROUND:
                return mNotificationBugNumberBackgrounds;
            case NOTIFICATION_BUG_NUMBER:
                return mNotificationBugNumberTexts;
            case NOTIFICATION_BUG_ICON:
                return mNotificationBugIcons;
            case LINE:
                // Lines are flattened across all stagger levels, skipping empty (null) slots.
                List<View> lineViews = new LinkedList<>();
                for (List<View> lineEntry : mLines) {
                    if (lineEntry == null) {
                        continue;
                    }

                    for (View v : lineEntry) {
                        lineViews.add(v);
                    }
                }
                return lineViews;
            // This is reached only by a ViewType with no case above, which then contributes no
            // views.
            default: {
                return Collections.emptyList();
            }
        }
    }

    private void addAnimationsForNotificationBug(List<Animator> allAnimations) {
        // Number backgrounds and texts share this one start delay. Icons use their own delay and
        // duration resources instead.
        int notificationBugViewsDelay = mContext.getResources().getInteger(R.integer.f_motion_wake_notification_bug_start_delay);

        for (View bg : mNotificationBugNumberBackgrounds) {
            // Background and text keep the duration defined in their animator resources; only the
            // start delay is set.
            Animator bgAnimator = getAnimatorForTarget(bg, R.animator.f_animator_notification_bug_number_background);
            bgAnimator.setStartDelay(notificationBugViewsDelay);
            allAnimations.add(bgAnimator);
        }

        for (View textBg : mNotificationBugNumberTexts) {
            Animator textBgAnimator = getAnimatorForTarget(textBg, R.animator.f_animator_notification_bug_number_text);
            textBgAnimator.setStartDelay(notificationBugViewsDelay);
            allAnimations.add(textBgAnimator);
        }

        addAnimatorsForViews(allAnimations,
                mNotificationBugIcons,
                R.animator.f_animator_wake_fade,
                R.integer.f_motion_wake_notification_bug_icon_duration,
                R.integer.f_motion_wake_notification_bug_icon_start_delay);
    }

    private void addAnimatorsForViews(List<Animator> allAnimations, List<View> views, int animatorRes, int durationRes, int startDelayRes) {
        Resources res = mContext.getResources();
        // Duration and delay are read once per group, so every view in the list shares them. An
        // empty list adds nothing.
        int duration = res.getInteger(durationRes);
        int startDelay = res.getInteger(startDelayRes);
        for (View v : views) {
            Animator animator = getAnimatorForTarget(v, animatorRes);
            animator.setDuration(duration);
            animator.setStartDelay(startDelay);
            allAnimations.add(animator);
        }
    }

    /**
     * Lines create a cascade effect and should be added in order to the wake builder.
     * For example:
     * <p/>
     * {line 1} would be added first
     * {line 2} would be second
     * and so on and so forth.
     * <p/>
     * Each line gets its duration and start delay by its index. They all play together.
     */
    private void addAnimatorsForLines(List<Animator> allAnimations, int animatorRes) {
        // Stagger positions count only filled slots. With slots 0 and 2 filled and slot 1 empty,
        // slot 2 animates with index 1's duration and delay.
        DurationGenerator durationGenerator = new WakeLineDurationGenerator(mContext);
        DelayGenerator startDelayGenerator = new WakeLineDelayGenerator(mContext);

        AnimatorSet linesAnimations = new AnimatorSet();
        AnimatorSet.Builder builder = null;
        int lineIndex = 0;

        for (List<View> lineEntry : mLines) {
            if (lineEntry == null) {
                continue;
            }

            for (View v : lineEntry) {
                Animator animator = getAnimatorForTarget(v, animatorRes);
                animator.setDuration(durationGenerator.getDuration(lineIndex));
                animator.setStartDelay(startDelayGenerator.getStartDelay(lineIndex));
                // The first animator anchors the builder and every later one plays with it. All
                // line views therefore start together and differ only by delay and duration.
                if (builder == null) {
                    builder = linesAnimations.play(animator);
                } else {
                    builder.with(animator);
                }
            }

            lineIndex++;
        }

        // The set is added even when no line views exist. It then finishes without animating
        // anything.
        allAnimations.add(linesAnimations);
    }

    private Animator getAnimatorForTarget(Object target, int animatorRes) {
        // A new animator is inflated per target because an Animator drives one target. Sharing one
        // instance would leave it on the last target set.
        Animator animator = AnimatorInflater.loadAnimator(
                mContext,
                animatorRes
        );
        animator.setTarget(target);
        return animator;
    }

    /**
     * Construct a new Wake instance
     */
    public static class Builder {
        private final Context mContext;

        private View mBackgroundView;
        private final List<View> mTimeViews = new LinkedList<>();
        private final List<View> mHintViews = new LinkedList<>();
        private final List<View> mPaginationViews = new LinkedList<>();
        private final List<View> mNotificationBugNumberBackgrounds = new LinkedList<>();
        private final List<View> mNotificationBugNumberTexts = new LinkedList<>();
        private final List<View> mNotificationBugIcons = new LinkedList<>();

        private final int mMaxLines;
        private final List<List<View>> mLines;

        /**
         * Constructs a new instance of the Wake Builder
         *
         * @param context Requires the context to be passed in, as the context is used while animating.
         */
        public Builder(Context context) {
            mContext = context;
            // This fixes the number of stagger levels. Slots are prefilled with null so set(index)
            // works and the list size stays mMaxLines. addLineItem and addToNextAvailablePosition
            // both need at least one level.
            mMaxLines = context.getResources().getInteger(R.integer.f_motion_ss_max_stagger_levels);
            mLines = new ArrayList<>(mMaxLines);
            for (int i = 0; i < mMaxLines; i++) {
                mLines.add(null);
            }
        }

        /**
         * Builds the object that can then be used to enter all views
         *
         * @return returns an usable object that can then be used to perform the animations on all the associated views given.
         */
        public Wake build() {
            // The Builder's own lists are passed, so later calls on this Builder also change the
            // built Wake.
            return new Wake(
                    mContext,
                    mBackgroundView,
                    mTimeViews,
                    mHintViews,
                    mPaginationViews,
                    mNotificationBugNumberBackgrounds,
                    mNotificationBugNumberTexts,
                    mNotificationBugIcons,
                    mLines
            );
        }

        /**
         * Adds the view reference to the builder.
         * <p/>
         * For adding line views at a given stagger level see
         * {@link #addLineItem(View, int)}
         *
         * @param viewType type of view to add
         * @param view     view to add
         */
        public Builder addView(ViewType viewType, View view) {
            switch (viewType) {
                case BACKGROUND:
                    // A second BACKGROUND replaces the first; every other type accumulates.
                    mBackgroundView = view;
                    break;
                case TIME:
                    mTimeViews.add(view);
                    break;
                case HINT:
                    mHintViews.add(view);
                    break;
                case PAGINATION:
                    mPaginationViews.add(view);
                    break;
                case NOTIFICATION_BUG_NUMBER_BACKGROUND:
                    mNotificationBugNumberBackgrounds.add(view);
                    break;
                case NOTIFICATION_BUG_NUMBER:
                    mNotificationBugNumberTexts.add(view);
                    break;
                case NOTIFICATION_BUG_ICON:
                    mNotificationBugIcons.add(view);
                    break;
                case LINE:
                    // A LINE view takes the first empty stagger level, or shares the last level
                    // when all levels are taken.
                    addToNextAvailablePosition(view);
                    break;
                default:
                    // This is reached for any ViewType with no case above.
                    throw new IllegalArgumentException(String.format("ViewType '%s' not supported", viewType.toString()));
            }

            return this;
        }

        /**
         * Lines are relative to a stagger level. Meaning that an entry (item 1, 2, 3, etc.) can have multiple
         * views associated with them (their background and their text label). By adding the data to the
         * proposed indexes, the Builder can know how to stagger the views during the enter animation.
         * <p/>
         * When calling {@link Wake#enter}:
         * <p/>
         * All views from the same index will animate with the same duration and start delay.
         * Indexes beyond the last stagger level are put into the last level.
         *
         * @param view  view to add
         * @param index index for the item
         * @see #build()
         */
        public Builder addLineItem(View view, int index) {
            // The index is capped at the last level: with 5 levels, index 7 goes to level 4. A
            // negative index is not clamped and makes get() throw IndexOutOfBoundsException.
            index = Math.min(index, mMaxLines - 1);

            List<View> items = mLines.get(index);
            if (items != null) {
                items.add(view);
            } else {
                // The first view at a level creates its list. Later views at that level share it
                // and animate identically.
                List<View> newItem = new LinkedList<>();
                newItem.add(view);
                mLines.set(index, newItem);
            }

            return this;
        }

        private void addToNextAvailablePosition(View view) {
            // index only advances past filled slots, and the loop returns at the first empty one,
            // so it always equals that slot's position. Slots filled by addLineItem are skipped:
            // after addLineItem(v, 2), the next LINE view goes to level 0.
            int index = 0;
            for (List<View> items : mLines) {
                if (items != null) {
                    index++;
                    continue;
                }

                List<View> newItem = new LinkedList<>();
                newItem.add(view);
                mLines.set(index, newItem);
                return;
            }

            // add view to the last index
            // effectively this will provide a shared animation
            mLines.get(mLines.size() - 1).add(view);
        }
    }

    /**
     * Type of views that the builder can expect to animate in separate ways
     */
    public enum ViewType {
        /**
         * Can only add one background view
         */
        BACKGROUND,
        /**
         * Can add multiple time views
         */
        TIME,
        /**
         * Can add multiple pagination view(s)
         */
        PAGINATION,
        /**
         * Can add multiple hint view(s)
         */
        HINT,
        /**
         * Can add multiple line views
         */
        LINE,
        /**
         * Can add multiple notification bug icon view(s).
         * This enters differently from {@link ViewType#LINE}
         */
        NOTIFICATION_BUG_ICON,
        /**
         * Can add multiple notification bug number/text view(s).
         * This enters differently from {@link ViewType#LINE}
         */
        NOTIFICATION_BUG_NUMBER,
        /**
         * Can add multiple notification bug number background view(s).
         * This enters differently from {@link ViewType#LINE} and
         * {@link ViewType#NOTIFICATION_BUG_NUMBER}
         */
        NOTIFICATION_BUG_NUMBER_BACKGROUND
    }
}
