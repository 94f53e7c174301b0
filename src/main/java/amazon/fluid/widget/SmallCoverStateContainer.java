package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.util.AttributeSet;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A {@link CoverStateContainer} that uses small covers as child state presenters.
 */

public class SmallCoverStateContainer extends AbstractCoverStateContainer {
    /**
     * A {@link CoverPresenterFactory} per {@link android.content.Context}, reused by multiple
     * {@link SmallCoverStateContainer}s created from that context.
     * <p>
     * Factories are kept in {@link WeakReference}s and the contexts as weak keys to minimize leaks.
     */
    private static final Map<Context, WeakReference<CoverPresenterFactory>> PRESENTER_FACTORIES = new WeakHashMap<>();

    public SmallCoverStateContainer(Context context) {
        this(context, null);
    }

    public SmallCoverStateContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_smallCoverStateContainerStyle);
    }

    public SmallCoverStateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected AbstractStatePresenterFactory initStatePresenterFactory(Context context) {
        // Contexts are weak keys, so containers from the same context reuse one factory while it
        // is still reachable.
        WeakReference<CoverPresenterFactory> reference = PRESENTER_FACTORIES.get(context);
        // A cleared reference is treated as absent, and a new factory replaces it below.
        CoverPresenterFactory cached = reference != null ? reference.get() : null;
        if (cached != null) {
            return cached;
        }
        CoverPresenterFactory presenterFactory = new CoverPresenterFactory(CACHE_POLICY);
        // Held only weakly, so the factory can be collected once nothing else refers to it; the
        // next call then builds another.
        PRESENTER_FACTORIES.put(context, new WeakReference<>(presenterFactory));
        return presenterFactory;
    }
}
