package amazon.fluid.app;

import amazon.fluid.R;
import amazon.fluid.util.AccessibilityHelper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * {@link DatePickerDialog} is a simple dialog for selecting a date for use in the Fluid UX.
 */
public class DatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener,
        DatePicker.OnDateChangedListener {

    /**
     * The callback used to indicate the user is done filling in the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view        The view associated with this listener.
         * @param year        The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *                    with {@link java.util.Calendar}.
         * @param dayOfMonth  The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
    }

    private final DatePicker mDatePicker;
    private final OnDateSetListener mDateSetListener;
    private final Calendar mCalendar;
    private final Context mContext;
    private boolean mTitleNeedsUpdate = true;

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    /**
     * @param context         The context the dialog is to run in.
     * @param themeResId      the resource ID of the theme against which to inflate
     *                        this dialog, or {@code 0} to use the default
     *                        date picker dialog theme
     * @param callBack        How the parent is notified that the date is set.
     * @param year            The initial year of the dialog.
     * @param monthOfYear     The initial month of the dialog.
     * @param dayOfMonth      The initial day of the dialog.
     */
    public DatePickerDialog(Context context, int themeResId,
                            OnDateSetListener callBack,
                            int year, int monthOfYear, int dayOfMonth) {
        // resolveDialogTheme is static because it runs inside the super call, before any field of
        // this dialog has been set.
        super(context, resolveDialogTheme(context, themeResId));

        mDateSetListener = callBack;
        mCalendar = Calendar.getInstance();

        // getContext() returns the themed context, so the layout and the button labels below use
        // the dialog theme rather than the caller's theme.
        final Context themeContext = getContext();

        final LayoutInflater inflater = LayoutInflater.from(themeContext);
        final View datePickerView;
        // Any configuration that reports a keyboard gets the spinner layout. Only devices
        // reporting no keys get the other layout.
        if (context.getResources().getConfiguration().keyboard
                != Configuration.KEYBOARD_NOKEYS) {
            // Date with spinner views
            datePickerView = inflater.inflate(R.layout.f_date_picker_dialog_spinner, null);
        } else {
            datePickerView = inflater.inflate(R.layout.f_date_picker_dialog, null);
        }
        setView(datePickerView);

        setButton(BUTTON_POSITIVE, themeContext.getString(R.string.f_ok), this);
        setButton(BUTTON_NEGATIVE, themeContext.getString(R.string.f_cancel), this);

        mDatePicker = (DatePicker) datePickerView.findViewById(R.id.datePicker);
        // The month is 0-11, as in Calendar. Passing this registers the dialog for date changes.
        mDatePicker.init(year, monthOfYear, dayOfMonth, this);
        mContext = context;
        updateTitle(year, monthOfYear, dayOfMonth);
    }

    /**
     * @param context         The context the dialog is to run in.
     * @param callBack        How the parent is notified that the date is set.
     * @param year            The initial year of the dialog.
     * @param monthOfYear     The initial month of the dialog.
     * @param dayOfMonth      The initial day of the dialog.
     */
    public DatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear,
                            int dayOfMonth) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * Resolves the theme to use for a DatePickerDialog based on the incoming resource ID.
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
            final int default_theme = AccessibilityHelper.isTouchExplorationEnabled(context)
                    ? R.attr.f_datePickerDialogTheme_accessibilityEnabled
                    : R.attr.f_datePickerDialogTheme;
            // If the attribute is missing from the current theme, resourceId stays 0.
            context.getTheme().resolveAttribute(default_theme, outValue, true);
            return outValue.resourceId;
        } else {
            return themeId;
        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        mDatePicker.init(year, month, day, this);
        // The title follows every change the user makes.
        updateTitle(year, month, day);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                // The listener may be null. The values reported are the picker's current ones, not
                // those passed to the constructor.
                if (mDateSetListener != null) {
                    mDateSetListener.onDateSet(mDatePicker, mDatePicker.getYear(),
                            mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                }
                break;
            case BUTTON_NEGATIVE:
                // cancel() rather than dismiss(), so any cancel listener set on the dialog runs.
                cancel();
                break;
            default:
                break;
        }
    }

    /**
     * Gets the {@link DatePicker} contained in this dialog.
     *
     * @return The date picker.
     */
    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    /**
     * Sets the current date.
     *
     * @param year The date year.
     * @param monthOfYear The date month.
     * @param dayOfMonth The date day of month.
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        mDatePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    private void updateTitle(int year, int month, int day) {
        // When the calendar view is hidden, the title shows the chosen date with abbreviated
        // weekday and month plus the year.
        if (!mDatePicker.getCalendarViewShown()) {
            // Only year, month and day are set. The time-of-day fields keep the values from when
            // the calendar was created.
            mCalendar.set(Calendar.YEAR, year);
            mCalendar.set(Calendar.MONTH, month);
            mCalendar.set(Calendar.DAY_OF_MONTH, day);
            String title = DateUtils.formatDateTime(mContext,
                    mCalendar.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_SHOW_WEEKDAY
                            | DateUtils.FORMAT_SHOW_YEAR
                            | DateUtils.FORMAT_ABBREV_MONTH
                            | DateUtils.FORMAT_ABBREV_WEEKDAY);
            setTitle(title);
            // Raised again so that showing the calendar view later puts the fixed title back.
            mTitleNeedsUpdate = true;
        } else {
            // The fixed title is set once per switch to the calendar view, not on every date
            // change.
            if (mTitleNeedsUpdate) {
                mTitleNeedsUpdate = false;
                setTitle(R.string.f_date_picker_dialog_title);
            }
        }
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // These keys must match the ones read in onRestoreInstanceState.
        state.putInt(YEAR, mDatePicker.getYear());
        state.putInt(MONTH, mDatePicker.getMonth());
        state.putInt(DAY, mDatePicker.getDayOfMonth());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A missing key reads as 0.
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        final int day = savedInstanceState.getInt(DAY);
        // init applies the restored date and keeps this dialog as the change listener.
        mDatePicker.init(year, month, day, this);
    }
}
