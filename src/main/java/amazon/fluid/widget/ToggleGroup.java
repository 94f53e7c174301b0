package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of toggle buttons of which at most one is checked, like a radio group: checking one
 * unchecks the others, and clicking the checked one leaves it checked.
 */
public class ToggleGroup extends LinearLayout {

    /**
     * Called when the checked toggle button of the group changes.
     */
    public interface OnCheckedChangeListener {
        /**
         * @param group the group whose checked button changed
         * @param checkedId the id of the newly checked button, or -1 when none is checked
         */
        void onCheckedChanged(ToggleGroup group, int checkedId);
    }

    private int mCheckedId = -1;
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    if (mProtectFromCheckedChange) {
                        return;
                    }
                    if (isChecked) {
                        check(button.getId());
                    } else if (button.getId() == mCheckedId) {
                        // The checked button stays checked when clicked again.
                        setCheckedStateForView(mCheckedId, true);
                    }
                }
            };

    public ToggleGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) child;
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            if (button.isChecked()) {
                // A button added checked becomes the group's checked one.
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false);
                }
                mCheckedId = button.getId();
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Checks the button with the given id and unchecks the one checked before; -1 clears the
     * group.
     */
    public void check(int id) {
        if (id != -1 && id == mCheckedId) {
            return;
        }
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false);
        }
        if (id != -1) {
            setCheckedStateForView(id, true);
        }
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    /**
     * @return the id of the checked button, or -1 when none is checked
     */
    public int getCheckedToggleButtonId() {
        return mCheckedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View view = findViewById(viewId);
        if (view instanceof CompoundButton) {
            mProtectFromCheckedChange = true;
            ((CompoundButton) view).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }
}
