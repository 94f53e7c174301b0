package amazon.fluid.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * This has only the Context constructor, so XML inflation, which needs (Context, AttributeSet),
 * cannot build it.
 */
public class FastScrollRelativeLayout extends RelativeLayout {
    public FastScrollRelativeLayout(Context context) {
        super(context);
    }
}
