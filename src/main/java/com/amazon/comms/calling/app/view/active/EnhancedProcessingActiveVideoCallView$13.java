/*
 * Chains a second animation step onto a first one. When the listened-to animator starts, the call
 * data view is shown. When it ends, the contact description switches to the video-disabled text, a
 * new group of animators plays together, and the accessibility UI is put into its remote-video-off
 * state. The outer view's fields are reached through this$0. The animators and the string resource
 * id are captured when the listener is built.
 */
package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;

import java.util.ArrayList;
import java.util.List;

final class EnhancedProcessingActiveVideoCallView$13 extends AnimatorListenerAdapter {
	final /* synthetic */ EnhancedProcessingActiveVideoCallView this$0;
	final /* synthetic */ SoftStaggerAnimator val$callStatusAnimator;
	final /* synthetic */ SoftStaggerAnimator val$contactNameAnimator;
	final /* synthetic */ Animator val$secondCallDurationAnimator;
	final /* synthetic */ int val$videoDisabledStringId;

	/**
	 * Arguments arrive as outer view, string resource id, call status animator, contact name
	 * animator, then the second duration animator. Swapping the two stagger animators would tie
	 * the alpha check below to the wrong animator.
	 */
	EnhancedProcessingActiveVideoCallView$13(EnhancedProcessingActiveVideoCallView enhancedprocessingactivevideocallview, int i, SoftStaggerAnimator softstaggeranimator, SoftStaggerAnimator softstaggeranimator1, Animator animator) {
		this.this$0 = enhancedprocessingactivevideocallview;
		this.val$videoDisabledStringId = i;
		this.val$callStatusAnimator = softstaggeranimator;
		this.val$contactNameAnimator = softstaggeranimator1;
		this.val$secondCallDurationAnimator = animator;
	}

	@Override
	public final void onAnimationStart(Animator animator) {
		// 0 is View.VISIBLE, so call data appears as soon as the first step begins rather than
		// after it ends.
		this.this$0.callData.setVisibility(0);
	}

	@Override
	public final void onAnimationEnd(Animator animator) {
		List list = new ArrayList();
		this.this$0.contactDescription.setText(this.val$videoDisabledStringId);
		list.add(this.val$callStatusAnimator.getAnimator());
		// This is an exact float match, so the contact name animator is added only when the name
		// is fully transparent. For example, alpha 0.0 gives three animators, while alpha 1.0 or
		// 0.5 gives two.
		if (this.this$0.contactName.getAlpha() == 0.0f) {
			list.add(this.val$contactNameAnimator.getAnimator());
		}
		list.add(this.val$secondCallDurationAnimator);
		this.this$0.animationFactory.createPlayTogetherAnimationSet(list).start();
		// This runs right after start() returns, so the accessibility UI changes while the new
		// animators are still playing, not when they finish.
		this.this$0.accessibilityModeActiveVideoUiManager.setUiWhenRemoteVideoOff();
	}
}
