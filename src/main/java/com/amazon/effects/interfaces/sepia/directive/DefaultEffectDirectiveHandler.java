package com.amazon.effects.interfaces.sepia.directive;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.EffectDataStore;
import com.amazon.effects.interfaces.sepia.EffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.constants.EffectsConstants;
import com.amazon.effects.interfaces.sepia.model.EffectData;
import com.amazon.effects.interfaces.sepia.model.EventMetadataQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that turns ReportState directives into stored EffectData and listener callbacks. It
 * tracks whether the initial state was delivered to a listener.
 */
public class DefaultEffectDirectiveHandler implements EffectDirectiveHandler {

    private static final CommsLogger LOG = CommsLogger.getLogger(DefaultEffectDirectiveHandler.class);
    /**
     * Created by the first getInstance call. Later calls return it and ignore their context
     * argument.
     */
    private static EffectDirectiveHandler effectDirectiveHandlerInstance;
    private final EventMetadataQueue eventMetadataQueue;
    /**
     * Stays false until an init ReportState is handled while a listener is registered.
     * registerEffectDirectiveListener resets it.
     */
    private boolean handledInitState = false;
    private EffectDataStore effectDataStore;
    private EffectDirectiveListener listener;
    private final Context context;
    /**
     * Set when a status ReportState activates an icon, and cleared when an active icon is removed.
     */
    private String currentEffectId;

    private DefaultEffectDirectiveHandler(@NonNull Context context) {
        this.context = context;
        this.effectDataStore = EffectHandlerFactory.getEffectDataStore();
        this.eventMetadataQueue = EffectHandlerFactory.getEventMetadataQueue();
    }

    /**
     * Lets tests inject the store and queue instead of taking them from EffectHandlerFactory.
     */
    @VisibleForTesting
    DefaultEffectDirectiveHandler(@NonNull Context context, @NonNull EffectDataStore effectDataStore, @NonNull EventMetadataQueue eventMetadataQueue) {
        this.context = context;
        this.effectDataStore = effectDataStore;
        this.eventMetadataQueue = eventMetadataQueue;
    }

    public static EffectDirectiveHandler getInstance(@NonNull Context context) {
        if (effectDirectiveHandlerInstance == null) {
            effectDirectiveHandlerInstance = new DefaultEffectDirectiveHandler(context);
        }
        return effectDirectiveHandlerInstance;
    }

    @Override
    public void handleReportStateDirective(@NonNull final ReportStateDirective reportStateDirective) {
        LOG.d("Called handleReportStateDirective after receiving ReportState");
        // Runs before the size check, so anything it removes no longer counts as a concurrent
        // event.
        eventMetadataQueue.removeStaleEvent(1);
        // Only handle the last ReportState call if concurrent events occurred
        if (eventMetadataQueue.size() <= 1) {
            if (isCallInitDirective(reportStateDirective)) {
                LOG.d("Received call initialization ReportState");
                handleCallInitState(reportStateDirective);
            } else {
                LOG.d("Received effect status change ReportState");
                handleEffectStatusState(reportStateDirective);
            }
        }
        // Runs whether or not the directive was handled, so every call consumes one queue entry.
        eventMetadataQueue.poll();
    }

    /**
     * if the client has already set a listener, warn that the previous one will be overwritten
     *
     * @param effectDirectiveListener
     * @throws IllegalStateException
     */
    @Override
    public void registerEffectDirectiveListener(@NonNull EffectDirectiveListener effectDirectiveListener) throws IllegalStateException {
        LOG.d("Called registerEffectDirectiveListener");
        if (this.listener != null) {
            LOG.w("Effect Directive Listener already registered, please unregister previous listener");
        }
        this.listener = effectDirectiveListener;
        // A new listener starts fresh: the next init ReportState saves data and notifies it again.
        this.handledInitState = false;
        this.eventMetadataQueue.clear();
    }

    /**
     * unregister last set directive listener and delete cached effect data
     */
    @Override
    public void unregisterEffectDirectiveListener() {
        LOG.d("Called unregisterEffectDirectiveListener");
        this.listener = null;
        // Does not reset handledInitState. Only register does.
        this.effectDataStore.deleteEffectData();
    }

