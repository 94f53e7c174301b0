package amazon.fluid.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.widget.LinearLayout;

/**
 * The row of tags in a filter popup's tag cloud; tags animate in and out as they are added and
 * removed.
 */
class TagLayout extends LinearLayout {

    TagLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setLayoutTransition(new LayoutTransition());
    }
}
