/*
 * Exercises the odometer text view's animated and immediate setters, the labeled panel button's
 * label height, the sticky-header layout manager's header placement over a recycler list, and the
 * read-only stack's sub-list. Animations and layout passes are driven by advancing the main looper
 * by a second of fake time through the shared helper.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import amazon.fluid.alexa.R;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/** Widgets of the fluid library on plain input. */
@RunWith(RobolectricTestRunner.class)
public class FluidWidgetsTest {

    /**
     * Advances the paused main looper by one second, so posted animation steps and layout passes
     * run before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void odometerAnimatesTheFirstTextAndKeepsTextSetWithoutAnimation() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OdometerTextView view = new OdometerTextView(activity);
        // Lets any work posted by the constructor finish before the first text is set.
        idle();

        // No text stored yet: the new text appears only when the emerge half starts.
        view.setTextNoAnimation(null);
        view.setText("5");
        // Right after setText, the view still reads as an empty string; "5" shows only after the
        // looper runs the animation.
        assertEquals("", view.getText().toString());
        idle();
        assertEquals("5", view.getText().toString());

        // A text set without animation is not overwritten by the change still running.
        view.setText("6");
        // "7" arrives while the change to "6" is still animating.
        view.setTextNoAnimation("7");
        idle();
        assertEquals("7", view.getText().toString());
        // Alpha back at exactly 1 shows the interrupted change left the view fully opaque.
        assertEquals(1f, view.getAlpha(), 0f);

        // A null text, as a TextView takes, does not throw.
        view.setText((CharSequence) null);
        idle();
    }

    @Test
    public void labelTakesItsHeightFromTheDimensionResource() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The label comes in through an attribute set, the same path an XML layout uses.
        LabeledPanelImageButton button = new LabeledPanelImageButton(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.f_label, "Call").build());

        TextView label = (TextView) button.findViewById(R.id.f_panel_button_text);
        // The dimension is cast to int because layout params hold whole pixels; the cast truncates
        // any fraction.
        assertEquals((int) activity.getResources().getDimension(R.dimen.f_panel_button_label_height),
                label.getLayoutParams().height);
    }

    /**
     * Thirty rows, each 100 px high, so before scrolling row n spans n*100 to n*100+100; rows 0,
     * 5, 10, 15, 20 and 25 have view type 1.
     */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setHeight(100);
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }

        @Override
        public int getItemViewType(int position) {
            // Every fifth row is a section title.
            return position % 5 == 0 ? 1 : 0;
        }

        @Override
        public int getItemCount() {
            return 30;
        }
    }

    @Test
    public void newStickyHeaderStaysAtTheTopWhileItsRowIsPartlyVisible() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(new Rows());
        StickyHeaderLayoutManager manager = new StickyHeaderLayoutManager(activity);
        // View type 1, the section title rows, is the type the manager keeps stuck at the top.
        manager.setStickyViewType(1);
        list.setLayoutManager(manager);
        root.addView(list);
        // After layout, the test expects the root's second child to be a container whose first
        // child is the header view.
        activity.setContentView(root);
        idle();

        // Row 5 is 50 px above the top: it becomes the header, and row 10, 450 px down, does not
        // push it.
        list.scrollBy(0, 550);
        // After scrolling 550 px, row 5 spans -50 to 50, so it becomes the header. Row 10's top is
        // 1000 − 550 = 450, far below the 100 px header, so the header's translation stays 0.
        TextView header = (TextView) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertEquals("row 5", header.getText().toString());
        assertEquals(0f, header.getTranslationY(), 0f);
    }

    @Test
    public void subListOfTheReadOnlyStackIsReadOnly() {
        Stack<String> stack = new Stack<>();
        stack.addAll(Arrays.asList("a", "b", "c"));
        // The sub-list of the wrapper must refuse writes too; clear() on a writable sub-list would
        // remove "a" and "b" from the stack itself.
        List<String> sub = UnmodifiableStack.createUnmodifiableStack(stack).subList(0, 2);

        assertEquals(Arrays.asList("a", "b"), sub);
        try {
            sub.clear();
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // The backing stack still holds all three elements after the refused clear.
        assertEquals(Arrays.asList("a", "b", "c"), stack);
    }
}
