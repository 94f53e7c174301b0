package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;

/**
 * Listener that handles changing the UI when the remote video is turned on. 
 */
final class RemoteVideoOnAnimationListener extends AnimatorListenerAdapter
{	
	
	/**
	 * The active video call view.
	 */
	final ActiveVideoCallView activeVideoCallView;
	
	/**
	 * Construct a new remote video on animation listener instance. 
	 */
	RemoteVideoOnAnimationListener(ActiveVideoCallView activeVideoCallView)
	{
		this.activeVideoCallView = activeVideoCallView;
	}
	
	/**
	 * On end, RTT calls are told not to show call data. The callData view is then hidden for every
	 * call, RTT or not.
	 */
	@Override
	public final void onAnimationEnd(final Animator animation)
	{
		if (RealTimeTextPresenter.isRTTCall(activeVideoCallView.call))
		{
		    activeVideoCallView.rttTextBoxList.setShouldShowCallData(false);
		}
		
		activeVideoCallView.callData.setVisibility(View.GONE);


		activeVideoCallView.accessibilityModeActiveVideoUiManager.setUiWhenRemoteVideoOn();
	}
}
