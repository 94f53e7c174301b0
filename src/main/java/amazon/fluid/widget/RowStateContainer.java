/*
 * Hosts state presentations for a row in three child containers, plus an optional cover image.
 * States are applied and removed through a StateTransactionManager. Pending transactions are
 * flushed before every measure and layout pass, and the manager calls back into anchorPresenter
 * and removePresenter to move presentation views in and out of the containers. Presenter factories
 * are shared per Context through a static, weakly held map. The container views are looked up in
 * onFinishInflate, so anchoring relies on inflation having finished first.
 */
package amazon.fluid.widget;

import amazon.fluid.R;
import amazon.fluid.util.MultipleFocusableOnClickListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Row view that provides implementations of {@link AnchoringDelegate},
 * {@link StateContainer} and {@link CoverHolder}
 */
public class RowStateContainer extends RelativeLayout implements StateContainer<ContentStateFactory>, AnchoringDelegate, CoverHolder {
    private static final String LOG_TAG = "amazon.fluid.widget.RowStateContainer";

    /**
     * Selects which child container a presentation is added to; any other value falls through to
     * the secondary container.
     */
    public enum StateLocation {
        PRIMARY_CONTAINER,
        SECONDARY_CONTAINER,
        TERTIARY_CONTAINER,
    }

    /**
     * Anchor object a presenter returns: the target container and the layout params handed to
     * addView.
     */
    public static class RowAnchorPoint {
        public StateLocation mLocation;
        public MarginLayoutParams mMarginLayoutParams;

        public RowAnchorPoint(StateLocation location, MarginLayoutParams marginLayoutParams) {
            mLocation = location;
            mMarginLayoutParams = marginLayoutParams;
        }
    }

    /**
     * One cache policy shared by every row and every factory created here.
     */
    private static final PresenterCachePolicy CACHE_POLICY = new PresenterCachePolicy();
    /**
     * Keys are held weakly by the map and values through WeakReference, so a factory can be
     * collected once no row holds it; rows built with the same Context reuse it meanwhile.
     */
    private static final Map<Context, WeakReference<RowPresenterFactory>> PRESENTER_FACTORIES = new WeakHashMap<>();

    private final ContentStateFactory mStateFactory;
    private final StateTransactionManager<RowStateContainer> mStateTransactionManager;

    private LinearLayout mPrimaryContainer;
    private LinearLayout mSecondaryContainer;
    private FrameLayout mTertiaryContainer;
    private ImageView mCoverImageView;
    private AbstractStatePresenterFactory mStatePresenterFactory;
    private Context mPresentationContext;

    public RowStateContainer(Context context,
                             AttributeSet attrs) {
        this(context, attrs, R.attr.f_rowStateContainerStyle);
    }

    public RowStateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Only the XML inflation path is supported; a null attribute set fails construction.
        if (attrs == null) {
            throw new IllegalArgumentException("RowStateContainer must be inflated from XML");
        }

        mStateFactory = new ContentStateFactory();
        mStateTransactionManager = new StateTransactionManager<>(this, this, CACHE_POLICY);
        mStatePresenterFactory = initStatePresenterFactory(context);

        // Reads the style resource that defStyleAttr resolves to, falling back to -1 when it
        // cannot be resolved.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[] { defStyleAttr });
        int themeResourceId = array.getResourceId(0, -1);
        array.recycle();