    /**
     * Handle first ReportState Directive received after user request state updates by invoking
     * the registered listener if this is the first time the data is being stored. Effect data is not
     * changed even if new data was sent here once the initial state has been handled.
     *
     * @param reportStateDirective received in last ReportState
     */
    private void handleCallInitState(@NonNull final ReportStateDirective reportStateDirective) {

        final String reportStateToken = reportStateDirective.getReportStateToken();
        final String effectsSessionId = reportStateDirective.getEffectsSessionId();

        // Without a session id, nothing is stored and the listener is not called.
        if (effectsSessionId == null) {
            LOG.e("Null effectsSessionId in ReportState!");
            return;
        }

        final List<EffectIcon> effectIcons = getEffectIcons(reportStateDirective);
        // Also true when every category is CAPTION, because those are skipped. Stale data is
        // deleted so the menu cannot show it.
        if (effectIcons == null || effectIcons.isEmpty()) {
            LOG.e("Effect is not available!");
            effectDataStore.deleteEffectData();
            if (listener != null) {
                listener.onEffectNotAvailable();
            }
            return;
        }

        // Once handled, later init ReportStates leave stored data and listener untouched.
        if (!this.handledInitState) {
            final EffectData effectData = EffectData.builder()
                    .reportStateToken(reportStateToken)
                    .effectsSessionId(effectsSessionId)
                    .effectIcons(effectIcons)
                    .targets(null)
                    .isApplied(false)
                    .build();

            // Save Intial Effect Data
            effectDataStore.saveEffectData(effectData);
            LOG.d("Effect is available!");
            // If no listener is registered, the flag stays false, so the next init ReportState
            // saves and notifies again.
            if (listener != null) {
                listener.onEffectAvailable();
                listener.refreshEffectsMenu();
                this.handledInitState = true;
            }
        }
    }

    /**
     * Handle every subsequent ReportState Directive received after previous call to handleInitState.
     * This is when an Effect has been applied which will have modified EffectsStatus information.
     * Use this information to update EffectInfo state then notify registered listener.
     *
     * @param reportStateDirective received in last ReportState
     */
    private void handleEffectStatusState(@NonNull final ReportStateDirective reportStateDirective) {

        final String reportStateToken = reportStateDirective.getReportStateToken();
        final String effectsSessionId = reportStateDirective.getEffectsSessionId();

        if (effectsSessionId == null) {
            LOG.e("Invalid effectSessionId in ReportState!");
            return;
        }

        // Get previous state effect info
        final List<EffectIcon> previousEffects = getPreviousEffectIcons();

        // Returns the first status whose id matches any icon, the same status used for isApplied.
        final EffectStatus effectStatus = getEffectStatus(reportStateDirective, previousEffects);
        // Must run before the icons are saved, because it rewrites their active flags. Only a
        // non-empty status list changes anything here.
        final boolean effectActive = activeEffectChanged(reportStateDirective, previousEffects);
        // Only acts on an empty, non-null status list, so it never overlaps with
        // activeEffectChanged.
        final boolean effectRemoved = activeEffectRemoved(reportStateDirective, previousEffects);

        // Null when the status list is missing or no status id matches a stored icon.
        final List<String> targets = (effectStatus != null) ? effectStatus.getTargets() : null;
        final EffectData effectData = EffectData.builder()
                .reportStateToken(reportStateToken)
                .effectsSessionId(effectsSessionId)
                .effectIcons(previousEffects)
                .targets(targets)
                .isApplied(effectActive)
                .build();

        // Save new active effect data
        effectDataStore.saveEffectData(effectData);
        if (listener != null) {
            listener.refreshEffectsMenu();
            if (effectData.isApplied()) {
                LOG.d("Effect available and applied");
                listener.onEffectApplied();
            } else {
                LOG.d("Effect available but not applied");
                // true only if the status list was empty and an icon had been active.
                listener.onEffectRemovedListener(effectRemoved);
            }
        }
    }

    /**
     * Check whether the Report State received is from an {@link EffectDirective.InitializeCall} or an
     * {@link EffectDirective.ApplyEffect}
     *
     * @param reportStateDirective containing the effectsAvailable or an effectsStatus
     * @return true for InitializeCall, false for ApplyEffect
     */
    private boolean isCallInitDirective(@NonNull final ReportStateDirective reportStateDirective) {
        // A non-empty available-effects list means init. Anything else, including both lists
        // missing, is treated as a status change.
        final List<EffectCategory> availableEffects = reportStateDirective.getAvailableEffects();
        return availableEffects != null && !availableEffects.isEmpty();
    }


