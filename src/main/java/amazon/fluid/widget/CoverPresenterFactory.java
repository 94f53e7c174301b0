package amazon.fluid.widget;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Presenters for a cover container: the same shared {@link ImmersionStatePresenter} as a row's,
 * placed in the cover's bottom end corner.
 */
class CoverPresenterFactory extends RowPresenterFactory {

    CoverPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
    }

    @Override
    protected Object createAnchorPoint() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
    }
}
