package com.amazon.comms.calling.app.event;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.ViewControllerStateMachine;
import com.amazon.comms.calling.app.view.ErrorView;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.sipclient.CallDetails;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.log.CommsLogger;
import com.google.common.base.Preconditions;

import org.joda.time.DateTime;

/**
 * This class serve as a utility class that determines the initial transition the app will make on startup. Since the app's UI is dynamic depending
 * on of different states of the ringService, we need to dynamically determine what the initial UI should look like.
 */
public class InitialEventDeterminer {

    // These variables allow us to accommodate for edge cases where the app may encounter an odd state
    public boolean waitingForRingServiceToInitialize = true;

    /**
     * Starts true but getInitialEvent resets it; afterwards it is true only when the single call
     * matched no branch in the helpers.
     */
    private boolean ringServiceInOddState = true;

    /**
     * Set only for an incoming drop-in that is still waiting to be accepted; nothing here clears
     * it.
     */
    public boolean waitingForDropInToConnect = false;

    private final CommsLogger log;

    private final DeviceCallingService deviceCallingApi;

    private final ErrorView.ErrorDisplayer errorDisplayer;

    private final SharedPreferencesViewDataManager sharedPreferencesViewDataManager;

    private CallingSingleton callingSingleton;

    private InitialEventDeterminer(DeviceCallingService deviceCallingApi,
                                   ErrorView.ErrorDisplayer errorDisplayer,
                                   CommsLogger log,
                                   SharedPreferencesViewDataManager sharedPreferencesViewDataManager) {
        this.deviceCallingApi = deviceCallingApi;
        this.log = log;
        this.errorDisplayer = errorDisplayer;
        this.sharedPreferencesViewDataManager = sharedPreferencesViewDataManager;

        this.callingSingleton = CallingSingleton.getInstance();
    }

    /**
     * Constructs an instance of this class.
     * @param deviceCallingApi The deviceCalling API. Must not be null.
     * @param errorDisplayer The error display. Must not be null.
     * @param sharedPreferencesViewDataManager The sharedPreferencesViewDataManager. Must not be null.
     */
    public InitialEventDeterminer(DeviceCallingService deviceCallingApi,
                                  ErrorView.ErrorDisplayer errorDisplayer,
                                  SharedPreferencesViewDataManager sharedPreferencesViewDataManager) {
        this(deviceCallingApi, errorDisplayer, CommsLogger.getLogger(InitialEventDeterminer.class), sharedPreferencesViewDataManager);
    }

    /**
     * This method will determine whether the current call is a regular call or drop-in call and its state and origin.
     * Then return the appropriate FSM state.
     * The possible reasons it may not return an FSM state is:
     * If device calling is uninitialized or if device calling is in an in between-state where the previous call has elapsed but the new call has not started yet.
     *
     * @return A UI transition state that can transition the app UI.
     *
     * Note that we use an !isEmpty check instead of a size() check
     */
    public final ViewControllerStateMachine.Event getInitialEvent() {

        // Null means no transition was found, and callers must handle that; every error branch
        // below leaves it null.
        ViewControllerStateMachine.Event initialEvent = null;
        // Reset before the helpers run, so the flag reflects only this pass and not an earlier
        // one.
        ringServiceInOddState = false;

        // When the service is uninitialized, waitingForRingServiceToInitialize keeps its previous
        // value, which starts as true.
        if (deviceCallingApi.getState() != DeviceCallingService.State.Uninitialized) {
            waitingForRingServiceToInitialize = false;
            if (!deviceCallingApi.getCalls(CallFilters.DEFAULT).isEmpty()) {
                // The list is fetched again for each use. More than one call throws
                // IllegalArgumentException rather than picking one.
                Preconditions.checkArgument(deviceCallingApi.getCalls(CallFilters.DEFAULT).size() == 1, "There must only be 1 call in the list on initial transition");
                Call call = deviceCallingApi.getCalls(CallFilters.DEFAULT).get(0);

                boolean isDropIn = call.isDropInCall();
                initialEvent = isDropIn ? getDropInEvent(call) : getRegularCallEvent(call);

                // Note the above logic returns null if the RingService isn't in a normal state
                if (ringServiceInOddState) {
                    log.i(String.format("We found a %s call whose state is %s and origin %s.",(isDropIn ? "drop-in" : "regular"), call.getState(), call.getOrigin()));
                    errorDisplayer.showErrorMessageDelayed(ErrorView.DisplayableError.RingServiceHasIrrelevantCall);
                }
            } else if (callOccurredRecently()) {
                // Specially handle the case when there is no current call active, but we discover a call occurred that completed within the last few seconds.
                log.i("Ring Service is dormant, but discovered a recent call");
                initialEvent = ViewControllerStateMachine.Event.OnCallDisconnected;
            } else {
                log.i("RingService is dormant");
                errorDisplayer.showErrorMessageDelayed(ErrorView.DisplayableError.RingServiceIsDormant);
            }
        } else {
            log.i("RingService is uninitialized");
            errorDisplayer.showErrorMessageDelayed(ErrorView.DisplayableError.RingServiceIsUninitialized);
        }

        log.i("determineInitialTransition() returning " + initialEvent);

        return initialEvent;
    }

