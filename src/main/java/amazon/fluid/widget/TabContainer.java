package amazon.fluid.widget;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A view holding a row of tabs, one of which is selected.
 */
interface TabContainer {

    View addTab(CharSequence title);

    View addTab(Drawable icon);

    void removeTab(View tab);

    void removeTab(int position);

    void removeAllTabs();

    void setSelectedTab(int position);

    void setSelectedTab(View tab);

    View getTab(int position);

    int getTabPosition(View tab);

    int getTabCount();

    int getSelectedTabPosition();

    void setTabMeasureMode(TabMeasureMode mode);

    TabMeasureMode getTabMeasureMode();

    /**
     * @return the container as a view, to be added to a parent
     */
    View getView();
}
