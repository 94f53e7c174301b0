/*
 * Interprets ReportState directives for the Scribe effect and keeps the shared in-memory Scribe
 * data store and one registered listener in step with them. A directive listing available effect
 * categories counts as call initialization: it finds the Scribe icon's effect id, stores it with
 * the session id and token, and reports availability once per registration. Any other directive is
 * a status update: the stored effect id is looked up in the status list to decide whether the
 * effect is applied, and the store is overwritten with the new token and targets. Directives are
 * skipped while more than one outgoing Scribe event is queued, and each directive removes one
 * queued event.
 */
package com.amazon.effects.interfaces.sepia.scribe;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.constants.EffectsConstants;
import com.amazon.effects.interfaces.sepia.directive.EffectCategory;
import com.amazon.effects.interfaces.sepia.directive.EffectStatus;
import com.amazon.effects.interfaces.sepia.directive.ReportStateDirective;

import java.util.List;

/**
 * Scribe specific implementation of {@link ScribeDirectiveHandler}
 */
public class DefaultScribeDirectiveHandler implements ScribeDirectiveHandler {
    private static final CommsLogger LOG = CommsLogger.getLogger(DefaultScribeDirectiveHandler.class);
    /**
     * Lazily created singleton; getInstance keeps the context from its first call for the life of
     * the instance.
     */
    private static ScribeDirectiveHandler scribeDirectiveHandlerInstance;
    private final Context context;
    /**
     * Refreshed by isCallInitDirective on every directive and read by getScribeEffectId right
     * after, so it holds the last directive's available effects.
     */
    private List<EffectCategory> effectCategories;
    private ScribeEffectDataStore scribeEffectDataStore;
    private final ScribeQueue scribeQueue;
    private ScribeEffectDirectiveListener listener;
    /**
     * Prevents availability from being reported more than once; it is reset on every listener
     * registration.
     */
    private boolean handledInitState = false;

    private DefaultScribeDirectiveHandler(@NonNull final Context context) {
        this.context = context;
        // The factory returns the same store instance that DefaultScribeEventHandler reads, so
        // data saved here is what outgoing events use.
        this.scribeEffectDataStore = ScribeEffectHandlerFactory.getScribeEffectDataStore();
        this.scribeQueue = ScribeEventQueue.getInstance();
    }

    /**
     * Only for testing purpose
     * @param context The application context
     * @param scribeEffectDataStore in memory storage for Scribe ReportState data
     * @param scribeQueue in memory storage for Scribe Events
     */
    @VisibleForTesting
    DefaultScribeDirectiveHandler(@NonNull final Context context, ScribeEffectDataStore scribeEffectDataStore, ScribeQueue scribeQueue) {
        this.context = context;
        this.scribeEffectDataStore = scribeEffectDataStore;
        this.scribeQueue = scribeQueue;
    }

    public static ScribeDirectiveHandler getInstance(@NonNull final Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (scribeDirectiveHandlerInstance == null) {
            scribeDirectiveHandlerInstance = new DefaultScribeDirectiveHandler(context);
        }
        return scribeDirectiveHandlerInstance;
    }

    @Override
    public void handleScribeEffectState(@NonNull ReportStateDirective reportStateDirective) {
        LOG.d("Called handleScribeEffectState after receiving ReportState");
        // Only handle the ReportState when at most one Scribe event is pending in the queue
        if (scribeQueue.size() <= 1) {
            // Besides choosing the path, this check caches the directive's available effect
            // categories for getScribeEffectId.
            if (this.isCallInitDirective(reportStateDirective)) {
                LOG.d("Scribe: received call initialization ReportState");
                handleCallInitState(reportStateDirective);
            } else {
                LOG.d("Scribe: received effect status change ReportState");
                handleEffectStatusState(reportStateDirective);
            }
        }
        // Runs whether or not the directive was handled, so each directive consumes one pending
        // event. With two queued, the first directive is skipped and the queue drops to one, which
        // lets the next directive be handled.
        scribeQueue.poll();
    }


    private void handleCallInitState(@NonNull ReportStateDirective reportStateDirective) {
        String reportStateToken = reportStateDirective.getReportStateToken();
        String effectsSessionId = reportStateDirective.getEffectsSessionId();
        if (effectsSessionId != null) {
            String scribeEffectId = getScribeEffectId(reportStateDirective);
            LOG.d("Scribe: Calling getScribeEffectStatus from ReportState");
            // When no Scribe category is among the available effects, stored data is cleared so
            // sendEffectsEvent finds none and sends nothing, and the listener is told.
            if(scribeEffectId==null) {
                LOG.e("Scribe effect not available!");
                scribeEffectDataStore.deleteScribeEffectData();
                if (listener != null) {
                    listener.onScribeEffectNotAvailable();
                }
            } else if(!handledInitState){
                ScribeEffectData scribeEffectDataUpdate = ScribeEffectData.builder()
                        .reportStateToken(reportStateToken)
                        .effectsSessionId(effectsSessionId)
                        .effectId(scribeEffectId)
                        .targets(null)
                        .isApplied(false)
                        .build();
                scribeEffectDataStore.saveScribeEffectData(scribeEffectDataUpdate);
                LOG.d("Scribe effect  available!");
                if (listener != null) {
                    listener.onScribeEffectAvailable();
                    // Stays false when no listener is registered, so a later init directive stores
                    // the data again and retries the callback.
                    handledInitState = true;
                }
            }
        } else {
            LOG.e("Scribe: Invalidsession Id in ReportState!");
        }
    }

