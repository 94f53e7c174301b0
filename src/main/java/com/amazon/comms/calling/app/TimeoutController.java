/*
 * Keeps track of which timeout policy has been pushed to a TimeoutManagerClient bound to one
 * activity, and forwards policy changes and timer resets to it. Each setter records a desired
 * policy and calls update. Update contacts the client only when that policy differs from the last
 * one applied, with null meaning the system default. After destroy the activity is cleared, so
 * later policy changes are ignored while resets still reach the client.
 */
package com.amazon.comms.calling.app;

import android.app.Activity;
import android.support.annotation.VisibleForTesting;
import android.view.KeyEvent;

import com.amazon.alexa.timeoutclient.TimeoutManagerClient;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.knight.ecs.TimeoutPolicy;

public class TimeoutController {

	public TimeoutManagerClient timeoutClient;

	private Activity currentActivity;
	private CommsLogger log;

	private TimeoutPolicy currentPolicy, desiredPolicy;

	@VisibleForTesting
	final static TimeoutPolicy neverTimeoutPolicy = TimeoutPolicy.LONG, shortPolicy = TimeoutPolicy.SHORT;

	@Log
	public TimeoutController(CommsLogger.CommsLoggerFactory commsLoggerFactory, Activity currentActivity) {
		currentPolicy = TimeoutPolicy.DEFAULT;
		log = commsLoggerFactory.getLogger(this);
		this.currentActivity = currentActivity;
		timeoutClient = new TimeoutManagerClient(currentActivity, currentPolicy);
	}

	@Log
	public void destroy() {
		// This must run before currentActivity is nulled, because update does nothing once the
		// activity is null.
		setPolicyToSystemDefault();
		timeoutClient.onDestroy();
		currentActivity = null;
	}

	public final void setPolicyToNeverTimeout() {
		desiredPolicy = neverTimeoutPolicy;
		update();
	}

	public final void setPolicyToSystemDefault() {
		desiredPolicy = null;
		update();
	}

	public final void setPolicyToCustom(TimeoutPolicy timeout) {
		desiredPolicy = timeout;
		update();
	}

	private void update() {
		// Right after construction currentPolicy is DEFAULT, so setPolicyToSystemDefault (null)
		// still differs and calls clearTimeout.
		if (currentActivity == null || desiredPolicy == currentPolicy) {
			log.i("Policy is already set");
			return;
		}

		if (desiredPolicy == null) {
			log.i("setting activity timeout policy to system default");
			timeoutClient.clearTimeout();
		} else {
			log.i("setting calling activity timeout policy to never timeout");
			timeoutClient.setTimeout(desiredPolicy);
		}
		currentPolicy = desiredPolicy;
	}

	public final void resetTimer(TimeoutResetReason reason) {
		timeoutClient.reset(reason);
	}

	public final void resetTimer(KeyEvent keyEvent) {
		timeoutClient.reset(keyEvent);
	}

}
