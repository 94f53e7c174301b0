/*
 * A TextView whose text changes animate: the old text fades out while sliding one way, then the
 * new text fades in from the opposite side back to rest. The direction comes from comparing the
 * new text with the stored text as integers, falling back to string order when either is not an
 * integer. mLastText holds the latest requested text and mAnimatorSet the running change. A new
 * change cancels the running one, and setTextNoAnimation ends it before setting text directly.
 */
package amazon.fluid.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

/**
 * Text view with rolling odometer like animation when the number is updated.
 */
@SuppressLint("AppCompatCustomView")
public class OdometerTextView extends TextView {
    private static final String TAG = OdometerTextView.class.getSimpleName();

    /**
     * Slide distance as a fraction of view height; a 40 px view gives round(12.0) = 12 px.
     */
    private static final float TRANSLATION_HEIGHT_FACTOR = 0.3f;
    /**
     * Length of each half, in milliseconds; the emerge half starts only once the disappear half
     * ends.
     */
    private static final long DURATION = 333;
    private static final long TOTAL_DURATION = DURATION * 2;
    private static final DecelerateInterpolator DECELERATE_INTERPOLATOR = new DecelerateInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * Text most recently requested, updated as soon as an animation starts, before the view
     * displays it.
     */
    private CharSequence mLastText;
    private AnimatorSet mAnimatorSet;

    /** @hide */
    public OdometerTextView(Context context) {
        super(context);
    }

    /** @hide */
    public OdometerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** @hide */
    public OdometerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** @hide */
    @Override
    public void setText(final CharSequence text, final BufferType bufferType) {
        // With no stored text, or a null text, there is no number to compare, so the change
        // slides up.
        if (mLastText == null || text == null) {
            setText(text, bufferType, 1);
            return;
        }
        try {
            // currentIntValue is the incoming text and nextIntValue the stored one. From "4" to
            // "5" the coefficient is 1, so in a 40 px view the old text moves from 0 to -12 and
            // the new one from 12 to 0. Equal values such as "5" and "05" give -1.
            int currentIntValue = Integer.parseInt(text.toString());
            int nextIntValue = Integer.parseInt(mLastText.toString());
            int coefficient = -1;
            if (currentIntValue > nextIntValue) coefficient = 1;
            setText(text, bufferType, coefficient);
        } catch (NumberFormatException ex) {
            Log.d(TAG, "setText NumberFormatException, falling back to String.compareTo: " + ex);
            // compareTo can return magnitudes above 1. From "a" to "c" it gives 2, which doubles
            // the slide distance.
            setText(text, bufferType, text.toString().compareTo(mLastText.toString()));
        }

    }


    /** @hide */
    private void setText(final CharSequence text, final BufferType bufferType, int coefficient) {
        // Identical text is set at once without animation, and any running change keeps going.
        if (TextUtils.equals(text, mLastText)) {
            super.setText(String.valueOf(text), bufferType);
            return;
        }
        mLastText = text;
        // Before layout the height is 0, so the translation is 0 and the change only fades.
        final int translation = Math.round(getHeight() * TRANSLATION_HEIGHT_FACTOR) * coefficient;
        final ObjectAnimator disappear = ObjectAnimator
                .ofFloat(this, View.ALPHA, 1, 0)
                .setDuration(DURATION);
        final ObjectAnimator translationDisappear = ObjectAnimator
                .ofFloat(this, View.TRANSLATION_Y, 0, -translation)
                .setDuration(DURATION);
        translationDisappear.setInterpolator(ACCELERATE_INTERPOLATOR);

        final ObjectAnimator emerge = ObjectAnimator
                .ofFloat(this, View.ALPHA, 0, 1)
                .setDuration(DURATION);
        // Starting after DURATION, the fade-in begins at the midpoint, when the old text is fully
        // transparent.
        emerge.setStartDelay(DURATION);
        final ObjectAnimator translationEmerge = ObjectAnimator
                .ofFloat(this, View.TRANSLATION_Y, translation, 0)
                .setDuration(DURATION);
        translationEmerge.setInterpolator(DECELERATE_INTERPOLATOR);
        translationEmerge.setStartDelay(DURATION);
        translationEmerge.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The text is swapped when the emerge half starts, while alpha is 0, so the new
                // text only appears as it fades in.
                setTranslationY(translation);
                OdometerTextView.super.setText(String.valueOf(text), bufferType);
            }
        });

        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            // If the cancelled set's emerge half had not begun, its start listener never runs, so
            // that superseded text is never shown.
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(disappear, translationDisappear, emerge, translationEmerge);
        mAnimatorSet.start();
    }

    /**
     * Sets the ordinal text without animation
     * @param text the txt you want to set
     */
    public void setTextNoAnimation(CharSequence text) {
        // A running change is ended first, so its emerge half cannot later overwrite this text.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            // end() jumps each animator to its final values, leaving alpha at 1 and translation at
            // 0.
            mAnimatorSet.end();
        }
        // Keeps the stored text in step so the next animated change compares against this value.
        mLastText = text;
        super.setText(text, BufferType.NORMAL);
    }
}
