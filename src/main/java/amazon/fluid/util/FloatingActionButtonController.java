package amazon.fluid.util;

import amazon.fluid.R;
import amazon.fluid.widget.FloatingActionButton;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/***
 * Controller for the {@link amazon.fluid.widget.FloatingActionButton}.
 *
 * <p>Most operations on the button involve modifying it and then calling
 * requestLayout(), triggering a layout pass which actually modifies the view.
 * Use this helper class to ensure proper layout semantics.
 *
 * <p>Because this class handles modifying the {@link android.view.View} itself,
 * be careful not to modify the FAB directly when using this class.  This
 * will result in undefined behavior.
 */
public class FloatingActionButtonController implements View.OnLayoutChangeListener {

    private static final int MAX_ANIMATION_TIME = 1000; // in ms
    private static final int MIN_SCALE_ANIMATION_TIME = 500;
    private static final int MAX_DISTANCE = 1000; // Max distance that distance-based animations take.

    private FloatingActionButton mFab;

    private int mDesiredHorizontalMargin;
    private int mDesiredVerticalMargin;
    private View mAnchor;
    private int mEdge;
    private int mAlignment;
    private int mOffsetX;
    private int mOffsetY;

    private Animation.AnimationListener mUserLayoutAnimationListener;
    private Animation.AnimationListener mUserShowAnimationListener;
    private Animation.AnimationListener mUserHideAnimationListener;

    private boolean mAnimateNext;
    private int mNextAnimationDuration;
    private boolean mNextAnimationDurationSet;

    private Interpolator mTranslationInterpolator;
    private Interpolator mScaleInterpolator;

    private int[] mAnchorPos = new int[2];
    private int[] mButtonPos = new int[2];

    private Animation.AnimationListener mShowListener;
    private Animation.AnimationListener mHideListener;
    private Animation.AnimationListener mLayoutAnimationListener;

    public FloatingActionButtonController(FloatingActionButton fab) {
        mFab = fab;
        // All placement and animation happen in onLayoutChange. Every setter below only stores
        // state and requests a layout.
        mFab.addOnLayoutChangeListener(this);
        final Resources res = mFab.getContext().getResources();
        // Default margins come from resources in pixels. setMargins replaces them with raw pixel
        // values.
        mDesiredHorizontalMargin = res.getDimensionPixelOffset(R.dimen.f_fab_margins_horizontal);
        mDesiredVerticalMargin = res.getDimensionPixelOffset(R.dimen.f_fab_margins_vertical);

        mShowListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Visibility flips when the animation starts, so getVisibility() already reports
                // VISIBLE during the fade-in, and a repeated show() does not restart it.
                mFab.setVisibility(View.VISIBLE);
                if (mUserShowAnimationListener != null) {
                    mUserShowAnimationListener.onAnimationStart(animation);
                }
            }

            public void onAnimationEnd(Animation animation) {
                if (mUserShowAnimationListener != null) {
                    mUserShowAnimationListener.onAnimationEnd(animation);
                }
            }

