/*
 * Builds one equalizer row from an inflated layout that holds a title, an absolute seek bar, a
 * relative seek bar with reduce and add icons, and a center label. Both seek bars share one
 * listener and one tag. mSeekBar points at whichever bar is showing, so setLevel moves only that
 * bar. showRelativeSeekBar and showAbsoluteSeekBar switch visibility and that pointer. The center
 * label's text and margin are stored by their setters and read only when relative mode is shown,
 * so they must be set before that call.
 */
package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * This class shows row of eq band's row of UI elements, like seekbar, reduce (step down)/add levels (step up) for a
 * band and band title. This class is embedded inside {@link EqualizerView}.
 */
public class EqualizerBand extends LinearLayout {
    private TextView mTitleTextView;
    private ImageView mReduce;
    private ImageView mAdd;
    private SeekBar mAbsoluteSeekBarView;
    private SeekBar mSeekBar;
    private String mTitle;
    private String mCenterLabelText;
    private int mCenterLabelTopMargin;
    private boolean mShouldShowLabel;
    private TextView mCenterLabel;
    private RelativeSeekbar mRelativeSeekBarView;
    private int mTint;

    public EqualizerBand(Context context) {
        super(context);
        init(context, null);
    }

    public EqualizerBand(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.f_equalizer_view_item, this);
        mTitleTextView = (TextView) view.findViewById(R.id.f_eq_caption);
        mAbsoluteSeekBarView = (SeekBar) view.findViewById(R.id.f_seekbar);
        mRelativeSeekBarView = (RelativeSeekbar) view.findViewById(R.id.f_relative_seekbar);
        mReduce = (ImageView) view.findViewById(R.id.f_eq_reduce);
        mAdd = (ImageView) view.findViewById(R.id.f_eq_add);
        mCenterLabel = (TextView) view.findViewById(R.id.f_center_label);
        // Absolute mode is the starting mode, so levels go to the absolute bar until
        // showRelativeSeekBar is called.
        mSeekBar = mAbsoluteSeekBarView;

        // With a null AttributeSet, as from the one-argument constructor, the defaults below
        // apply: no title, tint 0 and no label.
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EqualizerBand, 0, 0);
        try {
            mTitle = attributes.getString(R.styleable.EqualizerBand_bandTitle);
            mTint = attributes.getColor(R.styleable.EqualizerBand_seekBarTint, 0);
            mShouldShowLabel = attributes.getBoolean(R.styleable.EqualizerBand_shouldShowLabel, false);
        } finally {
            attributes.recycle();
        }

        // When no title is given, the caption keeps whatever text the layout gives it.
        if (mTitle != null) {
            setTitle(mTitle);
        }

        setSeekBarTint(mTint);
    }

    public void setTitle(String name) {
        mTitle = name;
        mTitleTextView.setText(name);
    }

    public void setCenterLabel(String label) {
        // Only stored; it reaches the label the next time showRelativeSeekBar runs with the label
        // enabled.
        mCenterLabelText = label;
    }

    public void setCenterLabelTopMargin(int margin) {
        // Only stored; a value of 0 leaves the layout's own top margin untouched when relative
        // mode is shown.
        mCenterLabelTopMargin = margin;
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        mAbsoluteSeekBarView.setOnSeekBarChangeListener(listener);
        mRelativeSeekBarView.setOnSeekBarChangeListener(listener);
    }

    public void setSeekBarTint(int color) {
       // The tint is not applied.
    }

    /**
     * Tags the two seek bars rather than this row, giving both the same value, such as the band
     * position. A single shared listener can then tell bands apart from the SeekBar it receives.
     */
    protected void setTag(int tag) {
        mAbsoluteSeekBarView.setTag(tag);
        mRelativeSeekBarView.setTag(tag);
    }

    public void setLevel(int level) {
        // Only the bar currently shown is updated; the hidden bar keeps its previous progress.
        mSeekBar.setProgress(level);
    }

    public void showRelativeSeekBar() {
        // show attached reduce (step down)/add (step up) buttons
        mReduce.setVisibility(VISIBLE);
        mAdd.setVisibility(VISIBLE);

        // show relative seekbar
        mAbsoluteSeekBarView.setVisibility(GONE);
        mRelativeSeekBarView.setVisibility(VISIBLE);

        // The label appears only when shouldShowLabel was set in the attributes.
        if (mShouldShowLabel) {
            // show center label
            mCenterLabel.setVisibility(VISIBLE);
            mCenterLabel.setText(mCenterLabelText);

            if (mCenterLabelTopMargin != 0) {
                // adjust center label margin
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mCenterLabel.getLayoutParams();
                layoutParams.topMargin = mCenterLabelTopMargin;
                mCenterLabel.setLayoutParams(layoutParams);
            }
        }

        // set the seekbar to relative seekbar for tracking
        mSeekBar = mRelativeSeekBarView;
    }

    /**
     * Hides the label whatever shouldShowLabel says, and sends later level updates back to the
     * absolute bar.
     */
    public void showAbsoluteSeekBar() {
        // hide reduce/add buttons
        mReduce.setVisibility(GONE);
        mAdd.setVisibility(GONE);

        // hide relative seekbar
        mRelativeSeekBarView.setVisibility(GONE);

        // show absolute seekbar
        mAbsoluteSeekBarView.setVisibility(VISIBLE);

        // hide label
        mCenterLabel.setVisibility(GONE);

        // set the seekbar to absolute seekbar for tracking
        mSeekBar = mAbsoluteSeekBarView;
    }
}
