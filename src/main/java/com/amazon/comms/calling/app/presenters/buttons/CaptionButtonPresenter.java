/*
 * Drives the in-call caption button by linking view taps, the shared caption settings and the
 * scribe effect handlers. A tap flips the settings, redraws the button and arms a 10-second
 * timeout on the main looper. Settings callbacks send apply or remove events through the event
 * handler, and the directive handler later confirms or fails them. Each confirmation or failure
 * cancels the timeout and sets the final toggle state. If neither arrives in time, timeoutRunnable
 * resets the toggle to off and shows an error. tearDownCaptions must run at the end to drop the
 * listeners and any pending timeout.
 */
package com.amazon.comms.calling.app.presenters.buttons;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettings;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettingsListener;
import com.amazon.comms.calling.app.contracts.buttons.presenters.CaptionButtonPresenterContract;
import com.amazon.comms.calling.app.contracts.buttons.views.CaptionButtonViewContract;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.effects.interfaces.sepia.scribe.ScribeDirectiveHandler;
import com.amazon.effects.interfaces.sepia.scribe.ScribeEffectDirectiveListener;
import com.amazon.effects.interfaces.sepia.scribe.ScribeEffectEventListener;
import com.amazon.effects.interfaces.sepia.scribe.ScribeEffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.scribe.ScribeEventHandler;

import javax.inject.Inject;

