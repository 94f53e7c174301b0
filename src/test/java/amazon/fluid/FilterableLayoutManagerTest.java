/*
 * Checks that FilterableLayoutManager hides the rows its predicate rejects and keeps the shown
 * rows in step with adapter notifications that carry model positions. A small adapter holds four
 * strings, one of which the predicate hides. The shown helper lays the RecyclerView out at a fixed
 * size and reads the texts of the laid-out rows, so every assertion compares what is actually on
 * screen. The test then inserts an item, changes one both through the adapter and through the
 * manager, and reattaches the list, expecting model positions to map onto filtered rows each time.
 */
package amazon.fluid;

import static org.junit.Assert.assertEquals;

import amazon.fluid.widget.FilterableLayoutManager;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The filtered list follows the base adapter's own notifications, which carry model positions. */
@RunWith(RobolectricTestRunner.class)
public class FilterableLayoutManagerTest {

    /**
     * The backing list is mutable so the test can edit items and then notify.
     */
    private static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<String> items = new ArrayList<>(Arrays.asList("a", "hidden", "c", "d"));

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass, since RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /** Lays the list out and returns the texts of its rows. */
    private static List<String> shown(RecyclerView list) {
        // Measuring and laying out by hand at a fixed 400 by 800 makes the list bind its rows now
        // instead of waiting for a frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);
        List<String> texts = new ArrayList<>();
        // Reads the texts of the children currently laid out, in child order.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void insertedAndChangedItemsShowInTheirFilteredRows() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final Items items = new Items();
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(items);
        FilterableLayoutManager manager = new FilterableLayoutManager(activity, 1);
        list.setLayoutManager(manager);
        activity.setContentView(list);
        // The predicate gets model positions and reads the adapter's current list, so model
        // position 1, "hidden", is dropped.
        manager.filterBy(new FilterableLayoutManager.Predicate() {
            @Override
            public boolean test(int position) {
                return !items.items.get(position).equals("hidden");
            }
        });
        // Four items minus "hidden" leaves three rows.
        assertEquals(Arrays.asList("a", "c", "d"), shown(list));

        items.items.add("e");
        // Notified at model position 4, the new last item; with "hidden" filtered out it must
        // appear as the fourth shown row.
        items.notifyItemInserted(4);
        assertEquals(Arrays.asList("a", "c", "d", "e"), shown(list));

        // Model 3 is shown at view 2.
        items.items.set(3, "D");
        // If the manager took 3 as a view position it would rebind the fourth row, "e", instead of
        // the row showing "d".
        items.notifyItemChanged(3);
        assertEquals(Arrays.asList("a", "c", "D", "e"), shown(list));

        items.items.set(3, "d");
        // Calling onItemChanged on the manager directly must rebind the same row as the adapter
        // notification did.
        manager.onItemChanged(3);
        assertEquals(Arrays.asList("a", "c", "d", "e"), shown(list));

        // Attached again, the list is filtered once, by model position.
        activity.setContentView(new View(activity));
        // Filtering again the positions that were already filtered would drop or shift rows; the
        // same four texts must show.
        activity.setContentView(list);
        assertEquals(Arrays.asList("a", "c", "d", "e"), shown(list));
    }
}
