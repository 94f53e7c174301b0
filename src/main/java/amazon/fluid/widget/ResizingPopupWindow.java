package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

/**
 * A <code>PopupWindow</code> that will automatically resize itself to wrap its contents when
 * <code>setContentView()</code> is called or when the popup becomes shown on the screen. You can
 * specify maximum width and height, which will be respected by the resizing.
 * <p>
 * The popup will automatically resize again to wrap content on screen orientation switches.
 */
class ResizingPopupWindow extends PopupWindow {
    private static final String LOG_TAG = ResizingPopupWindow.class.getName();
    protected static final int DEFAULT_ANCHOR_GRAVITY = Gravity.START | Gravity.TOP;

    private int mMaximumWidth = Integer.MAX_VALUE;
    private int mMaximumHeight = Integer.MAX_VALUE;
    private boolean mIsAutoResizeWidthEnabled = true;
    private boolean mIsAutoResizeHeightEnabled = true;
    /**
     * True while a deferred triggerResize is queued; that deferred call then resizes even if the
     * content is still not shown, so at most one post is outstanding.
     */
    private boolean mPostedLayout;
    /**
     * -1 matches no real orientation, so the first global layout seen always triggers a resize.
     */
    private int mGlobalLayoutListenerOrientation = -1;
    /**
     * Held weakly so the listener does not keep the anchor's context alive.
     */
    private WeakReference<Context> mGlobalLayoutListenerContext;
    private View mAnchor;
    private final Rect mTmpRect = new Rect();

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Context context;
            if (mGlobalLayoutListenerContext == null
                    || (context = mGlobalLayoutListenerContext.get()) == null) {
                return;
            }

