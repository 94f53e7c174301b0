package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This has the Context constructor and the (Context, AttributeSet) constructor that XML inflation
 * needs.
 */
public class FastScrollRelativeLayout extends RelativeLayout {
    public FastScrollRelativeLayout(Context context) {
        super(context);
    }

    public FastScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
