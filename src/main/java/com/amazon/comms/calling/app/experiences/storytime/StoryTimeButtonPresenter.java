/*
 * Works through three paths that meet in the shared StoryTimeState. A tap runs two asynchronous
 * service requests in a chain: list the actions, then trigger the first. Data channel events from
 * the story application turn the shared state on or off and set the reserved polygon. While that
 * state is on, touches leave as SCREEN_EVENT messages. Both request callbacks check isReleased
 * first, and resetState is the one place that clears the shared flag, the boundary and
 * isStartedLocally. The shared state is a single instance, so a presenter that is never released
 * leaves it enabled for whoever reads it next.
 */
package com.amazon.comms.calling.app.experiences.storytime;

import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.datachannel.AMCDataChannelEvent;
import com.amazon.comms.calling.app.datachannel.AMCDataChannelHeader;
import com.amazon.comms.calling.app.datachannel.storytime.capabilities.screenevents.ScreenEvent;
import com.amazon.comms.calling.app.experiences.actions.GetInCallApplicationActions;
import com.amazon.comms.calling.app.experiences.actions.TriggerInCallApplicationAction;
import com.amazon.comms.calling.app.experiences.actions.runnables.ApplicationActionsRunnable;
import com.amazon.comms.calling.app.experiences.actions.runnables.TriggerActionRunnable;
import com.amazon.comms.calling.app.experiences.model.TriggerActionResponse;
import com.amazon.comms.calling.app.experiences.storytime.contracts.StoryTimeButtonPresenterContract;
import com.amazon.comms.calling.app.experiences.storytime.contracts.StoryTimeButtonViewContract;
import com.amazon.comms.calling.app.model.Boundary;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DataChannelDTO;
import com.amazon.comms.devicecalling.util.DataChannelLabel;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.inject.Inject;

/**
 * Presenter of the story time button. A tap asks the in-call application service for the actions
 * of this call and triggers the first one. The story application then talks over the data
 * channel: it begins, reserves the screen area that stays with the call controls, and exits.
 * While it runs, touches outside that area go to it as screen events.
 */
public class StoryTimeButtonPresenter implements StoryTimeButtonPresenterContract {

    private static final CommsLogger LOG = CommsLogger.getLogger(StoryTimeButtonPresenter.class);
    /**
     * Source name under which recordMetric counts each tap and each trigger outcome.
     */
    private static final String METRICS_SOURCE = "StoryTime";
    /**
     * Written as the instance in the header of each outgoing screen event.
     */
    private static final String INSTANCE = "StoryTime";

    @Inject
    MetricsManager metricsManager;

    /**
     * Shared with the touch handling of the call view.
     */
    public final StoryTimeState storyTimeState = StoryTimeState.INSTANCE;

    private final StoryTimeButtonViewContract storyTimeButtonViewContract;
    private final Call call;
    private final boolean isStoryTimeSupported;
    private final Gson gson;
    /**
     * Set only by a successful local trigger and passed to the view when BEGIN_APPLICATION
     * arrives. It is false there when the application began without a successful trigger here, for
     * example when the far end started it.
     */
    private boolean isStartedLocally = false;
    /**
     * Set once by releaseStoryTimeResources and never cleared, so a result that arrives late never
     * reaches a view that is gone.
     */
    private boolean isReleased = false;

    public StoryTimeButtonPresenter(@NonNull final StoryTimeButtonViewContract storyTimeButtonViewContract,
                                    @NonNull final Call call,
                                    final boolean isStoryTimeSupported) {
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.storyTimeButtonViewContract = storyTimeButtonViewContract;
        this.call = call;
        this.isStoryTimeSupported = isStoryTimeSupported;
        this.gson = new GsonBuilder().setVersion(AMCDataChannelHeader.PayloadVersion.LATEST.value).create();

        // The button's visibility is settled once here. Afterwards only EXIT_APPLICATION shows it
        // again, and only on a supported call.
        if (isStoryTimeSupported) {
            storyTimeButtonViewContract.showFloatingStoryTimeButton();
        } else {
            storyTimeButtonViewContract.hideFloatingStoryTimeButton();
        }
    }

