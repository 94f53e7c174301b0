/*
 * Shows immersion state as one TextView: when the content-progress state is applied it shows the
 * progress as text with a percent-sign string over a background that also marks readable or
 * audible; otherwise it shows only the readable or audible background with no text. The style
 * attributes must be set through the setters before create, which resolves every drawable id and
 * keeps the Resources that update later reads. Each update rebuilds a spoken description from the
 * same branches, so text, background and description stay in step.
 */
package amazon.fluid.widget;

import amazon.fluid.R;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presentation for immersion {@link android.view.View}
 *
 */
class ImmersionStatePresenter extends AbstractViewStatePresenter<TextView, State> {

    /**
     * Marks an id or style attribute that has not been set or resolved yet.
     */
    private static final int NO_ID = -1;

    private int mReadableDrawableId = NO_ID;
    private int mAudibleDrawableId = NO_ID;
    private int mReadableAndContentProgressDrawableId = NO_ID;
    private int mAudibleAndContentProgressDrawableId = NO_ID;
    private int mContentProgressDrawableId = NO_ID;

    /**
     * Refilled on every update and joined into mContentDescription; it is kept as a field only to
     * reuse the list.
     */
    private List<String> mContentDescriptions = new ArrayList<String>();
    private String mContentDescription = "";

    private Resources mResources;

    /**
     * These three are read only in create, so a setter called after create has no effect until
     * create runs again.
     */
    private int mAudibleStyleAttr = NO_ID;
    private int mReadableStyleAttr = NO_ID;
    private int mContentProgressStyleAttr = NO_ID;
    /**
     * Builds the TextView with the inherited style resource, then resolves the readable and
     * audible drawables from the android src attribute of their own styles. It resolves all three
     * progress drawables from the one content-progress style.
     */
    @Override
    public void create(Context context) {
        mStatePresentation = new TextView(context, null, mStyleResourceId);
        mReadableDrawableId = getResourceIdFromStyle(context, mReadableStyleAttr, android.R.attr.src);
        mAudibleDrawableId = getResourceIdFromStyle(context, mAudibleStyleAttr, android.R.attr.src);
        mReadableAndContentProgressDrawableId = getResourceIdFromStyle(context, mContentProgressStyleAttr, R.attr.f_readableAndContentProgressDrawable);
        mAudibleAndContentProgressDrawableId = getResourceIdFromStyle(context, mContentProgressStyleAttr, R.attr.f_audibleAndContentProgressDrawable);
        mContentProgressDrawableId = getResourceIdFromStyle(context, mContentProgressStyleAttr, R.attr.f_contentProgressDrawable);
        mResources = context.getResources();

    }

    @Override
    public void update(Context context) {
        // Cleared first so descriptions from the last update never leak into this one.
        mContentDescriptions.clear();
        // content sync progress has the most priority
        if (isStateApplied(R.id.f_state_content_progress)) {
            ProgressState contentProgressState = (ProgressState) getState(R.id.f_state_content_progress);
            // For example, progress text "42" plus the percent-sign string is both shown and
            // spoken first; with readable applied the description becomes that text, a comma, then
            // the readable utterance.
            String contentProgress = contentProgressState.getProgressAsText() + mResources.getString(R.string.f_state_container_percent_sign);
            mStatePresentation.setText(contentProgress);
            mContentDescriptions.add(contentProgress);

            if (isStateApplied(R.id.f_state_readable)) {
                mStatePresentation.setBackgroundResource(mReadableAndContentProgressDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_readable_state_utterance));
            } else if (isStateApplied(R.id.f_state_audible)) {
                mStatePresentation.setBackgroundResource(mAudibleAndContentProgressDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_audible_state_utterance));
            } else {
                // if neither readable nor audible apply, show only content progress
                mStatePresentation.setBackgroundResource(mContentProgressDrawableId);
            }
        } else { // readable or audible case
            // Clears any progress text left from an earlier update in which content progress was
            // applied.
            mStatePresentation.setText(null);
            if (isStateApplied(R.id.f_state_readable)) {
                // readable has priority in this case
                mStatePresentation.setBackgroundResource(mReadableDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_readable_state_utterance));
            } else if (isStateApplied(R.id.f_state_audible)) {
                mStatePresentation.setBackgroundResource(mAudibleDrawableId);
                mContentDescriptions.add(mResources.getString(R.string.f_audible_state_utterance));
            }
        }
        // An empty list joins to an empty string.
        mContentDescription = TextUtils.join(", ", mContentDescriptions);
        super.update(context);
    }

    @Override
    public CharSequence getContentDescription() {
        // Returns the text built by the last update, or an empty string before any update.
        return mContentDescription;
    }

    public void setAudibleStyleAttr(int audibleStyleAttr) {
        mAudibleStyleAttr = audibleStyleAttr;
    }

    public void setReadableStyleAttr(int readableStyleAttr) {
        mReadableStyleAttr = readableStyleAttr;
    }

    public void setContentProgressStyleAttr(int contentProgressStyleAttr) {
        mContentProgressStyleAttr = contentProgressStyleAttr;
    }
}
