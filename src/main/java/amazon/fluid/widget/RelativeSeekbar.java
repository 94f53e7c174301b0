package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The seek bar an {@link EqualizerBand} shows in relative mode, between its step-down and step-up
 * buttons: its middle is the unchanged level.
 */
public class RelativeSeekbar extends SeekBar {

    public RelativeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