    /**
     * The button was tapped: lists the actions of this call and triggers the first.
     */
    @Override
    public void startStoryTime() {
        // Repeated taps during a running story send no new requests. The flag is set only by
        // BEGIN_APPLICATION, so a tap made between trigger success and that event still passes.
        if (!isStoryTimeSupported || storyTimeState.isStoryTimeEnabled) {
            return;
        }
        recordMetric("StoryTimeButtonTapped");
        // Captured once so that the trigger request uses the same participant and call as the
        // listing request.
        final String participantId = call.getLocalParticipant().getProviderSpecifiedId();
        final String callId = call.getCallId();
        new GetInCallApplicationActions(participantId, callId, new ApplicationActionsRunnable() {
            @Override
            public void run() {
                if (isReleased) {
                    return;
                }
                // A null list and an empty list are treated alike: the user sees the unavailable
                // message and nothing is triggered.
                if (applicationActions == null || applicationActions.isEmpty()) {
                    LOG.i("StoryTime: no actions available for this call");
                    storyTimeButtonViewContract.showStoryTimeMessage(R.string.story_time_unavailable);
                    return;
                }
                // Only the first action is used; any others in the list are ignored.
                triggerAction(participantId, callId, applicationActions.get(0).actionId);
            }
        }).execute();
    }

    private void triggerAction(final String participantId, final String callId, final String actionId) {
        new TriggerInCallApplicationAction(participantId, callId, actionId, new TriggerActionRunnable() {
            @Override
            public void run() {
                if (isReleased) {
                    return;
                }
                LOG.i("StoryTime: action " + actionId + " triggered: " + statusCode);
                // The metric name carries the status, so a SUCCESS result counts under
                // TriggerAction_SUCCESS.
                recordMetric("TriggerAction_" + statusCode);
                // UNKNOWN falls to the default branch and shows the same unavailable message as an
                // empty action list.
                switch (statusCode) {
                    case SUCCESS:
                        // Set before the view starts, so the BEGIN_APPLICATION that follows passes
                        // true to the view again.
                        isStartedLocally = true;
                        storyTimeButtonViewContract.startStoryTime(true);
                        break;
                    case AMC_OPT_IN_REQUIRED:
                        storyTimeButtonViewContract.showStoryTimeMessage(R.string.story_time_opt_in_required);
                        break;
                    case VPC_IS_REQUIRED:
                        storyTimeButtonViewContract.showStoryTimeMessage(R.string.story_time_parental_consent_required);
                        break;
                    default:
                        storyTimeButtonViewContract.showStoryTimeMessage(R.string.story_time_unavailable);
                        break;
                }
            }
        }).execute();
    }

    @Override
    public void onDataChannelEventReceived(final AMCDataChannelEvent dataChannelEvent) {
        final String eventName = dataChannelEvent.header.eventName;
        // Names are compared with the enum's string form. Any other name is only logged.
        if (AMCDataChannelEvent.StoryTimeEventName.BEGIN_APPLICATION.toString().equals(eventName)) {
            storyTimeState.isStoryTimeEnabled = true;
            storyTimeButtonViewContract.startStoryTime(isStartedLocally);
        } else if (AMCDataChannelEvent.StoryTimeEventName.RESERVE_IN_CALL_CONTROLS.toString().equals(eventName)) {
            try {
                // A null result becomes an empty Boundary, which reserves nothing. A payload that
                // fails to parse leaves the previous boundary in place.
                final Boundary boundary = gson.fromJson(dataChannelEvent.payload, Boundary.class);
                storyTimeState.boundary = boundary != null ? boundary : new Boundary();
            } catch (JsonSyntaxException e) {
                LOG.w("StoryTime: unreadable boundary: " + e.getMessage());
            }
        } else if (AMCDataChannelEvent.StoryTimeEventName.EXIT_APPLICATION.toString().equals(eventName)) {
            // The shared state is cleared before the button shows again, so touches stop going to
            // the story application at once.
            resetState();
            if (isStoryTimeSupported) {
                storyTimeButtonViewContract.showFloatingStoryTimeButton();
            }
        } else {
            LOG.d("StoryTime: event not handled: " + eventName);
        }
    }

