/*
 * Implements Menu over one ArrayList of items kept sorted by order, with equal orders in insertion
 * order. Additions, single and group removals, and clear report to an optional Callback through
 * onItemsChanged. Item clicks reach the callback through dispatchItemSelected, which each
 * FloatingActionMenuItem calls when its own listener does not handle the click. Group setters only
 * change flags on the matching items.
 */
package amazon.fluid.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;

/**
 * The {@link Menu} behind a {@link FloatingActionMenu}: a flat, ordered list of
 * {@link FloatingActionMenuItem}s (menu XML inflates into it). Sub-menus, shortcuts and intent
 * options are not supported.
 */
public class FloatingActionMenuBuilder implements Menu {

    /**
     * Receives selections and changes of the menu's items.
     */
    public interface Callback {
        boolean onMenuItemSelected(Menu menu, MenuItem item);

        void onItemsChanged();
    }

    private final Context mContext;
    private final ArrayList<FloatingActionMenuItem> mItems = new ArrayList<>();
    /**
     * May stay null; both callback paths then do nothing, and a selection counts as unhandled.
     */
    private Callback mCallback;

    public FloatingActionMenuBuilder(Context context) {
        mContext = context;
    }

    public void setCallBack(Callback callback) {
        mCallback = callback;
    }

    Context getContext() {
        return mContext;
    }

    /**
     * @return the items in menu order; the first is the menu's base item
     */
    public ArrayList<FloatingActionMenuItem> getItems() {
        // The live list, not a copy: changes made through it skip onItemsChanged.
        return mItems;
    }

    public MenuItem getItemById(int id) {
        return findItem(id);
    }

    /**
     * Removes the item at the index, telling the callback when {@code notifyChanged} is true.
     */
    public void removeItemAtInt(int index, boolean notifyChanged) {
        // An out-of-range index is ignored without notifying.
        if (index < 0 || index >= mItems.size()) {
            return;
        }
        mItems.remove(index);
        if (notifyChanged) {
            onItemsChanged();
        }
    }

    boolean dispatchItemSelected(MenuItem item) {
        return mCallback != null && mCallback.onMenuItemSelected(this, item);
    }

    void onItemsChanged() {
        if (mCallback != null) {
            mCallback.onItemsChanged();
        }
    }

    @Override
    public MenuItem add(CharSequence title) {
        // Menu.NONE is 0, so group, id and order are all 0.
        return add(NONE, NONE, NONE, title);
    }

    @Override
    public MenuItem add(int titleRes) {
        // Title resolved once here; the item keeps the string, not the resource id.
        return add(NONE, NONE, NONE, mContext.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, int titleRes) {
        return add(groupId, itemId, order, mContext.getString(titleRes));
    }

    @Override
    public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
        FloatingActionMenuItem item = new FloatingActionMenuItem(this, groupId, itemId, order, title);
        // Items keep the order they were added in, unless an order is given.
        int index = mItems.size();
        // Steps back past every item with a larger order, so the new item lands after all equal
        // orders. Example: orders 0, 2, 5 and a new order 3 stop at index 2, giving 0, 2, 3, 5.
        while (index > 0 && mItems.get(index - 1).getOrder() > order) {
            index--;
        }
        mItems.add(index, item);
        // Together with the report from the item's constructor, which comes before insertion, each
        // add reaches the callback twice.
        onItemsChanged();
        return item;
    }

    @Override
    public SubMenu addSubMenu(CharSequence title) {
        throw new UnsupportedOperationException("FloatingActionMenu has no sub-menus");
    }

    @Override
    public SubMenu addSubMenu(int titleRes) {
        throw new UnsupportedOperationException("FloatingActionMenu has no sub-menus");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
        throw new UnsupportedOperationException("FloatingActionMenu has no sub-menus");
    }

    @Override
    public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
        throw new UnsupportedOperationException("FloatingActionMenu has no sub-menus");
    }

    @Override
    public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics,
                                Intent intent, int flags, MenuItem[] outSpecificItems) {
        throw new UnsupportedOperationException("FloatingActionMenu has no intent options");
    }

    @Override
    public void removeItem(int id) {
        // Removes only the first item with the id, then reports.
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).getItemId() == id) {
                removeItemAtInt(i, true);
                return;
            }
        }
    }

    @Override
    public void removeGroup(int groupId) {
        boolean changed = false;
        // Walks backward so removals don't shift the indexes still to visit.
        for (int i = mItems.size() - 1; i >= 0; i--) {
            if (mItems.get(i).getGroupId() == groupId) {
                mItems.remove(i);
                changed = true;
            }
        }
        // Reports once, and only when something matched.
        if (changed) {
            onItemsChanged();
        }
    }

    @Override
    public void clear() {
        // Reports even when the list was already empty.
        mItems.clear();
        onItemsChanged();
    }

    @Override
    public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
        // The exclusive flag is not used; only checkability is set.
        for (FloatingActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setCheckable(checkable);
            }
        }
    }

    @Override
    public void setGroupVisible(int group, boolean visible) {
        // Only the flags change; no report to the callback.
        for (FloatingActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setVisible(visible);
            }
        }
    }

    @Override
    public void setGroupEnabled(int group, boolean enabled) {
        for (FloatingActionMenuItem item : mItems) {
            if (item.getGroupId() == group) {
                item.setEnabled(enabled);
            }
        }
    }

    @Override
    public boolean hasVisibleItems() {
        // True as soon as one item's visible flag is set; false for an empty menu.
        for (FloatingActionMenuItem item : mItems) {
            if (item.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuItem findItem(int id) {
        // Linear scan returning the first match, or null.
        for (FloatingActionMenuItem item : mItems) {
            if (item.getItemId() == id) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public MenuItem getItem(int index) {
        // Unlike removeItemAtInt, a bad index throws IndexOutOfBoundsException from the list.
        return mItems.get(index);
    }

    @Override
    public void close() {
    }

    @Override
    public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
        return false;
    }

    @Override
    public boolean isShortcutKey(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean performIdentifierAction(int id, int flags) {
        MenuItem item = findItem(id);
        // Runs the item's own listener, then the menu callback, as a click on its view would.
        return item != null && ((FloatingActionMenuItem) item).invokeItem(item);
    }

    @Override
    public void setQwertyMode(boolean isQwerty) {
    }
}
