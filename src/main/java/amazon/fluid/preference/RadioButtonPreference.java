/*
 * A checkbox preference that shows a radio-button widget, which is set the same way in every
 * constructor.
 */
package amazon.fluid.preference;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.util.AttributeSet;

public class RadioButtonPreference extends CheckBoxPreference
{
    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.f_preference_radiobutton);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.f_preference_radiobutton);
    }

    public RadioButtonPreference(Context context)
    {
        // Passing null attributes runs the two-argument constructor, so the radio widget layout is
        // set here as well.
        this(context, null);
    }
}
