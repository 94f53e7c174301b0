/*
 * Builds a header tab strip where each tab is an inflated view holding a text label and an
 * interpunct separator. Adding a tab through the text overloads shows the separator on the tab
 * before it when enabled, chains left and right focus between neighbours, and makes focus on a tab
 * view select that tab. Tab view IDs count up from a random base picked once per layout, and
 * softStagger animates the tab views in from the right.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;
import amazon.fluid.motion.SoftStagger;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Random;

public class HeaderTabLayout extends TabLayout {

    private static final String TAG = "HeaderTabLayout";
    /**
     * Created once and used by every softStagger call to collect the tab views.
     */
    private SoftStagger.Builder mSoftStaggerBuilder;
    /**
     * Next ID to give a tab view; it is incremented after each use.
     */
    private int mTabViewId;
    /**
     * Read only when a tab is appended, so changing it leaves separators on existing tabs as they
     * are.
     */
    private boolean mShowInterpunct;

    public HeaderTabLayout(Context context) {
        this(context, null);
    }

    public HeaderTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_headerTabLayoutStyle);
    }

    public HeaderTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mSoftStaggerBuilder = new SoftStagger.Builder(context);
        Random random = new SecureRandom();
        /*
         * Half of max int to allow for auto-increment of base without having to check to
         * see if it can increment.
         */
        mTabViewId = random.nextInt(Integer.MAX_VALUE) / 2 + 1;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeaderTabLayout,
                defStyle, 0);
        // Separators default to shown when neither the attributes nor the style set this.
        mShowInterpunct = typedArray.getBoolean(R.styleable.HeaderTabLayout_f_showInterpunct, true);
        typedArray.recycle();
    }

    public void addTab(int textResId, int contentDescriptionResId) {
        addTab(textResId, contentDescriptionResId, null);
    }

    /**
     * Both resource IDs are resolved to strings and passed on to the CharSequence overload.
     */
    public void addTab(int textResId, int contentDescriptionResId, Object tag) {
        addTab(getContext().getString(textResId),
                getContext().getString(contentDescriptionResId), tag);
    }

    public void addTab(CharSequence text, CharSequence contentDescription) {
        addTab(text, contentDescription, null);
    }

    public void addTab(CharSequence text, CharSequence contentDescription, Object tag) {

        final Tab tab = newTab();

        // The view is not attached here; setCustomView hands it to the tab.
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.f_header_tab_layout, this, false);
        tabView.setId(mTabViewId++);
        tabView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    tab.select();
                }
            }
        });

        tab.setContentDescription(contentDescription);
        TextView tabTextView = ((TextView) tabView.findViewById(R.id.f_header_tab_layout_text));
        tabTextView.setText(text);
        // The new tab is last, so its separator starts hidden; the next appended tab turns it on.
        tabView.findViewById(R.id.f_header_tab_layout_interpunct).setVisibility(View.GONE);

        tab.setCustomView(tabView);
        if (tag != null) {
            tab.setTag(tag);
        }

        // Counted before addTab(tab) below, so index tabCount - 1 is the tab that was last until
        // now.
        int tabCount = getTabCount();

        if (tabCount > 0) {
            if (mShowInterpunct) {
                showTabInterpunct(getTabAt(tabCount - 1));
            }

            View previousTabView = getTabAt(tabCount - 1).getCustomView();
            // Links the previous tab and the new one for left and right focus movement.
            previousTabView.setNextFocusRightId(tabView.getId());
            tabView.setNextFocusLeftId(previousTabView.getId());
        }

        addTab(tab);
    }

    /**
     * Show the interpunct for the given tab
     * @param tab the tab to show the interpunct for.
     */
    private void showTabInterpunct(Tab tab) {
        // Null tabs, and tabs lacking the custom view or the separator view, are left unchanged.
        if (tab == null) {
            return;
        }

        View tabView = tab.getCustomView();

        if (tabView != null) {
            View interpunctView = tabView.findViewById(R.id.f_header_tab_layout_interpunct);
            if (interpunctView != null) {
                interpunctView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the label from the custom view. When the view or its text view is missing, as for tabs
     * added through the base class, it logs a warning and falls back to the tab's own text.
     */
    public static CharSequence getHeaderTabText(Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) {
            Log.w(TAG, "Given tab does not have a custom view set, was the tab added with " +
                    "super.addTab() method?");
            return tab.getText();
        }

        TextView tabText = ((TextView) customView.findViewById(R.id.f_header_tab_layout_text));
        if (tabText == null) {
            Log.w(TAG, "Given tab does have expected TextView in customView, was " +
                    "the tab added with super.addTab() method?");
            return tab.getText();
        }

        return tabText.getText();
    }

    public void softStagger() {
        // Each tab's custom view is registered with its position as the stagger index, then the
        // animation is built and started entering from the right.
        for (int i = 0; i < getTabCount(); ++i) {
            mSoftStaggerBuilder.addStaggerItem(getTabAt(i).getCustomView(), i);
        }

        mSoftStaggerBuilder.build().enter(SoftStagger.EnterDirection.FROM_RIGHT).start();
    }

    /**
     *
     * @param index the index of the TextView to get.
     * @return the TextView of the tab header at the given index, or null if it cannot be found
     * i.e., indices not within count of tabs, tab is set without {@link #addTab(CharSequence, CharSequence, Object)},
     * which does not add a wrapped text view.
     */
    public TextView getTabTextViewAt(int index) {
        // An out-of-range index logs a warning and returns null instead of throwing.
        if (index < 0 || index >= getTabCount()) {
            Log.w(TAG, "Index is invalid: " + index);
            return null;
        }

        Tab tab = getTabAt(index);

        if (tab == null) {
            Log.w(TAG, "Tab is null");
            return null;
        }

        return getTabTextView(tab);
    }

    public TextView getTabTextView(Tab tab) {
        View customView = tab.getCustomView();
        if (customView == null) {
            Log.w(TAG, "Given tab does not have a custom view set, was the tab added with " +
                    "super.addTab() method?");
            return null;
        }

        // Returns null when the custom view has no view with the label ID.
        return ((TextView) customView.findViewById(R.id.f_header_tab_layout_text));
    }

    public void setShowInterpunct(boolean show) {
        this.mShowInterpunct = show;
    }
}
