package amazon.fluid.widget;

import amazon.fluid.util.SnackbarLayoutUtility;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that snackbars are shown in (a snackbar attaches to the nearest frame above its anchor
 * view). After each layout it tells its listeners where the snackbars are: every visible child
 * except the views registered as inert, such as a floating action menu that moves itself out of
 * their way.
 */
public class SnackbarLayout extends FrameLayout {

    /**
     * Told the bounds of the shown snackbars after each layout.
     */
    public interface SnackbarLayoutListener {
        void onSnackbarLayout(List<Rect> snackbarsRect);
    }

    private final List<SnackbarLayoutListener> mListeners = new ArrayList<>();
    private final List<View> mInertViews = new ArrayList<>();
    private final List<SnackbarLayoutUtility> mUtilities = new ArrayList<>();

    public SnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSnackbarLayoutListener(SnackbarLayoutListener listener) {
        mListeners.add(listener);
    }

    /**
     * The view is not a snackbar and is left out of the reported bounds.
     */
    public void registerInertView(View view) {
        mInertViews.add(view);
    }

    /**
     * Keeps the utility and resets it whenever this layout changes size.
     */
    public void linkSnackbarLayoutUtility(SnackbarLayoutUtility utility) {
        mUtilities.add(utility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (SnackbarLayoutUtility utility : mUtilities) {
            utility.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        List<Rect> snackbarRects = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE && !mInertViews.contains(child)) {
                Rect rect = new Rect();
                child.getHitRect(rect);
                snackbarRects.add(rect);
            }
        }
        for (SnackbarLayoutListener listener : mListeners) {
            listener.onSnackbarLayout(snackbarRects);
        }
    }
}
