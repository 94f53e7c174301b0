package amazon.fluid.widget;

import amazon.fluid.R;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Presenters for a cover container: the content-progress, readable and audible states share one
 * {@link ImmersionStatePresenter} in the cover's bottom end corner.
 */
class CoverPresenterFactory extends AbstractStatePresenterFactory {

    CoverPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
        cachePolicy.addAssociation(R.id.f_state_content_progress, R.id.f_state_readable, R.id.f_state_audible);
    }

    @Override
    public AbstractViewStatePresenter createPresenter(int stateId) {
        if (stateId != R.id.f_state_content_progress && stateId != R.id.f_state_readable
                && stateId != R.id.f_state_audible) {
            return null;
        }
        ImmersionStatePresenter presenter = new ImmersionStatePresenter();
        presenter.setAnchorPoint(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        return presenter;
    }
}