            // Other layout passes are ignored; only an orientation change causes a resize.
            final int orientation = context.getResources().getConfiguration().orientation;
            if (mGlobalLayoutListenerOrientation != orientation) {
                mGlobalLayoutListenerOrientation = orientation;
                triggerResize();
            }
        }
    };

    public ResizingPopupWindow(Context context) {
        this(context, null);
    }

    public ResizingPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.popupWindowStyle);
    }

    public ResizingPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public ResizingPopupWindow(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        // Let the popup take focus.
        setFocusable(true);
    }

    @Override
    public void setContentView(View contentView) {
        // Setting the same view again does not trigger another resize.
        if (getContentView() == contentView) {
            return;
        }

        // The size of the popup is not known until its contents are loaded, so wait until the
        // contents become visible to do anything that might depend on size.
        super.setContentView(contentView);
        triggerResize();
    }

    /**
     * Optimization: Only resize if the contents are visible on the screen; otherwise, wait to do it
     * on the next layout cycle.
     * <p>
     * <b>This is a public API just to allow overriding behavior; it should not be called directly
     * by code in the same package because it checks for class specific subtleties.</b>
     */
    public void triggerResize() {
        boolean willNotResize = !mIsAutoResizeHeightEnabled && !mIsAutoResizeWidthEnabled;
        View dropDown = getContentView();
        if (dropDown == null || willNotResize) {
            return;
        }

        // Resize right away when the contents are visible or a resize has already been posted
        if (dropDown.isShown() || mPostedLayout) {
            resizeInternal();
        } else {
            // If the view is not ready, post a runnable to schedule it on the next layout cycle
            mPostedLayout = true;
            dropDown.post(new Runnable() {
                @Override
                public void run() {
                    triggerResize();
                }
            });
        }
    }

    protected void resizeInternal() {
        View dropDown = getContentView();

        mPostedLayout = false;

        // Measure the content, taking into account constraints and background drawable sizes.
        final Drawable background = getBackground();
        if (background != null) {
            background.getPadding(mTmpRect);
        }
        // Background padding is added on both sides, e.g. left 8 and right 8 make the content
        // measured 16 narrower than the popup, then 16 is added back.
        int hOffset = mTmpRect.left + mTmpRect.right;
        int vOffset = mTmpRect.top + mTmpRect.bottom;

        // Any unspecified dimensions will be filled with the popup window's current dimensions.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth() - hOffset, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(getHeight() - vOffset, View.MeasureSpec.EXACTLY);

        if (mIsAutoResizeWidthEnabled) {
            // Try to expand to max, or measure the content
            widthSpec = View.MeasureSpec.makeMeasureSpec(mMaximumWidth - hOffset, View.MeasureSpec.AT_MOST);
        }
        if (mIsAutoResizeHeightEnabled) {
            // Try to expand to max, or measure the content
            int maxHeight = mMaximumHeight;
            if (mAnchor != null) {
                // The height is also capped by the space PopupWindow reports as available around
                // the anchor.
                int tempMaxHeight = getMaxAvailableHeight(mAnchor);
                if (maxHeight > tempMaxHeight) maxHeight = tempMaxHeight;
            }
            heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight - vOffset, View.MeasureSpec.AT_MOST);
        }

        dropDown.measure(widthSpec, heightSpec);

        // Compute the final size of the popup window
        int width = dropDown.getMeasuredWidth() + hOffset;
        int height = dropDown.getMeasuredHeight() + vOffset;

        // the popup window's size has to be updated differently based on whether it's already
        // showing or not
        if (isShowing()) update(width, height);
        else {
            setWidth(width);
            setHeight(height);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showAsDropDown(anchor, xoff, yoff, DEFAULT_ANCHOR_GRAVITY);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        showAsDropDownInner(anchor, xoff, yoff, gravity, true);
    }

    protected void showAsDropDownInner(View anchor, int xoff, int yoff, int gravity,
            boolean anchorPositioning) {
        // The anchor is set before resizing so the height cap uses the new anchor; anchor must not
        // be null.
        setAnchor(anchor);
        // Passing false skips the resize and shows the popup at its current size.
        if (anchorPositioning) triggerResize();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            // showAsDropDown does not support gravity before KITKAT
            super.showAsDropDown(anchor, xoff, yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff, gravity);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void dismiss() {
        if (mAnchor != null) {
            // 16 is JELLY_BEAN, where removeOnGlobalLayoutListener first exists; older levels use
            // the earlier name.
            if (android.os.Build.VERSION.SDK_INT >= 16) {
                mAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            } else {
                mAnchor.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
            }
        }
        super.dismiss();
    }

    public void setAutoResizeWidthEnabled(boolean autoResizeWidth) {
        mIsAutoResizeWidthEnabled = autoResizeWidth;
    }

    /**
     * Return whether the popup automatically resizes its width.
     * @return true, the popup will auto resize if its content is visible, details in {@link #triggerResize()}.
     */
    public boolean isAutoResizeWidthEnabled() {
        return mIsAutoResizeWidthEnabled;
    }

    public void setAutoResizeHeightEnabled(boolean autoResizeHeight) {
        mIsAutoResizeHeightEnabled = autoResizeHeight;
    }

    /**
     * Return whether the popup automatically resizes its height.
     * @return true, the popup will auto resize if its content is visible, details in {@link #triggerResize()}.
     */
    public boolean isAutoResizeHeightEnabled() {
        return mIsAutoResizeHeightEnabled;
    }

    public void setMaximumWidth(int maximumWidth) {
        // An unchanged value returns before validation and causes no resize.
        if (mMaximumWidth == maximumWidth) return;
        validateDimension(maximumWidth);
        mMaximumWidth = maximumWidth;
        triggerResize();
    }

    public void setMaximumHeight(int maximumHeight) {
        if (mMaximumHeight == maximumHeight) return;
        validateDimension(maximumHeight);
        mMaximumHeight = maximumHeight;
        triggerResize();
    }

    public int getMaximumWidth() {
        return mMaximumWidth;
    }

    public int getMaximumHeight() {
        return mMaximumHeight;
    }

    private static void validateDimension(int maxDimension) {
        // A negative max dimension is meaningless and will break the final size calculation.
        if (maxDimension < 0) {
            throw new IllegalArgumentException("All maximum dimensions must be >= 0.");
        }
    }

    private void setAnchor(View anchor) {
        if (mAnchor != null) {
            mAnchor.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
        mAnchor = anchor;
        mGlobalLayoutListenerContext = new WeakReference<Context>(mAnchor.getContext());
        // Added on every show; dismiss removes it from the anchor current at that time.
        anchor.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    private static final boolean DEBUG = false;
    private static String getOrientation(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return "PORTRAIT";
            case Configuration.ORIENTATION_LANDSCAPE:
                return "LANDSCAPE";
            case Configuration.ORIENTATION_UNDEFINED:
                return "UNDEF";

            default:
                return "<unknown>";
        }
    }
}
