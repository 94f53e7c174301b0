/*
 * Adapts a list of items to a RecyclerView. Subclasses supply view holders through
 * onCreateViewHolderObject and fill them through the three-argument onBindViewHolder. The final
 * two-argument onBindViewHolder also stores each item view's position in a view tag and attaches
 * one shared click listener, but only while an item-click listener is set. On a click, that shared
 * listener reads the tag back, checks it against the current count and passes the position, the
 * item and the view to the item-click listener. Each mutator changes the list first and then sends
 * the matching notify call.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Custom class that allows us to implement clickers on every ArrayRecyclerView
 *
 * @param <DATACLASS> the type of the data objects
 * @param <VH> the ViewHolder for the RecyclerView.Adapter
 */

abstract class RecyclerArrayAdapter<DATACLASS, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String LOG_TAG = RecyclerArrayAdapter.class.getName();

    private final List<DATACLASS> mData;
    private OnItemClickListener<DATACLASS> mListener;

    //listener that is returned to our view simplify our view for overriding onClick
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener may be cleared after views were bound with this handler, so it is
            // checked again on every click.
            if (mListener == null) return; //BAIL

            Object tag = v.getTag(R.id.f_recycleritem);
            if (tag == null || !(tag instanceof Integer)) {
                return;
            }

            int position = (Integer) tag;

            // The tag keeps the position from the last bind, so removals that do not rebind a view
            // can leave a stored index at or past the current count.
            if (position < 0 || position >= getItemCount()) {
                Log.e(LOG_TAG, "Tried to click with invalid item position: " + position +
                        " we have count: " + getItemCount());
                return;
            }

            DATACLASS data = getItem(position);
            mListener.onItemClick(position, data, v); //callback for item is clicked
        }
    };

    public RecyclerArrayAdapter() {
        mData = new ArrayList<>();
    }

    public RecyclerArrayAdapter(List<DATACLASS> data) {
        // Keeps the caller's list itself rather than a copy, so changes made to that list directly
        // skip the notify calls.
        mData = data;
    }

    public RecyclerArrayAdapter(DATACLASS... data) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to allow the add and
        // remove calls below.
        mData = new ArrayList<>(Arrays.asList(data));
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(getItem(position), holder, position);

        //add click handling when listener exists
        if (mListener != null) {
            // Tag and listener are set again on every bind because recycled holders move between
            // positions.
            holder.itemView.setTag(R.id.f_recycleritem, position);
            holder.itemView.setOnClickListener(mViewClickListener);
        } else {
            //make sure to reset click when listener is empty
            if (holder.itemView.getTag(R.id.f_recycleritem) != null) {
                holder.itemView.setOnClickListener(null);
                holder.itemView.setTag(R.id.f_recycleritem, null);
            }
        }
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolderObject(parent, viewType);
    }

    public abstract VH onCreateViewHolderObject(ViewGroup parent, int viewType);
    public abstract void onBindViewHolder(DATACLASS data, VH holder, int position);

    public void add(DATACLASS object) {
        mData.add(object);
        // The new item is last: a list that held 3 items now holds 4, so the insert is reported at
        // index 3.
        notifyItemInserted(getItemCount()-1); //single item
    }

    public void add(int index, DATACLASS object) {
        mData.add(index, object);
        notifyItemInserted(index); //single item
    }

    public void addAll(int index, Collection<? extends DATACLASS> objects) {
        mData.addAll(index, objects);
        notifyItemRangeInserted(index, objects.size()); //many item
    }

    public void addAll(Collection<? extends DATACLASS> objects) {
        // The old size is read before adding so the range starts at the old end: with 5 items and
        // 2 added, positions 5 and 6 are reported.
        int size = getItemCount();
        mData.addAll(objects);
        notifyItemRangeInserted(size, objects.size()); //many items
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(position); //single item
    }

    public void remove(DATACLASS value) {
        int idx = mData.indexOf(value);
        // indexOf gives -1 when no element is equal, and only the first equal element is removed.
        if (idx > -1) remove(idx);
    }

    public void removeAll(Collection<? extends DATACLASS> objects) {
        // The removed elements can sit at scattered positions, so the whole set is reported as
        // changed rather than as ranges.
        mData.removeAll(objects);
        notifyDataSetChanged();
    }

    public void clear() {
        // The count is taken before clearing, and an empty list gives an empty removed range.
        int size = getItemCount();
        mData.clear();
        notifyItemRangeRemoved(0, size); //many remove
    }

    public DATACLASS getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public OnItemClickListener<DATACLASS> getOnItemClickListener() {
        return mListener;
    }

    public void setOnItemClickListener(OnItemClickListener<DATACLASS> onItemClickListener) {
        mListener = onItemClickListener;
    }

    public interface OnItemClickListener<ITEMCLASS> {
        public void onItemClick(int position, ITEMCLASS data, View clickView);
    }
}
