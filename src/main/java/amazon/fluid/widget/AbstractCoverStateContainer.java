/*
 * Holds a cover image in a FrameLayout and draws state presentations over it. Applying or removing
 * a state goes to a StateTransactionManager that gets this view as both its container and its
 * anchoring delegate. The manager then calls back into anchorPresenter and removePresenter to add
 * or drop presenter views. Pending transactions are completed before every measure and layout
 * pass, and the accessibility info merges in the applied states.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A cover image with its states drawn over it. Subclasses choose the presenters through
 * {@link #initStatePresenterFactory(Context)}.
 */
public abstract class AbstractCoverStateContainer extends FrameLayout implements CoverStateContainer, AnchoringDelegate {
    /**
     * One cache policy is shared by every cover container and its presenter factories.
     */
    protected static final PresenterCachePolicy CACHE_POLICY = new PresenterCachePolicy();

    private final ContentStateFactory mStateFactory = new ContentStateFactory();
    private final StateTransactionManager<AbstractCoverStateContainer> mStateTransactionManager;
    private final AbstractStatePresenterFactory mStatePresenterFactory;
    private final ImageView mCoverImageView;
    private final Context mPresentationContext;

    public AbstractCoverStateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Built before the subclass hook below; all containers hand it the one shared cache
        // policy.
        mStateTransactionManager = new StateTransactionManager<>(this, this, CACHE_POLICY);
        // Runs during this constructor, before any field initializer of the subclass has run, so
        // an implementation cannot rely on its own fields.
        mStatePresenterFactory = initStatePresenterFactory(context);

        // Presenters are themed by the style that defStyleAttr resolves to, as in RowStateContainer.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[] { defStyleAttr });
        // Resource id that the defStyleAttr attribute holds, or 0 when it is not set.
        int themeResourceId = array.getResourceId(0, 0);
        // The TypedArray must be recycled once read and not used after.
        array.recycle();
        mPresentationContext = new ContextThemeWrapper(context, themeResourceId);

        // Added first, so it is child 0 and drawn beneath every presenter view added later.
        mCoverImageView = new ImageView(context);
        mCoverImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mCoverImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract AbstractStatePresenterFactory initStatePresenterFactory(Context context);

    @Override
    public Context getPresentationContext() {
        return mPresentationContext;
    }

    @Override
    public void applyState(State state) {
        mStateTransactionManager.applyState(state);
    }

    @Override
    public void removeState(State state) {
        mStateTransactionManager.removeState(state);
    }

    @Override
    public void clearStates() {
        mStateTransactionManager.clearStates();
    }

    @Override
    public List<State> getStates() {
        return mStateTransactionManager.getStates();
    }

    @Override
    public ContentStateFactory getStateFactory() {
        return mStateFactory;
    }

    @Override
    public AbstractStatePresenterFactory getStatePresenterFactory() {
        return mStatePresenterFactory;
    }

    @Override
    public void beginUpdate(Set<State> garbageStates, ArrayList<State> foundStates) {
        // No-op
    }

    @Override
    public void endUpdate() {
        // No-op
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Flushing first means presenter views anchored or removed by pending transactions are
        // measured in this pass.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same flush for layout, in case a transaction is still pending.
        mStateTransactionManager.ensureStateTransactionsComplete();
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void anchorPresenter(AbstractViewStatePresenter presenter) {
        View presentation = presenter.getStatePresentation();
        // No view yet, or already a child here: a repeated anchor call changes nothing.
        if (presentation == null || presentation.getParent() == this) {
            return;
        }
        Object anchor = presenter.getAnchorPoint();
        // CoverPresenterFactory supplies FrameLayout params gravitating to the bottom end corner;
        // any other anchor falls back to default params.
        if (anchor instanceof ViewGroup.LayoutParams) {
            addView(presentation, (ViewGroup.LayoutParams) anchor);
        } else {
            addView(presentation);
        }
    }

    @Override
    public void removePresenter(AbstractViewStatePresenter presenter) {
        View presentation = presenter.getStatePresentation();
        // Views that are parented elsewhere, or not yet created, are left alone.
        if (presentation != null && presentation.getParent() == this) {
            removeView(presentation);
        }
    }

    @Override
    public void setCover(Drawable cover) {
        mCoverImageView.setImageDrawable(cover);
    }

    @Override
    public void setCover(int drawableResource) {
        mCoverImageView.setImageResource(drawableResource);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Runs after the super call so the states are merged into the node info the view already
        // filled.
        StateContainerAccessibility.mergeIntoAccessibilityNodeInfo(info, this, this);
    }
}
