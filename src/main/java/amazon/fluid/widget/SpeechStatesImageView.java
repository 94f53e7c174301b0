package amazon.fluid.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Base of the fluid views that are an image, with all four view constructors, so that subclasses
 * can be inflated with a default style attribute or a default style resource.
 */
public class SpeechStatesImageView extends ImageView {

    public SpeechStatesImageView(Context context) {
        super(context);
    }

    public SpeechStatesImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechStatesImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SpeechStatesImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