        // Presenters inflate their views with this themed context, so the style above shapes how
        // states look.
        mPresentationContext = new ContextThemeWrapper(context, themeResourceId);
    }

    @Override
    public Context getPresentationContext() {
        return mPresentationContext;
    }

    protected AbstractStatePresenterFactory initStatePresenterFactory(Context context) {
        WeakReference<RowPresenterFactory> factoryWeakRef = PRESENTER_FACTORIES.get(context);

        // A missing entry and a reference that has already been cleared are treated alike: both
        // create a new factory and store it under this Context.
        RowPresenterFactory factory = factoryWeakRef == null ? null : factoryWeakRef.get();
        if (factory == null) {
            factory = new RowPresenterFactory(CACHE_POLICY);
            PRESENTER_FACTORIES.put(context, new WeakReference<>(factory));
        }

        return factory;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Any of these can be null if the layout lacks the id; only the cover setters check for
        // that.
        mPrimaryContainer = findViewById(R.id.f_primary_badge_container);
        mSecondaryContainer = findViewById(R.id.f_secondary_badge_container);
        mTertiaryContainer = findViewById(R.id.f_tertiary_badge_container);
        mCoverImageView = findViewById(R.id.f_row_image);
    }

    @Override
    public void clearStates() {
        mStateTransactionManager.clearStates();
    }

    @Override
    public void beginUpdate(Set<State> garbageState, ArrayList<State> foundStates) {
        // No-op
    }

    @Override
    public void endUpdate() {
        // No-op
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Prior to measuring, we ensure state changes have be made.
        mStateTransactionManager.ensureStateTransactionsComplete();
        // Flushing first means views added or removed by pending state changes are included in
        // this measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Prior to layout, we ensure state changes have be made.
        mStateTransactionManager.ensureStateTransactionsComplete();
        // Same flush as in onMeasure, for a layout pass that runs without a new measure.
        super.onLayout(changed, l, t, r, b);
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
    public void anchorPresenter(AbstractViewStatePresenter presenter) {
        View statePresentation = presenter.getStatePresentation();
        Object anchor = presenter.getAnchorPoint();
        // Presentations without a RowAnchorPoint are logged and not added; a null presentation is
        // ignored silently.
        if (statePresentation != null && anchor instanceof RowAnchorPoint) {
            RowAnchorPoint rowAnchor = (RowAnchorPoint) anchor;
            ViewParent anchorParent = null;
            MarginLayoutParams lp = rowAnchor.mMarginLayoutParams;
            switch (rowAnchor.mLocation) {
                case PRIMARY_CONTAINER:
                    anchorParent = mPrimaryContainer;
                    break;
                case TERTIARY_CONTAINER:
                    anchorParent = mTertiaryContainer;
                    break;
                case SECONDARY_CONTAINER:
                default:
                    // Default to secondary container.
                    anchorParent = mSecondaryContainer;
                    break;
            }

            // Presenter already attached.
            ViewParent presenterParent = statePresentation.getParent();
            if (presenterParent != null) {
                // Re-anchoring into the same container is a no-op, which makes repeated calls
                // harmless; a presentation held by any other parent is an error.
                if (presenterParent != anchorParent) {
                    String err = String.format("Was not the parent during anchor, parent was: %s, we wanted: %s, presenter: %s",
                        presenterParent,
                        anchorParent,
                        statePresentation);
                    throw new IllegalStateException(err);
                }
                return;
            }

            View anchorView = (View) anchorParent;
            // A container may be GONE, for example the primary one after removePresenter emptied
            // it, so it is shown again before the view is added.
            if (anchorView.getVisibility() == View.GONE) {
                anchorView.setVisibility(View.VISIBLE);
            }

            ((ViewGroup) anchorParent).addView(statePresentation, lp);
        } else if (statePresentation != null) {
            Log.w(LOG_TAG, "Could not anchor state presentation: " + presenter + ", anchor: " + anchor);
        }
    }

    @Override
    public void removePresenter(AbstractViewStatePresenter presenter) {
        final View statePresentation = presenter.getStatePresentation();
        // Removes the view from whatever parent it has, even one outside this row.
        if (statePresentation != null && statePresentation.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) statePresentation.getParent();
            viewGroup.removeView(statePresentation);

            // Only the primary container is hidden when it becomes empty; emptied secondary and
            // tertiary containers keep their visibility.
            if (viewGroup == mPrimaryContainer && viewGroup.getChildCount() == 0) {
                // hide the now empty primary container
                mPrimaryContainer.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setCover(int resourceId) {
        if (mCoverImageView != null) {
            mCoverImageView.setImageResource(resourceId);
        } else {
            Log.e(LOG_TAG, "Tried to set cover resource without an imageview with id f_row_image: " + resourceId);
        }
    }

    @Override
    public void setCover(Drawable drawable) {
        if (mCoverImageView != null) {
            mCoverImageView.setImageDrawable(drawable);
        } else {
            Log.e(LOG_TAG, "Tried to set cover drawable without an imageview with id f_row_image: " + drawable);
        }
    }

    public ImageView getCoverImageView() {
        return mCoverImageView;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);

        // Merges accessibility details from the three containers into this row's node.
        StateContainerAccessibility.mergeIntoAccessibilityNodeInfo(info, this,
                mPrimaryContainer, mSecondaryContainer, mTertiaryContainer);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Non-null listeners are wrapped once; a listener that is already a
        // MultipleFocusableOnClickListener, or null, is passed through as is.
        if (l != null && !(l instanceof MultipleFocusableOnClickListener)) {
            super.setOnClickListener(new MultipleFocusableOnClickListener(l));
        } else {
            super.setOnClickListener(l);
        }
    }
}
