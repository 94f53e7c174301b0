package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.amazon.comms.calling.app.presenters.RealTimeTextPresenter;

/**
 * Listener that handles changing the UI when you turn the remote video off.
 */
final class RemoteVideoOffAnimationListener extends AnimatorListenerAdapter
{
	/**
	 * The active video call view.
	 */
	final ActiveVideoCallView activeVideoCallView;
	
	/**
	 * Construct a new remote video off animation listener instance. 
	 */
	RemoteVideoOffAnimationListener(ActiveVideoCallView activeVideoCallView)
	{
		this.activeVideoCallView = activeVideoCallView;
	}
	
	@Override
	public final void onAnimationStart(final Animator animation)
	{
		// Call data is shown first so that an RTT call with the keyboard open can hide it again
		// below. Swapping these steps would leave it visible.
		activeVideoCallView.callData.setVisibility(View.VISIBLE);

		if (RealTimeTextPresenter.isRTTCall(activeVideoCallView.call))
		{
		    activeVideoCallView.rttTextBoxList.setShouldShowCallData(true);
		    if (activeVideoCallView.rttTextBoxList.isKeyboardOpen())
		    {
		        activeVideoCallView.callData.setVisibility(View.GONE);
		    }

		}

		activeVideoCallView.accessibilityModeActiveVideoUiManager.setUiWhenRemoteVideoOff();
	}
}
