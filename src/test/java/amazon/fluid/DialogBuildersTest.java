/*
 * Drives the library's dialogs inside a Robolectric activity and checks both what they show and
 * what their buttons do. Each test shows a dialog, clicks its positive button and idles the main
 * looper so any work the click posts runs first. It then checks the result: a recorded listener
 * call and dismissal, a started activity with the airplane-mode settings action, or the date
 * handed to the listener. JUnit builds a new test instance for every test method, so each test
 * gets its own activity from the field.
 */
package amazon.fluid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.app.AlexaAlertDialog;
import amazon.fluid.app.DatePickerDialog;
import amazon.fluid.util.DialogFactory;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The dialog builders: what they show, and what their buttons do. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuildersTest {
    /**
     * setup() takes the activity through create, start and resume, so it is ready to host the
     * dialogs shown on it.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void alexaAlertDialogShowsTextsAndPositiveButtonCallsBackAndDismisses() {
        // Records the which argument of each click, so the test can tell which button fired and
        // how many times.
        final List<Integer> clicks = new ArrayList<>();
        // One listener serves both buttons; only the recorded which value tells them apart.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };
        // show() builds and displays the dialog in one call, so its views can be looked up
        // straight after.
        AlexaAlertDialog dialog = new AlexaAlertDialog.Builder(mActivity)
                .setTitle("Call Mom?")
                .setMessage("Mom is on the kitchen display.")
                .setPositiveButton("Call", listener)
                .setNegativeButton("Not now", listener)
                .show();
        // Title and message are found through the library's own view ids, so renaming those ids in
        // its layout breaks these lookups.
        assertEquals("Call Mom?", ((TextView) dialog.findViewById(amazon.fluid.alexa.R.id.f_alertTitle)).getText().toString());
        assertEquals("Mom is on the kitchen display.", ((TextView) dialog.findViewById(amazon.fluid.alexa.R.id.f_message)).getText().toString());
        // With a negative button the positive one is the variant placed beside it.
        assertEquals(amazon.fluid.alexa.R.id.f_buttonPositiveWithNegative, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getId());
        // The negative button is expected visible because setNegativeButton was called on the
        // builder.
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // After the click, the looper is idled so that anything the dialog posts to the main
        // thread has run before the assertions.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one call: the positive click must not also report the negative button.
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // The positive button must also dismiss the dialog, not only call back.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void factoryDialogOpensItsSettingsAction() {
        // AlertDialog creates its buttons when first shown, so show() is needed before getButton
        // returns them.
        AlertDialog dialog = DialogFactory.createAirplaneModeDialog(mActivity);
        dialog.show();
        // A non-empty label shows the factory gave the positive button text.
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().length() > 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // returns the intent the positive button started.
        assertEquals("android.settings.AIRPLANE_MODE_SETTINGS",
                shadowOf(mActivity.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void datePickerDialogReportsThePickedDate() {
        // An array so the anonymous listener can write into it; slots 0, 1 and 2 hold year, month
        // and day.
        final int[] picked = new int[3];
        DatePickerDialog dialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                picked[0] = year;
                picked[1] = month;
                picked[2] = day;
            }
        }, 2024, 1, 29);
        dialog.show();
        // Changing the date after show() checks that the listener gets the picker's current date,
        // not the one given to the constructor.
        dialog.updateDate(2025, 6, 4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2025, picked[0]);
        assertEquals(6, picked[1]);
        assertEquals(4, picked[2]);
    }
}
