package amazon.fluid.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

/**
 * Paints tick marks on a ring: a short arc of {@link #getSweep()} degrees at each tick mark
 * location, in degrees from the ring's start angle.
 */
class TickmarkPaintController extends RingPaintController {
    private int[] mTickmarkLocations;
    private float mSweep;

    TickmarkPaintController(int orientationAngle, @NonNull Paint paint, int[] tickmarkLocations, float sweep) {
        super(orientationAngle, paint);
        mTickmarkLocations = tickmarkLocations;
        mSweep = sweep;
    }

    void drawTickmarks(@NonNull Canvas canvas, int startAngle) {
        if (mTickmarkLocations == null) {
            return;
        }
        for (int location : mTickmarkLocations) {
            // Each mark is centred on its location.
            drawSegment(canvas, Math.round(startAngle + location - mSweep / 2), mSweep);
        }
    }

    int[] getTickmarkLocations() {
        return mTickmarkLocations;
    }

    void setTickmarkLocations(int[] tickmarkLocations) {
        mTickmarkLocations = tickmarkLocations;
    }

    float getSweep() {
        return mSweep;
    }

    void setSweep(float sweep) {
        mSweep = sweep;
    }
}
