package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Reusable UI component shows a three band eq, that is band 1 is at bottom, band2 neutral and band3 top. Each band
 * shows band title, seekbar, reduce (step down)/add levels (step up) for a band. This UI works in two mode, relative or
 * absolute seek bar. In absolute mode, the user seek bar shows slider knob while in relative mode, the seek bar only
 * shows three color as increase, decrease or the base of the seek bar, there is no slider knob. In relative mode,
 * reduce/add buttons are shown near lower/upper level of the band to step down/up. An application can pass band title
 * (bottom level, center, bottom level band), center label (options to show or hide) between mid level band and top
 * level band can show anything, like "This is relative EQ" or ramp of color ranging from-max to -min etc. When
 * attaching this view to listener, objects passes band position as tag (bottom band: 0, center band: 1 and top band:
 * 2). Apps can set/get levels dynamically and switch mode between relative/absolute eq mode.
 */
public class EqualizerView extends LinearLayout {

    /**
     * These values match the ints read from the bandType attribute.
     */
    private static final int RELATIVE = 1;
    private static final int ABSOLUTE = 0;
    private EqualizerBand mEqualizerBand1;
    private EqualizerBand mEqualizerBand2;
    private EqualizerBand mEqualizerBand3;

    public EqualizerView(Context context) {
        super(context);
        init(context, null);
    }

    public EqualizerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.f_equalizer_view, this);
        mEqualizerBand1 = (EqualizerBand) view.findViewById(R.id.f_eq_band_1);
        mEqualizerBand2 = (EqualizerBand) view.findViewById(R.id.f_eq_band_2);
        mEqualizerBand3 = (EqualizerBand) view.findViewById(R.id.f_eq_band_3);
        // These int arguments pick EqualizerBand.setTag(int), which tags the seek bars, so
        // listeners see 0, 1 or 2.
        mEqualizerBand1.setTag(0);
        mEqualizerBand2.setTag(1);
        mEqualizerBand3.setTag(2);

        int titlesId = 0;
        int bandSpacing = 0;
        String centerLabel = null;
        int centerLabelTopMargin = 0;
        int eqBandType = ABSOLUTE;

        // get attributes
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EqualizerView, 0, 0);
        try {
            titlesId = attributes.getResourceId(R.styleable.EqualizerView_bandTitles, 0);
            bandSpacing = attributes.getDimensionPixelOffset(R.styleable.EqualizerView_bandSpacing, 0);
            centerLabel = attributes.getString(R.styleable.EqualizerView_centerLabel);
            centerLabelTopMargin = attributes
                    .getDimensionPixelOffset(R.styleable.EqualizerView_centerLabelTopMargin, 0);
            eqBandType = attributes.getInt(R.styleable.EqualizerView_bandType, ABSOLUTE);
        } finally {
            attributes.recycle();
        }

        // titles are only set when a title array was given
        if (titlesId != 0) {
            // The string array needs at least three items. Extra items are ignored.
            setBandTitles(getResources().getStringArray(titlesId));
        }
        // Only the first two bands get a bottom margin, so the spacing falls between bands and not
        // after the last one.
        setBandSpacing(bandSpacing);
        // The label and its margin must be set before showRelativeEqualizer, because the bands
        // read them only at that point.
        setCenterLabel(centerLabel);
        setCenterLabelTopMargin(centerLabelTopMargin);
        // No call is needed for ABSOLUTE, because each band already starts in absolute mode.
        if (eqBandType == RELATIVE) {
            showRelativeEqualizer();
        }
    }

    public void setBandTitles(String[] titles) {
        // titles must hold at least three items, or indexing throws.
        mEqualizerBand1.setTitle(titles[0]);
        mEqualizerBand2.setTitle(titles[1]);
        mEqualizerBand3.setTitle(titles[2]);
    }

    public void setBandSpacing(int spacing) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)mEqualizerBand1.getLayoutParams();
        layoutParams.bottomMargin = spacing;
        mEqualizerBand1.setLayoutParams(layoutParams);

        layoutParams = (ViewGroup.MarginLayoutParams)mEqualizerBand2.getLayoutParams();
        layoutParams.bottomMargin = spacing;
        mEqualizerBand2.setLayoutParams(layoutParams);
    }

    /**
     * Takes effect at the next showRelativeEqualizer call, not right away.
     */
    public void setCenterLabel(String label) {
        mEqualizerBand1.setCenterLabel(label);
        mEqualizerBand2.setCenterLabel(label);
        mEqualizerBand3.setCenterLabel(label);
    }

    // center label top margin to adjust the label's vertical position
    public void setCenterLabelTopMargin(int margin) {
        mEqualizerBand1.setCenterLabelTopMargin(margin);
        mEqualizerBand2.setCenterLabelTopMargin(margin);
        mEqualizerBand3.setCenterLabelTopMargin(margin);
    }

    public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
        mEqualizerBand1.setSeekBarListener(listener);
        mEqualizerBand2.setSeekBarListener(listener);
        mEqualizerBand3.setSeekBarListener(listener);
    }

    public void setLevels(int[] levels) {
        // levels[] holds one level for each of the three bands, bottom band first
        mEqualizerBand1.setLevel(levels[0]);
        mEqualizerBand2.setLevel(levels[1]);
        mEqualizerBand3.setLevel(levels[2]);
    }

    public void setBandLevel(int index, int level) {
        switch (index) {
            case 0:
                mEqualizerBand1.setLevel(level);
                break;
            case 1:
                mEqualizerBand2.setLevel(level);
                break;
            case 2:
                mEqualizerBand3.setLevel(level);
                break;
            // An index outside 0 to 2 is silently ignored.
            default: break;
        }
    }

    public void showRelativeEqualizer() {
        mEqualizerBand1.showRelativeSeekBar();
        mEqualizerBand2.showRelativeSeekBar();
        mEqualizerBand3.showRelativeSeekBar();
    }

    public void showAbsoluteEqualizer() {
        mEqualizerBand1.showAbsoluteSeekBar();
        mEqualizerBand2.showAbsoluteSeekBar();
        mEqualizerBand3.showAbsoluteSeekBar();
    }

}
