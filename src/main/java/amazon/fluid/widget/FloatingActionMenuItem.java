/*
 * Implements MenuItem for the floating action menu. Each item owns a RelativeLayout holding its
 * label and a FloatingActionButton placed right of it. Title, icon and enabled state are pushed
 * into those views as they are set, while most other MenuItem state is only stored. A click on the
 * item view goes through invokeItem, which tries the item's listener and then the owning builder's
 * callback. Swapping the button marks the item dirty and tells the builder its items changed.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One entry of a {@link FloatingActionMenu}: a {@link FloatingActionButton} with its title as a
 * label to its left, held in one item view. Clicking the item view invokes the item.
 */
public class FloatingActionMenuItem implements MenuItem {
    private final FloatingActionMenuBuilder mMenu;
    private final int mGroupId;
    private final int mItemId;
    private final int mOrder;
    /**
     * Also the label text and the item view's content description.
     */
    private CharSequence mTitle;
    private CharSequence mTitleCondensed;
    private Intent mIntent;
    private char mNumericShortcut;
    private char mAlphabeticShortcut;
    private boolean mCheckable;
    private boolean mChecked;
    private boolean mVisible = true;
    private boolean mEnabled = true;
    private OnMenuItemClickListener mClickListener;
    /**
     * Set whenever a button is put in place, including in the constructor; only setDirty clears
     * it.
     */
    private boolean mDirty;

    private final RelativeLayout mItemView;
    private final TextView mLabel;
    /**
     * Replaceable, so it is not final; icon and color calls go to whichever button is current.
     */
    private FloatingActionButton mFloatingActionButton;

    FloatingActionMenuItem(FloatingActionMenuBuilder menu, int groupId, int itemId, int order, CharSequence title) {
        mMenu = menu;
        mGroupId = groupId;
        mItemId = itemId;
        mOrder = order;
        mTitle = title;

        // The menu's context is used for every view this item creates.
        Context context = menu.getContext();
        mItemView = new RelativeLayout(context);
        mItemView.setId(View.generateViewId());
        mItemView.setFocusable(true);
        mItemView.setContentDescription(title);
        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes this item, so its listener or the menu callback receives it.
                invokeItem(FloatingActionMenuItem.this);
            }
        });

        mLabel = new TextView(context);
        // A generated id lets the button's RIGHT_OF rule refer to the label.
        mLabel.setId(View.generateViewId());
        mLabel.setText(title);
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mItemView.addView(mLabel, labelParams);

        // Goes through the same setter as a replacement, so a new item starts dirty and has
        // already called onItemsChanged on a builder that does not yet list it.
        setFloatingActionButton(new FloatingActionButton(context));
    }

    public View getItemView() {
        return mItemView;
    }

    public View getLabel() {
        return mLabel;
    }

    public FloatingActionButton getFloatingActionButton() {
        return mFloatingActionButton;
    }

    /**
     * Puts the button in this item's view, right of the label, replacing the one there before.
     */
    public void setFloatingActionButton(FloatingActionButton button) {
        if (mFloatingActionButton != null) {
            // The old button is detached so only one button sits in the item view.
            mItemView.removeView(mFloatingActionButton);
        }
        mFloatingActionButton = button;
        // A fresh id each call, overwriting any id the given button had.
        button.setId(View.generateViewId());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, mLabel.getId());
        mItemView.addView(button, params);
        mDirty = true;
        // Tells the builder's callback that this item's views changed.
        mMenu.onItemsChanged();
    }

    public void setButtonColor(int color) {
        // The color is held by the current button; a later replacement button does not get it.
        mFloatingActionButton.setCircleColor(color);
    }

    /**
     * Runs the item's own click listener, or else the menu's callback.
     *
     * @return true when the click was handled
     */
    public boolean invokeItem(MenuItem item) {
        // A listener returning false falls through to the menu callback; the same item reaches
        // both.
        if (mClickListener != null && mClickListener.onMenuItemClick(item)) {
            return true;
        }
        // False when the menu has no callback.
        return mMenu.dispatchItemSelected(item);
    }

    /**
     * @return true when the item's button changed since the menu last set it up
     */
    public boolean isDirty() {
        return mDirty;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
    }

    @Override
    public int getItemId() {
        return mItemId;
    }

    @Override
    public int getGroupId() {
        return mGroupId;
    }

    @Override
    public int getOrder() {
        return mOrder;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // Field, label and content description change together so they never disagree.
        mTitle = title;
        mLabel.setText(title);
        mItemView.setContentDescription(title);
        return this;
    }

    @Override
    public MenuItem setTitle(int title) {
        // Resolved through the menu's context; only the string is kept.
        return setTitle(mMenu.getContext().getString(title));
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        mTitleCondensed = title;
        return this;
    }

    @Override
    public CharSequence getTitleCondensed() {
        // Falls back to the full title when no condensed title was set.
        return mTitleCondensed != null ? mTitleCondensed : mTitle;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        // Stored on the current button, so replacing the button drops the icon.
        mFloatingActionButton.setIcon(icon);
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        mFloatingActionButton.setIcon(iconRes);
        return this;
    }

    @Override
    public Drawable getIcon() {
        return mFloatingActionButton.getIcon();
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        // Stored only; nothing in this class starts it.
        mIntent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        mNumericShortcut = numericChar;
        mAlphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        mNumericShortcut = numericChar;
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return mNumericShortcut;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        mAlphabeticShortcut = alphaChar;
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return mAlphabeticShortcut;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        mCheckable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return mCheckable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        // Stored without checking mCheckable.
        mChecked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        // Only records the flag read by isVisible and the builder's hasVisibleItems; the item
        // view's visibility is not touched here.
        mVisible = visible;
        return this;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        mEnabled = enabled;
        // Both the item view and the button follow the flag, so neither can be clicked while
        // disabled.
        mItemView.setEnabled(enabled);
        mFloatingActionButton.setEnabled(enabled);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mClickListener = listener;
        return this;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    @Override
    public void setShowAsAction(int actionEnum) {
    }

    /**
     * Action views and providers are accepted and ignored; their getters return null or false.
     */
    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        // The expand listener is not stored.
        return this;
    }
}
