/*
 * Runs the in-call effects menu and sends apply and remove requests for effects, either through an
 * effect event handler or, when the data-channel feature check passes, through a data-channel
 * handler. The constructor injects captionSettings and, only when effects are supported, registers
 * the presenter with the lifecycle, directive, event and data-channel handlers;
 * tearDownEffectsMenu cancels pending timeouts and unregisters from three of them. A tap sets
 * tapCount to 1, records the effect and position, sends the request and posts a timeout on the
 * main-looper handler. Confirmations, failures and timeouts set tapCount back to 0.
 * onEffectAvailable loads thumbnails in the background into the shared list that every newly
 * opened sheet receives.
 */
package com.amazon.comms.calling.app.presenters.effects;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.amazon.comms.calling.app.CallingActivity;
import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.accessibilityfeatures.scribe.CaptionSettings;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuPresenterContract;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuViewContract;
import com.amazon.comms.calling.app.datachannel.AMCDataChannelEvent;
import com.amazon.comms.calling.app.datachannel.effects.handlers.DefaultEffectsDataChannelEventHandler;
import com.amazon.comms.calling.app.datachannel.effects.handlers.EffectsDataChannelEventHandler;
import com.amazon.comms.calling.app.datachannel.effects.listener.EffectsDataChannelEventListener;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.effects.AdapterRefreshRunnable;
import com.amazon.comms.calling.app.view.effects.EffectHolder;
import com.amazon.comms.calling.app.view.effects.EffectsBottomSheetDialogFragmentView;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.devicecalling.weblab.WeblabCommsFeatureCheck;
import com.amazon.effects.interfaces.sepia.EffectDataStore;
import com.amazon.effects.interfaces.sepia.EffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.directive.DefaultEffectDirectiveHandler;
import com.amazon.effects.interfaces.sepia.directive.EffectDirectiveHandler;
import com.amazon.effects.interfaces.sepia.directive.EffectDirectiveListener;
import com.amazon.effects.interfaces.sepia.directive.EffectIcon;
import com.amazon.effects.interfaces.sepia.event.DefaultEffectEventHandler;
import com.amazon.effects.interfaces.sepia.event.EffectEventHandler;
import com.amazon.effects.interfaces.sepia.event.EffectEventListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public final class EffectsMenuPresenter implements EffectsMenuPresenterContract,
        EffectsDataChannelEventListener,
        EffectDirectiveListener, EffectEventListener, CallingActivityLifeCycle.LifeCycleNotification {
    /**
     * Seconds, not milliseconds: callers multiply by 1000, so 10 becomes a 10000 ms delay.
     */
    private static final int EFFECT_TIMEOUT = 10;
    /**
     * Already in milliseconds, unlike EFFECT_TIMEOUT, and passed straight to postDelayed.
     */
    private static final  int EFFECT_DATACHANNEL_TIMEOUT = 1500;
    /**
     * Limit checked against retryCount after each missed ACK: the first two timeouts re-send, and
     * the third shows a message, so one tap sends at most three requests.
     */
    final static int VELHO_RETRY_COUNT = 3;

    private  Context context;
    private  EffectsMenuViewContract effectsMenuViewContract;
    private TransientPanelLayout transientPanelLayout;
    private  EffectsBottomSheetDialogFragmentView effectsBottomSheetDialogFragmentView;
    private  EffectEventHandler effectsEventHandler;
    private EffectDirectiveHandler effectsDirectiveHandler;
    private  EffectDataStore effectsDataStore;
    private  EffectsDataChannelEventHandler effectsDataChannelEventHandler;

    /**
     * Set by EffectsMenuPresenter_MembersInjector during the inject call at the start of the
     * constructor; onMenuButtonTapped still checks it for null.
     */
    @Inject
    CaptionSettings captionSettings;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread a
     * callback arrives on; removeCallbacks only cancels what was posted here.
     */
    private  Handler uiHandler;
    /**
     * Counts ACK timeouts for the request in flight; a matching ACK or reaching the limit sets it
     * back to 0.
     */
    private  int retryCount = 0;
    /**
     * Null means no tapped effect is pending, and both timeout runnables then only free the taps.
     */
    private  EffectHolder currentEffect;
    /**
     * Written by isEffectActive as the id of the first active icon and cleared on a confirmed
     * removal; onClearButtonPressed sends nothing while it is null.
     */
    private String currentEffectId;
    /**
     * Acts as a single in-flight lock: 0 lets a tap through, 1 makes onEffectButtonTapped ignore
     * taps until a callback or timeout resets it.
     */
    private int tapCount = 0;
    /**
     * Index into the data store's icon list, used by the timeouts and confirmations to look up the
     * tapped icon again.
     */
    private  Integer effectPosition;
    private Call call;
    /**
     * One list object shared by every sheet; onPostExecute refills it in place instead of
     * replacing it, so sheets that already hold it see the new drawables.
     */
    private List<Drawable> effectThumbnails = new ArrayList<>();
    /**
     * Fires after EFFECT_TIMEOUT when the event path gets no confirmation.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            // A successful removal clears currentEffect, so a stale timeout only frees the taps.
            if (currentEffect == null) {
                tapCount = 0;
                return;
            }
            // An icon still active in the data store means the pending request was a removal, so
            // the removal message is shown.
            if (effectsDataStore.getEffectData().getEffectIcons().get(effectPosition).isActive()) {
                effectsMenuViewContract.showEffectsMessage(context,
                        "REMOVE EFFECT");
                Log.d("TAG", "No Response received for Remove effect. Timeout!!");
            } else {
                effectsMenuViewContract.showEffectsMessage(context,
                        "APPLY EFFECT");
                Log.d("TAG", "No Response received for Apply effect. Timeout!!");
            }
            tapCount = 0;
        }
    };
    /**
     * Fires after EFFECT_DATACHANNEL_TIMEOUT when no ACK arrives.
     */
    public  Runnable dataChannelAckTimeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            if (currentEffect == null) {
                tapCount = 0;
                return;
            }
            // Re-sends the tapped effect until the retry limit is reached
            retryCount++;
            if (retryCount < VELHO_RETRY_COUNT) {
                // Must be cleared first, because onEffectButtonTapped ignores taps while tapCount
                // is 1; the re-send posts this runnable again.
                tapCount = 0;
                onEffectButtonTapped(currentEffect, effectPosition);
            } else {
                if (effectsDataStore.getEffectData().getEffectIcons().get(effectPosition).isActive()) {
                    effectsMenuViewContract.showEffectsMessage(context,
                            "REMOVE EFFECT");
                    Log.d("TAG", "No ACK received for Remove effect. Timeout!!");
                } else {
                    effectsMenuViewContract.showEffectsMessage(context,
                            "APPLY EFFECT");
                    Log.d("TAG", "No ACK received for Apply effect. Timeout!!");
                }
                // Both counters are cleared so the next tap starts a fresh retry sequence.
                tapCount = 0;
                retryCount = 0;
            }
        }
    };

    public EffectsMenuPresenter(@NonNull final EffectsMenuViewContract effectsMenuViewContract,
                                @NonNull final TransientPanelLayout transientPanelLayout,
                                @NonNull final Context context, @NonNull Call call) {
        // Injection runs before any listener is registered, so captionSettings is set before
        // callbacks can arrive.
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.effectsMenuViewContract = effectsMenuViewContract;
        this.transientPanelLayout = transientPanelLayout;
        this.context = context;
        this.call = call;
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.effectsEventHandler = DefaultEffectEventHandler.getInstance(context);
        this.effectsDirectiveHandler = DefaultEffectDirectiveHandler.getInstance(context);
        this.effectsDataStore = EffectDataStore.getInstance();
        this.effectsDataChannelEventHandler = DefaultEffectsDataChannelEventHandler.getInstance(call);
        // When effects are unsupported no listener is registered, so no callback reaches this
        // presenter and onEffectAvailable never shows the menu button.
        if (EffectHandlerFactory.isEffectSupported(this.context)) {
            CallingSingleton.getInstance().activityLifeCycle.registerAsListener(this);
            this.effectsDirectiveHandler.registerEffectDirectiveListener(this);
            this.effectsEventHandler.registerEventListener(this);
            this.effectsDataChannelEventHandler.registerEffectsDataChannelEventListener(this);
        }
    }

    @Override public final void onMenuButtonTapped() {

        // The context must be a CallingActivity or this cast throws ClassCastException.
        CallingActivity activity = (CallingActivity) context;
        if (captionSettings != null && captionSettings.isShowingCaptions()) {
            effectsMenuViewContract.showEffectsMessage(this.context, "Captions on");
        } else {
            // The panel stays hidden while the sheet is open; onBackButtonPressed shows it again.
            transientPanelLayout.hide();
            FragmentTransaction transaction = (activity).getSupportFragmentManager().beginTransaction();
            // A new sheet is built on every open. It gets the shared thumbnail list, which
            // onEffectAvailable may not have filled yet or may have left partly filled.
            effectsBottomSheetDialogFragmentView = EffectsBottomSheetDialogFragmentView.newInstance(effectsDataStore.getEffectData(), this, effectThumbnails);
            effectsBottomSheetDialogFragmentView.show(transaction, "EffectsBottomSheet");
        }
    }

    /**
     * Needs the sheet to exist, since its isActive decides between apply and remove. On the event
     * path the request gets a 10000 ms confirmation timeout; on the data-channel path it gets a
     * 1500 ms ACK timeout that can re-send.
     */
    @Override
    public final void onEffectButtonTapped(EffectHolder effect, int position) {
        if (tapCount == 0) {
            // The feature check runs on every tap, so each request picks its path anew.
            if (!WeblabCommsFeatureCheck.isAMCDataChannelSupported(context)) {
                Log.d("TAG", "Clicked effect: " + effectsDataStore.getEffectData().getEffectIcons().get(position).getName());
                tapCount = 1;
                setCurrentEffectAndPosition(effect, position);
                if (effectsBottomSheetDialogFragmentView.isActive(position)) {
                    // Called with an empty string as the first argument and the tapped icon's id.
                    effectsEventHandler.removeEffect("", effectsDataStore.getEffectData().getEffectIcons().get(position).getId());
                    uiHandler.postDelayed(timeoutRunnable, EFFECT_TIMEOUT * 1000);
                } else {
                    effectsEventHandler.applyEffect("", effectsDataStore.getEffectData().getEffectIcons().get(position).getId());
                    uiHandler.postDelayed(timeoutRunnable, EFFECT_TIMEOUT * 1000);
                }
            } else {
                Log.d("TAG", "Clicked effect: " + effectsDataStore.getEffectData().getEffectIcons().get(position).getName());
                tapCount = 1;
                setCurrentEffectAndPosition(effect, position);
                if (!effectsBottomSheetDialogFragmentView.isActive(position)) {
                    // Sent with an empty list as the first argument and the tapped icon's id.
                    effectsDataChannelEventHandler.applyEffect(Collections.emptyList(), effectsDataStore.getEffectData().getEffectIcons().get(position).getId());
                    uiHandler.postDelayed(dataChannelAckTimeoutRunnable, EFFECT_DATACHANNEL_TIMEOUT);
                } else {
                    effectsDataChannelEventHandler.removeEffect(effectsDataStore.getEffectData().getEffectIcons().get(position).getId());
                    uiHandler.postDelayed(dataChannelAckTimeoutRunnable, EFFECT_DATACHANNEL_TIMEOUT);
                }
            }
        }
    }

    /**
     * Cancelling both timeouts stops them from running after teardown; dismiss is skipped if no
     * sheet was ever opened.
     */
    @Override public final void tearDownEffectsMenu() {
        if (null != effectsBottomSheetDialogFragmentView) {
            effectsBottomSheetDialogFragmentView.dismiss();
        }
        uiHandler.removeCallbacks(timeoutRunnable);
        uiHandler.removeCallbacks(dataChannelAckTimeoutRunnable);
        effectsEventHandler.unregisterEventListener();
        effectsDataChannelEventHandler.unregisterEventListener();
        effectsDirectiveHandler.unregisterEffectDirectiveListener();
    }

    /**
     * Records the tap target so the timeouts and confirmations can find the same icon again.
     */
    @VisibleForTesting
    private void setCurrentEffectAndPosition(EffectHolder effect, int position) {
        this.currentEffect = effect;
        this.effectPosition = position;
    }

    /**
     * Event-path confirmation of an apply. It cancels the timeout, then shows a message if the
     * sheet still marks the position inactive, else dismisses the sheet. tapCount is reset even
     * when no effect was pending.
     */
    @Override
    public final void onEffectApplied() {
        Log.d("TAG", "Received confirmation for Apply effect ");
        if (currentEffect != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
            if (!effectsBottomSheetDialogFragmentView.isActive(effectPosition)) {
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        effectsMenuViewContract.showEffectsMessage(context,
                                "REMOVE EFFECT");
                    }
                });
            }
            else {
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        effectsBottomSheetDialogFragmentView.dismiss();
                    }
                });
            }
        }
        tapCount = 0;
    }

    /**
     * Data-channel confirmation; it leaves the ACK timeout alone, which only
     * onDataChannelEventReceived cancels.
     */
    @Override
    public final void onEffectAppliedViaDataChannel() {
        Log.d("TAG", "Received confirmation for Apply effect ");
        if (currentEffect != null) {
            uiHandler.post(new Runnable() {
                @Override
                public final void run() {
                    effectsBottomSheetDialogFragmentView.dismiss();
                }
            });
        }
        tapCount = 0;
    }

    /**
     * tapCount is reset inside the posted runnable, so taps stay blocked until the main thread
     * runs it.
     */
    @Override
    public final void onApplyEffectFailed() {
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                effectsMenuViewContract.showEffectsMessage(context,
                        "APPLY EFFECT");
                tapCount = 0;
            }
        });
    }

    /**
     * A confirmed removal clears currentEffect and currentEffectId, so a timeout still queued
     * takes its early return.
     */
    @Override
    public final void onEffectRemovedListener(boolean removed) {
        Log.d("TAG", "Received confirmation for Remove effect ");
        if (currentEffect != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
            if (!removed) {
                uiHandler.post(new Runnable() {
                    @Override
                    public final void run() {
                        effectsMenuViewContract.showEffectsMessage(context,
                                "APPLY EFFECT");
                    }
                });
            }
            else {
                currentEffect = null;
                currentEffectId = null;
            }
        }
        tapCount = 0;
    }

    /**
     * Clearing happens on the main thread, the same thread the timeout runnables read these fields
     * on.
     */
    @Override
    public final void onEffectRemovedViaDataChannel() {
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                currentEffect = null;
                currentEffectId = null;
                tapCount = 0;
            }
        });
    }

    /**
     * As with an apply failure, taps stay blocked until this runnable runs.
     */
    @Override
    public final void onRemoveEffectFailed() {
        uiHandler.post(new Runnable() {
            @Override
            public final void run() {
                effectsMenuViewContract.showEffectsMessage(context,
                        "REMOVE EFFECT");
                tapCount = 0;
            }
        });
    }

    /**
     * Reads the thumbnail URLs on the calling thread, then loads each with Glide on a background
     * thread, blocking on get() for each one in turn.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public final void onEffectAvailable() {
        Log.d("TAG", "Effects are available ");
        final List<String> effectThumbnailURLs = new ArrayList<>();
        for (EffectIcon icon : effectsDataStore.getEffectData().getEffectIcons()) {
            effectThumbnailURLs.add(icon.getThumbnail());
        }
        effectsMenuViewContract.showFloatingEffectsMenuButton();
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            // Each task fills its own list, so the shared list is touched only in onPostExecute.
            private final List<Drawable> loadedThumbnails = new ArrayList<>();

            @Override
            protected final Boolean doInBackground(Void... voids) {
                // Kept outside the loop so the error log names the URL that failed.
                String url = "";
                int iconSize;
                // Thumbnails are requested at 40 by 40 on normal screens and 48 by 48 otherwise.
                if (CallingSingleton.getInstance().isNormalScreenSize()) {
                    iconSize = 40;
                } else {
                    iconSize = 48;
                }
                try {
                    for (String s : effectThumbnailURLs) {
                        url = s;
                        Drawable drawable = Glide.with(context).asDrawable().load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(iconSize, iconSize).get();
                        loadedThumbnails.add(drawable);
                    }
                } catch (Exception e) {
                    Log.e("TAG", "Can't load icon image from url" + url);
                    return false;
                }
                return true;
            }

            @Override
            protected final void onPostExecute(Boolean loaded) {
                // Runs on the main thread, so the shared list is replaced in one step.
                effectThumbnails.clear();
                effectThumbnails.addAll(loadedThumbnails);
                // Does nothing if no sheet has been opened yet; the next sheet receives the filled
                // list directly.
                refreshEffectsMenu();
            }
        };
        task.execute();
    }

    @Override
    public final void onEffectNotAvailable() {
        Log.d("TAG", "Effects aren't available ");
        effectsMenuViewContract.hideFloatingEffectsMenuButton();
    }

    /**
     * Send result on the event path. A false result is acted on only while a tap is pending; with
     * tapCount at 0 the success line is logged.
     */
    @Override
    public final void onEffectApplied(boolean message) {
        if (message || tapCount == 0) {
            Log.d("TAG", "Successfully sent event to apply effect");
        } else {
            uiHandler.removeCallbacks(timeoutRunnable);
            Log.d("TAG", "Failure to apply effect ");
            effectsMenuViewContract.showEffectsMessage(context,
                    "APPLY EFFECT");
            tapCount = 0;
        }
    }

    /**
     * Same as the apply send result, but ignored entirely when no effect is pending.
     */
    @Override
    public final void onEffectRemoved(boolean message) {
        if (currentEffect != null) {
            if (message || tapCount == 0) {
                Log.d("TAG", "Successfully sent event to remove effect");
            } else {
                uiHandler.removeCallbacks(timeoutRunnable);
                Log.d("TAG", "Failure to remove effect ");
                effectsMenuViewContract.showEffectsMessage(context,
                        "REMOVE EFFECT");
                tapCount = 0;
            }
        }
    }

    /**
     * Uses a fresh main-looper handler each time; without a sheet there is nothing to refresh.
     */
    @Override public final void refreshEffectsMenu() {
        if (effectsBottomSheetDialogFragmentView != null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new AdapterRefreshRunnable(effectsBottomSheetDialogFragmentView));
        }
    }

    /**
     * Assumes the sheet has been opened, since it is dereferenced directly.
     */
    @Override public final void onBackButtonPressed() {
        effectsBottomSheetDialogFragmentView.dismiss();
        transientPanelLayout.show();
    }

    /**
     * isEffectActive fills currentEffectId, so the null check passes whenever it returns true.
     * currentEffect is not set here, so if it is null a timeout only frees the taps; the
     * data-channel path passes an empty string instead of the id.
     */
    @Override
    public final void onClearButtonPressed() {
        if (isEffectActive()) {
            if (currentEffectId != null) {
                if (!WeblabCommsFeatureCheck.isAMCDataChannelSupported(context)) {
                    tapCount = 1;
                    effectsEventHandler.removeEffect("", currentEffectId);
                    uiHandler.postDelayed(timeoutRunnable, EFFECT_TIMEOUT * 1000);
                } else {
                    tapCount = 1;
                    effectsDataChannelEventHandler.removeEffect("");
                    uiHandler.postDelayed(dataChannelAckTimeoutRunnable, EFFECT_DATACHANNEL_TIMEOUT);
                }
            }
        }
    }

    /**
     * Has a side effect: the id of the first active icon is stored in currentEffectId. Returns
     * false when the store has no effect data.
     */
    @Override
    public final boolean isEffectActive() {
        if (effectsDataStore.getEffectData() != null) {
            boolean isEffectActive = false;
            for (EffectIcon icon : effectsDataStore.getEffectData().getEffectIcons()
            ) {
                if (icon.isActive()) {
                    isEffectActive = true;
                    currentEffectId = icon.getId();
                    break;
                }
            }
            return isEffectActive;
        }
        return false;
    }

    @Override
    public final void onDataChannelEventReceived(AMCDataChannelEvent event) {
        // valueOf throws IllegalArgumentException for a name that is not a SepiaEventName
        // constant.
        AMCDataChannelEvent.SepiaEventName eventName = AMCDataChannelEvent.SepiaEventName.valueOf(event.header.eventName);
        switch (eventName) {
            case ACK_EVENT:
                // Only an ACK the handler accepts ends the retry loop, by resetting retryCount and
                // cancelling the pending timeout.
                if (effectsDataChannelEventHandler.processACKEvent(event))
                {
                    retryCount = 0;
                    uiHandler.removeCallbacks(dataChannelAckTimeoutRunnable);
                }
                break;
            case CURRENT_STATUS:
                effectsDataChannelEventHandler.processCurrentStatusEvent(event);
                break;
            default:
                break;
        }
    }

    /**
     * The lifecycle notifications are received but take no action.
     */
    @Override
    public final void onForeground() {
    }

    @Override
    public final void onBackground() {
    }

    @Override
    public final void onVisible() {
    }

    @Override
    public final void onHidden() {
    }
}
