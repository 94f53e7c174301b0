package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A custom image view that clips its content to a rounded rectangle outline.
 */
public class RoundedCornerImageView
       extends SpeechStatesImageView {
    private static final int DEFAULT_MARGIN = 0;
    /**
     * getDimension returns pixels, so this fallback is 8 pixels, not 8 dp.
     */
    private static final float DEFAULT_RADIUS = 8f;

    // Mask margin
    private int mMargin;
    private float mRadius;

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     */
    public RoundedCornerImageView(Context context,
                                  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public RoundedCornerImageView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute. This constructor of View allows subclasses to use their
     * own base style when they are inflating.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default
     *                     values for the view. Can be 0 to not look for
     *                     defaults.
     */
    public RoundedCornerImageView(Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute or style resource. This constructor of View allows
     * subclasses to use their own base style when they are inflating.
     * <p/>
     * When determining the final value of a particular attribute, there are four inputs that come into play:
     * <ol>
     * <li>Any attribute values in the given AttributeSet.</li>
     * <li>The style resource specified in the AttributeSet (named "style").</li>
     * <li>The default style specified by defStyleAttr.</li>
     * <li>The default style specified by defStyleRes.</li>
     * </ol>
     * <p/>
     * Each of these inputs is considered in-order, with the first listed taking precedence over the following ones.
     * In other words, if in the AttributeSet you have supplied <code>&lt;Button * textColor="#ff000000"&gt;</code>,
     * then the button's text will
     * <em>always</em> be black, regardless of what is specified in any of the styles.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs The attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default
     *                     values for the view. Can be 0 to not look for
     *                     defaults.
     * @param defStyleRes A resource identifier of a style resource that
     *                    supplies default values for the view, used only if
     *                    defStyleAttr is 0 or can not be found in the theme. Can be 0 to not look for defaults.
     */
    public RoundedCornerImageView(Context context,
                                  @Nullable AttributeSet attrs,
                                  int defStyleAttr,
                                  int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Init the view
     * @param context the context
     * @param attrs attribute set
     */
    private void init(Context context,
                      AttributeSet attrs) {
        // Style arguments are passed as 0 here, so defStyleAttr and defStyleRes given to the
        // constructors never feed margin or radius; only the XML attributes and the theme do.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedCornerImageView, 0, 0);
        try {
            mMargin = a.getDimensionPixelSize(R.styleable.RoundedCornerImageView_roundedImageMargin,
                                              DEFAULT_MARGIN);
            mRadius = a.getDimension(R.styleable.RoundedCornerImageView_roundedImageRadius,
                                     DEFAULT_RADIUS);
        } finally {
            // Recycled in finally so the TypedArray is returned even if a lookup throws.
            a.recycle();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The outline is installed on every attach, so clipping is not active before the first
        // attach, and any outline provider set on this view in the meantime is replaced here.
        roundCorners();
    }

    /**
     * Clip the view to a rounded outline
     */
    private void roundCorners() {
        // The provider reads mMargin and mRadius each time the outline is queried, so the setters
        // only need invalidateOutline, not a new provider.
        final ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view,
                                   Outline outline) {
                // Example: a 100 x 60 view with margin 4 clips to (4, 4, 96, 56) with mRadius
                // corners. A margin above half the width or height gives an inverted rectangle.
                outline.setRoundRect(mMargin,
                                     mMargin,
                                     view.getWidth() - mMargin,
                                     view.getHeight() - mMargin,
                                     mRadius);
            }
        };
        setOutlineProvider(outlineProvider);
        setClipToOutline(true);
    }

    /**
     * Sets the mask margins.
     * @param margin The margin for the mask
     */
    public void setMargin(int margin) {
        // Unchanged values skip the work. invalidateOutline makes the provider run again, and
        // invalidate redraws the clipped content.
        if (mMargin != margin) {
            mMargin = margin;
            invalidateOutline();
            invalidate();
        }
    }

    /**
     * Set the radius of the mask corners
     * @param radius The corner radius
     */
    public void setRadius(float radius) {
        // Same rule as setMargin: only a changed radius re-queries the outline and redraws.
        if (mRadius != radius) {
            mRadius = radius;
            invalidateOutline();
            invalidate();
        }
    }

    /**
     * Gets the mask margin - handy for tests
     * @return The mask margin
     */
    @VisibleForTesting
    public int getMargin() {
        return mMargin;
    }

    /**
     * Gets the mask corner radius
     * @return The mask corner radius
     */
    @VisibleForTesting
    public float getRadius() {
        return mRadius;
    }
}
