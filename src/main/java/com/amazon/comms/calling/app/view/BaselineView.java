package com.amazon.comms.calling.app.view;

import amazon.fluid.util.ThemeManager;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.DeviceCallingService;

import org.apache.commons.lang.StringUtils;

/**
 * BaselineView represents the base class for any view within this application
 */

public abstract class BaselineView extends ParentBaselineView {
    public abstract void bind(final DeviceCallingService deviceCallingService);

    protected static final boolean VIDEO_ENABLED = true;
    protected static final boolean AUDIO_ENABLED = true;
    protected static final boolean DO_NOT_ANIMATE = false;
    protected static final float TRANSPARENT = 0F;
    protected static final float OPAQUE = 1F;

    public final Context context;
    public final AnimationFactory animationFactory;
    public final AnimationController animationController;
    private final ThemeManager themeManager;

    public BaselineView(final Context context, final AnimationController animationController, final AnimationFactory animationFactory) {
        super(context);
        this.context = context;
        this.themeManager = new ThemeManager(context);
        this.animationController = animationController;
        this.animationFactory = animationFactory;
    }

    /**
     * Both methods start the animator straight away. The show animator goes through the factory's
     * queue and the hide animator does not. Subclasses change the animation by overriding
     * getShowAnimator or getHideAnimator.
     */
    public void show() {
        getShowAnimator().start();
    }

    public void hide() {
        getHideAnimator().start();
    }

    public Animator getHideAnimator() {
        return animationFactory.createDefaultHideAnimator(this);
    }

    public Animator getShowAnimator() {
        return animationFactory.createDefaultShowAnimatorWithQueue(this);
    }

    /**
     * This method will format the Participant text according to the properties of the Call,
     * such as whether there is detail information present.
     *
     * @param participantNameView  the name view or primary view
     * @param participantDetailView the participant detail view
     * @param participantName      the participant name
     * @param participantDetail    the participant detail
     * @param maxLinesWithDetail               number of max lines the primary view can have when having detail
     * @param maxLinesWithoutDetails               number of max lines the primary view can have when no detail
     * @param maxLinesDetail the max lines the detail view can have
     */
    protected void formatParticipantText(final TextView participantNameView, final TextView participantDetailView,
                                         final String participantName, final String participantDetail,
                                         final int maxLinesWithDetail, final int maxLinesWithoutDetails, final int maxLinesDetail) {
        // A null, empty or whitespace-only detail counts as absent. The detail view is then
        // removed from layout and the name may use maxLinesWithoutDetails lines. Old detail text
        // is hidden but not cleared.
        if (StringUtils.isBlank(participantDetail)) {
            participantDetailView.setVisibility(View.GONE);
            participantNameView.setMaxLines(maxLinesWithoutDetails);
        } else {
            participantDetailView.setVisibility(View.VISIBLE);
            participantDetailView.setMaxLines(maxLinesDetail);
            participantDetailView.setText(participantDetail);
            participantNameView.setMaxLines(maxLinesWithDetail);
        }

        // The name is set in both branches; only its line limit depends on whether a detail is
        // shown.
        participantNameView.setText(participantName);
    }

    protected int getIntegerResource(final int resourceId) {
        // Resolved through the view's own resources, so the value follows the current
        // configuration.
        return getResources().getInteger(resourceId);
    }

    protected int getColorResource(final int resourceId) {
        return getResources().getColor(resourceId);
    }

}
