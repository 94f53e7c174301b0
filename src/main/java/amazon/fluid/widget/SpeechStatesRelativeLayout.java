package amazon.fluid.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the fluid views that are a relative layout, with all four view constructors, so that subclasses
 * can be inflated with a default style attribute or a default style resource.
 */
public class SpeechStatesRelativeLayout extends RelativeLayout {

    public SpeechStatesRelativeLayout(Context context) {
        super(context);
    }

    public SpeechStatesRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechStatesRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpeechStatesRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
