package com.amazon.comms.calling.app.view;

import amazon.fluid.util.ThemeManager;

import android.animation.Animator;
import android.app.Activity;
import android.widget.TextView;

import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;

import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for components that show over a call
 *
 */
public abstract class CallingBaselineView extends ParentBaselineView {

    /**
     * Public flags that other classes read; this class never reads them.
     */
    public static final boolean AUDIO_ENABLED = true;
    public static final boolean VIDEO_ENABLED = true;

    protected static final float TRANSPARENT = 0f;
    protected static final float OPAQUE = 1f;
    protected static final boolean DO_NOT_ANIMATE = false;

    /**
     * Read once in the constructor. A later configuration change does not update it.
     */
    protected final Locale locale;

    protected Activity hostingActivity;

    private final ThemeManager themeManager;

    public final AnimationController animationController;

    public final AnimationFactory animationFactory;

    /**
     * The same activity is both the view's context and hostingActivity. The theme manager and
     * locale are taken from that activity's resources.
     */
    public CallingBaselineView(Activity activity,
                               AnimationController animationController,
                               AnimationFactory animationFactory) {
        super(activity);
        this.hostingActivity = activity;
        themeManager = new ThemeManager(activity);
        locale = activity.getResources().getConfiguration().locale;
        this.animationController = animationController;
        this.animationFactory = animationFactory;
    }


    /**
     * A new animator is built on every call, so calling show twice starts two animators.
     */
    @Override
    public void show() {
        getShowAnimator().start();
    }

    @Override
    public void hide() {
        getHideAnimator().start();
    }

    @Override
    public Animator getShowAnimator() {
        return animationFactory.createDefaultShowAnimatorWithQueue(this);
    }

    @Override
    public Animator getHideAnimator() {
        return animationFactory.createDefaultHideAnimator(this);
    }

    /**
     * Get an integer resource.
     * @param id resource id
     * @return integer value
     */
    protected int getIntegerResource(int id) {
        return getResources().getInteger(id);
    }

    /**
     * Get a color resource.
     * @param id resource id
     * @return color
     */
    protected int getColorResource(int id) {
        return getResources().getColor(id);
    }

    /**
     * Formats text for display to represents caller information (which is address + display name
     * and possibly a subtitle)
     *
     * @param mainView view to use when specifying main text
     * @param titleView optional title view if headline is to be of different font, etc
     * @param subtitleView view to use when specifying subtitle text
     * @param mainText main text to display in main view and possibly title view
     * @param subtitleText extra text to display if all other conditions are met
     * @param fullMaxLines max lines to use when there is a subtitle text
     * @param fullMaxMainLinesNoSubtitle max lines to use when there is no subtitle text
     * @param subtitleMaxLine max lines to use on subtitle view
     */
    protected void formatParticipantText(final TextView mainView,
                                         final TextView titleView,
                                         final TextView subtitleView,
                                         final String mainText,
                                         final String subtitleText,
                                         final int fullMaxLines,
                                         final int fullMaxMainLinesNoSubtitle,
                                         final int subtitleMaxLine) {

        if (StringUtils.isBlank(subtitleText)) {
            subtitleView.setVisibility(GONE);
            mainView.setMaxLines(fullMaxMainLinesNoSubtitle);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setMaxLines(subtitleMaxLine);
            subtitleView.setText(subtitleText);
            mainView.setMaxLines(fullMaxLines);
        }

        // special case to support different view for first line of display name/address
        if (titleView != null && mainText.contains("\n")) {
            // Limit 2 splits only at the first newline. For example, "A\nB\nC" gives the title "A"
            // and the main text "B\nC".
            final String[] sts = mainText.split("\n", 2);
            titleView.setText(sts[0]);
            mainView.setText(sts[1]);
        } else {
            mainView.setText(mainText);
        }
    }
}