    /**
     * Collect the received ReportState effects list into a list of {@link EffectIcon} objects.
     * This method can be modified depending on the categories that are to be shown
     *
     * @param reportStateDirective received in last ReportState
     * @return EffectIcons of all available categories except the caption category
     */
    private List<EffectIcon> getEffectIcons(@NonNull final ReportStateDirective reportStateDirective) {
        final List<EffectCategory> availableCategories = reportStateDirective.getAvailableEffects();
        if (availableCategories == null || availableCategories.isEmpty()) {
            return null;
        }
        List<EffectIcon> list = new ArrayList<>();
        for (EffectCategory category : availableCategories) {
            // Exact, case-sensitive match. A null category name is kept, since equals(null) is
            // false.
            if (EffectsConstants.SCRIBE_CATEGORY_NAME.equals(category.getName())) {
                continue;
            }
            for (EffectIcon effect : category.getIcons()) {
                LOG.d("Found effect: " + effect.getName());
                list.add(effect);
            }
        }
        return list;
    }

    /**
     * Fetch the last saved EffectData and return its EffectIcons to be passed to the menu
     *
     * @return EffectIcon from last saved or an empty list in case of missing data
     */
    private List<EffectIcon> getPreviousEffectIcons() {
        final EffectData previousEffectData = this.effectDataStore.getEffectData();
        if (previousEffectData != null) {
            if (previousEffectData.getEffectIcons() != null) {
                return previousEffectData.getEffectIcons();
            }
            LOG.e("No previous available EffectInfo found!");
        }
        //Return empty list in case of missing data
        return new ArrayList<EffectIcon>();
    }

    /**
     * Example: icon ids [a, b] and statuses [c, b] return b. A null list or no match returns null.
     */
    private EffectStatus getEffectStatus(@NonNull final ReportStateDirective reportStateDirective, @NonNull final List<EffectIcon> icons) {
        final List<EffectStatus> activeEffectsStatus = reportStateDirective.getEffectsStatus();
        if (activeEffectsStatus == null) {
            LOG.e("No effect status list found!");
            return null;
        } else {
            final List<String> effectIds = new ArrayList<String>();
            for (EffectIcon effectIcon : icons) {
                effectIds.add(effectIcon.getId());
            }
            for (EffectStatus status : activeEffectsStatus) {
                if (effectIds.contains(status.getId())) {
                    return status;
                }
            }
        }
        return null;
    }

    private boolean activeEffectChanged(@NonNull final ReportStateDirective reportStateDirective, final List<EffectIcon> previousIcons) {
        boolean changed = false;
        if (previousIcons == null) {
            LOG.e("Worlds: No previous available Worlds EffectInfo found!");
        } else {
            final List<EffectStatus> activeEffectsStatus = reportStateDirective.getEffectsStatus();
            if (activeEffectsStatus != null && !activeEffectsStatus.isEmpty()) {
                // The first status whose id matches an icon is used. With icons [a, b] and statuses
                // [c, b], b becomes active and the result is true.
                EffectStatus effectStatus = getEffectStatus(reportStateDirective, previousIcons);
                for (EffectIcon icon : previousIcons) {
                    // Every icon is cleared first, so only icons whose id equals the matched status
                    // id end up active. Example: a active and status b give a=false, b=true.
                    if (icon.isActive()) {
                        icon.setActive(false);
                    }
                    if (effectStatus != null && !icon.isActive() && icon.getId().equals(effectStatus.getId())) {
                        currentEffectId = icon.getId();
                        icon.setActive(true);
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    private boolean activeEffectRemoved(@NonNull final ReportStateDirective reportStateDirective, final List<EffectIcon> previousIcons) {
        final List<EffectStatus> activeEffectsStatus = reportStateDirective.getEffectsStatus();
        // A null status list is not a removal. Only the first active icon found is cleared.
        if (activeEffectsStatus != null && activeEffectsStatus.isEmpty()) {
            LOG.e("Worlds: No effect status list found!");
            for (EffectIcon icon : previousIcons) {
                if (icon.isActive()) {
                    icon.setActive(false);
                    currentEffectId = null;
                    return true;
                }
            }
        }
        return false;
    }
}
