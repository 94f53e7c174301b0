/*
 * Builds a preference list screen whose list drives two scroll-position indicators. onCreateView
 * inflates the layout, adds top padding to the list and gives the list and both indicators to
 * setUpScrollingIndicators, which keeps the indicators in step on every scroll change.
 */
package amazon.fluid.preference;

import amazon.fluid.alexa.R;
import amazon.fluid.widget.CircleOnLineIndicator;
import amazon.fluid.widget.EyeIndicator;
import amazon.fluid.widget.VerticalScrollingListView;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ScrollingIndicatorsPreferenceFragment extends PreferenceFragmentCompat
{
    @Override
    public void onCreatePreferences(Bundle bundle, String s)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.f_preference_list_fragment, container, false);
        VerticalScrollingListView listView = (VerticalScrollingListView)v.findViewById(android.R.id.list);
        // The dimension is cast to int, so any fractional pixel is dropped.
        listView.setPadding(0, (int)getResources().getDimension(R.dimen.f_preferenceListPaddingTop), 0, 0);

        EyeIndicator eyeIndicator = (EyeIndicator)v.findViewById(R.id.eye_indicator);
        CircleOnLineIndicator circleindicator = (CircleOnLineIndicator)v.findViewById(R.id.circle_on_line_indicator);

        setUpScrollingIndicators(eyeIndicator, circleindicator, listView);

        return v;
    }

    private static void setUpScrollingIndicators(
            final EyeIndicator eyeIndicator,
            final CircleOnLineIndicator circleOnLineIndicator,
            final VerticalScrollingListView listView)
    {
        // The listener is registered on the list's view tree observer, so it fires when anything
        // in that tree scrolls, not only the list.
        listView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged()
            {
                // Extent, offset and range share one unit: with range 1000, extent 250 and offset
                // 500, the visible part is the third quarter of the content.
                int extent = listView.computeVerticalScrollExtent();
                int offset = listView.computeVerticalScrollOffset();
                int range = listView.computeVerticalScrollRange();

                eyeIndicator.setExtents(offset, extent, range);
                // The circle indicator is shown again on each scroll before its extents are
                // updated.
                circleOnLineIndicator.show();
                circleOnLineIndicator.setExtents(offset, extent, range);
            }
        });
    }
}