    /**
     * Determines which UI transition state to represent the current drop-in call.
     * @param call A non-null drop-in call.
     * @return The drop-in call UI transition to represent the current call.
     */
    private ViewControllerStateMachine.Event getDropInEvent(Call call) {
        ViewControllerStateMachine.Event initialEvent;
        // Active wins regardless of origin. The later branches exclude Complete, so a completed
        // call always falls through to the recency check.
        if (call.getState() == Call.State.Active) {
            initialEvent = ViewControllerStateMachine.Event.OnInvitationAccepted;
            log.i("Discovered connected drop-in call");
        } else if (call.getOrigin() == Call.Side.Local && call.getState() != Call.State.Complete) {
            log.i("Discovered outgoing drop-in invitation");
            initialEvent = ViewControllerStateMachine.Event.OnOutgoingInvitationSent;
        } else if (call.getOrigin() == Call.Side.Remote && call.getState() != Call.State.Complete) {
            log.i("Discovered an incoming drop-in call that is waiting to be accepted or ended");
            initialEvent = ViewControllerStateMachine.Event.OnIncomingDropInInvitationReceived;
            waitingForDropInToConnect = true;
        } else if (callOccurredRecently()){
            // Specially handle the case when there is no current call activity, but we discover a call occurred that completed within the last few seconds.
            log.i("No current call activity, but discovered a recent drop-in call");
            initialEvent = ViewControllerStateMachine.Event.OnCallDisconnected;
        } else {
            // Null here makes getInitialEvent log the call and show the irrelevant-call error.
            initialEvent = null;
            ringServiceInOddState = true;
        }
        return initialEvent;
    }

    /**
     * Determines which UI transition state to represent the current regular call.
     * @param call A non-null regular call.
     * @return The regular call UI transition to represent the current call.
     */
    private ViewControllerStateMachine.Event getRegularCallEvent(Call call) {
        ViewControllerStateMachine.Event initialEvent;

        if (call.getState() == Call.State.Active) {
            log.i("Discovered connected regular call");
            initialEvent = ViewControllerStateMachine.Event.OnInvitationAccepted;
        } else if (call.getOrigin() == Call.Side.Local && call.getState() != Call.State.Complete) {
            log.i("Discovered outgoing invitation");
            initialEvent = ViewControllerStateMachine.Event.OnOutgoingInvitationSent;
        } else if (call.getOrigin() == Call.Side.Remote && call.getState() != Call.State.Complete) {
            log.i("Discovered incoming invitation");
            // The Fire TV variant is used only on a Fire TV device when the enhanced-processing
            // opt-in is not required.
            if (CallingSingleton.getDeviceFacade().isFireTvDevice() && !sharedPreferencesViewDataManager.getIsEnhancedProcessingOptInRequired()) {
                initialEvent = ViewControllerStateMachine.Event.OnIncomingStandardInvitationReceivedFireTv;
            } else {
                initialEvent = ViewControllerStateMachine.Event.OnIncomingStandardInvitationReceived;
            }
        } else if (callOccurredRecently()){
            // Specially handle the case when there is no current call active, but we discover a call occurred that completed within the last few seconds.
            log.i("No current call activity, but discovered a recent regular call");
            initialEvent = ViewControllerStateMachine.Event.OnCallDisconnected;
        } else {
            // Null here makes getInitialEvent log the call and show the irrelevant-call error.
            initialEvent = null;
            ringServiceInOddState = true;
        }
        return initialEvent;
    }

    /**
     * Determines if a call occurred recently using the most recent call in the list.
     * @return True if a call occurred and completed recently, false otherwise.
     */
    private boolean callOccurredRecently() {
        Call mostRecentCall = deviceCallingApi.getMostRecentCall();
        if (mostRecentCall != null) {
            CallDetails details = mostRecentCall.getCallDetails();
            // Falls back to the start time when no completion time exists. Call details and that
            // start time must then be non-null, or this throws NullPointerException.
            DateTime callTerminationTime = details.getCallCompletedTime() != null ? details.getCallCompletedTime() : details.getCallStartTime();

            // The window is strict. A call completed at 12:00:00 counts until just before
            // 12:00:04, and the call must also be in the Complete state.
            if (callTerminationTime.isAfter(DateTime.now().minusSeconds(4)) && mostRecentCall.getState() == Call.State.Complete) {
                return true;
            }
        }
        return false;
    }
}
