package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageButton;

/**
 * A custom implementation of a floating action button.
 *
 * <p>
 * The icon is drawn centered in the button with the size given by
 * {@code f_iconWidth} and {@code f_iconHeight}.
 */
public class FloatingActionButton extends View {

    /**
     * The default diameter of the {@link FloatingActionButton}.
     */
    private static final int DEFAULT_DIAMETER = 40;

    /**
     * The fully opaque alpha {@code value} to apply to elements of the
     * {@link FloatingActionButton}.
     */
    private static final int OPAQUE_ALPHA = 255;

    /**
     * The alpha {@code value} to apply to elements when the
     * {@link FloatingActionButton} is disabled. This value is 30% of
     * {@link FloatingActionButton#OPAQUE_ALPHA}.
     */
    private static final int DEFAULT_DISABLED_ALPHA = 76;

    /**
     * The {@link Rect} to contain the bounds of the custom drawn icon for the
     * {@link FloatingActionButton}.
     */
    private Rect mIconBounds;

    /**
     * The {@link Drawable} used as the icon.
     */
    private Drawable mIcon;

    /**
     * The width of the drawn icon.
     */
    private int mIconWidth;

    /**
     * The height of the drawn icon.
     */
    private int mIconHeight;

    /**
     * The alpha {@code value} to apply to elements when the
     * {@link FloatingActionButton} is disabled.
     */
    private int mDisabledAlpha;

    /**
     * The implementation of this {@link View} that delegates to the appropriate
     * platform specific version.
     */
    private FloatingActionButtonDelegate mFabDelegate;

    {
        // This runs before the constructor body. The disabled alpha is overwritten from resources
        // at the end of the constructor.
        mIconBounds = new Rect();
        mDisabledAlpha = DEFAULT_DISABLED_ALPHA;
    }

    /**
     * Instantiates a {@link FloatingActionButton}.
     *
     * @param context
     *        The {@link Context}.
     */
    public FloatingActionButton(final Context context) {
        this(context, null);
    }