/**
 * Listens to activity lifecycle, caption settings and scribe directive/event callbacks, and serves
 * as the view's presenter.
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class CaptionButtonPresenter implements CallingActivityLifeCycle.LifeCycleNotification,
        CaptionSettingsListener,  CaptionButtonPresenterContract, ScribeEffectDirectiveListener, ScribeEffectEventListener {

    private static final String TAG = CaptionButtonPresenter.class.getSimpleName();

    // Injected fields stay null until the constructor's inject call, so nothing may use them
    // before it.
    @Inject CaptionSettings captionSettings;
    @Inject Context context;
    /* package */CaptionButtonViewContract captionButtonViewContract;
    // Bound to the main looper, so anything posted here runs on the UI thread whatever thread the
    // scribe callbacks arrive on.
    private final Handler uiHandler;
    @Inject MetricsManager metricsManager;
    private final ScribeDirectiveHandler scribeDirectiveHandler;
    private final ScribeEventHandler scribeEventHandler;
    // Milliseconds to wait for a confirmation before timeoutRunnable fires (10000 ms = 10 s).
    private final long effectTimeout;

    // One shared instance, so removeCallbacks(timeoutRunnable) cancels every pending post of it,
    // including several queued by repeated taps.
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards the field-initialised runnable against running before injection or after the
            // view reference is gone.
            if (captionSettings == null || captionButtonViewContract == null) {
                return;
            }
            // caption effect did not respond in a timely fashion, set caption button state and show error
            if (captionSettings.isShowingCaptions()) {
                captionButtonViewContract.showCaptionMessage(context, R.string.caption_apply_error);
            } else {
                captionButtonViewContract.showCaptionMessage(context, R.string.caption_remove_error);
            }
            // In both cases the toggle is forced off, so a stalled apply leaves captions off
            // rather than in an unknown state.
            captionSettings.setCaptionToggleState(false);
            refreshCaptionShowingState(false);
        }
    };

    // Order matters here: injection must come first because the factory calls below need the
    // injected context.
    public CaptionButtonPresenter(@NonNull CaptionButtonViewContract captionButtonViewContract){
        // Field injection of the dependencies
        CallingSingleton.getInstance().callingComponent.inject(this);
        scribeDirectiveHandler = ScribeEffectHandlerFactory.getScribeEffectDirectiveHandler(context);
        scribeEventHandler = ScribeEffectHandlerFactory.getScribeEffectEventHandler(context);

        this.captionButtonViewContract = captionButtonViewContract;
        this.uiHandler = new Handler(Looper.getMainLooper());

        // Time to wait for the caption effect to respond
        long CAPTION_EFFECT_RESPONSE = 10000;
        effectTimeout = CAPTION_EFFECT_RESPONSE;

        //hide the caption button if scribe is not supported
        if (ScribeEffectHandlerFactory.isScribeSupported(context)) {
            // Listeners are registered only when scribe is supported; otherwise the button is
            // hidden and settings are marked unavailable, and no callbacks will ever reach this
            // presenter.
            this.captionSettings.registerCaptionSettingsListener(this);
            this.scribeDirectiveHandler.registerScribeDirectiveListener(this);
            this.scribeEventHandler.registerScribeEventListener(this);
            CallingSingleton.getInstance().activityLifeCycle.registerAsListener(this);
            // Only records a metric; the button's image is drawn later, when a scribe or settings
            // callback refreshes it.
            if (this.captionSettings.isCaptioningEnabled()) {
                captionsEnabled();
            }
        }else{
            captionsDisabled();
        }
    }

    /*
     * Refreshes the image for the Floating Button based on whether captions are being shown or not
     */
    public final void refreshCaptionShowingState(boolean withAnimation){
        // Silently does nothing without a view, so callers need no null check of their own.
        if (captionButtonViewContract == null) {
            return;
        }
        boolean showCaptions = captionSettings.isShowingCaptions();
        // Every refresh shows the button again, so a refresh after hideFloatingCaptionButton makes
        // it visible once more.
        captionButtonViewContract.showFloatingCaptionButton();
        captionButtonViewContract.toggleShowCaptionState(showCaptions, withAnimation);

        if (showCaptions ){
            Log.d(TAG, "Caption Toggle: Captions will now display");
        }else{
            Log.d(TAG, "Caption Toggle: Captions will now be hidden");
        }
    }

    /**
     *  Let the view know a Caption toggled operation has occured, the view can handle animation if any
     *  This is called by the View component when the caption button is tapped
     */
    @com.amazon.comms.log.annotation.Log(message = "Button Pressed: Caption Toggle")
    @Override
    public void onCaptionToggled(){
        // The settings are flipped before the redraw so the animated image matches the new state;
        // the timeout is armed only afterwards and is cleared only by a confirmation, a failure
        // callback or tearDownCaptions.
        captionButtonViewContract.setButtonClicked();
        captionSettings.toggleShowingCaptions();
        refreshCaptionShowingState(true);

        // Set timer to listen for failure to apply or remove
        uiHandler.postDelayed(timeoutRunnable, effectTimeout);


        // Counts each tap under the active-call button metric and records it at once.
        metricsManager.incrementCounter("ActiveCallView_Button", "CaptionToggle");
        metricsManager.record("ActiveCallView_Button");
    }

    // Cancelling the timeout first keeps it from firing against the view after the presenter is
    // torn down.
    @Override
    public final void tearDownCaptions() {
        // Unregisters the scribe and settings listeners and cancels any pending timeoutRunnable.
        Log.d(TAG, "tearDownCaptions called");
        uiHandler.removeCallbacks(timeoutRunnable);
        scribeDirectiveHandler.unregisterScribeDirectiveListener();
        scribeEventHandler.unregisterScribeEventListener();
        captionSettings.unregisterCaptionSettingsListener();
    }

    @Override
    public final void raiseCaptions() {
        // Pure delegation; the presenter keeps no caption position state of its own.
        captionSettings.raiseCaptions();
    }

    @Override
    public final void lowerCaptions() {
        captionSettings.lowerCaptions();
    }


    /**
     * Updates the caption preferences when the view becomes visible
     */
    @com.amazon.comms.log.annotation.Log
    @Override
    public void onVisible() {
        // Re-reads caption preferences each time the calling view becomes visible.
        captionSettings.updateCaptionPreferences();
    }

    // The other lifecycle events are deliberately empty and exist only to satisfy the lifecycle
    // interface.
    @com.amazon.comms.log.annotation.Log
    @Override
    public void onHidden() {

    }

    @com.amazon.comms.log.annotation.Log
    @Override
    public void onForeground() {

    }

    @com.amazon.comms.log.annotation.Log
    @Override
    public void onBackground() {

    }

    @com.amazon.comms.log.annotation.Log(message = "Captions are enabled in Setting")
    private void captionsEnabled() {
        metricsManager.incrementCounter("CaptionButton", "CaptionEnabled");
        metricsManager.record("CaptionButton");
    }


    @com.amazon.comms.log.annotation.Log(message = "Captions are disabled in Setting")
    private void captionsDisabled() {
        // Hides the button and marks captions unavailable so the settings and the view agree.
        captionButtonViewContract.hideFloatingCaptionButton();
        captionSettings.captionNotAvailable();
        metricsManager.incrementCounter("CaptionButton", "CaptionDisabled");
        metricsManager.record("CaptionButton");
    }


    @com.amazon.comms.log.annotation.Log(message = "Apply Scribe called")
    @Override
    public void onCaptionPreferencesChanged(@NonNull String scribeDirective) {
        // Starts the timer that onScribeEffectApplied stops, measuring the time from the apply
        // request to its confirmation.
        metricsManager.startTimer("CaptionedCall", "CaptionEffectApplied");
        Log.d(TAG, "Sending event to apply scribe effect");
        scribeEventHandler.applyScribeEffect(scribeDirective);
    }

    @com.amazon.comms.log.annotation.Log(message = "Remove Scribe called")
    @Override
    public void onCaptionDisabled(@NonNull String scribeDirective) {
        // Paired with the stop in onScribeEffectRemoved to time a removal.
        metricsManager.startTimer("CaptionedCall", "CaptionEffectRemoved");
        Log.d(TAG, "Sending event to remove scribe effect");
        scribeEventHandler.removeScribeEffect(scribeDirective);
    }

    //SCRIBE CALLBACKS
    @com.amazon.comms.log.annotation.Log
    @Override
    public void onScribeEffectApplied(boolean result) {
        // A false result means the apply event could not be sent, so the timeout is cancelled and
        // the toggle is returned to off at once.
        if (!result) {
            uiHandler.removeCallbacks(timeoutRunnable);
            Log.d(TAG, "Failure to apply scribe effect");
            captionButtonViewContract.showCaptionMessage(context, R.string.caption_apply_error);
            captionSettings.setCaptionToggleState(false);
            refreshCaptionShowingState(false);
        }  else {
            Log.d(TAG, "Successfully send event apply scribe effect");
        }
    }


    @Override
    public void onScribeEffectRemoved(boolean result) {
        // If removal fails the captions are still applied, so the toggle is set back to on rather
        // than off.
        if (!result) {
            uiHandler.removeCallbacks(timeoutRunnable);
            Log.d(TAG, "Failure to remove scribe effect");
            captionButtonViewContract.showCaptionMessage(context, R.string.caption_remove_error);
            captionSettings.setCaptionToggleState(true);
            refreshCaptionShowingState(false);
        } else {
            Log.d(TAG, "Successfuly send event to remove scribe effect");
        }
    }


    @Override
    @com.amazon.comms.log.annotation.Log(message = "Scribe Effect Applied")
    public void  onScribeEffectApplied() {
        Log.d(TAG, "Received confirmation for Applied Caption");
        // The state is read before posting, on the callback thread. Example: if the user taps on
        // and then off before this arrives, it reads false, so the remove error is shown and the
        // toggle is forced on to match the applied effect.
        final boolean isCaptionEnabled = captionSettings.isShowingCaptions();
        uiHandler.removeCallbacks(timeoutRunnable);
        // if captions are not showing although the effect was applied, show an error and set the toggle back on
        // else, everything should be good
        if (!isCaptionEnabled) {
            // Both branches post to the UI thread because the view is touched, and both stop the
            // apply timer so the metric is always recorded.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    captionButtonViewContract.showCaptionMessage(context, R.string.caption_remove_error);
                    captionSettings.setCaptionToggleState(true);
                    refreshCaptionShowingState(false);

                    metricsManager.stopTimer("CaptionedCall", "CaptionEffectApplied");
                    metricsManager.record("CaptionedCall");
                }
            });
        } else {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    captionSettings.setCaptionToggleState(true);
                    refreshCaptionShowingState(false);

                    metricsManager.stopTimer("CaptionedCall", "CaptionEffectApplied");
                    metricsManager.record("CaptionedCall");
                }
            });
        }
    }

    @com.amazon.comms.log.annotation.Log(message = "Scribe Effect Removed")
    @Override
    public void  onScribeEffectRemoved() {
        Log.d(TAG, "Received confirmation for Remove Caption");
        // Mirrors onScribeEffectApplied: if captions are showing when the removal is confirmed,
        // the settings and the effect disagree, so the apply error is shown and the toggle is set
        // off.
        final boolean isCaptionEnabled = captionSettings.isShowingCaptions();
        uiHandler.removeCallbacks(timeoutRunnable);
        if (isCaptionEnabled) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    captionButtonViewContract.showCaptionMessage(context, R.string.caption_apply_error);
                    captionSettings.setCaptionToggleState(false);
                    refreshCaptionShowingState(false);

                    metricsManager.stopTimer("CaptionedCall", "CaptionEffectRemoved");
                    metricsManager.record("CaptionedCall");
                }
            });
        } else {
            // Normal case: the removal matched the request, so the toggle is only confirmed off
            // and the button redrawn.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    captionSettings.setCaptionToggleState(false);
                    refreshCaptionShowingState(false);

                    metricsManager.stopTimer("CaptionedCall", "CaptionEffectRemoved");
                    metricsManager.record("CaptionedCall");
                }
            });
        }
    }

    @com.amazon.comms.log.annotation.Log(message = "Scribe Effect Available")
    @Override
    public void  onScribeEffectAvailable() {
        Log.d(TAG, "onScribeEffectAvailable called");
        // The metric is recorded right away, while the settings and view updates wait for the main
        // thread.
        metricsManager.incrementCounter("CaptionButton", "CaptionAvailable");
        metricsManager.record("CaptionButton");

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                captionSettings.captionAvailable();
                // Redraws without animation, bringing the button back if it had been hidden.
                refreshCaptionShowingState(false);
            }
        });
    }

    @com.amazon.comms.log.annotation.Log(message = "Scribe Effect Not Available")
    @Override
    public void  onScribeEffectNotAvailable() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The user is warned only when captioning was enabled; the button is hidden either
                // way.
                if (captionSettings.isCaptioningEnabled()) {
                    captionButtonViewContract.showCaptionMessage(context, R.string.caption_generic_error);
                }
                captionButtonViewContract.hideFloatingCaptionButton();
                captionSettings.captionNotAvailable();
            }
        });
        Log.d(TAG, "Scribe effect is not available");

        // Recorded before the posted runnable runs, so the metric does not wait for the UI update.
        metricsManager.incrementCounter("CaptionButton", "CaptionNotAvailable");
        metricsManager.record("CaptionButton");
    }
}
