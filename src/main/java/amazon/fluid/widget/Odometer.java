package amazon.fluid.widget;

import amazon.fluid.alexa.R;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Odometer is a widget that animates changes to an ordinal position value e.g. a single number, much like an
 * odometer. It will also display the cardinal e.g. position.total_count.
 * <br/>
 * <p>
 * Sample XML Declaration:
 * <pre>{@code
 * <Odometer
 *      android:id="@+id/odometer"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      android:layout_alignParentEnd="true"
 *      android:gravity="center_vertical" />
 * }</pre>
 *
 * App Usage:
 * <pre>{@code
 *      Odometer odometer = (Odometer) findViewById(R.id.odometer);
 *      odometer.setOrdinalText(String.valueOf(position));
 *      odometer.setTotalCountText(String.valueOf(totalCount));
 *      // to remove separator and totalCount displays when totalCount is unknown, set a negative value
 *      odometer.setTotalCountText(String.valueOf(-1));
 * }</pre>
 */
public class Odometer extends RelativeLayout {
    private static final String TAG = Odometer.class.getSimpleName();
    private static final String DEFAULT_SEPARATOR = "|";
    private OdometerTextView mOrdinalView;
    private TextView mSeparatorView;
    private OdometerTextView mTotalCountView;
    private boolean mAnimationEnabled;
    private int mOrdinalGravity;

    public Odometer(Context context) {
        this(context, null);
    }

    public Odometer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.f_progressBarMediaControllerStyle);
    }

    /**
     * The two- and three-argument constructors both end in the four-argument one, which inflates
     * the layout and then looks up the child views.
     */
    public Odometer(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr,0);
    }

    /**
     * Creates an odometer view
     *
     * @param context  context
     * @param attrs    XML attributes
     * @param defStyle the style resource to apply to this view. If 0, no style will be applied
     * (beyond what is included in the theme). This may either be an attribute resource, whose
     * value will be retrieved from the current theme, or an explicit style resource
     * @param defResStyle a resource identifier of a style resource that supplies default values for
     * the view, used only if defStyleAttr is 0 or can not be found in the theme. Can be 0 to not
     * look for defaults.
     */
    public Odometer(Context context, AttributeSet attrs, int defStyle, int defResStyle) {
        super(context, attrs, defStyle, defResStyle);
        LayoutInflater inflater
                = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches f_odometer directly to this layout. init() relies on it supplying the ordinal,
        // separator and totalCount ids.
        inflater.inflate(R.layout.f_odometer, this, true);
        init(attrs, defStyle, defResStyle);
    }

    private void init(AttributeSet attrs, int defStyle, int defResStyle){
        // Set before any early return, so animation defaults to on even when the layout is
        // incomplete.
        mAnimationEnabled = true;
        View ordinalView = findViewById(R.id.ordinal);
        // Views are resolved in a fixed order: ordinal, separator, total count. A missing or
        // wrongly typed view stops the lookup, and every later field stays null. The public
        // setters check for null and do nothing in that case.
        if (ordinalView == null || !(ordinalView instanceof OdometerTextView)) {
            Log.wtf(TAG, "OrdinalView is either null or not an instance of OdometerTextView");
            return;
        }
        mOrdinalView = (OdometerTextView) ordinalView;
        mOrdinalGravity = mOrdinalView.getGravity();

        View separatorView = findViewById(R.id.separator);
        if (separatorView == null || !(separatorView instanceof TextView)) {
            Log.wtf(TAG, "SeparatorView is either null or not an instance of TextView");
            return;
        }
        mSeparatorView = (TextView) separatorView;
        mSeparatorView.setText(DEFAULT_SEPARATOR);

        View totalCountView = findViewById(R.id.totalCount);
        if (totalCountView == null || !(totalCountView instanceof OdometerTextView)) {
            Log.wtf(TAG, "TotalCountView is either null or not an instance of OdometerTextView");
            return;
        }
        mTotalCountView = (OdometerTextView) totalCountView;
    }

    /**
     * Sets the ordinal text if the ordinalView is not null
     * @param ordinalText string representation of the ordinal position value
     */
    public void setOrdinalText(String ordinalText) {
        if(null == mOrdinalView) {
            return;
        }
        // The flag is read on each call, so setAnimationEnabled only affects later updates.
        if (mAnimationEnabled) {
            mOrdinalView.setText(ordinalText);
        } else {
            mOrdinalView.setTextNoAnimation(ordinalText);
        }
    }

    /**
     * Sets the Total Count Text.  If the given value is less than 0, the separatorView,
     * and totalCountView views will be hidden.
     * @param totalCountText string representation of total count value
     */
    public void setTotalCountText(String totalCountText) {
        setTotalCountViewIfValid(totalCountText);
    }

    private void setTotalCountViewIfValid(String totalCountText) {
        // A non-null mTotalCountView means init() got past the ordinal lookup, so mOrdinalView is
        // also non-null below.
        if(null == mTotalCountView || null == mSeparatorView) {
            return;
        }
        // totalCountText must parse as an int; otherwise Integer.valueOf throws
        // NumberFormatException. For example, "-1" hides the separator and total and centers the
        // ordinal.
        if(Integer.valueOf(totalCountText) < 0) {
            Log.w(TAG, "Total count cannot be negative");
            // Re-center and hide the separator and totalCountView
            mOrdinalView.setGravity(Gravity.CENTER_HORIZONTAL);
            mSeparatorView.setVisibility(View.GONE);
            mTotalCountView.setVisibility(View.GONE);
        } else {
            // Both views are made visible again, so a later non-negative count undoes an earlier
            // hidden state.
            mOrdinalView.setGravity(mOrdinalGravity);
            mSeparatorView.setVisibility(View.VISIBLE);
            mTotalCountView.setVisibility(View.VISIBLE);
            if (mAnimationEnabled) {
                mTotalCountView.setText(totalCountText);
            } else {
                mTotalCountView.setTextNoAnimation(totalCountText);
            }
        }
    }

    /**
     * Sets the separator text if the separatorView is not null
     * @param separatorText separator string
     */
    public void setSeparatorText(String separatorText) {
        if(null == mSeparatorView) {
            return;
        }
        mSeparatorView.setText(separatorText);
    }

    /**
     * Enable or disable the odometer values' update animations
     * @param animationEnabled true to enable animations
     */
    public void setAnimationEnabled(boolean animationEnabled) {
        mAnimationEnabled = animationEnabled;
    }
}
