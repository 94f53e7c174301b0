/*
 * Draws a seek bar's thumb on a circular track, on top of the rings painted by the parent
 * delegate. For determinate progress, it maps progress/max to an angle and finds a point on the
 * primary ring's scaled radius, pulled inward by the radial thumb offset. It draws the thumb
 * centered on that point and moves the background's ripple hotspot bounds there too.
 */
package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;
import android.widget.SeekBar;

/**
 * Used by {@link android.widget.ProgressBar} elements drawn as a ring seek bar.
 * Draws the seek bar thumb on top of the ring drawn by {@link RingProgressBarDelegate}.
 */
class RingSeekBarDelegate extends RingProgressBarDelegate {

    // Scale applied to the canvas while drawing the thumb
    private static final float TINY_SCALE = 1.000001f;

    /**
     * Pixels subtracted from the primary ring radius when placing the thumb; a positive value
     * pulls the thumb toward the center.
     */
    private float mRadialThumbOffset;

    RingSeekBarDelegate(RingPaintController primaryRing,
                        RingPaintController secondaryRing,
                        RingPaintController tertiaryRing,
                        RingPaintController backgroundRing,
                        TickmarkPaintController tickmarkController,
                        int mode,
                        float thumbOffset) {
        super(primaryRing,
                secondaryRing,
                tertiaryRing,
                backgroundRing,
                tickmarkController,
                mode);
        mRadialThumbOffset = thumbOffset;
    }

    @Override
    void onDraw(ProgressBar pb, Canvas canvas, int startAngle, int sweepAngle) {
        // The rings are drawn first so the thumb ends up over them.
        super.onDraw(pb, canvas, startAngle, sweepAngle);

        // Indeterminate bars get no thumb; otherwise pb must be a SeekBar or the cast throws
        // ClassCastException.
        if (!isIndeterminate()) {
            drawThumb((SeekBar)pb, canvas, startAngle, sweepAngle);
        }
    }

    private void drawThumb(SeekBar seekbar,
                           Canvas canvas,
                           int startAngle,
                           int sweepAngle) {
        Drawable thumb = seekbar.getThumb();

        if (thumb != null) {
            float ratio = 0.0f;
            // With a max of zero or less the ratio stays 0, so the thumb sits at startAngle rather
            // than dividing by zero.
            if(seekbar.getMax() > 0) {
                ratio = (float)seekbar.getProgress() / (float)seekbar.getMax();
            }
            float radius = mPrimaryRingController.getScaledRadius();
            int thumbW = thumb.getIntrinsicWidth();
            int thumbH = thumb.getIntrinsicHeight();
            int x = getCenterX();
            int y = getCenterY();

            // Example: startAngle 0, sweepAngle 360, progress 25 of 100 gives ratio 0.25 and an
            // angle of 90 degrees.
            double angle = startAngle + ratio * (sweepAngle - startAngle);

            // Handle our offset
            angle = Math.toRadians(angle);
            // Zero degrees points straight up and angles grow clockwise: at 90 degrees cos is 0
            // and sin is 1, so the point lies radius minus offset to the right of center.
            double offY = y - ((radius - mRadialThumbOffset) * Math.cos(angle));
            double offX = x + ((radius - mRadialThumbOffset) * Math.sin(angle));

            // Thumb bounds are centered on the origin
            int minX = Math.round(-thumbW * 0.5f);
            int maxX = Math.round(thumbW * 0.5f);
            int maxY = Math.round(thumbH * 0.5f);
            int minY = Math.round(-thumbH * 0.5f);

            // Set hotspot bounds - i.e., an area that can receive ripple hotspots.
            final Drawable background = seekbar.getBackground();
            if (background != null) {
                final int hotspotLeft = (int) Math.ceil(seekbar.getPaddingLeft() + offX);
                final int hotspotTop = (int) Math.ceil(seekbar.getPaddingTop() + offY);
                background.setHotspotBounds(minX + hotspotLeft, minY + hotspotTop, maxX + hotspotLeft, maxY + hotspotTop);
            }
            // The bounds are centered on the origin, so the translate below puts the thumb's
            // center on (offX, offY).
            thumb.setBounds(minX, minY, maxX, maxY);

            canvas.save();
            canvas.translate((float) offX, (float) offY);
            canvas.scale(TINY_SCALE, TINY_SCALE);
            thumb.draw(canvas);
            canvas.restore();
        }
    }

    public float getRadialThumbOffset() {
        return mRadialThumbOffset;
    }

    /**
     * Only stores the value; it is used the next time the thumb is drawn, as nothing here requests
     * a redraw.
     */
    public void setRadialThumbOffset(float radialThumbOffset) {
        mRadialThumbOffset = radialThumbOffset;
    }
}
