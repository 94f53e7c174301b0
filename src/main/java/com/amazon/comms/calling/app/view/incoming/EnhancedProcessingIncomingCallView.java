/*
 * Shared base for incoming call screens. bind looks up the contact text views, creates a fresh
 * button panel and animator, picks a hints view, requests hints for an incoming call, and plays a
 * one-time staggered entrance animation. When that animation ends, the hints callback is told it
 * may animate. unbind locks every panel button and ends all animations. Subclasses must call
 * super.bind before using the panel or animator, since both are created there.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.view.CallingBaselineView;
import com.amazon.comms.calling.app.view.NullTextView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.hints.EventType;
import com.amazon.comms.calling.hints.HintsCallback;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.hints.HintsTextViewCallback;

public abstract class EnhancedProcessingIncomingCallView extends CallingBaselineView {
    protected TextView contactName;
    protected TextView contactTitle;
    protected TextView contactDescription;
    /**
     * Public and recreated on each bind; the click listeners reach it through the audio view.
     */
    public FloatingActionButtonPanel floatingActionButtonPanel;
    protected View animationButtonGroup;
    protected TextView hintsView;

    private HintsRetriever hintsRetriever;
    /**
     * Starts true and is cleared after the first run, so animateView plays at most once per view
     * instance, even across repeated binds.
     */
    private boolean shouldAnimate = true;
    private HintsCallback hintsCallback;

    private SoftStaggerAnimator softStaggerAnimator;

    public EnhancedProcessingIncomingCallView(final Activity hostingActivity,
                                              final AnimationController animationController,
                                              final AnimationFactory animationFactory,
                                              final HintsRetriever hintsRetriever) {
        super(hostingActivity, animationController, animationFactory);
        this.hintsRetriever = hintsRetriever;
    }

    @Override
    public void bind() {
        contactName = (TextView) findViewById(R.id.contact_name);

        contactTitle = (TextView) findViewById(R.id.contact_title);
        contactDescription = (TextView) findViewById(R.id.call_status);
        // A new panel on each bind leaves behind any buttons registered in an earlier bind.
        floatingActionButtonPanel = new FloatingActionButtonPanel();

        animationButtonGroup = findViewById(R.id.animation_button_group);
        softStaggerAnimator = animationFactory.createSoftStaggerAnimator(hostingActivity);
        // On normal screen sizes hints go to a NullTextView created here rather than the layout's
        // f_hint_text view.
        hintsView = CallingSingleton.getInstance().isNormalScreenSize()
                ? new NullTextView(hostingActivity)
                : (TextView) findViewById(R.id.f_hint_text);
        // Built before animateView runs because the animation's end listener calls readyToAnimate
        // on it.
        hintsCallback = new HintsTextViewCallback(hintsView);
        this.hintsRetriever.retrieveHints(EventType.CALL_INCOMING, hintsCallback);
        animateView();
    }

    @Override
    public void unbind() {
        // Makes every button unclickable and disabled, so nothing is pressed while the view is taken
        // down.
        floatingActionButtonPanel.setNotClickable();
        floatingActionButtonPanel.setDisabled();
        animationController.endAllAnimations();
    }

    protected final void animateView() {
        if (shouldAnimate) {
            // Views join the stagger as sequences 0 to 3: title, name, description, then the
            // button group.
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactTitle);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactName);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2, contactDescription);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_3, animationButtonGroup);
            // The animator built with the end listener is queued with the controller, while the
            // no-argument getAnimator() result is started directly below.
            animationController.queueAnimation(softStaggerAnimator.getAnimator(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationEnd(final Animator animation) {
                    hintsCallback.readyToAnimate();
                }
            }));
            softStaggerAnimator.getAnimator().start();
            // Cleared after starting, so later calls on this instance skip the whole block.
            shouldAnimate = false;
        }
    }
}
