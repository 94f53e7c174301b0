/*
 * Shows an incoming video call screen, with decline and accept buttons over the local camera
 * surface. The constructor inflates the layout and builds an indicator animator from the media
 * status view. bind gives both buttons listeners that call back into the presenter, registers them
 * with the floating button panel, attaches the presenter and reveals the local surface with a
 * curtain and scrim. setPresenter must come before bind, because bind, unbind and both listeners
 * use the presenter. unbind detaches the presenter and hides the surface.
 */
package com.amazon.comms.calling.app.view.incoming;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.EnhancedProcessingOptInActivity;
import com.amazon.comms.calling.app.contracts.incoming.presenters.IncomingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.incoming.views.IncomingVideoCallViewContract;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.buttons.AnswerCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.hints.HintsRetriever;

/**
 * This class represents the incoming video call
 */
public final class EnhancedProcessingIncomingVideoCallView
        extends EnhancedProcessingIncomingCallView implements IncomingVideoCallViewContract<IncomingCallPresenterContract> {

    /**
     * Package-visible so the decline and accept listeners can reach rejectCall and acceptCall
     * through it. Null until setPresenter is called.
     */
    IncomingCallPresenterContract incomingCallPresenterContract;

    private final LocalSurfaceViewManager localSurfaceViewManager;
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;

    public EnhancedProcessingIncomingVideoCallView(final Activity activity, final SurfaceViewsManager manager,
                                                   final AnimationController controller, final AnimationFactory factory,
                                                   final HintsRetriever hintsRetriever) {
        super(activity, controller, factory, hintsRetriever);
        // Only the local surface manager is kept from the SurfaceViewsManager; bind, unbind and
        // the animations all go through it.
        this.localSurfaceViewManager = manager.localSurfaceViewManager;

        // The layout is inflated into this view itself, so the findViewById calls here and in bind
        // search its children.
        setId(R.id.incoming_video_call_view_wrapper);
        LayoutInflater.from(activity).inflate(R.layout.incoming_video_call_view, this);

        final FrameLayout mediaStatusIndicatorView = (FrameLayout) findViewById(R.id.media_status_indicator);
        // The indicator animator factory is tied to a view from the layout just inflated, so this
        // step must stay after the inflate call.
        mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory(mediaStatusIndicatorView, factory);
    }

    /**
     * Bind this with presenter to interact
     */
    public void bind() {
        super.bind();
        final LinearLayout declineView = (LinearLayout) findViewById(R.id.decline_call_wrapper);
        final EndCallFloatingActionButtonWrapper endCallButtonWrapper = new EndCallFloatingActionButtonWrapper(declineView);
        // Each listener captures this view and its own button wrapper. The wrapper is also
        // registered with the shared panel that the listeners later disable or make unclickable.
        declineView.setOnClickListener(new EnhancedProcessingIncomingVideoCallView$1(this, endCallButtonWrapper));
        floatingActionButtonPanel.registerButton(endCallButtonWrapper);

        final LinearLayout acceptVideoCallView = (LinearLayout) findViewById(R.id.answer_video_call_wrapper);
        final AnswerCallFloatingActionButtonWrapper acceptAudioCallButtonWrapper = new AnswerCallFloatingActionButtonWrapper(acceptVideoCallView);
        acceptVideoCallView.setOnClickListener(new EnhancedProcessingIncomingVideoCallView$2(this, acceptAudioCallButtonWrapper));
        floatingActionButtonPanel.registerButton(acceptAudioCallButtonWrapper);

        // Throws if setPresenter has not been called before bind.
        incomingCallPresenterContract.onPresenterAttached();

        // The curtain starts at alpha 0 with the incoming type, then the scrim shows and the
        // surface maximizes. The surface's show animator is queued before this view's own entry
        // animation starts.
        localSurfaceViewManager.setCurtainAlpha(0);
        localSurfaceViewManager.setCurtainType(LocalSurfaceViewManager.CurtainViewType.Incoming);
        localSurfaceViewManager.showScrim();
        localSurfaceViewManager.maximize();
        localSurfaceViewManager.queueShowAnimator();
        animateView();
    }

    /**
     * Unbind UI from presenter
     */
    public void unbind() {
        super.unbind();
        incomingCallPresenterContract.onPresenterDetached();

        localSurfaceViewManager.hide(false);
        // The curtain is reset to alpha 0 after hiding, the same value bind starts from.
        localSurfaceViewManager.setCurtainAlpha(0);
    }

    @Override
    public void showFormattedContactDescription(String localDescription, String remoteDescription) {
        // Three line limits come from integer resources: contact name lines with secondary text,
        // contact name lines without it, and description lines. They are passed with both
        // descriptions to formatParticipantText.
        final int resourceLineForAudioAction =  getIntegerResource(R.integer.incoming_contact_name_max_lines_with_secondary_text);
        final int resourceLineForVideoAction =  getIntegerResource(R.integer.incoming_contact_name_max_lines_without_secondary_text);
        final int resourceLines =  getIntegerResource(R.integer.incoming_contact_description_max_lines);
        formatParticipantText(contactName, contactTitle, contactDescription, localDescription, remoteDescription, resourceLineForAudioAction, resourceLineForVideoAction, resourceLines);
    }

    @Override
    public void showCameraOffContactDescription() {
        // Only the description text is replaced; the contact name and title stay as they were.
        contactDescription.setText(R.string.camera_disabled_in_settings);
    }

    public void setPresenter(IncomingCallPresenterContract presenterContract) {
        this.incomingCallPresenterContract = presenterContract;
    }

    @Override
    public void showSurfaceViewAnimations(final boolean isInPrivacyMode, final boolean isRemoteOnlyInPrivacyMode) {

        // The local video animator depends on the local privacy flag. For example, (false, true)
        // pairs getVideoAnimator(false) with the indicator's hide animator, and (true, false)
        // pairs getVideoAnimator(true) with the privacy-mode animator.
        final Animator videoAnimation = localSurfaceViewManager.getVideoAnimator(isInPrivacyMode);
        final Animator remoteVideoAnimation;
        if (isRemoteOnlyInPrivacyMode) {
            remoteVideoAnimation = mediaStatusIndicatorAnimatorFactory.getHideAnimator();
        } else {
            remoteVideoAnimation = mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator();
        }

        // Both animators are combined into one set and start at the same time.
        animationFactory.createPlayTogetherAnimationSet(remoteVideoAnimation, videoAnimation)
                .start();
    }

    @Override
    public void showEnhancedProcessingOptIn() {
        final Bundle bundle = new Bundle();
        // The opt-in screen receives videoEnabled set to true through the intent extras.
        bundle.putBoolean("videoEnabled", true);
        final Intent intent = new Intent(hostingActivity, EnhancedProcessingOptInActivity.class);
        intent.putExtras(bundle);

        // Started for a result with request code 100, so the result is delivered to the hosting
        // activity's onActivityResult, not to this view.
        hostingActivity.startActivityForResult(intent, 100);
    }
}
