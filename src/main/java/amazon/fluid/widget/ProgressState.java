package amazon.fluid.widget;

import android.util.Log;

/**
 * A special state for rendering a progress bar / text.
 */
public class ProgressState extends State {
    private static final String LOG_TAG = ProgressState.class.getName();

    private static final int DEFAULT_MAX = 100;

    private int mProgress;
    private int mMax = DEFAULT_MAX;

    /** @hide */
    public ProgressState(int id) {
        super(id);
    }

    /**
     * The maximum positive value to which the progress must count up to
     */
    public ProgressState setMax(int max) {
        // Neither max nor progress is range-checked here, and each setter calls invalidate().
        mMax = max;
        invalidate();
        return this;
    }

    /**
     * Returns the maximum value that progress must reach
     */
    public int getMax() {
        return mMax;
    }

    /**
     * Sets the current progress amount. Valid range is [0, max]
     */
    public ProgressState setProgress(int progress) {
        mProgress = progress;
        invalidate();
        return this;
    }

    /**
     * Returns the current progress. Valid range is [0, max]
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Returns the current progress percentage.
     */
    public String getProgressAsText() {
        String progressText = null;
        int currentProgress = getProgress();
        float maxProgress = getMax();
        if(maxProgress > 0) {
            // Dividing by a float avoids integer division. For example, progress 37 with max 200
            // gives 0.185 × 100 = 18.5, which is cut to "18".
            progressText = String.format("%d", (int) ((currentProgress / maxProgress) * 100));
        } else {
            Log.e(LOG_TAG, "Cannot resolve progress to a value for the content progress state "
                    + "(progress=" + currentProgress + ", max=" + maxProgress + ")");
        }
        // null when max is 0 or negative.
        return progressText;
    }

}