    /**
     * Instantiates a {@link FloatingActionButton}.
     *
     * @param context
     *        The {@link Context}.
     * @param attrs
     *        The {@link AttributeSet} for the {@link FloatingActionButton}.
     */
    public FloatingActionButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.f_floatingActionButtonStyle);
    }

    /**
     * Instantiates a {@link FloatingActionButton}.
     *
     * @param context
     *        The {@link Context}.
     * @param attrs
     *        The {@link AttributeSet} for the {@link FloatingActionButton}.
     * @param defStyle
     *        The default style to apply to this {@link FloatingActionButton} to
     *        set default attributes, such as background color.
     */
    public FloatingActionButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final Drawable background = getBackground();

        // The delegate is chosen by API level, with the KitKat version below 21. It must exist
        // before the attribute setters below, since each of them calls into it.
        if (Build.VERSION.SDK_INT < 21) {
            mFabDelegate = new FloatingActionButtonKitKat(this);
        } else {
            mFabDelegate = new FloatingActionButtonLollipop(this);
        }

        if (background != null) {
            mFabDelegate.setBackground(background);
        }

        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                        R.styleable.f_FloatingActionButton, defStyle, 0);

        setCircleColor(attributes.getColor(R.styleable.f_FloatingActionButton_f_circleColor,
                        Color.LTGRAY));
        // The fallback diameter is taken as 40 pixels, not scaled by density.
        setDiameter(attributes.getDimensionPixelSize(R.styleable.f_FloatingActionButton_f_diameter,
                        DEFAULT_DIAMETER));
        setIcon(attributes.getDrawable(R.styleable.f_FloatingActionButton_android_icon));
        setEnabled(attributes
                        .getBoolean(R.styleable.f_FloatingActionButton_android_enabled, true));
        setFloatingActionButtonElevation(attributes
                        .getDimension(R.styleable.f_FloatingActionButton_f_fabElevation, 0));
        // The icon falls back to 20 by 20 pixels. The fields start at 0, so this call always
        // invalidates.
        setIconDimensions(attributes
                        .getDimensionPixelSize(R.styleable.f_FloatingActionButton_f_iconWidth, 20),
                        attributes.getDimensionPixelSize(
                                        R.styleable.f_FloatingActionButton_f_iconHeight, 20));

        // The TypedArray is recycled only after every attribute has been read.
        attributes.recycle();

        mDisabledAlpha = context.getResources().getInteger(R.integer.f_fab_disabled_alpha);
    }

    /**
     * Returns the elevation of the {@link FloatingActionButton}.
     *
     * @return The elevation of the {@link FloatingActionButton}.
     */
    public float getFloatingActionButtonElevation() {
        return mFabDelegate.getElevation();
    }

    /**
     * Sets the elevation of the {@link FloatingActionButton} to apply a shadow.
     *
     * @param elevation
     *        The elevation to apply to the {@link FloatingActionButton}.
     */
    public void setFloatingActionButtonElevation(final float elevation) {
        mFabDelegate.setElevation(elevation);
    }

    /**
     * Returns the shadow padding of the {@link FloatingActionButton}.
     *
     * @return The shadow padding of the {@link FloatingActionButton}.
     */
    public float getShadowPadding() {
        return mFabDelegate.getShadowPadding();
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The measure specs are ignored, and the size comes entirely from the delegate.
        setMeasuredDimension((int) mFabDelegate.getMinWidth(), (int) mFabDelegate.getMinHeight());
    }

    @Override
    public void onDraw(final Canvas canvas) {
        if (mIcon != null) {
            // Integer halving drops a pixel on odd sizes: an icon 21 wide gets bounds 20 wide. A
            // 56 by 56 view with a 24 pixel icon gets bounds 16 to 40 on both axes.
            final int halfIconWidth = mIconWidth / 2;
            final int halfIconHeight = mIconHeight / 2;

            mIconBounds.left = (getWidth() / 2) - halfIconWidth;
            mIconBounds.top = (getHeight() / 2) - halfIconHeight;
            mIconBounds.right = (getWidth() / 2) + halfIconWidth;
            mIconBounds.bottom = (getHeight() / 2) + halfIconHeight;

            mIcon.setBounds(mIconBounds);

            // The alpha is set on every draw, so that enabling the view again restores full
            // opacity.
            if (!isEnabled()) {
                mIcon.setAlpha(mDisabledAlpha);
            } else {
                mIcon.setAlpha(OPAQUE_ALPHA);
            }

            mIcon.draw(canvas);
        }
    }

    @Override
    public void setBackground(final Drawable background) {
        // The delegate decides how the background is applied, for example with its own circle or
        // shadow drawing. The parent constructor may call this before the delegate exists.
        if (mFabDelegate == null) {
            setBackgroundInternal(background);
            return;
        }
        mFabDelegate.setBackground(background);
    }

    /**
     * Sets the background directly on the {@link View}, bypassing the delegate.
     * 
     * @param background
     *        The background to set.
     */
    void setBackgroundInternal(final Drawable background) {
        // Calling the superclass setter directly avoids looping back through the overridden
        // setBackground.
        super.setBackgroundDrawable(background);
    }

    /**
     * Sets the {@link Drawable} to potentially appear inside the
     * {@link FloatingActionButton}.
     *
     * @param icon
     *        The {@link Drawable} to potentially appear inside the
     *        {@link FloatingActionButton}.
     */
    public void setIcon(final Drawable icon) {
        if (mIcon != null) {
            // The old icon's callback is detached so that it can no longer invalidate this view.
            mIcon.setCallback(null);
            unscheduleDrawable(mIcon);

            mIcon = null;
        }

        if (icon != null) {
            // mutate keeps alpha and bounds changes from affecting other drawables that share the
            // same state.
            mIcon = icon.mutate();
        }

        invalidate();

        if (mIcon != null) {
            mIcon.setCallback(this);
        }
    }

    /**
     * Sets the {@link Drawable} to potentially appear inside the
     * {@link FloatingActionButton}.
     *
     * @param resId
     *        The {@code drawable} resource {@code id} to potentially appear
     *        inside the {@link FloatingActionButton}.
     */
    public void setIcon(final int resId) {
        setIcon(getContext().getResources().getDrawable(resId));
    }

    /**
     * Returns the {@link Drawable} to potentially appear inside
     * {@link FloatingActionButton}.
     *
     * @return The {@link Drawable} to potentially appear inside
     *         {@link FloatingActionButton}.
     */
    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * Sets the diameter of the {@link FloatingActionButton}.
     *
     * @param diameter
     *        The diameter of the {@link FloatingActionButton} to set.
     */
    public void setDiameter(final int diameter) {
        mFabDelegate.setDiameter(diameter);
    }

    /**
     * Sets the size of the icon.
     *
     * @param size
     *        The size of the icon to set.
     */
    public void setIconSize(final int size) {
        // Unchanged sizes skip the redraw.
        if ((mIconWidth != size) || (mIconHeight != size)) {
            mIconWidth = size;
            mIconHeight = size;
            invalidate();
        }
    }

    /**
     * Sets the width and height of the icon.
     * 
     * @param width
     *        The width of the icon to set.
     * @param height
     *        The height of the icon to set.
     */
    public void setIconDimensions(final int width, final int height) {
        if ((mIconWidth != width) || (mIconHeight != height)) {
            mIconWidth = width;
            mIconHeight = height;
            invalidate();
        }
    }

    /**
     * Returns the diameter of the {@link FloatingActionButton}.
     *
     * @return The diameter of the {@link FloatingActionButton}.
     */
    public int getDiameter() {
        return mFabDelegate.getDiameter();
    }

    /**
     * Sets the color of the circle drawn for the {@link FloatingActionButton}.
     *
     * @param color
     *        The color of the circle drawn for the
     *        {@link FloatingActionButton}.
     */
    public void setCircleColor(final int color) {
        mFabDelegate.setCircleColor(color);
    }

    /**
     * Returns the color {@code value} of the circle drawn for the
     * {@link FloatingActionButton}.
     *
     * @return The color {@code value} of the circle drawn for the
     *         {@link FloatingActionButton}.
     */
    public int getCircleColor() {
        return mFabDelegate.getCircleColor();
    }

    @Override
    public void invalidateDrawable(final Drawable drawable) {
        // The icon is not one of the drawables View itself tracks, so its invalidations are
        // handled here.
        if (drawable == mIcon) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // The view reports itself as an ImageButton so that accessibility services treat it as a
        // button.
        event.setClassName(ImageButton.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(ImageButton.class.getName());
    }

    @Override
    public void onPopulateAccessibilityEvent(final AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        final CharSequence contentDescription = getContentDescription();
        // With no content description set, a default string is announced so that the button is
        // never silent.
        if (!TextUtils.isEmpty(contentDescription)) {
            event.getText().add(contentDescription);
        } else {
            event.getText().add(
                            getContext().getResources()
                                            .getString(R.string.f_floating_action_button_default_content_description));
        }
    }
}
