package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener that handles displaying the proper text when the remote video is turned off.
 */
final class VideoDisabledAnimationListener extends AnimatorListenerAdapter
{	
	/**
	 * The active video call view.
	 */
	final ActiveVideoCallView activeVideoCallView;
	
	/**
	 * The string resource containing the video disabled text.
	 */
	final int videoDisabledStringId;
	
	/**
	 * The animation for the call status.
	 */
	final SoftStaggerAnimator callStatusAnimator;
	
	/**
	 * Animation that fades the name in if necessary.
	 */
	final SoftStaggerAnimator contactNameAnimator;
	
	/**
	 * Animation that fades in the second call duration.
	 */
	final Animator secondCallDurationAnimator;
	
	/**
	 * Construct a new video disabled animation listener instance. 
	 */
	VideoDisabledAnimationListener(ActiveVideoCallView activeVideoCallView, int videoDisabledStringId, 
		SoftStaggerAnimator callStatusAnimator, SoftStaggerAnimator contactNameAnimator,
		Animator secondCallDurationAnimator)
	{
		this.activeVideoCallView = activeVideoCallView;
		this.videoDisabledStringId = videoDisabledStringId;
		this.callStatusAnimator = callStatusAnimator;
		this.contactNameAnimator = contactNameAnimator;
		this.secondCallDurationAnimator = secondCallDurationAnimator;
	}
	
	/**
	 * Same visibility rule as the remote video off listener: call data shows at start unless an
	 * RTT call has its keyboard open.
	 */
	@Override
	public final void onAnimationStart(final Animator animation)
	{
		activeVideoCallView.callData.setVisibility(View.VISIBLE);

		if (RealTimeTextPresenter.isRTTCall(activeVideoCallView.call))
		{
		    activeVideoCallView.rttTextBoxList.setShouldShowCallData(true);
		    if (activeVideoCallView.rttTextBoxList.isKeyboardOpen())
		    {
		        activeVideoCallView.callData.setVisibility(View.GONE);
		    }
		}

	}
	
	@Override
	public final void onAnimationEnd(final Animator animation)
	{
		// Holds two or three animators that start together. The name fade is added only when the
		// name's alpha is exactly 0.
		List<Animator> animations = new ArrayList<Animator>();
		
		//set the disabled text
		activeVideoCallView.contactDescription.setText(videoDisabledStringId);

		//fade in the call status
		animations.add(callStatusAnimator.getAnimator());
		
		//fade in the contact name if it is not visible
		if (activeVideoCallView.contactName.getAlpha() == 0.0F)
		{
			animations.add(contactNameAnimator.getAnimator());
		}
		
		//fade in the second call duration
		animations.add(secondCallDurationAnimator);
		// The set starts at the end of this animation, so the fades follow it rather than overlap.
		activeVideoCallView.animationFactory.createPlayTogetherAnimationSet(animations).start();

		// Accessibility UI changes once the fades start, not when they finish.
		activeVideoCallView.accessibilityModeActiveVideoUiManager.setUiWhenRemoteVideoOff();
	}
}