    /**
     * While story time runs, a touch outside the area reserved for the call controls goes to the
     * story application.
     *
     * @return true when the touch went to the story application
     */
    public boolean processStoryTimeTouchEvents(final MotionEvent motionEvent) {
        // With an empty boundary, isInside returns false, so while story time is on every touch
        // goes to the story application.
        if (!storyTimeState.isStoryTimeEnabled
                || isInside(storyTimeState.boundary.points, motionEvent.getX(), motionEvent.getY())) {
            return false;
        }
        final ScreenEvent.Builder screenEvent = new ScreenEvent.Builder();
        // actionToString gives names such as ACTION_DOWN. Only the first pointer's coordinates are
        // copied, so a multi-touch gesture is sent as one point.
        screenEvent.action = MotionEvent.actionToString(motionEvent.getActionMasked());
        screenEvent.pointerCoords = new MotionEvent.PointerCoords();
        motionEvent.getPointerCoords(0, screenEvent.pointerCoords);

        final AMCDataChannelHeader.Builder header = new AMCDataChannelHeader.Builder();
        header.namespace = AMCDataChannelHeader.Namespace.IN_CALL_CAPABILITY;
        header.instance = INSTANCE;
        header.capability = AMCDataChannelHeader.Capability.SCREEN_EVENTS;
        header.eventName = AMCDataChannelEvent.StoryTimeEventName.SCREEN_EVENT.toString();
        final AMCDataChannelEvent.Builder event = AMCDataChannelEvent.builder();
        event.header = header.build();
        // The builder is first turned into a JSON tree for the payload, and then the whole event
        // is serialized again into the string that is sent.
        event.payload = gson.toJsonTree(screenEvent);
        final String json = gson.toJson(event.build());
        // Sent as UTF-8 bytes on the data channel labelled for in-call applications.
        call.sendData(new DataChannelDTO(DataChannelLabel.IN_CALL_APPLICATION.getName(),
                json.getBytes(StandardCharsets.UTF_8), false));
        return true;
    }

    /**
     * The call view goes away: results still on their way are dropped and the state is cleared.
     */
    public void releaseStoryTimeResources() {
        // The flag is set first, so a callback already queued sees it and returns before it
        // reaches the view.
        isReleased = true;
        resetState();
    }

    /**
     * Shared by EXIT_APPLICATION and release. The new Boundary reserves nothing until the next
     * RESERVE_IN_CALL_CONTROLS arrives.
     */
    private void resetState() {
        storyTimeState.isStoryTimeEnabled = false;
        storyTimeState.boundary = new Boundary();
        isStartedLocally = false;
    }

    /**
     * Ray casting: a point is inside when a ray from it crosses the polygon's edges an odd number
     * of times. Fewer than three points enclose nothing.
     */
    private static boolean isInside(final List<Boundary.Point> points, final float x, final float y) {
        // A null point list is treated like a shape of no area: no touch counts as inside.
        if (points == null || points.size() < 3) {
            return false;
        }
        boolean inside = false;
        // j trails i by one and starts at the last point, so each edge from points[j] to points[i]
        // is visited once, including the closing edge.
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            final Boundary.Point a = points.get(i);
            final Boundary.Point b = points.get(j);
            // The first test keeps only edges that straddle the horizontal line through y, which
            // also means b.y differs from a.y, so the division is never by zero. The second
            // computes the edge's x at that height and counts a crossing when it lies right of the
            // touch. For the square (0,0),(10,0),(10,10),(0,10) and a touch at (5,5), only the
            // vertical edges straddle y=5; the one at x=10 lies to the right and the one at x=0
            // does not, so one crossing means inside.
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    private void recordMetric(final String name) {
        // When injection left metricsManager unset, metrics are skipped instead of failing.
        // Otherwise the named counter is increased and then record is called for the StoryTime
        // source.
        if (metricsManager != null) {
            metricsManager.incrementCounter(METRICS_SOURCE, name);
            metricsManager.record(METRICS_SOURCE);
        }
    }
}
