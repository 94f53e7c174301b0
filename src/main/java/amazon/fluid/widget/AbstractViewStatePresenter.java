package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;

/**
 * Shows one or more {@link State}s of a container in one view. {@link #create(Context)} makes the
 * view once, {@link #update(Context)} redraws it from the states applied now.
 *
 * @param <V> the view type of the presentation
 * @param <S> the state type presented
 */
public abstract class AbstractViewStatePresenter<V extends View, S extends State> {
    protected V mStatePresentation;
    /** Style the presentation view is created with; 0 for none. */
    protected int mStyleResourceId;

    private final SparseArray<State> mStates = new SparseArray<>();
    private Object mAnchorPoint;

    public abstract void create(Context context);

    /**
     * Subclasses redraw their view and then call this, which sets the view's content description.
     */
    public void update(Context context) {
        if (mStatePresentation != null) {
            mStatePresentation.setContentDescription(getContentDescription());
        }
    }

    public CharSequence getContentDescription() {
        return null;
    }

    public V getStatePresentation() {
        return mStatePresentation;
    }

    /**
     * @return where the container places the view; its meaning is the container's
     */
    public Object getAnchorPoint() {
        return mAnchorPoint;
    }

    public void setAnchorPoint(Object anchorPoint) {
        mAnchorPoint = anchorPoint;
    }

    void applyState(State state) {
        mStates.put(state.getStateId(), state);
    }

    void removeState(State state) {
        mStates.remove(state.getStateId());
    }

    boolean hasStates() {
        return mStates.size() > 0;
    }

    protected boolean isStateApplied(int stateId) {
        return mStates.get(stateId) != null;
    }

    protected State getState(int stateId) {
        return mStates.get(stateId);
    }

    /**
     * Reads a resource id from the style that a theme attribute points at.
     *
     * @param styleAttr theme attribute holding a style
     * @param attr attribute of that style to read
     * @return the resource id, or 0 when either does not resolve
     */
    protected static int getResourceIdFromStyle(Context context, int styleAttr, int attr) {
        TypedValue value = new TypedValue();
        if (styleAttr == 0 || styleAttr == -1
                || !context.getTheme().resolveAttribute(styleAttr, value, true)
                || value.resourceId == 0) {
            return 0;
        }
        TypedArray array = context.obtainStyledAttributes(value.resourceId, new int[] { attr });
        int resourceId = array.getResourceId(0, 0);
        array.recycle();
        return resourceId;
    }
}
