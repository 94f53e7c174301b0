/*
 * Drives the visuals of a horizontal swipe. The content view's translation is moved to a target x,
 * and either the start or the end view is shown while the other is hidden. A caller may first set
 * the velocity and an animator listener, then call animateTranslateTo for an animated move or
 * translateTo for an immediate one; reset puts everything back. Each update uncovers the revealed
 * view only as wide as the swipe distance, either by clipping that view and every descendant
 * against one shared screen rectangle or, on older platforms, by changing its layout width.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/*pkg*/ class SwipeVisualUpdater {
    private static final String LOG_TAG = SwipeVisualUpdater.class.getName();

    private static final boolean DEBUG = false;

    /**
     * This controls whether to manipulate the width of the start and end views instead of their
     * clip bounds.
     */
    private static final boolean FORCE_WIDTH_MANIPULATION = false;

    /**
     * If the velocity is in pixels per second, multiplying by this value makes distance divided by
     * velocity come out in milliseconds.
     */
    private static final float VELOCITY_FACTOR = 1000f;

    /**
     * The screen-space area the revealed view may show, rebuilt by updateClipBounds on each update
     * and read by every level of recursiveUpdateClipBounds.
     */
    private final Rect mGlobalClipRect = new Rect();
    /**
     * Scratch rectangle reused for each view visited during the recursive clip pass.
     */
    private final Rect mTempRect = new Rect();
    private final int mDuration;
    private final View mContentView;
    private ValueAnimator mValueAnimator;
    private float mVelocity;

    private View mStartView;

    private View mEndView;
    private Animator.AnimatorListener mAnimatorListener;

    /**
     * The content view is required because every translation and reset writes to it; the start and
     * end views are optional and are null-checked wherever used.
     */
    protected SwipeVisualUpdater(int mDuration, View mContentView) {
        if (mContentView == null) {
            throw new IllegalArgumentException("Cannot have null content view");
        }
        this.mDuration = mDuration;
        this.mContentView = mContentView;
    }

    /*pkg*/void setStartView(View startView) {
        this.mStartView = startView;
    }

    /*pkg*/void setEndView(View endView) {
        this.mEndView = endView;
    }

    /*pkg*/
    void animateTranslateTo(float x, final SwipeListener.SwipeState state) {
        // Cancelling the running animator stops it from writing an older target after the new one
        // begins.
        if (mValueAnimator != null) {
            if (DEBUG) {
                Log.d(LOG_TAG, "animateTranslateTo: cancel animation");
            }
            mValueAnimator.cancel();
        }

        final float initialX = mContentView.getTranslationX();
        final float diffX = x - initialX;

        int calculatedDuration = calculateDuration(x);

        if (DEBUG) {
            Log.d(LOG_TAG, "animateTranslateTo(" + x + "): oldValueAnim: " + mValueAnimator
                    + ", state: " + state + ", velocity: " + mVelocity + ", duration: " + mDuration
                    + ", initx: " + initialX + ", listener: " + mAnimatorListener);
        }
        // The animator runs a fraction from 0 to 1, and each frame maps it to initialX + fraction
        // * diffX; for example, from 0 to -300 at fraction 0.5 gives -150.
        mValueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(calculatedDuration);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (Float)valueAnimator.getAnimatedValue();
                float newX = initialX + (animatedValue * diffX);
                if (state == SwipeListener.SwipeState.LEFT) {
                    swipeStartView(newX);
                } else {
                    swipeEndView(newX);
                }
            }
        });
        // The listener is attached only if one is set when this is called, and reset clears it, so
        // it has to be set again before each animation that needs it.
        if (mAnimatorListener != null) {
            mValueAnimator.addListener(mAnimatorListener);
        }
        mValueAnimator.start();
    }

    /*pkg*/
    void translateTo(float x, final SwipeListener.SwipeState state) {
        if (mValueAnimator != null) {
            if (DEBUG) {
                Log.d(LOG_TAG, "translateTo: cancel animation");
            }
            mValueAnimator.cancel();
        }
        if (DEBUG) {
            Log.d(LOG_TAG, "translateTo(" + x + "):" + ", state: " + state + ", velocity: "
                    + mVelocity + ", duration: " + mDuration);
        }
        // A LEFT state reveals the start view; any other state, including null, reveals the end
        // view.
        if (state == SwipeListener.SwipeState.LEFT) {
            swipeStartView(x);
        } else {
            swipeEndView(x);
        }
    }

    /**
     * Only one side view is shown at a time, so revealing the end view also hides the start view.
     */
    void swipeEndView(float x) {
        mContentView.setTranslationX(x);
        if (mEndView != null) {
            mEndView.setVisibility(View.VISIBLE);
            updateClipBounds(mEndView, x);
        }
        if (mStartView != null) {
            mStartView.setVisibility(View.GONE);
        }
    }

    void swipeStartView(float x) {
        mContentView.setTranslationX(x);
        if (mStartView != null) {
            mStartView.setVisibility(View.VISIBLE);
            updateClipBounds(mStartView, x);
        }
        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void updateClipBounds(View view, float x) {
        // Only the distance matters, so a translation of -150 or 150 both uncover 150 pixels.
        int translationX = (int)Math.abs(x);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || FORCE_WIDTH_MANIPULATION) {
            view.setVisibility(View.VISIBLE);
            view.getLayoutParams().width = translationX;
            view.requestLayout();
        } else {
            // For example, a start view spanning 0 to 400 on screen with x = 150 keeps 0 to 150,
            // while an end view spanning 400 to 800 keeps 650 to 800.
            view.getGlobalVisibleRect(mGlobalClipRect);
            // A view is recognised as the start view by identity; any other view is clipped from
            // the end-view side.
            boolean isStartView = (view == mStartView);
            if (isStartView) {
                // Note: startView should remain fixed, so manipulate right position
                mGlobalClipRect.right = mGlobalClipRect.left + translationX;
            } else {
                // Note: endView should remain fixed, so manipulate left position
                mGlobalClipRect.left = mGlobalClipRect.right - translationX;
            }
            recursiveUpdateClipBounds(view, isStartView);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void recursiveUpdateClipBounds(View view, boolean isStartView) {
        view.getGlobalVisibleRect(mTempRect);
        // intersect overwrites mTempRect with the overlap, and only the width of that overlap is
        // kept once the rectangle is shifted to local coordinates.
        if (mTempRect.intersect(mGlobalClipRect)) {
            mTempRect.offsetTo(0, 0);
            // The height is reset to the view's own height, so the clip restricts only width.
            mTempRect.bottom = view.getHeight();

            // Bounds for endView are absolute screen bounds, it needs to converted to local
            // coordinates before assigning it to view.
            if (!isStartView) {
                // Aligns the clip to the right edge; for example, a 300-wide view overlapping by
                // 120 gets a clip from 180 to 300.
                mTempRect.offset(view.getWidth() - mTempRect.width(), 0);
            }

            view.setClipBounds(mTempRect);
            view.setVisibility(View.VISIBLE);
        } else {
            // Views that fall wholly outside the revealed area lose any earlier clip and are
            // hidden but keep their place in layout.
            view.setClipBounds(null);
            view.setVisibility(View.INVISIBLE);
        }
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup)view;
            for (int i = 0, e = parent.getChildCount(); i < e; ++i) {
                recursiveUpdateClipBounds(parent.getChildAt(i), isStartView);
            }
        }
    }

    protected int calculateDuration(float x) {
        int duration = mDuration;

        // A velocity of zero or less keeps the default duration; otherwise, with a default of 300,
        // x = 200 and a velocity of 1000, the time is min(300, 200) = 200.
        if (mVelocity > 0) {
            duration = Math.min(duration,
                    (int)((VELOCITY_FACTOR * Math.abs(x)) / Math.abs(mVelocity)));
        }
        // A target of x = 0 would otherwise produce a zero duration, so the default is used
        // instead.
        if (duration <= 0) {
            duration = mDuration;
        }
        return duration;
    }

    public SwipeVisualUpdater setVelocity(float velocity) {
        this.mVelocity = velocity;
        return this;
    }

    public SwipeVisualUpdater setAnimatorListener(AnimatorListenerAdapter listener) {
        this.mAnimatorListener = listener;
        return this;
    }

    /**
     * The velocity and listener are cleared too, so a later animation uses the default duration
     * and no listener unless they are set again.
     */
    public void reset() {
        if (DEBUG) {
            Log.d(LOG_TAG, "reset animator");
        }
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
        }
        mValueAnimator = null;
        mVelocity = 0f;
        mAnimatorListener = null;
        mContentView.setTranslationX(0);
        if (mStartView != null) {
            mStartView.setVisibility(View.GONE);
        }
        if (mEndView != null) {
            mEndView.setVisibility(View.GONE);
        }
    }

}
