package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageButton;

import java.util.Objects;

public class PanelImageButton extends ImageButton {
    private int mGradientColor = DEFAULT_GRADIENT_COLOR;

    private int mGradientLevel = DEFAULT_GRADIENT_LEVEL;
    private static final int VALID_GRADIENT_LEVEL_MIN = 0;
    private static final int VALID_GRADIENT_LEVEL_MAX = 3;

    private float mElevationHeight = DEFAULT_ELEVATION_HEIGHT;

    private static final  int DEFAULT_GRADIENT_COLOR = Color.WHITE;
    /**
     * Level 0 means no gradient. No elevation or press listener is added, and the background is
     * left untouched.
     */
    private static final  int DEFAULT_GRADIENT_LEVEL = 0; // No gradient
    private static final  float DEFAULT_ELEVATION_HEIGHT = 16.0f;

    public PanelImageButton(Context context) {
        this(context, null);
    }

    public PanelImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_panelImageButtonStyle);
    }

    public PanelImageButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Creates a new image button with an elevated background.
     * @param context  context
     * @param attrs    XML attributes
     * @param defStyle the style resource to apply to this view. If 0, no style will be applied
     *                 (beyond what is included in the theme). This may either be an attribute
     *                 resource, whose
     *                 value will be retrieved from the current theme, or an explicit style
     *                 resource
     * @param defStyleRes a resource identifier of a style resource that supplies default values
     *                    for the view, used only if defStyleAttr is 0 or can not be found in
     *                    the theme. Can be 0 to not look for defaults.
     */
    public PanelImageButton(
            Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    private void init(
            Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // The dimension resource replaces DEFAULT_ELEVATION_HEIGHT before the attributes decide
        // whether elevation is used.
        mElevationHeight = getResources().getDimension(R.dimen.f_panel_button_elevation);
        setBehaviorFromAttrs(context, attrs, defStyle, defStyleRes);
        // Clip to a rounded outline with fully rounded ends
        setOutlineProvider(new ViewOutlineProvider() {

            @Override
            public void getOutline(View view, Outline outline) {
                // A corner radius of half the height gives fully rounded ends. For example, a 48
                // px high button gets a 24 px radius.
                outline.setRoundRect(
                        0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
            }
        });
        setClipToOutline(true);
    }

    public void setBehaviorFromAttrs(
            Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PanelImageButton, defStyle, defStyleRes);
        try {
            setGradient(
                    a.getColor(R.styleable.PanelImageButton_f_gradientColor, DEFAULT_GRADIENT_COLOR),
                    a.getInt(R.styleable.PanelImageButton_f_gradientLevel, DEFAULT_GRADIENT_LEVEL));

            // Elevation and the press animation listener are only set up when a gradient level
            // other than 0 is in effect.
            if (mGradientLevel != DEFAULT_GRADIENT_LEVEL) {
                setElevation(mElevationHeight);
                updateTouchListener();
            } else {
                setElevation(0);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * Set panelImageButton's attribute of gradient color and gradient level
     * @param gradientColor gradient color
     * @param  gradientLevel a value between 0 and 3. If the given value is invalid, the gradient level will be set to the corresponding bound
     */
    public void setGradient(int gradientColor, int gradientLevel) {
        // Only changes are applied. The raw level is compared with the stored clamped one, so
        // passing 5 while the level is already 3 re-applies it.
        if (gradientColor != mGradientColor || gradientLevel != mGradientLevel) {
            mGradientColor = gradientColor;
            mGradientLevel = getBoundedGradientLevel(gradientLevel);

            // Assume no gradient if gradient is level 0
            if (mGradientLevel == DEFAULT_GRADIENT_LEVEL) {
                // At level 0 the color is reset to white, so getGradientColor() reports the
                // default.
                mGradientColor = DEFAULT_GRADIENT_COLOR;
            }

            drawableStateChanged();
        }
    }

    /**
     * Get gradient color, if no color has been set, return the default value
     */
    public int getGradientColor() {
        return mGradientColor;
    }

    /**
     * Get gradient level, if no level has been set, return the default value
     */
    public int getGradientLevel() {
        return mGradientLevel;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The gradient is re-applied on every state change, because the selected state drawable
        // changes with pressed, focused and similar states. While the super constructor runs,
        // mGradientLevel still holds Java's default 0, so applyGradient returns early.
        applyGradient();
    }

    private void applyGradient() {
        if (mGradientLevel == DEFAULT_GRADIENT_LEVEL) {
            return;
        }

        // For levels 1 to 3, the background must be a LevelListDrawable whose current entry is a
        // StateListDrawable; otherwise the casts throw ClassCastException.
        LevelListDrawable gradientBackground = (LevelListDrawable) getBackground();
        Objects.requireNonNull(gradientBackground, "gradientBackground must not be null");
        gradientBackground.setLevel(mGradientLevel);

        StateListDrawable stateListDrawable = (StateListDrawable) gradientBackground.getCurrent();
        Objects.requireNonNull(stateListDrawable, "stateListDrawable must not be null");
        // a stateListDrawable's getCurrent() method will always return the currently selected one,
        // making sure when the button's state has changed, the gradient color will be applied to currently selected one
        Drawable drawable = stateListDrawable.getCurrent().mutate();

        if (drawable instanceof LayerDrawable) {
            // The gradient is the first layer of the LayerDrawable
            Drawable gradient = ((LayerDrawable) drawable).getDrawable(0);
            if (null != gradient) {
                gradient.setColorFilter(mGradientColor, PorterDuff.Mode.MULTIPLY);
            }
        } else {
            drawable.setColorFilter(mGradientColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    private int getBoundedGradientLevel(int gradientLevel) {
        // Clamps to [0, 3]; for example, 5 becomes 3 and -2 becomes 0.
        return Math.min(VALID_GRADIENT_LEVEL_MAX,
                Math.max(VALID_GRADIENT_LEVEL_MIN, gradientLevel));
    }

    private void updateTouchListener() {
        ElevatedButtonPressTouchListener listener =
                new ElevatedButtonPressTouchListener(this,
                        R.animator.f_elevated_button_press_down,
                        R.animator.f_elevated_button_press_up);

        setOnTouchListener(listener);
    }
}
