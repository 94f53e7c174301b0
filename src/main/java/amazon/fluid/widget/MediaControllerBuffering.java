package amazon.fluid.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.support.annotation.VisibleForTesting;
import android.widget.SeekBar;

/**
 * Helper class for using a {@link SeekBar} configured to show media buffering state.
 */
public final class MediaControllerBuffering {
    /**
     * Static helpers only; no instances.
     */
    private MediaControllerBuffering() { }

    /**
     * Update the buffering state that is represented by the seek bar.
     *
     * @param seekBar
     *            the {@link SeekBar}
     * @param buffering
     *            true if buffering, or false if not
     */
    public static void setBuffering(final SeekBar seekBar, final boolean buffering) {
        final AnimationDrawable background = getSecondaryProgressAnimationDrawable(seekBar);
        if (buffering) {
            // Filling the secondary track to max shows the buffering animation across the whole
            // bar; 0 hides it.
            seekBar.setSecondaryProgress(seekBar.getMax());
            if (background != null) {
                background.start();
            }
        } else {
            seekBar.setSecondaryProgress(0);
            if (background != null) {
                background.stop();
            }
        }
    }

    @VisibleForTesting
    static AnimationDrawable getSecondaryProgressAnimationDrawable(final SeekBar seekBar) {
        final Drawable drawable = seekBar.getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            final LayerDrawable layerDrawable = (LayerDrawable) drawable;
            final ScaleDrawable scaleDrawable = (ScaleDrawable) layerDrawable
                    .findDrawableByLayerId(android.R.id.secondaryProgress);
            final InsetDrawable insetDrawable = (InsetDrawable) scaleDrawable.getDrawable();
            return (AnimationDrawable) insetDrawable.getDrawable();
        }

        return null;
    }
}
