package amazon.fluid.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the fluid views that are a relative layout, built with a default style attribute and a
 * default style resource.
 */
public class SpeechStatesRelativeLayout extends RelativeLayout {

    public SpeechStatesRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
