/*
 * Checks the two-button DownloadedToggle and its ToggleGroup base under Robolectric. The first
 * test clicks the buttons and calls toggle() in a fixed order, then checks the checked states and
 * the sequence of values the listener received. The other two check that the toggle refuses extra
 * children and that ToggleGroup can be built the way a layout inflater builds it.
 */
package amazon.fluid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import amazon.fluid.widget.DownloadedToggle;
import amazon.fluid.widget.ToggleGroup;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The toggle group keeps exactly one of its two buttons checked and reports each change. */
@RunWith(RobolectricTestRunner.class)
public class DownloadedToggleTest {

    @Test
    public void oneButtonStaysCheckedAndChangesAreReported() {
        // Built from the application context alone; no activity or window is needed.
        DownloadedToggle toggle = new DownloadedToggle(RuntimeEnvironment.getApplication());
        // Collects every checked value passed to onToggle, in order, so count and sequence can be
        // checked at the end.
        final List<Boolean> allChecked = new ArrayList<>();
        toggle.setOnToggleListener(new DownloadedToggle.OnToggleListener() {
            @Override
            public void onToggle(DownloadedToggle downloadedToggle, boolean checked) {
                allChecked.add(checked);
            }
        });
        // Buttons are found by the public ids the class exposes.
        ToggleButton all = toggle.findViewById(DownloadedToggle.ALL_BUTTON_ID);
        ToggleButton downloaded = toggle.findViewById(DownloadedToggle.DOWNLOADED_BUTTON_ID);

        // First entry: clicking the all button reports true.
        all.performClick();
        assertTrue(all.isChecked());
        assertEquals(DownloadedToggle.ALL_BUTTON_ID, toggle.getCheckedToggleButtonId());

        // Checking downloaded must uncheck all; the reported value follows the all button, so this
        // records false.
        downloaded.performClick();
        assertTrue(downloaded.isChecked());
        assertFalse(all.isChecked());

        // Clicking the checked button leaves it checked and reports nothing.
        downloaded.performClick();
        assertTrue(downloaded.isChecked());

        // toggle() switches the checked button in code and reports it like a click, giving the
        // third entry, true.
        toggle.toggle();
        assertTrue(all.isChecked());
        assertFalse(downloaded.isChecked());
        // Three entries, not four: the repeated click on the already checked button added none.
        assertEquals(3, allChecked.size());
        assertEquals(true, allChecked.get(0));
        assertEquals(false, allChecked.get(1));
        assertEquals(true, allChecked.get(2));
    }

    @Test(expected = UnsupportedOperationException.class)
    public void refusesOtherChildren() {
        DownloadedToggle toggle = new DownloadedToggle(RuntimeEnvironment.getApplication());
        // Any view beyond its own buttons must throw UnsupportedOperationException; the test
        // passes only on that exception.
        toggle.addView(new View(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void groupDeclaredInALayoutInflates() throws Exception {
        // The inflater builds a layout's views through their (Context, AttributeSet) constructor.
        View group = LayoutInflater.from(RuntimeEnvironment.getApplication()).createView(
                RuntimeEnvironment.getApplication(), ToggleGroup.class.getName(), null,
                Robolectric.buildAttributeSet().build());
        // A null prefix works because the class name passed is fully qualified.
        assertTrue(group instanceof ToggleGroup);
    }
}
