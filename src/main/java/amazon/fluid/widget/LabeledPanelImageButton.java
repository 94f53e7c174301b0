/*
 * Builds a LinearLayout from an inflated layout holding a PanelImageButton and a TextView label.
 * The button image and label come from the f_src and f_label attributes. The label's height is its
 * full height when a label is set, and a smaller bottom space when it is null. Enabling or
 * disabling the layout applies to both children.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Objects;

/**
 * LabeledPanelImageButton is a view containing a PanelImageButton and its label. Label can be any Text.
 */
public class LabeledPanelImageButton extends LinearLayout {

    /**
     * Scale used to round a 0–1 alpha to two decimals by multiplying, rounding and dividing.
     */
    private static final float TWO_DIGITS_AFTER_DECIMAL_HELPER = 100;

    /**
     * Fallback pixel values; init replaces both with dimension resources before the first
     * setLabel.
     */
    private static final int DEFAULT_BOTTOM_SPACE_DIFF = 4;
    private static final int DEFAULT_LABEL_HEIGHT = 48;

    private PanelImageButton mPanelImageButton;
    private TextView mTextView;
    private int mBottomSpaceDiff = DEFAULT_BOTTOM_SPACE_DIFF;
    private int mLabelHeight = DEFAULT_LABEL_HEIGHT;

    public LabeledPanelImageButton(Context context) {
        this(context, null);
    }

    public LabeledPanelImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.f_panel_image_button, this);

        mPanelImageButton = (PanelImageButton) view.findViewById(R.id.f_panel_image_button);
        mTextView = (TextView) view.findViewById(R.id.f_panel_button_text);

        // Fails at construction if the inflated layout lacks either id, rather than later on first
        // use.
        Objects.requireNonNull(mPanelImageButton, "mPanelImageButton must not be null");
        Objects.requireNonNull(mTextView, "mTextView must not be null");

        TypedArray panelImageButtonTA = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PanelImageButton, 0, 0);
        try {
            String label = panelImageButtonTA.getString(R.styleable.PanelImageButton_f_label);
            Drawable src = panelImageButtonTA.getDrawable(R.styleable.PanelImageButton_f_src);
            // The button reads its own behavior from the same attribute set passed to this view.
            mPanelImageButton.setBehaviorFromAttrs(context, attrs, 0, 0);
            mPanelImageButton.setImageDrawable(src);
            // The dimensions load before the label, which sizes the text view from them.
            initLabelDimensions();
            setLabel(label);
        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            panelImageButtonTA.recycle();
        }
        // Lets the children draw outside this layout's bounds.
        setClipChildren(false);
    }

    private void initLabelDimensions() {
        // The bottom space is the toggle padding minus the label's top margin, truncated to int;
        // e.g. 12.0 and 8.0 give 4.
        mBottomSpaceDiff = (int) (getResources().getDimension(R.dimen.f_toggle_button_padding) -
                getResources().getDimension(R.dimen.f_panel_button_label_margin_top));
        mLabelHeight = (int) getResources().getDimension(R.dimen.f_panel_button_label_height);
    }

    /**
     * Set the label of the PanelImageButton. The label is shown below the button.
     *
     * @param label the label to set.
     */
    public void setLabel(String label) {
        // A null label shows empty text but still picks the no-label height, while an empty string
        // keeps the full label height.
        String labelToSet = label != null ? label : "";
        mTextView.setText(labelToSet);
        updateLabelDimension(label != null);
    }

    private void updateLabelDimension(boolean hasLabel) {
        int height = hasLabel ? mLabelHeight : mBottomSpaceDiff;

        // preserve as much layout spec as possible
        ViewGroup.LayoutParams layoutParams = mTextView.getLayoutParams();
        // Skips setLayoutParams when the height already matches, which avoids an extra layout
        // request.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            mTextView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Returns an empty string after a null label was set.
     */
    public String getLabel() {
        return mTextView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mPanelImageButton.setEnabled(enabled);
        mTextView.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        // Reports enabled only when this view and both children are enabled.
        return super.isEnabled() && mPanelImageButton.isEnabled() && mTextView.isEnabled();
    }

    /** Alpha of the label text color, rounded to two decimal places. */
    float getTextViewAlpha() {
        int alpha = Color.alpha(mTextView.getCurrentTextColor());
        // For example, alpha 128 gives 128 / 255 × 100 = 50.2, which rounds to 50 and returns 0.5.
        float normalizedAlpha = (float) alpha / (float) Color.alpha(Color.BLACK) * TWO_DIGITS_AFTER_DECIMAL_HELPER;
        return (float) Math.round(normalizedAlpha) / TWO_DIGITS_AFTER_DECIMAL_HELPER;
    }
}
