package com.amazon.comms.common;

import amazon.fluid.motion.SoftStagger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.comms.calling.app.TimeoutController;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.common.media.EnhancedAudioRecorder;
import com.amazon.comms.common.utils.Utils;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as a base view controller for comms applications
 * Contains logic for the following:
 * 1. Resetting, stopping and customizing the timeout policy
 * 2. Tracking privacy mode state
 */
public class BaseViewController {
    /**
     * This policy differs from the default only in its first argument, 70 here against 30.
     */
    protected static final TimeoutPolicy timeoutPolicyForAudioRecording =
                                                 new TimeoutPolicy(70, 0);
    protected static final TimeoutPolicy defaultTimeoutPolicy =
                                                 new TimeoutPolicy(30, 0);

    protected Utils utils;
    protected EnhancedAudioRecorder audioMessageRecorder;

    //public because the host activity assigns this value.
    public View progressBar;

    /**
     * It starts false, but the constructor overwrites it from Settings before the receiver is
     * registered.
     */
    protected AtomicBoolean isPrivacyModeOn = new AtomicBoolean(false);

    /**
     * Any action other than the two privacy actions is ignored.
     */
    private final BroadcastReceiver privacyModeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if ("amazon.intent.action.PRIVACY_MODE_ON".equals(intent.getAction())) {
                // The flag is set before the callback runs, so an override that reads
                // isPrivacyModeOn sees the new state.
                isPrivacyModeOn.set(true);
                onPrivacyModeOn();
            } else if ("amazon.intent.action.PRIVACY_MODE_OFF".equals(intent.getAction())) {
                isPrivacyModeOn.set(false);
                onPrivacyModeOff();
            }
        }
    };

    // Animation controllers
    private AnimationController animationController;
    private AnimationFactory animationFactory;
    private SoftStaggerAnimator softStaggerAnimator;

    // Timeout
    private TimeoutController timeoutController;

    //Activity context, passed in through the constructor.
    public Context context;

    public BaseViewController(Context context, TimeoutController timeoutController) {
        this.context = context;
        utils = new Utils();

        try {
            // getInt without a default throws when privacy_status is missing. That case lands in
            // the catch below, which treats privacy mode as on.
            final int value =
                    Settings.Global.getInt(this.context.getApplicationContext()
                            .getContentResolver(), "privacy_status");
            //sets privacy mode state to whatever Settings object indicates.
            //if value is neither 1 nor 0, privacy mode is off.
            isPrivacyModeOn.set((value == 1));
        } catch (final Exception ex) {
            //if failed getting privacy mode state from Settings object, set it on.
            isPrivacyModeOn.set(true);
        }
        // Only senders holding the privacy permission can reach this receiver, and a null handler
        // makes onReceive run on the main thread. onDestroy must unregister it, or the context
        // leaks the receiver.
        this.context.registerReceiver(privacyModeBroadcastReceiver,
                                      new IntentFilter("amazon.intent.action.PRIVACY_MODE_ON") {{
                                          // The double-brace initializer builds one anonymous
                                          // IntentFilter that matches both the ON and OFF actions.
                                          addAction("amazon.intent.action.PRIVACY_MODE_OFF");
                                      }},
                                      "amazon.permission.PRIVACY_MODE",
                                      null);

        // The order of these steps matters: the factory needs the controller, and the stagger
        // animator comes from the factory.
        animationController = new AnimationController();
        animationFactory = new AnimationFactory(animationController);
        softStaggerAnimator = animationFactory.createSoftStaggerAnimator(this.context);

        this.timeoutController = timeoutController;
    }

    /**
     * Callback to let the view controller handle the privacy on state
     */
    protected void onPrivacyModeOn() {
        //clear cached audio files and release audio message recorder
        if (audioMessageRecorder != null) {
            // Privacy on also deletes cached recordings, but privacy off below only releases the
            // recorder. The field is nulled so the recorder is not released twice.
            audioMessageRecorder.clearCachedAudioFiles();
            audioMessageRecorder.release();
            audioMessageRecorder = null;
        }
    }

    /**
     * Callback to let the view controller handle the privacy off state
     */
    protected void onPrivacyModeOff() {
        //release audio message recorder
        if (audioMessageRecorder != null) {
            audioMessageRecorder.release();
            audioMessageRecorder = null;
        }
    }

    /**
     * Utility method to apply a custom timeout policy
     */
    protected final void setTimeoutPolicy(TimeoutPolicy newPolicy) {
        // timeoutController must not be null here, because none of these timeout methods check it.
        timeoutController.setPolicyToCustom(newPolicy);
    }

    /**
     * onResume() should be called in the host activity's onResume()
     */
    public final void onResume() {
        timeoutController.resetTimer(TimeoutResetReason.GENERAL);
    }

    /**
     * onPause() should be called in the host activity's onPause()
     */
    public final void onPause() {
        // Pausing stops the timeout outright, and onResume starts it again through resetTimer.
        timeoutController.timeoutClient.stopTimeout();
    }

    /**
     * dispatchTouchEvent() should be called in the host activity's dispatchTouchEvent()
     */
    public final boolean dispatchTouchEvent() {
        timeoutController.resetTimer(TimeoutResetReason.TOUCH_INTERACTION);
        return true;
    }

    /**
     * onKeyDown() should be called in the host activity's onKeyDown()
     */
    public final boolean onKeyDown(KeyEvent event) {
        timeoutController.resetTimer(event);
        return true;
    }

    /**
     * onDestroy() must be called in the host activity's onDestroy()
     * Unregisters the privacy mode receiver, releases the audio recorder,
     * ends all associated animations and destroys the timeout controller
     */
    public final void onDestroy() {
        // Call this only once: a second unregisterReceiver with the same receiver throws
        // IllegalArgumentException.
        if (context != null) {
            context.unregisterReceiver(privacyModeBroadcastReceiver);
        }

        if (audioMessageRecorder != null) {
            //clear cached audio files and release audio message recorder
            audioMessageRecorder.clearCachedAudioFiles();
            audioMessageRecorder.release();
            audioMessageRecorder = null;
        }

        if (animationController != null) {
            animationController.endAllAnimations();
        }

        // The timeout controller is destroyed last, after the recorder and the animations.
        timeoutController.destroy();
    }

    /**
     * startProgressBarAnimation() is the general method for animating in a spinning progress bar
     * The view instance variable progressBar needs to have a valid value
     * (eg reference to the progress bar in the view)
     */
    public final void startProgressBarAnimation() {
        // progressBar must already be set by the host activity before this runs.
        softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, progressBar);
        animationController.queueAnimation(softStaggerAnimator.getAnimator());
    }

    /**
     * Toggles the stored endpoint stage between prod and gamma.
     */
    public final void switchEndpoint() {
        // Mode 0 is MODE_PRIVATE. A missing APP_STAGE counts as prod, so the first call switches
        // to gamma. The toast shows before apply() saves the value, and that save happens
        // asynchronously.
        if ("STAGE_PROD".equals(context.getSharedPreferences("COMMS_SHARED_PREFS", 0)
                                      .getString("APP_STAGE", "STAGE_PROD"))) {
            Toast.makeText(context, "Successfully changed stage to : GAMMA", Toast.LENGTH_SHORT)
                    .show();
            context.getSharedPreferences("COMMS_SHARED_PREFS", 0)
                    .edit()
                    .putString("APP_STAGE", "STAGE_GAMMA")
                    .apply();
        } else {
            Toast.makeText(context, "Successfully changed stage to : PROD", Toast.LENGTH_SHORT)
                    .show();
            context.getSharedPreferences("COMMS_SHARED_PREFS", 0)
                    .edit()
                    .putString("APP_STAGE", "STAGE_PROD")
                    .apply();
        }
    }
}
