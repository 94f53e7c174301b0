package amazon.fluid.widget;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;

/**
 * Base of the library's linear smooth scrollers.
 */
public abstract class FluidLinearSmoothScroller extends LinearSmoothScroller {

    public FluidLinearSmoothScroller(Context context) {
        super(context);
    }
}
