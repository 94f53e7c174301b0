/*
 * Draws a standard SeekBar turned upright, with the minimum at the bottom and the maximum at the
 * top. Measurement and size changes swap width and height, so the superclass lays out its track
 * along the view's height, and onDraw rotates the canvas to stand that horizontal drawing on end.
 * Touches map the Y coordinate to progress, D-pad up and down step by a tenth of the maximum, and
 * on Lollipop and later the background's hotspot follows the thumb.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    private static final int ROTATION = -90;
    private static final int INCREMENT_PERCENT = 10;
    /**
     * True only while onDraw updates bounds; invalidateDrawable checks it so drawables reset there
     * do not request another draw from inside the current one.
     */
    private boolean mBlockDrawableInvalidates;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignores drawable invalidations while the drawable bounds are being updated in
     * {@link #onDraw(Canvas)}.
     */
    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (!mBlockDrawableInvalidates) {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onDraw(Canvas c) {

        final int width = getWidth();
        final int height = getHeight();
        try {
            // The finally block clears the flag even if the bounds update throws, so later
            // invalidations are not swallowed.
            mBlockDrawableInvalidates = true;

            // Updates internal Drawable bounds
            onSizeChanged(width, height, width, height);

            updateRippleBounds();

        } finally {
            mBlockDrawableInvalidates = false;
        }

        c.rotate(ROTATION);
        // Rotating by -90 then translating by -height maps a superclass point (x, y) to (y, height
        // - x): x = 0, the minimum, lands at the bottom edge and x = height, the maximum, at the
        // top.
        c.translate(-height, 0);
        super.onDraw(c);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No break here: a press falls through to the move case, so the first touch
                // already sets progress.
                setPressed(true);
            case MotionEvent.ACTION_MOVE:
                // The top edge is the maximum: with max 100 and height 200, y = 50 gives 100 - 25
                // = 75.
                setProgress(getMax() - (int) (getMax() * e.getY() / getHeight()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        updateRippleBounds();
    }

    /**
     * Updates the hotspot bounds of the background drawable to follow the current progress.
     */
    private void updateRippleBounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int w = getWidth();
            final int h = getHeight();
            final float radius = w / 2f;
            final float horizontalPadding = getPaddingRight() + getPaddingLeft();
            final float hightWithoutPadding = h - horizontalPadding;
            final Drawable background = getBackground();
            if (background != null) {
                // Thumb centre along the height: the unfilled share measured from the top, offset
                // by the horizontal padding, which runs vertically after rotation. With h 200,
                // left and right padding 10 each and progress 50 of 100, this is 180 - 90 + 10 =
                // 100, so a 40-wide view gets hotspot rows 80 to 120.
                final float bubble = (hightWithoutPadding - (float) getProgress() / getMax() * hightWithoutPadding) + getPaddingRight();
                background.setHotspotBounds(0, (int) (bubble - radius), w, (int) (bubble + radius));
            }
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Specs go in swapped and results come out swapped: a 48-wide, 300-tall request is
        // measured as 300 by 48 and stored back as 48 by 300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int progress = getProgress();

        boolean increment = keyCode == KeyEvent.KEYCODE_DPAD_UP;
        boolean decrement = keyCode == KeyEvent.KEYCODE_DPAD_DOWN;

        boolean minimum = ((!decrement) || progress != 0);
        boolean maximum = ((!increment) || progress != getMax());

        // Acts only when exactly one of up or down was pressed and the move would not start from
        // the matching limit; at progress 100 of 100, DPAD_UP returns false so the key is not
        // consumed.
        boolean doSomething = (minimum && maximum) && increment ^ decrement;
        if (isEnabled() && doSomething) {
            // A tenth of the maximum by integer division: max 250 gives a step of 25.
            final int step = getMax() / (100 / INCREMENT_PERCENT);
            final int increase = increment ? step : -step;
            progress += increase;
            setProgress(progress);
            return true;
        }
        return false;
    }
}
