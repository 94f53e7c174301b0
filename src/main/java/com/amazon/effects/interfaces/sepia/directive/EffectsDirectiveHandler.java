/*
 * Handles a report-state directive. It parses the JSON payload into a ReportStateDirective, passes
 * that object first to the scribe handler and then to the effect handler, each only when supported
 * for this context, and finally sends a state-receipt event. While parsing, the report-state token
 * and effects session id are saved in shared preferences, and the acknowledgement reads them back
 * from there. A payload that is missing either field is therefore acknowledged with the last value
 * stored. A JSON failure stops the sequence before any handler runs, though a token or session id
 * read before the failure may already have been stored.
 */
package com.amazon.effects.interfaces.sepia.directive;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amazon.comms.log.CommsLogger;
import com.amazon.effects.interfaces.sepia.EffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.constants.EffectsConstants;
import com.amazon.effects.interfaces.sepia.event.EffectsEventHandler;
import com.amazon.effects.interfaces.sepia.event.GsonFactory;
import com.amazon.effects.interfaces.sepia.event.GsonPayloadFactory;
import com.amazon.effects.interfaces.sepia.event.MultimodalEffectsEventDispatcher;
import com.amazon.effects.interfaces.sepia.scribe.ScribeEffectHandlerFactory;
import com.amazon.effects.interfaces.sepia.viewdata.SharedPreferenceViewDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectsDirectiveHandler {
    private static final CommsLogger LOG = CommsLogger.getLogger(EffectsDirectiveHandler.class);

    private final Context context;
    /**
     * Backing store for the report-state token and effects session id; written during parsing and
     * read back when acknowledging.
     */
    private SharedPreferenceViewDataManager sharedPreferenceViewDataManager;
    private EffectsEventHandler effectsEventHandler;


    public EffectsDirectiveHandler(@NonNull Context context) {
        this.context = context;
        this.sharedPreferenceViewDataManager = new SharedPreferenceViewDataManager(context);
        // Event payloads are serialized with a Gson instance from GsonFactory and sent through the
        // multimodal dispatcher.
        this.effectsEventHandler = new EffectsEventHandler(new GsonPayloadFactory(new GsonFactory().newGson()),
                new MultimodalEffectsEventDispatcher(context));
    }

    /**
     * Reads the directive and passes the data to the various handlers.  Once it
     * has dispatched all the data to the handlers it will send a State Receipt Event.
     *
     * @param payload The JSON payload from the service.
     * @return true on successful execution
     */
    public boolean handleReportState(@NonNull String payload) {
        LOG.d("Called handleReportState");
        try {
            // Parsing also stores the token and session id as a side effect, and the receipt sent
            // below depends on that.
            ReportStateDirective reportStateDirective = parseDirectivePayload(payload);
            // Both handlers receive the same directive object, scribe first, then the general
            // effect handler.
            handleScribeEffect(reportStateDirective);
            handleEffect(reportStateDirective);
            // Sent only after both handlers return; only JSONException is caught, so an unchecked
            // exception from a handler propagates and no receipt is sent.
            sendStateReceiptAcknowledgement();
            return true;
        } catch (JSONException e) {
            LOG.e("Exception processing Report State directive ", e);
        }
        // Reached only when the payload could not be parsed; no handler ran and no receipt was
        // sent.
        return false;
    }

    private void sendStateReceiptAcknowledgement() {
        // Both values come from shared preferences, not from the directive just parsed, so they
        // are the most recently stored non-empty values.
        final String effectsSessionId = this.sharedPreferenceViewDataManager.getEffectsSessionId();
        this.effectsEventHandler.sendStateReceiptEvent(this.sharedPreferenceViewDataManager.getReportStateToken(),
                effectsSessionId);
    }

    private void handleScribeEffect(@NonNull ReportStateDirective reportStateDirective) {
        LOG.d("ReportState: Called handleScribeEffectState");
        if (ScribeEffectHandlerFactory.isScribeSupported(context)) {
            ScribeEffectHandlerFactory.getScribeEffectDirectiveHandler(context)
                    .handleScribeEffectState(reportStateDirective);
        }
    }

    private void handleEffect(@NonNull ReportStateDirective reportStateDirective) {
        LOG.d("ReportState: Called handleEffect");
        if (EffectHandlerFactory.isEffectSupported(context)) {
            EffectHandlerFactory.getEffectDirectiveHandler(context).handleReportStateDirective(reportStateDirective);
        }
    }

    private ReportStateDirective parseDirectivePayload(@NonNull String payload) throws JSONException {
        LOG.d("ReportState: Called parseDirectivePayload");
        // Throws JSONException when the payload is not a JSON object, which handleReportState
        // turns into a false result.
        JSONObject json = new JSONObject(payload);

        // optString returns an empty string for a missing key, so a missing token is only logged
        // and the previously stored token stays in place.
        String reportStateToken = json.optString(EffectsConstants.REPORT_STATE_TOKEN);
        if (TextUtils.isEmpty(reportStateToken)) {
            LOG.e("ReportState: empty reportStateToken");
        } else {
            sharedPreferenceViewDataManager.setReportStateToken(reportStateToken);
        }

        // Same rule as the token: an empty or absent session id leaves the stored session id
        // unchanged.
        String effectsSessionId = json.optString(EffectsConstants.EFFECTS_SESSION_ID);
        if (TextUtils.isEmpty(effectsSessionId)) {
            LOG.e("ReportState: empty effectsSessionId");
        } else {
            sharedPreferenceViewDataManager.setEffectsSessionId(effectsSessionId);
        }
        LOG.d("ReportState: Called getAvailableEffectsList : " + json);

        List<EffectCategory> availableEffectsList = getAvailableEffectsList(json);
        LOG.d("ReportState: Called getEffectStatusList");

        List<EffectStatus> effectStatusList = getEffectStatusList(json);
        // The directive carries the raw parsed values, including empty strings, whereas the
        // preferences keep the older non-empty ones.
        ReportStateDirective reportStateDirective = new ReportStateDirective.ReportStateDirectiveBuilder().reportStateToken(reportStateToken)
                .effectsSessionId(effectsSessionId)
                .availableEffects(availableEffectsList).effectsStatus(effectStatusList).build();
        return reportStateDirective;
    }

    private static List<EffectCategory> getAvailableEffectsList(@NonNull JSONObject json) throws JSONException {
        // An absent or empty availableEffects array yields an empty list; each element must be an
        // object with string name and thumbnail and an icons array, or a JSONException fails the
        // whole directive.
        JSONArray availableEffectsJSONArray = json.optJSONArray("availableEffects");
        List<EffectCategory> availableEffectsList = new ArrayList<>();
        if (availableEffectsJSONArray != null && availableEffectsJSONArray.length() > 0) {
            for (int i = 0; i < availableEffectsJSONArray.length(); i++) {
                JSONObject effectObj = availableEffectsJSONArray.getJSONObject(i);
                ArrayList<EffectIcon> pictures = getEffectIconsList(effectObj);
                EffectCategory effectCategory = new EffectCategory.EffectCategoryBuilder().name(effectObj.getString("name"))
                        .thumbnail(effectObj.getString("thumbnail")).icons(pictures).build();
                availableEffectsList.add(effectCategory);
            }
        }
        return availableEffectsList;
    }

    @NonNull
    private static ArrayList<EffectIcon> getEffectIconsList(@Nullable JSONObject categoryEffectJsonObject) throws JSONException {
        // Unlike the other arrays, icons is required: getJSONArray throws JSONException when the
        // key is absent.
        JSONArray pictures = categoryEffectJsonObject.getJSONArray("icons");
        ArrayList<EffectIcon> effectPictureList = new ArrayList<>();
        if (pictures != null && pictures.length() > 0) {
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject categoryEffect = pictures.getJSONObject(i);
                // Each icon must have id, name and thumbnail; any missing key throws and aborts
                // parsing of the entire payload.
                EffectIcon effectPicture = new EffectIcon.EffectIconBuilder().id(categoryEffect.getString("id"))
                        .name(categoryEffect.getString("name"))
                        .thumbnail(categoryEffect.getString("thumbnail")).build();
                effectPictureList.add(effectPicture);
            }
        }
        return effectPictureList;
    }

    private static List<EffectStatus> getEffectStatusList(@NonNull JSONObject json) throws JSONException {
        List<EffectStatus> effectsStatusList = new ArrayList<>();

        // Optional; an absent or empty effectsStatus array gives an empty list rather than null.
        JSONArray effectsStatusJSONArray = json.optJSONArray("effectsStatus");
        if (effectsStatusJSONArray != null && effectsStatusJSONArray.length() > 0) {
            for (int i = 0; i < effectsStatusJSONArray.length(); i++) {
                JSONObject effectStatusObj = effectsStatusJSONArray.getJSONObject(i);
                // The id is required for every status entry, while targets and parameters may be
                // absent and then become empty lists.
                String id = effectStatusObj.getString("id");
                List<String> targets = getEffectStatusTarget(effectStatusObj);
                List<EffectParameter> parameters = getEffectStatusParameterList(effectStatusObj);
                EffectStatus effectStatus = new EffectStatus.EffectStatusBuilder()
                        .id(id)
                        .parameters(parameters)
                        .targets(targets)
                        .build();
                effectsStatusList.add(effectStatus);
            }
        }
        return effectsStatusList;
    }

    @NonNull
    private static List<String> getEffectStatusTarget(@Nullable JSONObject effectStatusObj) throws JSONException {
        List<String> targetList = new ArrayList<>();
        // Absent targets produce an empty list; each element is read by index in array order.
        JSONArray targetJSONArray = effectStatusObj.optJSONArray("targets");
        if (targetJSONArray != null && targetJSONArray.length() > 0) {
            for (int i = 0; i < targetJSONArray.length(); i++) {
                targetList.add(targetJSONArray.getString(i));
            }
        }
        return targetList;
    }

    private static List<EffectParameter> getEffectStatusParameterList(@Nullable JSONObject effectStatusObj) throws JSONException {
        // Absent parameters produce an empty list, never null.
        JSONArray parameterJSONArray = effectStatusObj.optJSONArray("parameters");
        List<EffectParameter> parameters = new ArrayList<>();
        if (parameterJSONArray != null && parameterJSONArray.length() > 0) {
            for (int i = 0; i < parameterJSONArray.length(); i++) {
                JSONObject param = parameterJSONArray.getJSONObject(i);
                // type must be present; value is read with get, so it keeps its JSON type (number,
                // boolean, string or nested object) instead of being turned into text, and a
                // missing value throws.
                EffectParameter parameter = new EffectParameter.EffectParameterBuilder().type(param.getString("type"))
                        .value(param.get("value")).build();
                parameters.add(parameter);
            }
        }
        return parameters;
    }

}
