/*
 * Static helpers for background motion: a fade-in animator that installs a new background when it
 * starts and can chain another animator when it ends, a listener that detaches a group's children
 * during an animation and reattaches them afterwards, and a vignette tint for drawables.
 */
package amazon.fluid.motion;

import amazon.fluid.alexa.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundAnimator {
    public static Animator build(@NonNull Context context, @NonNull final View view,
                                 @NonNull final Drawable background, @Nullable final Animator next) {
        // Fades from fully transparent to the view's alpha at build time, so a view at 0.8
        // animates 0 to 0.8, not to 1.
        Animator result = ObjectAnimator.ofFloat(view, View.ALPHA, 0F, view.getAlpha());
        result.setDuration(context.getResources().getInteger(
                R.integer.f_motion_incoming_background_duration));
        result.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The background is swapped at start, not at build, so a prebuilt animator leaves
                // the old background until it plays.
                view.setBackground(background);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (next != null) {
                    // onAnimationEnd also runs after a cancel, so next still starts then.
                    next.start();
                }
            }
        });
        return result;
    }

    public static Animator.AnimatorListener createViewChildListener(@NonNull final View view) {
        return new AnimatorListenerAdapter() {
            final List<View> mChildViews = new ArrayList<View>();

            @Override
            public void onAnimationStart(Animator animation) {
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    // Always removing index 0 records children in their original order, which the
                    // appends at reattachment restore.
                    while (group.getChildCount() > 0) {
                        View view = group.getChildAt(0);
                        group.removeView(view);
                        mChildViews.add(view);
                    }
                }
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0; i < mChildViews.size(); i++) {
                        group.addView(mChildViews.get(i));
                    }
                    // Clearing lets the same listener serve a later run.
                    mChildViews.clear();
                }
            }
        };
    }

    public static Drawable applyVignette(@NonNull Context context, @NonNull Drawable drawable) {
        // SRC_ATOP tints only the drawable's opaque pixels; the drawable is modified in place and
        // returned.
        drawable.setColorFilter(context.getResources().getColor(R.color.f_motion_background_vignette),
                PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }
}