            public void onAnimationRepeat(Animation animation) {
                if (mUserShowAnimationListener != null) {
                    mUserShowAnimationListener.onAnimationRepeat(animation);
                }
            }
        };

        mHideListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // getVisibility() reports INVISIBLE from the start of the fade-out, so a repeated
                // hide() is ignored while the fade runs.
                mFab.setVisibility(View.INVISIBLE);
                if (mUserHideAnimationListener != null) {
                    mUserHideAnimationListener.onAnimationStart(animation);
                }
            }

            public void onAnimationEnd(Animation animation) {
                if (mUserHideAnimationListener != null) {
                    mUserHideAnimationListener.onAnimationEnd(animation);
                }
            }

            public void onAnimationRepeat(Animation animation) {
                if (mUserHideAnimationListener != null) {
                    mUserHideAnimationListener.onAnimationRepeat(animation);
                }
            }
        };

        mLayoutAnimationListener = new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (mUserLayoutAnimationListener != null) {
                    mUserLayoutAnimationListener.onAnimationStart(animation);
                }
            }

            public void onAnimationEnd(Animation animation) {
                if (mUserLayoutAnimationListener != null) {
                    mUserLayoutAnimationListener.onAnimationEnd(animation);
                }
            }

            public void onAnimationRepeat(Animation animation) {
                if (mUserLayoutAnimationListener != null) {
                    mUserLayoutAnimationListener.onAnimationRepeat(animation);
                }
            }
        };
    }

    /**
     * Return a {@link FloatingActionButtonController} for {@code fab}.
     */
    public static FloatingActionButtonController create(FloatingActionButton fab) {
        return new FloatingActionButtonController(fab);
    }

    public void onLayoutChange(View v,
            int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Handle standard layout edits
        final int oldWidth = oldRight - oldLeft;
        final int newWidth;

        // Both positions are read on screen, so the anchor does not need to share a parent with
        // the button. With no anchor, only the user offsets move the button.
        if (mAnchor != null) {
            mAnchor.getLocationOnScreen(mAnchorPos);
            mFab.getLocationOnScreen(mButtonPos);

            // These are all the edges of the anchor view on screen
            final int anchorTop = mAnchorPos[1];
            final int anchorBottom = mAnchorPos[1] + mAnchor.getHeight();
            final int anchorVCenter = mAnchorPos[1] + mAnchor.getHeight() / 2;

            final int anchorRight = mAnchorPos[0] + mAnchor.getWidth();
            final int anchorLeft = mAnchorPos[0];
            final int anchorHCenter = mAnchorPos[0] + mAnchor.getWidth() / 2;

            final int buttonTop = mButtonPos[1];
            final int buttonLeft = mButtonPos[0];

            // Position for the FAB if alignment is CENTER
            final int defaultHorizontalResult = anchorHCenter - mFab.getWidth() / 2;
            final int defaultVerticalResult = anchorVCenter - mFab.getHeight() / 2;

            int finalTop;
            int finalLeft;

            // An edge with a TOP or BOTTOM bit takes this branch even if it also has LEFT or RIGHT
            // bits. Those horizontal bits are ignored, and horizontal placement comes from
            // alignment alone. The button straddles the edge line, and BOTTOM wins if both are
            // set.
            if ((mEdge & Gravity.TOP) == Gravity.TOP || (mEdge & Gravity.BOTTOM) == Gravity.BOTTOM ) {
                finalTop = anchorTop - mFab.getHeight() / 2;
                if ((mEdge & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    finalTop = anchorBottom - mFab.getHeight() / 2;
                }

                finalLeft = defaultHorizontalResult;

                // Gravity.START contains LEFT's bits, so it is always handled as LEFT here.
                // Subtracting the shadow padding lines the visible circle up with the margin
                // instead of its shadow.
                if ((mAlignment & Gravity.LEFT) == Gravity.LEFT) {
                    finalLeft = anchorLeft + mDesiredHorizontalMargin
                            - (int) mFab.getShadowPadding();
                }

                // This check runs after LEFT, so RIGHT wins when both are set. An alignment with
                // neither bit, such as CENTER, leaves the button centered.
                if ((mAlignment & Gravity.RIGHT) == Gravity.RIGHT) {
                    finalLeft = anchorRight - mDesiredHorizontalMargin
                            - mFab.getWidth() + (int) mFab.getShadowPadding();
                }
            } else if ((mEdge & Gravity.LEFT) == Gravity.LEFT ||
                    (mEdge & Gravity.RIGHT) == Gravity.RIGHT) {
                // This branch is reached only when the edge has no vertical bits. The button
                // straddles the left or right edge line, and RIGHT wins if both are set.
                finalLeft = anchorLeft - mFab.getWidth() / 2;
                if ((mEdge & Gravity.RIGHT) == Gravity.RIGHT) {
                    finalLeft = anchorRight - mFab.getWidth() / 2;
                }

                finalTop = defaultVerticalResult;

                if ((mAlignment & Gravity.TOP) == Gravity.TOP) {
                    finalTop = anchorTop + mDesiredVerticalMargin
                            - (int) mFab.getShadowPadding();
                }

                if ((mAlignment & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    finalTop = anchorTop + mAnchor.getHeight()
                            - mDesiredVerticalMargin - mFab.getHeight()
                            + (int) mFab.getShadowPadding();
                }
            } else {
                // Use the default if no other alignment information
                finalTop = defaultVerticalResult;
                finalLeft = defaultHorizontalResult;

                if ((mAlignment & Gravity.LEFT) == Gravity.LEFT) {
                    finalLeft = anchorLeft + mDesiredHorizontalMargin
                            - (int) mFab.getShadowPadding();
                }

                if ((mAlignment & Gravity.TOP) == Gravity.TOP) {
                    finalTop = anchorTop + mDesiredVerticalMargin
                            - (int) mFab.getShadowPadding();
                }

                if ((mAlignment & Gravity.RIGHT) == Gravity.RIGHT) {
                    finalLeft = anchorRight - mDesiredHorizontalMargin
                            - mFab.getWidth() + (int) mFab.getShadowPadding();
                }

                if ((mAlignment & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    finalTop = anchorBottom - mDesiredVerticalMargin
                            - mFab.getHeight() + (int) mFab.getShadowPadding();
                }
            }

            // Normalize for translation
            finalLeft -= buttonLeft;
            finalTop -= buttonTop;
            mFab.offsetLeftAndRight(finalLeft);
            mFab.offsetTopAndBottom(finalTop);
        }

        // Apply offsets
        mFab.offsetLeftAndRight(mOffsetX);
        mFab.offsetTopAndBottom(mOffsetY);
        newWidth = mFab.getRight() - mFab.getLeft();

        // Animation support
        boolean sizeChanged = oldWidth != newWidth;
        boolean positionChanged = mFab.getTop() != oldTop || mFab.getBottom() != oldBottom
                || mFab.getLeft() != oldLeft || mFab.getRight() != oldRight;
        // Nothing animates unless animate() or animate(int) was called before this pass.
        if (mAnimateNext && (sizeChanged || positionChanged)) {
            AnimationSet set = new AnimationSet(false);

            // Translation distance: [0, MAX_DISTANCE] -> [0, MAX_ANIMATION_TIME]
            int x1 = (oldRight + oldLeft) / 2;
            int y1 = (oldTop + oldBottom) / 2;
            int x2 = (mFab.getLeft() + mFab.getRight()) / 2;
            int y2 = (mFab.getTop() + mFab.getBottom()) / 2;
            // The straight-line distance between the old and new centers sets the default
            // duration. Moving the center 300 px across and 400 px down gives d = 500.
            int d = (int) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
            d = Math.min(MAX_DISTANCE, d);
            // Distance is clamped to MAX_DISTANCE and then mapped linearly onto time, so the
            // default never exceeds MAX_ANIMATION_TIME. With both constants at 1000, d = 500 gives
            // 500 ms, and any move of 1000 px or more gives 1000 ms.
            int duration = d * MAX_ANIMATION_TIME / MAX_DISTANCE;

            if (sizeChanged) {
                // A resize runs for at least MIN_SCALE_ANIMATION_TIME even when the center barely
                // moves, so a resize in place (d = 0) still takes 500 ms. An explicit animate(int)
                // duration overrides this below.
                duration = Math.max(duration, MIN_SCALE_ANIMATION_TIME);
            }

            if (sizeChanged) {
                // Layout has already applied the new size, so the scale runs from old/new up to 1
                // and the button is drawn at its old width first. Growing from 40 to 56 px starts
                // at about 0.71. Only width is compared, so a change in height alone is not
                // treated as a resize.
                final float startScale = (oldWidth * 1.0f) / (newWidth * 1.0f);

                // The four-argument ScaleAnimation scales around the view's top-left corner.
                final ScaleAnimation scaleAnim = new ScaleAnimation(
                        startScale, 1.0f, startScale, 1.0f);
                scaleAnim.setDuration(mNextAnimationDurationSet
                        ? mNextAnimationDuration : duration);
                if (mScaleInterpolator != null) {
                    scaleAnim.setInterpolator(mScaleInterpolator);
                }

                set.addAnimation(scaleAnim);
                // Below Lollipop the elevation is animated separately through the
                // "floatingActionButtonElevation" property, which needs a matching setter on the
                // button. It starts at the shadow padding scaled by new/old and ends at the
                // current padding. This animator always uses the computed duration, never an
                // animate(int) value, and is not part of the AnimationSet or its listener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    float shadowPadding = mFab.getShadowPadding();
                    ObjectAnimator oa = ObjectAnimator.ofFloat(mFab, "floatingActionButtonElevation",
                            new float[] { (shadowPadding * 1.0f) * newWidth / oldWidth,
                                    shadowPadding });
                    oa.setDuration(duration);
                    oa.start();
                }
            }

            if (positionChanged) {
                // Last-to-current translation, so from the old position to the negation of the
                // offsets. Offsets have already been applied.
                TranslateAnimation moveAnim = new TranslateAnimation(
                        oldLeft - mFab.getLeft(), 0, oldTop - mFab.getTop(), 0);
                moveAnim.setDuration(mNextAnimationDurationSet
                        ? mNextAnimationDuration : duration);
                if (mTranslationInterpolator != null) {
                    moveAnim.setInterpolator(mTranslationInterpolator);
                }

                set.addAnimation(moveAnim);
            }

            set.setAnimationListener(mLayoutAnimationListener);
            mFab.startAnimation(set);
        }

        // Ensure the next layout pass isn't called unless it's intentional.
        mAnimateNext = false;
        mNextAnimationDurationSet = false;
    }

    /**
     * Attach a {@link android.view.animation.Animation.AnimationListener} to the controller.
     * It will be notified when a layout animation starts and ends.
     */
    public FloatingActionButtonController setLayoutAnimationListener(
            Animation.AnimationListener layoutAnimationListener) {
        mUserLayoutAnimationListener = layoutAnimationListener;

        return this;
    }

    /**
     * Attach a {@link android.view.animation.Animation.AnimationListener} to the controller.
     * It will be notified when a show animation starts and stops.
     */
    public FloatingActionButtonController setShowAnimationListener(
            Animation.AnimationListener showAnimationListener) {
        mUserShowAnimationListener = showAnimationListener;

        return this;
    }

    /**
     * Attach a {@link android.view.animation.Animation.AnimationListener} to the controller.
     * It will be notified when a hide animation starts and stops.
     */
    public FloatingActionButtonController setHideAnimationListener(
            Animation.AnimationListener hideAnimationListener) {
        mUserHideAnimationListener = hideAnimationListener;

        return this;
    }

    /**
     * Get the {@link amazon.fluid.widget.FloatingActionButton} this controller is managing.
     */
    public FloatingActionButton getFloatingActionButton() {
        return mFab;
    }

    /**
     * Show the button, animating with the default show animation.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController show() {
        return show(true);
    }

    /**
     * Show the button with or without animation.
     * @param animate Whether or not to show with an
     * animation.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController show(boolean animate) {
        if (!animate) {
            mFab.setVisibility(View.VISIBLE);
            return this;
        }


        // If the button is already visible or fading in, nothing happens and no listener callbacks
        // fire.
        if (mFab.getVisibility() != View.VISIBLE) {
            final Animation anim = AnimationUtils.loadAnimation(mFab.getContext(),
                    R.anim.f_fab_fade_in);
            anim.setAnimationListener(mShowListener);

            mFab.startAnimation(anim);
        }
        return this;
    }

    /**
     * Hide the button, animating with the default hide animation.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController hide() {
        return hide(true);
    }

    /**
     * Hide the button with or without animation.
     * @param animate Whether or not to hide with an
     * animation.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController hide(boolean animate) {
        if (!animate) {
            // INVISIBLE keeps the button's layout space, so snapping and offsets still apply while
            // it is hidden.
            mFab.setVisibility(View.INVISIBLE);
            return this;
        }


        if (mFab.getVisibility() != View.INVISIBLE) {
            final Animation anim = AnimationUtils.loadAnimation(mFab.getContext(),
                    R.anim.f_fab_fade_out);
            anim.setAnimationListener(mHideListener);

            mFab.startAnimation(anim);
        }
        return this;
    }

    /**
     * Set the size of the button.
     * @param size The diameter of the button.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController setSize(int size) {
        mFab.setDiameter(size);
        mFab.requestLayout();
        return this;
    }

    /**
     * Set the margins of the button.
     * @param dp_horizontal The margins of the button horizontally, in pixels.
     * @param dp_vertical The margins of the button vertically, in pixels.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController setMargins(int dp_horizontal, int dp_vertical) {
        mDesiredHorizontalMargin = dp_horizontal;
        mDesiredVerticalMargin = dp_vertical;
        mFab.requestLayout();

        return this;
    }

    /**
     * Set the margins of the button.
     * @param dp The margins of the button, in pixels.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController setMargins(int dp) {
        mDesiredHorizontalMargin = dp;
        mDesiredVerticalMargin = dp;

        mFab.requestLayout();
        return this;
    }

    /**
     * Snap to a view, keeping position within the view itself.
     * @param view The view to snap to.
     * @param edge An edge of the view, with any Gravity, used to find the starting position.
     * If edge is a horizontal Gravity (i.e., Gravity.START), the button will be placed
     * vertically centered on the destination edge. If edge is a vertical edge (i.e., Gravity.TOP),
     * position is horizontally centered on the destination edge. Angular edges such as Gravity.TOP
     * | Gravity.RIGHT will place the button in the top right corner of the view.
     * @param alignment An edge of the view, with any Gravity, to snap to.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController snapToView(View view, int edge,
            int alignment) {
        // Passing null turns anchor snapping off, and edge and alignment are then ignored.
        mAnchor = view;
        mEdge = edge;
        mAlignment = alignment;
        mFab.requestLayout();

        return this;
    }

    /**
     * Apply an offset to the x and y of this button after any other snapping occurred. Use with
     * caution.
     * @param x The number of pixels to offset this button's x.
     * @param y The number of pixels to offset this button's y.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController offset(int x, int y) {
        mOffsetX = x;
        mOffsetY = y;
        mFab.requestLayout();
        return this;
    }

    /**
     * Enable a non-default animation for a specific layout change. Works for both size
     * changes and movement. Non-negative values only.
     * @param duration Time of the animation, in ms.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController animate(int duration) {
        // The value is not checked. It replaces the default duration for both the scale and the
        // translation of the next layout change only.
        mNextAnimationDuration = duration;
        mNextAnimationDurationSet = true;

        return animate();
    }

    /**
     * Enable the default animation for location and size changes on the next layout pass.
     * Use with caution.
     * @return {@code this}, for building.
     */
    public FloatingActionButtonController animate() {
        mAnimateNext = true;
        return this;
    }

    /**
     * Set a non-default interpolator to be used for translation animations.
     * @param interpolator An interpolator for the animation.
     */
    public void setTranslationInterpolator(Interpolator interpolator) {
        mTranslationInterpolator = interpolator;
    }

    /**
     * The current translation animation interpolator.
     * @return The non-default interpolator, or {@code null} if one is not set.
     * @see #setTranslationInterpolator(Interpolator)
     */
    public Interpolator getTranslationInterpolator() {
        return mTranslationInterpolator;
    }

    /**
     * Set a non-default interpolator to be used for scaling animations.
     * @param interpolator An interpolator for the animation.
     */
    public void setScaleInterpolator(Interpolator interpolator) {
        mScaleInterpolator = interpolator;
    }

    /**
     * The current scaling animation interpolator.
     * @return The non-default interpolator, or {@code null} if one is not set.
     * @see #setScaleInterpolator(Interpolator)
     */
    public Interpolator getScaleInterpolator() {
        return mScaleInterpolator;
    }
}
