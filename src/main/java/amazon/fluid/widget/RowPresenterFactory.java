package amazon.fluid.widget;

import amazon.fluid.R;

import android.view.ViewGroup;

/**
 * Presenters for a {@link RowStateContainer}: the content-progress, readable and audible states share
 * one {@link ImmersionStatePresenter} in the primary badge container.
 */
class RowPresenterFactory extends AbstractStatePresenterFactory {

    RowPresenterFactory(PresenterCachePolicy cachePolicy) {
        cachePolicy.addAssociation(R.id.f_state_content_progress, R.id.f_state_readable, R.id.f_state_audible);
    }

    @Override
    public AbstractViewStatePresenter createPresenter(int stateId) {
        if (stateId != R.id.f_state_content_progress && stateId != R.id.f_state_readable
                && stateId != R.id.f_state_audible) {
            return null;
        }
        ImmersionStatePresenter presenter = new ImmersionStatePresenter();
        presenter.setAnchorPoint(createAnchorPoint());
        return presenter;
    }

    /**
     * @return where the container places the presenter's view
     */
    protected Object createAnchorPoint() {
        return new RowStateContainer.RowAnchorPoint(RowStateContainer.StateLocation.PRIMARY_CONTAINER,
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