    private void handleEffectStatusState(@NonNull ReportStateDirective reportStateDirective) {
        String reportStateToken = reportStateDirective.getReportStateToken();
        String effectsSessionId = reportStateDirective.getEffectsSessionId();
        if (effectsSessionId != null) {
            ScribeEffectData currentScribeEffectData = scribeEffectDataStore.getScribeEffectData();
            // Without data from an earlier init directive there is no effect id to look for, so
            // the directive is ignored.
            if (currentScribeEffectData != null) {
                String effectId = currentScribeEffectData.getEffectId();
                // A status entry for the effect means it is applied. A list containing the stored
                // id yields its targets and isApplied true, while a list without it yields null
                // targets and isApplied false.
                EffectStatus scribeEffectStatus = getScribeEffectStatus(reportStateDirective, effectId);
                List<String> targets = null;
                if (scribeEffectStatus != null) {
                    targets = scribeEffectStatus.getTargets();
                }

                ScribeEffectData scribeEffectDataUpdate = ScribeEffectData.builder()
                        .reportStateToken(reportStateToken)
                        .effectsSessionId(effectsSessionId)
                        .effectId(effectId)
                        .targets(targets)
                        .isApplied(scribeEffectStatus != null)
                        .build();
                scribeEffectDataStore.saveScribeEffectData(scribeEffectDataUpdate);
                if (listener != null) {
                    // Exactly one of the two callbacks fires, chosen by the isApplied value just
                    // saved.
                    if (scribeEffectDataUpdate.isApplied() == false) {
                        LOG.d("Scribe effect available but not applied");
                        listener.onScribeEffectRemoved();
                    }
                    if (scribeEffectDataUpdate.isApplied() == true) {
                        LOG.d("Scribe effect available and applied");
                        listener.onScribeEffectApplied();
                    }
                }
            }
        } else {
            LOG.e("Scribe: Invalidsession Id in ReportState!");
        }
    }

    @Override
    public void registerScribeDirectiveListener(@NonNull ScribeEffectDirectiveListener scribeEffectDirectiveListener) throws IllegalStateException {
        LOG.d("Scribe: Called registerScribeDirectiveListener");
        // Replacing an existing listener is allowed and only logs a warning.
        if (listener != null) {
            LOG.w("Scribe Effect Directive Listener already registered, please unregister previous listener");
        }
        listener = scribeEffectDirectiveListener;
        // A new registration starts afresh: availability may be reported again, and pending queued
        // events are discarded.
        handledInitState = false;
        scribeQueue.clear();
    }

    @Override
    public void unregisterScribeDirectiveListener() {
        LOG.d("Scribe: Called unregisterScribeDirectiveListener");
        listener = null;
        // clear the stored ScribeEffectData
        scribeEffectDataStore.deleteScribeEffectData();
    }

    private EffectStatus getScribeEffectStatus(@NonNull final ReportStateDirective reportStateDirective, final String scribeEffectId) {
        if (reportStateDirective != null && scribeEffectId != null) {
            List<EffectStatus> effectStatuses = reportStateDirective.getEffectsStatus();
            if (effectStatuses == null) {
                LOG.e("Scribe: No effect status list found!");
                return null;
            }
            for (EffectStatus effectStatus : effectStatuses) {
                // Matches either the fixed Scribe effect id constant or the id stored from the
                // init directive; the first match in list order wins.
                if (effectStatus.getId().equals(EffectsConstants.SCRIBE_EFFECT_ID) || scribeEffectId.equals(effectStatus.getId())) {
                    return effectStatus;
                }
            }
        }
        return null;
    }

    private String getScribeEffectId(@NonNull final ReportStateDirective reportStateDirective) {
        if (reportStateDirective != null && effectCategories!=null && !effectCategories.isEmpty()) {
            for(EffectCategory category: effectCategories){
                if(EffectsConstants.SCRIBE_CATEGORY_NAME.equals(category.getName())){
                    LOG.d("Found Scribe effect");
                    // The id comes from the icon at the fixed Scribe icon index of the first
                    // category whose name equals the Scribe category name.
                    return category.getIcons().get(EffectsConstants.SCRIBE_ICON_INDEX).getId();
                }
            }
            return null;
        }
        return null;
    }

    private boolean isCallInitDirective(@NonNull ReportStateDirective reportStateDirective){
        if (reportStateDirective == null) return false;
        // A side effect of the check: the categories are cached before testing whether any are
        // present.
        this.effectCategories = reportStateDirective.getAvailableEffects();
        return (effectCategories!=null && !effectCategories.isEmpty());
    }
}
