package amazon.fluid.app;

import amazon.fluid.R;
import amazon.fluid.util.AccessibilityHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

/**
 * {@link TimePickerDialog} is a simple dialog for selecting a time for use in the Fluid UX.
 */
public class TimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        TimePicker.OnTimeChangedListener {

    /**
     * The callback used to indicate the user is done filling in the time.
     */
    public interface OnTimeSetListener {

        /**
         * @param view      The view associated with this listener.
         * @param hourOfDay The hour that was set.
         * @param minute    The minute that was set.
         */
        void onTimeSet(TimePicker view, int hourOfDay, int minute);
    }

    private static final String HOUR = "hour";
    private static final String MINUTE = "minute";
    private static final String IS_24_HOUR = "is24hour";

    private final OnTimeSetListener mTimeSetCallback;
    private final TimePicker mTimePicker;

    private final int mInitialHourOfDay;
    private final int mInitialMinute;
    private final boolean mIs24HourView;

    /**
     * Creates a new time picker dialog.
     *
     * @param context       the parent context
     * @param listener      the listener to call when the time is set
     * @param hourOfDay     the initial hour
     * @param minute        the initial minute
     * @param is24HourView  true if this is a 24 hour view, or false otherwise
     */
    public TimePickerDialog(Context context, OnTimeSetListener listener, int hourOfDay, int minute,
                            boolean is24HourView) {
        // Delegates with theme 0, which selects the default theme.
        this(context, 0, listener, hourOfDay, minute, is24HourView);
    }

    /**
     * Resolves the theme to use for a TimePickerDialog based on the incoming resource ID.
     *
     * @param context the current context
     * @param themeId the theme ID, or 0 to look up the default value
     * @return a theme resource ID
     */
    static int resolveDialogTheme(Context context, int themeId) {
        // Zero means no theme was passed. The default then depends on whether touch exploration is
        // on.
        if (themeId == 0) {
            final TypedValue outValue = new TypedValue();
            int default_theme = AccessibilityHelper.isTouchExplorationEnabled(context)
                    ? R.attr.f_timePickerDialogTheme_accessibilityEnabled
                    : R.attr.f_timePickerDialogTheme;
            // If the attribute is missing from the current theme, resourceId stays 0.
            context.getTheme().resolveAttribute(default_theme, outValue, true);
            return outValue.resourceId;
        } else {
            return themeId;
        }
    }

    /**
     * Creates a new time picker dialog with the specified theme.
     *
     * @param context           the parent context
     * @param themeResId        the resource ID of the theme to apply to this dialog, or 0 for
     *                          the default
     * @param listener          the listener to call when the time is set
     * @param hourOfDay         the initial hour
     * @param minute            the initial minute
     * @param is24HourView      true if this is a 24 hour view, or false otherwise
     */
    public TimePickerDialog(Context context, int themeResId, OnTimeSetListener listener,
                            int hourOfDay, int minute, boolean is24HourView) {
        super(context, resolveDialogTheme(context, themeResId));

        // The listener may be null. In that case the positive button reports nothing.
        mTimeSetCallback = listener;
        mInitialHourOfDay = hourOfDay;
        mInitialMinute = minute;
        mIs24HourView = is24HourView;

        // getContext() returns the themed context, so inflation and the button labels use the
        // dialog theme.
        final Context themeContext = getContext();
        final LayoutInflater inflater = LayoutInflater.from(themeContext);
        final View view = inflater.inflate(R.layout.f_time_picker_dialog, null);
        setView(view);

        setButton(BUTTON_POSITIVE, themeContext.getString(R.string.f_ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getString(R.string.f_cancel), this);

        mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);

        // The 12/24-hour mode is set before the hour and minute, in the same order that
        // onRestoreInstanceState uses.
        mTimePicker.setIs24HourView(mIs24HourView);
        // The hour is 0-23 in both modes.
        mTimePicker.setCurrentHour(mInitialHourOfDay);
        mTimePicker.setCurrentMinute(mInitialMinute);

        // The listener is attached last, so setting the initial hour and minute cannot reach
        // onTimeChanged.
        mTimePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button has work to do here. The dialog closes after any button click
        // on its own.
        switch (which) {
            case BUTTON_POSITIVE:
                if (mTimeSetCallback != null) {
                    // The values reported are the picker's current ones, not the initial fields.
                    mTimeSetCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                            mTimePicker.getCurrentMinute());
                }
                break;
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
    }

    /**
     * Sets the current time.
     *
     * @param hourOfDay The current hour within the day.
     * @param minuteOfHour The current minute within the hour.
     */
    public void updateTime(int hourOfDay, int minuteOfHour) {
        // hourOfDay is 0-23 whatever the display mode.
        mTimePicker.setCurrentHour(hourOfDay);
        mTimePicker.setCurrentMinute(minuteOfHour);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(HOUR, mTimePicker.getCurrentHour());
        state.putInt(MINUTE, mTimePicker.getCurrentMinute());
        // The mode is saved too, because onRestoreInstanceState applies it before restoring the
        // hour.
        state.putBoolean(IS_24_HOUR, mTimePicker.is24HourView());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Missing keys read as 0, and the mode reads as false.
        final int hour = savedInstanceState.getInt(HOUR);
        final int minute = savedInstanceState.getInt(MINUTE);
        // The mode is set first, then hour and minute, matching the constructor's order.
        mTimePicker.setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR));
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
    }
}
