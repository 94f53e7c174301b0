package com.amazon.comms.calling.app.view.outgoing;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.CallingBaselineView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.log.CommsLogger;

/**
 * Shared base of the enhanced-processing outgoing call views. The subclass inflates its layout in
 * its constructor; {@link #bind()} then looks up the contact texts, progress dots, button group
 * and the button wrappers that the layout holds (the video and follow toggles may be absent).
 */
public abstract class EnhancedProcessingOutgoingCallView extends CallingBaselineView {

    protected final CommsLogger log = CommsLogger.getLogger(EnhancedProcessingOutgoingCallView.class);
    protected final DeviceCallingService deviceCallingService;
    protected final SoftStaggerAnimator softStaggerAnimator;
    protected FloatingActionButtonPanel floatingActionButtonPanel;

    protected TextView contactName;
    protected TextView contactDescription;
    protected View progressDots;
    protected View animationButtonGroup;
    protected LinearLayout endCallButtonWrapper;
    protected LinearLayout videoToggleButtonWrapper;
    protected LinearLayout followToggleButtonWrapper;

    public EnhancedProcessingOutgoingCallView(final Activity activity,
                                              final AnimationController animationController,
                                              final AnimationFactory animationFactory,
                                              final DeviceCallingService deviceCallingService) {
        super(activity, animationController, animationFactory);
        this.deviceCallingService = deviceCallingService;
        this.floatingActionButtonPanel = new FloatingActionButtonPanel();
        this.softStaggerAnimator = animationFactory.createSoftStaggerAnimator(activity);
    }

    @Override
    public void bind() {
        contactName = (TextView) findViewById(R.id.contact_name);
        contactDescription = (TextView) findViewById(R.id.call_status);
        progressDots = findViewById(R.id.progress_dots);
        animationButtonGroup = findViewById(R.id.animation_button_group);
        endCallButtonWrapper = (LinearLayout) findViewById(R.id.end_call_wrapper);
        videoToggleButtonWrapper = (LinearLayout) findViewById(R.id.video_toggle_wrapper);
        followToggleButtonWrapper = (LinearLayout) findViewById(R.id.follow_toggle_wrapper);

        // The buttons are kept from accessibility tools until they have animated in.
        endCallButtonWrapper.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (videoToggleButtonWrapper != null) {
            videoToggleButtonWrapper.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        if (followToggleButtonWrapper != null) {
            followToggleButtonWrapper.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
    }

    @Override
    public void unbind() {
        // Makes the panel's buttons unclickable and stops any running animations when the view is
        // taken down.
        floatingActionButtonPanel.setNotClickable();
        animationController.endAllAnimations();
    }
}
