/*
 * Drives the calling screen by turning device calling service and per-call callbacks into events
 * for a ViewControllerStateMachine, whose per-state actions build the matching call view and swap
 * it into one container. Builder creates the controller, attaches an action to every state and
 * then starts the machine, so no event can reach a state without an action. bind() must come next:
 * it stores the service, registers this object on the service and on each existing call, and fires
 * OnBound. The actions share the controller's package-level fields, such as
 * isPreviousStateIncoming, surfaceViewsPrepared, waitingView and deviceCallingApi, which is null
 * while unbound. Callbacks assert the main thread, and timed events are posted on the main looper.
 */
package com.amazon.comms.calling.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.callViewFactory.CallViewFactoryProvider;
import com.amazon.comms.calling.app.event.InitialEventDeterminer;
import com.amazon.comms.calling.app.exceptions.ScreenSizeNotSupportedException;
import com.amazon.comms.calling.app.navigation.NavigationDeviceContextManager;
import com.amazon.comms.calling.app.presenters.active.ActiveAudioCallPresenter;
import com.amazon.comms.calling.app.presenters.active.ActiveVideoCallPresenter;
import com.amazon.comms.calling.app.presenters.active.LargeScreenDropInAudioCallPresenter;
import com.amazon.comms.calling.app.presenters.active.NormalScreenDropInAudioCallPresenter;
import com.amazon.comms.calling.app.presenters.incoming.IncomingAudioCallPresenter;
import com.amazon.comms.calling.app.presenters.incoming.IncomingVideoCallPresenter;
import com.amazon.comms.calling.app.presenters.outgoing.OutgoingAudioCallPresenter;
import com.amazon.comms.calling.app.presenters.outgoing.OutgoingDropInCallPresenter;
import com.amazon.comms.calling.app.presenters.outgoing.OutgoingVideoCallPresenter;
import com.amazon.comms.calling.app.surfacemanager.LargeScreenRemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.NormalScreenRemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.RemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SmallScreenLocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.surfacemanager.VDNALargeScreenLocalSurfaceViewManager;
import com.amazon.comms.calling.app.view.CallEndedView;
import com.amazon.comms.calling.app.view.CallProviderIndicatorView;
import com.amazon.comms.calling.app.view.ErrorView;
import com.amazon.comms.calling.app.view.ErrorViewDotsListener;
import com.amazon.comms.calling.app.view.ErrorViewTextRunnable;
import com.amazon.comms.calling.app.view.ParentBaselineView;
import com.amazon.comms.calling.app.view.active.ActiveCallView;
import com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveAudioCallView;
import com.amazon.comms.calling.app.view.active.EnhancedProcessingActiveVideoCallView;
import com.amazon.comms.calling.app.view.active.EnhancedProcessingLargeScreenDropInAudioCallView;
import com.amazon.comms.calling.app.view.active.EnhancedProcessingNormalDropInAudioCallView;
import com.amazon.comms.calling.app.view.animation.AnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.incoming.EnhancedProcessingIncomingAudioCallView;
import com.amazon.comms.calling.app.view.incoming.EnhancedProcessingIncomingVideoCallView;
import com.amazon.comms.calling.app.view.incoming.IncomingCallView;
import com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingAudioCallView;
import com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingDropInCallView;
import com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView;
import com.amazon.comms.calling.app.view.outgoing.OutgoingCallView;
import com.amazon.comms.calling.app.view.outgoing.OutgoingDropInCallView;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.hints.HintsRetrieverFactory;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.CallListener;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.HangupReason;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.util.CallUtils;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.debug.ThreadAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.hallo.SipClientState;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Metadata;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.metrics.annotation.Times;
import com.amazon.comms.statemachine.StateMachine;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * View controller for calling app
 * When new calls are added to DeviceCallingService, ViewController determines which screen to show
 */
public class ViewController implements ErrorView.ErrorDisplayer, CallListener, DeviceCallingServiceListener
{
    //
    // Dependencies
    //
    AvsDeviceFacade deviceFacade;
    /**
     * Supplied through Builder and passed unchanged to the active video and legacy active views.
     */
    NavigationDeviceContextManager navigationDeviceContextManager;
    /**
     * Filled by callingComponent.inject(this), which runs as the first step of the constructor.
     */
    @Inject
    CallViewFactoryProvider callViewFactoryProvider;
    /**
     * Injected before the constructor body reads it, both for CallProviderIndicatorView and,
     * later, to choose between the enhanced-processing and legacy views.
     */
    @Inject
    SharedPreferencesViewDataManager sharedPreferencesViewDataManager;
    /**
     * Used here for the unregistered-service error counter and handed to error views, presenters
     * and call views.
     */
    MetricsManager metricsManager;

    /**
     * Kept so that each ErrorView built by showErrorMessageDelayed gets its own logger from the
     * same factory.
     */
    private CommsLogger.CommsLoggerFactory commsLoggerFactory;
    private CommsLogger log;
    /**
     * Receives the calling layout in the constructor and is finished by FinishAction when the
     * machine reaches Closed.
     */
    Activity hostingActivity;
    /**
     * Each state's onEnter sets a policy here: never time out on the outgoing, incoming, active
     * and ended screens, and the system default when Unbound or Closed.
     */
    TimeoutController timeoutController;
    /**
     * Created in the constructor with no actions; Builder.build() attaches one action per state
     * before calling start().
     */
    ViewControllerStateMachine machine;
    /**
     * Built once per controller from the activity's locale and shared by the incoming, active and
     * ended views.
     */
    HintsRetriever hintsRetriever;
    //Package level so the actions can use them
    final AnimationController animationController;
    /**
     * Wraps the same animationController so that animations created for the views are tracked in
     * one place.
     */
    final AnimationFactory animationFactory;
    /**
     * Shares the activity, factory and controller above; prepareSurfaceViews fills in its local
     * and remote managers later.
     */
    final SurfaceViewsManager surfaceViewsManager;

    //flag that determines when the local and remote video streams are attached to the two SurfaceView(s)
    //in present life cycle of the activity
    boolean surfaceViewsPrepared = false;

    // ActiveCallAction reads this to know whether the call came through the incoming call view
    // Package level visibility so it can be set to true in onExit() of the IncomingCallAction
    boolean isPreviousStateIncoming = false;

    //Package level so it is visible to CallEndedAction
    int callEndedViewTimeoutMs;
    /**
     * Dismiss delay used by CallEndedAction instead of callEndedViewTimeoutMs when the ended call
     * was placed locally and never connected.
     */
    int callCancelledViewTimeoutMs;
    /**
     * Holds the current calling view; setCallingView hides or removes its children before adding
     * the next view.
     */
    private FrameLayout callingViewContainer;
    /**
     * Shown with text only while the service is Unregistered and has no calls, and kept INVISIBLE
     * otherwise.
     */
    private TextView registrationStatusView;
    /**
     * Call provider indicator shared by every action; each action initializes, shows or hides it
     * for its own call.
     */
    CallProviderIndicatorView callProviderIndicatorView;

    // Device Calling API, null while unbound
    DeviceCallingService deviceCallingApi;
    /**
     * May arrive null from Builder; bind() replaces it with one built on the bound service, and
     * that replacement is the one onStateChanged and WaitingAction read.
     */
    InitialEventDeterminer initialEventDeterminer;
    /**
     * When non-null, WaitingAction shows it and OutgoingCallAction skips its animate-in;
     * CallEndedAction sets it back to null.
     */
    View waitingView;

    //
    // Constants
    //
    /**
     * Duration to warm-up Device Calling API when a call is initiated from the GUI
     */
    static final int GUI_INITIATED_CALL_MAX_WARMUP_DURATION_MS =
        (int)TimeUnit.SECONDS.toMillis(10);

    /*
     * Default callback behaviors
     */

    @Override
    public void onStateChanged(final DeviceCallingService deviceCallingService,
                               final DeviceCallingService.State state)
    {
        // Callbacks drive views and the state machine, so they are expected on the main thread,
        // which is also the thread where TimedEventFirer posts its events.
        ThreadAssert.expectMainThread();
        log.i("onStateChanged(" + state + ")");

        // Runs only while the determiner is still waiting and the service has left Uninitialized,
        // so that an event the service produced before it was ready gets replayed; when
        // getInitialEvent returns null, no event is fired.
        if (initialEventDeterminer.waitingForRingServiceToInitialize &&
            state != DeviceCallingService.State.Uninitialized)
        {
            log.i("RingService has initialized (we've been waiting for it)");
            //Get the initial event to check if we missed anything while waiting.
            ViewControllerStateMachine.Event initialEvent = initialEventDeterminer.getInitialEvent();
            if (initialEvent != null)
            {
               machine.onEvent(initialEvent);
            }
        }
        // Ring Service registration state affects whether we show an error to the user
        updateRegistrationStatus();
    }

    /**
     * Token expiry needs no screen change, so this callback is left empty.
     */
    @Override
    public void onAuthTokenExpiring(final DeviceCallingService deviceCallingService,
                                    final long expirationWindowMs)
    {
    }

    /*
     * Call specific callbacks
     */

    @Override @Log
    public void configureCall(final Call call) {
    }

    /**
     * The checks are ordered so that a locally originated call always maps to
     * OnOutgoingInvitationSent, even when it is a drop-in. A remote drop-in goes next; a remote
     * standard call on Fire TV without an enhanced-processing opt-in requirement gets its own
     * event, and every other remote call gets OnIncomingStandardInvitationReceived.
     */
    @Override @Log
    public void onCallAdded(final Call call)
    {
        ThreadAssert.expectMainThread();

        // Registered before the event is fired, so that later callbacks for this call, such as
        // onAccepted or onHangup, reach this controller while the new screen is shown.
        call.registerCallListener(this);

        if (call.getOrigin() == Call.Side.Local)
        {
            machine.onEvent(ViewControllerStateMachine.Event.OnOutgoingInvitationSent);
        }
        else if (call.isDropInCall())
        {
            machine.onEvent(ViewControllerStateMachine.Event.OnIncomingDropInInvitationReceived);
        }
        else if (deviceFacade.isFireTvDevice() && !sharedPreferencesViewDataManager.getIsEnhancedProcessingOptInRequired())
        {
            machine.onEvent(ViewControllerStateMachine.Event.OnIncomingStandardInvitationReceivedFireTv);
        }
        else
        {
            machine.onEvent(ViewControllerStateMachine.Event.OnIncomingStandardInvitationReceived);
        }
    }

    /**
     * The annotations end the named timing metrics for whichever view was showing and tag them
     * with the call's provider.
     */
    @Override @Log
    @Times({@Time(name = "IncomingCallView_EndCall", source = "RingService_Call", stop = true),
            @Time(name = "OutgoingCallView_EndCall", source = "RingService_Call", stop = true),
            @Time(name = "ActiveCallView_EndCall", source = "RingService_Call", stop = true),
            @Time(name = "OutgoingDropInCallView_Ended", source = "DropIn", stop = true)})
    public void onCallRemoved(@Metadata(key = "CallProvider", method = "getProvider") final Call call)
    {
        ThreadAssert.expectMainThread();

        // Unregistered first, so that the removed call no longer calls back into this controller
        // after the machine leaves the call screens.
        call.unregisterCallListener(this);

        // Removal maps to OnCallDisconnected, which is a separate event from the OnHungUp fired by
        // onHangup.
        machine.onEvent(ViewControllerStateMachine.Event.OnCallDisconnected);
    }

    /**
     * Reconnect progress does not change the screen, so this callback is left empty.
     */
    @Override
    public void onReconnect(final Call call, final boolean audioReconnecting,
                            final boolean videoReconnecting, final String inboundStatusCode)
    {

    }

    /**
     * Service-level errors only assert the thread; the screen instead reacts to registration state
     * through onStateChanged.
     */
    @Override
    public void onError(final String messageText, final ErrorCode errorCode, final int recoverable, final String errorDetail)
    {
        ThreadAssert.expectMainThread();
    }

    /**
     * Ringing does not change the screen; only the thread is checked.
     */
    @Override @Log
    public void onRinging(final Call call)
    {
        ThreadAssert.expectMainThread();
    }

    /**
     * Both incoming and outgoing calls report acceptance here; the single OnInvitationAccepted
     * event leaves it to the machine to move to the active screen.
     */
    @Override @Log
    @Times({@Time(name = "IncomingCallView_AcceptAudioCall", source = "RingService_Call", stop = true),
            @Time(name = "IncomingCallView_AcceptVideoCall", source = "RingService_Call", stop = true),
            @Time(name = "OutgoingDropInCallView_Accepted", source = "DropIn", stop = true)})
    public void onAccepted(
        @Metadata(key = "CallProvider", method = "getProvider") final Call call)
    {
        ThreadAssert.expectMainThread();

        machine.onEvent(ViewControllerStateMachine.Event.OnInvitationAccepted);
    }

    /**
     * Fired on every hangup whatever the reason, since the HangupReason is not read.
     */
    @Log
    @Override
    public void onHangup(final Call call, final HangupReason reason)
    {
        ThreadAssert.expectMainThread();
        machine.onEvent(ViewControllerStateMachine.Event.OnHungUp);
    }

    /**
     * This callback and the other call callbacks below only assert the main thread and leave the
     * screen unchanged.
     */
    @Log
    @Override
    public void onEarlyMedia(final Call call)
    {
        ThreadAssert.expectMainThread();
    }

    @Log
    @Override
    public void onRemoteParticipantUpdated(final Call call)
    {
        ThreadAssert.expectMainThread();
    }

    @Log
    @Override
    public void onSignalingDTMFResponse(final Call call, final int statusCode, final String reason)
    {
        ThreadAssert.expectMainThread();
    }

    @Log
    @Override
    public void onMediaDTMFResponse(final Call call, final boolean success, final String statusCode)
    {
        ThreadAssert.expectMainThread();
    }

    @Override
    public void onError(final Call call, final ErrorCode errorCode, final int recoverable, final String errorDetail)
    {
        ThreadAssert.expectMainThread();
    }

    /**
     * Shows an error message to the user with a delay before fading in.
     *
     * @param error An error message to show.
     */
    @Override
    public final void showErrorMessageDelayed(final ErrorView.DisplayableError error)
    {
        // A new ErrorView is created on every call, and its animations and delayed text apply only
        // to that instance.
        ErrorView errorView = new ErrorView(hostingActivity, this.commsLoggerFactory, animationFactory);
        // The activity life cycle is handed to the text runnable, which runs later than this
        // method.
        CallingActivityLifeCycle caLifeCycle = CallingSingleton.getInstance().activityLifeCycle;

        // The message is resolved from the error's resource id once, then used both for the text
        // view and by the runnable.
        final String errorText = errorView.getContext().getResources().getString(error.mResId);
        errorView.errorTextView.setText(errorText);

        // Fade in the error dots after a delay
        final int dotsDelay = errorView.getContext().getResources().getInteger(R.integer.error_dots_fade_in_delay);
        // The dots and the text run on two independent delays read from integer resources; a
        // play-together set of one animator is used only to start the dots animator.
        final Animator dotsAnimator = errorView.animationFactory.createDefaultShowAnimator(errorView.errorDots);
        dotsAnimator.setStartDelay(dotsDelay);
        dotsAnimator.addListener(new ErrorViewDotsListener(errorView, error, metricsManager));
        errorView.animationFactory.createPlayTogetherAnimationSet(Arrays.asList(dotsAnimator)).start();

        // Fade in the error text after a delay
        errorView.viewModifier = new ErrorViewTextRunnable(errorView, caLifeCycle, errorText, metricsManager, error);
        // The runnable is posted on the text view and also stored in viewModifier, so the view
        // holds the pending text step.
        errorView.errorTextView.postDelayed(errorView.viewModifier,
            errorView.getContext().getResources().getInteger(R.integer.error_text_fade_in_delay));

        // The view is swapped in right away; its dots and text then appear after their own delays
        // once it is in the container.
        setCallingView(errorView);
    }

    @VisibleForTesting
    final void updateRegistrationStatus()
    {
        // For example, state Unregistered with an empty DEFAULT call list shows the message, while
        // Unregistered with one call, or Registered with none, clears it.
        if (isDeviceUnregisteredAndNotInACall())
        {
            displayErrorMessage();
        }
        else
        {
            clearErrorMessage();
        }
    }

    private boolean isDeviceUnregisteredAndNotInACall()
    {
        // Reads deviceCallingApi with no null check, so this is only valid while bound.
        return (deviceCallingApi.getState() == DeviceCallingService.State.Unregistered) &&
               (deviceCallingApi.getCalls(CallFilters.DEFAULT).isEmpty());
    }

    private void displayErrorMessage()
    {
        // Logged at error level, and each display adds one RingServiceIsUnregistered count to the
        // RingService_Error metric before it is recorded.
        final String text = hostingActivity.getResources().getString(R.string.ring_service_is_unregistered);

        log.e("Displaying registration status to user: " + text);

        registrationStatusView.setText(text);
        registrationStatusView.setVisibility(View.VISIBLE);

        metricsManager.incrementCounter("RingService_Error",
                                        "RingServiceIsUnregistered");
        metricsManager.record("RingService_Error");
    }

    private void clearErrorMessage()
    {
        // The text is cleared and the view is set INVISIBLE rather than GONE, so it keeps its
        // layout space.
        registrationStatusView.setText("");
        registrationStatusView.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs in two phases. All AnimatableView children hide together in one AnimatorSet, and each
     * one is removed from the container when its own hide animation ends, while other children are
     * removed at once. The new view is added only after the whole set reports its end, so outgoing
     * and incoming views never animate at the same time.
     */
    @VisibleForTesting
    final void setCallingView(final View view)
    {
        // If the calling view is animatable, hide all AnimatableViews in the ViewController with their animations,
        // then add the new view to the container, then run its show animator

        final List<Animator> animators = new LinkedList<>();

        // fade out existing AnimatableViews
        for (int i = callingViewContainer.getChildCount() - 1; i >= 0; i--)
        {
            // The loop counts down because non-animatable children are removed inside it, and
            // removing a child shifts the indexes of the children after it.
            final View child = callingViewContainer.getChildAt(i);
            if (child instanceof AnimatableView)
            {
                final Animator hideAnimator = ((AnimatableView)child).getHideAnimator();
                // Removal waits for the hide animation to end, because a view detached earlier
                // could not be seen fading out.
                hideAnimator.addListener(new AnimatorListenerAdapter()
                {
                    @Override
                    public final void onAnimationEnd(final Animator animation)
                    {
                        callingViewContainer.removeView(child);
                    }
                });
                animators.add(hideAnimator);
            }
            else
            {
                // can't hide non-AnimatableViews nicely, just remove them
                callingViewContainer.removeView(child);
            }
        }

        // With no AnimatableView children, the set is empty and the add step depends only on its
        // end callback.
        final AnimatorSet hidingAnimation = new AnimatorSet();
        hidingAnimation.playTogether(animators);

        hidingAnimation.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public final void onAnimationEnd(final Animator animation)
            {
                if (view instanceof AnimatableView)
                {
                    // An animatable new view is added when its show animator starts, not when the
                    // hide phase ends, so it appears already driven by that animator.
                    final Animator showAnimator = ((AnimatableView)view).getShowAnimator();
                    showAnimator.addListener(new AnimatorListenerAdapter()
                    {
                        @Override
                        public final void onAnimationStart(final Animator animation)
                        {
                            callingViewContainer.addView(view);
                        }
                    });
                    showAnimator.start();
                }
                else
                {
                    // A view that cannot animate is simply added once the hide phase has ended.
                    callingViewContainer.addView(view);
                }
            }
        });
        hidingAnimation.start();
    }

    // Package level so the actions can use it
    final void unregisterAsListener()
    {
        // Needs a bound service. It unregisters from the service and from each call currently
        // returned by the DEFAULT filter, and then clears deviceCallingApi so that isBound()
        // reports false. Both unbind() and FinishAction call it.
        deviceCallingApi.unregisterListener(this);

        for (Call call : deviceCallingApi.getCalls(CallFilters.DEFAULT))
        {
            call.unregisterCallListener(this);
        }

        deviceCallingApi = null;
    }

    // Creates the local and remote surface view managers for the current screen size, once per activity life cycle
    private void prepareSurfaceViews()
    {
        // Set back to false by CallEndedAction and FinishAction after they destroy the surfaces,
        // so the next video-capable call rebuilds both managers.
        if (surfaceViewsPrepared)
        {
            return;
        }

        // The views are looked up through the surface manager's activity, which is the same
        // hostingActivity given to it in the constructor.
        final Activity activity = surfaceViewsManager.hostingActivity;
        final RelativeLayout remoteViewContainer = (RelativeLayout) activity.findViewById(R.id.remoteViewContainer);
        final FrameLayout selfViewContainer = (FrameLayout) activity.findViewById(R.id.selfViewContainer);
        final LinearLayout scrim = (LinearLayout) activity.findViewById(R.id.scrim);
        final ImageView selfViewCurtain = (ImageView) selfViewContainer.findViewById(R.id.selfSurfaceViewCurtain);
        final ImageView remoteViewCurtain = (ImageView) activity.findViewById(R.id.remoteViewCurtain);

        final RemoteSurfaceViewManager remoteManager;
        // NORMAL screens get the normal remote manager and LARGE or XLARGE screens the large one;
        // any other size, such as SMALL, throws ScreenSizeNotSupportedException before any manager
        // is assigned.
        switch (surfaceViewsManager.getScreenSize())
        {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                remoteManager = new NormalScreenRemoteSurfaceViewManager(remoteViewContainer, deviceCallingApi,
                    surfaceViewsManager.animationFactory, activity.getResources(),
                    surfaceViewsManager.animationController, remoteViewCurtain);
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                remoteManager = new LargeScreenRemoteSurfaceViewManager(remoteViewContainer, deviceCallingApi,
                    surfaceViewsManager.animationFactory, activity.getResources(),
                    surfaceViewsManager.animationController, remoteViewCurtain);
                break;
            default:
                throw new ScreenSizeNotSupportedException();
        }
        surfaceViewsManager.remoteSurfaceViewManager = remoteManager;

        final LocalSurfaceViewManager localManager;
        // The same size split picks the local manager; only the NORMAL variant gets a
        // SoftStaggerAnimator built on the application context.
        switch (surfaceViewsManager.getScreenSize())
        {
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                localManager = new SmallScreenLocalSurfaceViewManager(selfViewContainer, deviceCallingApi, scrim,
                    activity.getResources(), surfaceViewsManager.animationFactory, selfViewCurtain,
                    surfaceViewsManager.animationController,
                    new SoftStaggerAnimator(activity.getApplicationContext()));
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                localManager = new VDNALargeScreenLocalSurfaceViewManager(selfViewContainer, deviceCallingApi, scrim,
                    activity.getResources(), surfaceViewsManager.animationFactory, selfViewCurtain,
                    surfaceViewsManager.animationController);
                break;
            default:
                throw new ScreenSizeNotSupportedException();
        }
        surfaceViewsManager.localSurfaceViewManager = localManager;

        // Set last, so that a thrown ScreenSizeNotSupportedException leaves the flag false.
        surfaceViewsPrepared = true;
    }
    
    //This is a helper class to help us fire timed events
    final class TimedEventFirer
    {
        /**
         * Event this firer posts to the machine each time its delay runs out.
         */
        final ViewControllerStateMachine.Event eventToFire;
        /**
         * Bound to the main looper, so the event reaches machine.onEvent on the main thread
         * whichever thread calls schedule.
         */
        private final Handler mTimer = new Handler(Looper.getMainLooper());
        /**
         * A single Runnable instance per firer lets cancel() remove exactly what schedule()
         * posted; scheduling twice queues it twice, and one cancel removes both.
         */
        private final Runnable mRunnable = new Runnable()
        {
            @Override
            public final void run()
            {
                ViewController.this.machine.onEvent(TimedEventFirer.this.eventToFire);
            }
        };
        
        TimedEventFirer(final ViewControllerStateMachine.Event eventToFire) {
            this.eventToFire = eventToFire;           
        }

        public final void schedule(final int delayMillis)
        {            
            // The delay is in milliseconds, for example 5000 from WaitingAction or one of the two
            // ended-view timeouts from CallEndedAction.
            mTimer.postDelayed(mRunnable, delayMillis);
        }
        
        public final void cancel()
        {
            mTimer.removeCallbacks(mRunnable);
        }   
    }
    
    /**
     * The constructor takes the required dependencies, and the action and factory fields may be
     * set before build(); any left null are replaced with defaults.
     */
    public static final class Builder 
    {
        final TimeoutController timeoutController;
        final MetricsManager metricsManager;
        final CommsLogger.CommsLoggerFactory commsLoggerFactory;
        final Activity ownerActivity;
        StateMachine.Action actionUnbound = null;
        StateMachine.Action actionWaiting = null;
        StateMachine.Action actionOutgoingCallView = null;        
        StateMachine.Action actionIncomingCallView = null;        
        StateMachine.Action actionActiveCallView = null;        
        StateMachine.Action actionCallEndView = null;        
        StateMachine.Action actionClosed = null;
        /**
         * A null factory is replaced with a new HintsRetrieverFactory in build().
         */
        HintsRetrieverFactory hintsRetrieverFactory = null;
        final AvsDeviceFacade deviceFacade;
        /**
         * May stay null, because bind() later replaces the controller's determiner with one tied
         * to the service.
         */
        InitialEventDeterminer initialEventDeterminer;
        NavigationDeviceContextManager navigationDeviceContextManager = null;

        public Builder(final Activity ownerActivity,
                final TimeoutController timeoutController,
                final MetricsManager metricsManager,
                final CommsLogger.CommsLoggerFactory commsLoggerFactory,
                final AvsDeviceFacade deviceFacade,
                final NavigationDeviceContextManager navigationDeviceContextManager)
        {
            this.ownerActivity = ownerActivity;
            this.timeoutController = timeoutController;
            this.metricsManager = metricsManager;
            this.commsLoggerFactory = commsLoggerFactory;
            this.deviceFacade = deviceFacade;
            this.navigationDeviceContextManager = navigationDeviceContextManager;
        }

        /**
         * Creates the controller, attaches one action to each state of its machine (an action left
         * null here gets the controller's own) and starts the machine in Unbound.
         */
        public ViewController build()
        {
            // The controller's constructor already sets the content view, so the views exist
            // before any action runs.
            final ViewController vc = new ViewController(ownerActivity,
                    hintsRetrieverFactory != null ? hintsRetrieverFactory : new HintsRetrieverFactory(),
                    timeoutController, metricsManager, commsLoggerFactory, initialEventDeterminer, deviceFacade,
                    navigationDeviceContextManager);
            final ViewControllerStateMachine machine = vc.machine;
            machine.setAction(ViewControllerStateMachine.State.Unbound,
                    actionUnbound != null ? actionUnbound : new UnboundAction(vc));
            machine.setAction(ViewControllerStateMachine.State.Waiting,
                    actionWaiting != null ? actionWaiting : new WaitingAction(vc));
            machine.setAction(ViewControllerStateMachine.State.OutgoingCallView,
                    actionOutgoingCallView != null ? actionOutgoingCallView : new OutgoingCallAction(vc));
            machine.setAction(ViewControllerStateMachine.State.IncomingCallView,
                    actionIncomingCallView != null ? actionIncomingCallView : new IncomingCallAction(vc));
            machine.setAction(ViewControllerStateMachine.State.ActiveCallView,
                    actionActiveCallView != null ? actionActiveCallView : new ActiveCallAction(vc));
            machine.setAction(ViewControllerStateMachine.State.CallEndedView,
                    actionCallEndView != null ? actionCallEndView : new CallEndedAction(vc));
            machine.setAction(ViewControllerStateMachine.State.Closed,
                    actionClosed != null ? actionClosed : new FinishAction(vc));
            // start() runs only after all seven states have actions, so whichever state it enters
            // has one.
            machine.start();
            return vc;
        }
    }

    //
    // Constructors
    //
    private ViewController(
        final Activity activity, 
        final HintsRetrieverFactory hintsRetrieverFactory, 
        final TimeoutController timeoutController,
        final MetricsManager metricsManager, 
        final CommsLogger.CommsLoggerFactory commsLoggerFactory,
        final InitialEventDeterminer initialEventDeterminer,
        final AvsDeviceFacade deviceFacade,
        final NavigationDeviceContextManager navigationDeviceContextManager)
    {
        // Must stay first: the injected sharedPreferencesViewDataManager is read further down when
        // the provider indicator is created, and moving this later would pass null.
        CallingSingleton.getInstance().callingComponent.inject(this);
        this.hostingActivity = activity;
        this.timeoutController = timeoutController;
        this.metricsManager = metricsManager;
        this.commsLoggerFactory = commsLoggerFactory;
        // The logger is created after commsLoggerFactory is stored, using this controller as the
        // owner.
        this.log = commsLoggerFactory.getLogger(this);
        this.deviceFacade = deviceFacade;
        this.initialEventDeterminer = initialEventDeterminer;
        //
        // Views
        //     
        this.animationController = new AnimationController();
        // The factory, the surface manager and the package-level actions all share this one
        // controller.
        this.animationFactory = new AnimationFactory(animationController);
        this.surfaceViewsManager = new SurfaceViewsManager(hostingActivity, this.animationFactory, this.animationController);
        // Both dismiss delays are read from integer resources once and held for CallEndedAction.
        this.callEndedViewTimeoutMs  = this.hostingActivity.getResources().getInteger(R.integer.call_ended_dismiss_timeout_ms);
        this.callCancelledViewTimeoutMs = this.hostingActivity.getResources().getInteger(R.integer.call_cancelled_dismiss_timeout_ms);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        this.hostingActivity.setContentView(R.layout.calling_activity_view);
        this.callingViewContainer = (FrameLayout)this.hostingActivity.findViewById(R.id.calling_view_wrapper);
        this.registrationStatusView = (TextView) this.hostingActivity.findViewById(R.id.registration_status_view);
        // The indicator wraps the call_provider_indicator TextView found in the layout just set.
        this.callProviderIndicatorView = new CallProviderIndicatorView(activity, this.animationFactory, this.sharedPreferencesViewDataManager, (TextView)this.hostingActivity.findViewById(R.id.call_provider_indicator));
        
        //            
        // Retrieve calling hints
        //
        final Locale locale = this.hostingActivity.getResources().getConfiguration().locale;
        // The hints follow the configuration locale at construction time and are not refreshed
        // later.
        this.hintsRetriever = hintsRetrieverFactory.create(this.hostingActivity, locale);
        // The state machine is created here without actions; Builder.build() attaches them.
        this.machine = new ViewControllerStateMachine(metricsManager, commsLoggerFactory);
        this.navigationDeviceContextManager = navigationDeviceContextManager;
    }

    /**
     * A null service throws IllegalArgumentException, while a second bind only trips a debug
     * assertion. The new determiner is created before OnBound, so any action entered on that event
     * reads a determiner tied to this service.
     */
    @Log
    public void bind(final DeviceCallingService deviceCallingService)
    {
        if (deviceCallingService == null)
        {
            throw new IllegalArgumentException("deviceCallingService arg must have a non-null value");
        }
        DebugAssert.expect(!isBound(), "Should not call bind() when already bound.");

        this.deviceCallingApi =  deviceCallingService;
        this.deviceCallingApi.registerListener(this);
        // Replaces any determiner supplied through Builder.
        this.initialEventDeterminer = new InitialEventDeterminer(deviceCallingService, this, sharedPreferencesViewDataManager);
        
        //Register for existing and future calls
        for (Call call : deviceCallingApi.getCalls(CallFilters.DEFAULT)) {
            // Existing calls need explicit registration, because onCallAdded, which registers
            // later calls, fires only for calls added from now on.
            call.registerCallListener(this);
        }

        // Fired last, after the service and call listeners are in place.
        machine.onEvent(ViewControllerStateMachine.Event.OnBound);
    }

    /**
     * OnUnbound is fired while the service is still set, so the entered action can still use it;
     * the listeners are dropped afterwards.
     */
    @Log
    public void unbind()
    {
        DebugAssert.expect(isBound(), "Should not call unbind() when not bound.");
        machine.onEvent(ViewControllerStateMachine.Event.OnUnbound);
        unregisterAsListener();
        // unregisterAsListener has already cleared this field.
        deviceCallingApi = null;
    }

    /**
     * Used by bind() and unbind() as their precondition check.
     */
    public final boolean isBound()
    {
        return this.deviceCallingApi != null;
    }
    
    /**
     * On each entry it refreshes the registration message, hides the provider indicator and asks
     * the determiner for an event already pending. It shows the waiting view only when no event is
     * pending, and it arms an OnCallDisconnected timer unless a drop-in is still connecting. The
     * pending event is returned to the machine.
     */
    static final class WaitingAction extends StateMachine.Action
    {
        final ViewController vc;
        private final TimedEventFirer eventFirer;
        
        WaitingAction(final ViewController vc)
        {
            this.vc = vc;
            // The firer is built once per action and reused on every entry; onExit cancels it.
            eventFirer = vc.new TimedEventFirer(ViewControllerStateMachine.Event.OnCallDisconnected);
        }
        
        @Override
        public final void onExit()
        {
            // Cancelling here stops a timer left over from Waiting from firing OnCallDisconnected
            // after the machine has moved on.
            eventFirer.cancel();
            vc.isPreviousStateIncoming = false;
        }

        @Override
        public final Object onEnter()
        {
            // A call to onStateChanged before this entry may have changed the state, so the
            // message is recomputed.
            vc.updateRegistrationStatus();
            // Check for any calls initiated before deviceCallingApi has been fully initialized
            // The other calls will be processed via the callListener interface
            ViewControllerStateMachine.Event initialEvent = vc.initialEventDeterminer.getInitialEvent();
            // The indicator is hidden, because no call is shown in this state.
            vc.callProviderIndicatorView.hide();
            
            // The service is warmed up for 10000 ms and the waiting view shown only when nothing
            // is pending and a waiting view exists.
            if (initialEvent == null &&
                    vc.waitingView != null)
            {
                vc.deviceCallingApi.warmup(GUI_INITIATED_CALL_MAX_WARMUP_DURATION_MS);
                vc.setCallingView(vc.waitingView);
            }

            // Fire a disconnect after a timeout, unless a drop in call is still connecting
            if (!vc.initialEventDeterminer.waitingForDropInToConnect)
            {
                // After 5000 ms without a call event, OnCallDisconnected is fired; while a drop-in
                // is still connecting, no timer is set.
                eventFirer.schedule(5000);
            }

            // A null value means no event is pending.
            return initialEvent;
        }        
    }
    
    // Shows an error message while the calling service is unbound
    static final class UnboundAction extends StateMachine.Action
    {
        final ViewController vc;
        
        UnboundAction(final ViewController viewController) {
            this.vc = viewController;
        }
        
        @Override
        public final void onExit()
        {
            vc.isPreviousStateIncoming = false;
        }

        @Override
        public final Object onEnter()
        {
            // The screen may time out normally while nothing can be shown.
            vc.timeoutController.setPolicyToSystemDefault();
            vc.showErrorMessageDelayed(ErrorView.DisplayableError.RingServiceIsUnbound);
            vc.callProviderIndicatorView.hide();
            return null;
        }        
    }
    
    /**
     * Shows the screen for the first call matched by OUTGOING_CALLS_ONLY, choosing between
     * enhanced-processing views with presenters and the legacy views by the stored
     * enhanced-processing setting.
     */
    static final class OutgoingCallAction extends StateMachine.Action
    {
        final ViewController vc;

        OutgoingCallAction(final ViewController viewController)
        {
            this.vc = viewController;
        }
        /**
         * Holds the view shown on entry; onExit unbinds it and sets it back to null.
         */
        private ParentBaselineView mView;

        @Override
        public final void onExit()
        {
            // Assumes onEnter completed and set mView; an exit without a prior entry would throw
            // NullPointerException.
            mView.unbind();
            vc.isPreviousStateIncoming = false;
            mView = null;
        }

        @Override
        public final Object onEnter()
        {
            vc.timeoutController.setPolicyToNeverTimeout();           
            // Needs at least one outgoing call; an empty list makes get(0) throw.
            Call outgoingCall = vc.deviceCallingApi.getCalls(CallFilters.OUTGOING_CALLS_ONLY).get(0);

            // Set up surface views manager
            if (outgoingCall.getMediaStatus().isLocalVideoCapable())
            {
                // Surfaces are prepared only for video-capable calls and at most once until an
                // ended or closed state resets the flag.
                vc.prepareSurfaceViews();
            }

            // Show/Hide call provider icon
            vc.callProviderIndicatorView.initialize(outgoingCall);
            // When a Skype call also passes the display-name check, the display name set next
            // overwrites the caller credit text.
            if (CallUtils.isSkypeCall(outgoingCall))
            {
                vc.callProviderIndicatorView.setText(vc.sharedPreferencesViewDataManager.getCallerCredit());
                vc.callProviderIndicatorView.showCallProviderText();
            }
            if (CallUtils.shouldShowCallProviderDisplayName(outgoingCall))
            {
                vc.callProviderIndicatorView.setText(vc.sharedPreferencesViewDataManager.getLocalUserDisplayName());
                vc.callProviderIndicatorView.showCallProviderText();
            }
            // Icon visibility is decided separately from the text steps above.
            if (CallUtils.shouldShowCallProviderIcon(outgoingCall))
            {
                vc.callProviderIndicatorView.show();
            }
            else
            {
                vc.callProviderIndicatorView.hide();
            }

            // Animate the content in when there is no waiting view
            final boolean animateIn = vc.waitingView == null;

            CallViewFactoryProvider.getCallViewFactory(SipClientState.CallState.OUTBOUND_RINGING);

            final Activity activity = vc.hostingActivity;
            final DeviceCallingService service = vc.deviceCallingApi;
            final AvsDeviceFacade facade = vc.deviceFacade;
            final MetricsManager metrics = vc.metricsManager;
            final ParentBaselineView callView;
            // Only the exact string "ON" selects the enhanced views. The audio view is chosen only
            // for calls without requested video that are either not on Fire TV or have no local
            // video. For example, an audio-only request on a Fire TV with a camera gives false and
            // true, so the video view is chosen.
            if ("ON".equals(vc.sharedPreferencesViewDataManager.getEnhancedProcessing()))
            {
                // A drop-in without local video capability falls through to the audio or video
                // checks below.
                if (outgoingCall.isDropInCall() && outgoingCall.getMediaStatus().isLocalVideoCapable())
                {
                    EnhancedProcessingOutgoingDropInCallView dropInView = new EnhancedProcessingOutgoingDropInCallView(
                            activity, vc.animationController, vc.animationFactory, vc.surfaceViewsManager, animateIn);
                    callView = dropInView;
                    dropInView.setPresenter(new OutgoingDropInCallPresenter(dropInView, outgoingCall, facade, service, metrics));
                }
                else if (!outgoingCall.isVideoRequested()
                        && (!facade.isFireTvDevice() || !outgoingCall.getMediaStatus().isLocalVideoCapable()))
                {
                    EnhancedProcessingOutgoingAudioCallView audioView = new EnhancedProcessingOutgoingAudioCallView(
                            activity, facade, service, vc.animationController, vc.animationFactory);
                    audioView.setPresenter(new OutgoingAudioCallPresenter(audioView, outgoingCall, facade, service, metrics));
                    callView = audioView;
                }
                else
                {
                    EnhancedProcessingOutgoingVideoCallView videoView = new EnhancedProcessingOutgoingVideoCallView(
                            activity, vc.animationController, vc.animationFactory, vc.surfaceViewsManager, service, facade, outgoingCall);
                    videoView.setPresenter(new OutgoingVideoCallPresenter(videoView, outgoingCall, facade, service, metrics));
                    callView = videoView;
                }
            }
            else if (outgoingCall.isDropInCall() && outgoingCall.getMediaStatus().isLocalVideoCapable())
            {
                // The legacy views bind to the service directly, while the enhanced views receive
                // it through their presenters.
                OutgoingDropInCallView dropInView = new OutgoingDropInCallView(activity, outgoingCall, vc.surfaceViewsManager,
                        animateIn, vc.animationController, vc.animationFactory, facade);
                dropInView.bind(service);
                callView = dropInView;
            }
            else
            {
                // Obtained through getInstance rather than a constructor.
                OutgoingCallView outgoingView = OutgoingCallView.getInstance(activity, outgoingCall, vc.surfaceViewsManager,
                        vc.animationController, vc.animationFactory, facade, metrics);
                callView = outgoingView;
                outgoingView.bind(service);
            }

            mView = callView;
            // Every branch gets this bind() after any branch-specific bind(service).
            mView.bind();

            // The swap runs the hide and show animations described in setCallingView.
            vc.setCallingView(mView);
            return null;
        }        
    }
    
    
    /**
     * Shows the screen for the first call matched by INCOMING_CALLS_ONLY. With enhanced processing
     * on, the enhanced video or audio view is chosen by whether the call requested video, and the
     * opt-in flag is passed to its presenter; otherwise the legacy incoming view is used.
     */
    static final class IncomingCallAction extends StateMachine.Action
    {
        final ViewController vc;

        IncomingCallAction(final ViewController viewController)
        {
            this.vc = viewController;
        }
        private ParentBaselineView mView;

        @Override
        public final void onExit()
        {
            mView.unbind();
            // The only exit that sets true; ActiveCallAction copies this value at entry, so an
            // active call reached from this screen is marked as previously incoming.
            vc.isPreviousStateIncoming = true;
            mView = null;
        }
        
        @Override
        public final Object onEnter()
        {
            vc.timeoutController.setPolicyToNeverTimeout();
            // Needs at least one incoming call; an empty list makes get(0) throw.
            Call incomingCall = vc.deviceCallingApi.getCalls(CallFilters.INCOMING_CALLS_ONLY).get(0);
            
            if (incomingCall.getMediaStatus().isLocalVideoCapable())
            {
                vc.prepareSurfaceViews();
            }

            vc.callProviderIndicatorView.initialize(incomingCall);
            // Unlike the outgoing screen, there is no caller-credit branch here; only the display
            // name can set the text.
            if (CallUtils.shouldShowCallProviderDisplayName(incomingCall))
            {
                vc.callProviderIndicatorView.setText(vc.sharedPreferencesViewDataManager.getLocalUserDisplayName());
                vc.callProviderIndicatorView.showCallProviderText();
            }
            if (CallUtils.shouldShowCallProviderIcon(incomingCall))
            {
                vc.callProviderIndicatorView.show();
            }
            else
            {
                vc.callProviderIndicatorView.hide();
            }

            CallViewFactoryProvider.getCallViewFactory(SipClientState.CallState.INBOUND_RECEIVED);

            final Activity activity = vc.hostingActivity;
            final DeviceCallingService service = vc.deviceCallingApi;
            final AvsDeviceFacade facade = vc.deviceFacade;
            final SharedPreferencesViewDataManager viewDataManager = vc.sharedPreferencesViewDataManager;
            final ParentBaselineView callView;
            // Only the exact string "ON" selects the enhanced views.
            if ("ON".equals(viewDataManager.getEnhancedProcessing()))
            {
                // Read once and given to whichever presenter is built below.
                final boolean isEnhancedProcessingOptInRequired = viewDataManager.getIsEnhancedProcessingOptInRequired();
                if (incomingCall.isVideoRequested())
                {
                    EnhancedProcessingIncomingVideoCallView videoView = new EnhancedProcessingIncomingVideoCallView(activity,
                            vc.surfaceViewsManager, vc.animationController, vc.animationFactory, vc.hintsRetriever);
                    callView = videoView;
                    videoView.setPresenter(new IncomingVideoCallPresenter(videoView, incomingCall, service, facade,
                            isEnhancedProcessingOptInRequired));
                }
                else
                {
                    EnhancedProcessingIncomingAudioCallView audioView = new EnhancedProcessingIncomingAudioCallView(activity,
                            vc.animationController, vc.animationFactory, vc.hintsRetriever);
                    callView = audioView;
                    audioView.setPresenter(new IncomingAudioCallPresenter(audioView, incomingCall, service, facade,
                            isEnhancedProcessingOptInRequired));
                }
            }
            else
            {
                // The legacy view takes the surface manager and hints and binds to the service
                // itself.
                IncomingCallView incomingView = IncomingCallView.getInstance(activity, incomingCall, vc.surfaceViewsManager,
                        vc.hintsRetriever, vc.animationController, vc.animationFactory, facade);
                callView = incomingView;
                incomingView.bind(service);
            }

            mView = callView;
            mView.bind();

            vc.setCallingView(mView);
            return null;
        }
    }


    /**
     * Shows the screen for the first call matched by ACCEPTED_CALLS_ONLY, then acknowledges that
     * call.
     */
    static final class ActiveCallAction extends StateMachine.Action
    {
        final ViewController vc;

        ActiveCallAction(final ViewController viewController)
        {
            this.vc = viewController;
        }
        private ParentBaselineView mView;

        @Override
        public final void onExit()
        {
            mView.unbind();
            // mView is left set here; each entry overwrites it.
            vc.isPreviousStateIncoming = false;
        }

        @Override
        public final Object onEnter()
        {
            vc.timeoutController.setPolicyToNeverTimeout();
            // Needs at least one accepted call; an empty list makes get(0) throw.
            Call activeCall = vc.deviceCallingApi.getCalls(CallFilters.ACCEPTED_CALLS_ONLY).get(0);

            if (activeCall.getMediaStatus().isLocalVideoCapable())
            {
                vc.prepareSurfaceViews();
            }

            // The indicator is re-initialized only for remote calls on Fire TV; in every other
            // case it keeps what the incoming or outgoing action set.
            if (activeCall.getOrigin() == Call.Side.Remote && vc.deviceFacade.isFireTvDevice())
            {
                vc.callProviderIndicatorView.initialize(activeCall);
            }
            // Show the call provider indicator only for audio calls
            if (CallUtils.shouldShowCallProviderIcon(activeCall) && CallUtils.isAudioCall(activeCall))
            {
                // The icon stays on for audio calls, but its text is hidden.
                vc.callProviderIndicatorView.show();
                vc.callProviderIndicatorView.hideCallProviderText();
            }
            else
            {
                vc.callProviderIndicatorView.hide();
            }

            CallViewFactoryProvider.getCallViewFactory(SipClientState.CallState.ACTIVE);

            final Activity activity = vc.hostingActivity;
            final DeviceCallingService service = vc.deviceCallingApi;
            final AvsDeviceFacade facade = vc.deviceFacade;
            final MetricsManager metrics = vc.metricsManager;
            // Copied once so that every view built below gets the same value.
            final boolean previousStateIncoming = vc.isPreviousStateIncoming;
            final ParentBaselineView callView;
            // Drop-ins on Fire TV get the video view when both sides can send video and the
            // standard audio view otherwise. Other drop-ins get the video view under the same
            // check, or else a drop-in audio view sized by screen. Non-drop-in calls choose only
            // between video and audio. For example, a drop-in off Fire TV whose remote side lacks
            // video, on a normal screen, gets EnhancedProcessingNormalDropInAudioCallView.
            if ("ON".equals(vc.sharedPreferencesViewDataManager.getEnhancedProcessing()))
            {
                if (activeCall.isDropInCall())
                {
                    MediaStatus mediaStatus = activeCall.getMediaStatus();
                    if (facade.isFireTvDevice())
                    {
                        if (mediaStatus.isLocalVideoCapable() && mediaStatus.isRemoteVideoCapable())
                        {
                            EnhancedProcessingActiveVideoCallView videoView = new EnhancedProcessingActiveVideoCallView(activity,
                                    activeCall, service, facade, vc.animationController, vc.animationFactory,
                                    vc.surfaceViewsManager, previousStateIncoming, metrics, vc.navigationDeviceContextManager);
                            callView = videoView;
                            videoView.setPresenter(new ActiveVideoCallPresenter(videoView, activeCall, facade, service, metrics));
                        }
                        else
                        {
                            EnhancedProcessingActiveAudioCallView audioView = new EnhancedProcessingActiveAudioCallView(activity,
                                    activeCall, service, facade, vc.animationController, vc.animationFactory,
                                    vc.hintsRetriever, vc.callProviderIndicatorView, vc.surfaceViewsManager, previousStateIncoming);
                            callView = audioView;
                            audioView.setPresenter(new ActiveAudioCallPresenter(audioView, activeCall, facade, service, metrics));
                        }
                    }
                    else if (mediaStatus.isLocalVideoCapable() && mediaStatus.isRemoteVideoCapable())
                    {
                        EnhancedProcessingActiveVideoCallView videoView = new EnhancedProcessingActiveVideoCallView(activity,
                                activeCall, service, facade, vc.animationController, vc.animationFactory,
                                vc.surfaceViewsManager, previousStateIncoming, metrics, vc.navigationDeviceContextManager);
                        callView = videoView;
                        videoView.setPresenter(new ActiveVideoCallPresenter(videoView, activeCall, facade, service, metrics));
                    }
                    else if (CallingSingleton.getInstance().isNormalScreenSize())
                    {
                        EnhancedProcessingNormalDropInAudioCallView dropInView = new EnhancedProcessingNormalDropInAudioCallView(activity,
                                activeCall, service, facade, vc.surfaceViewsManager, vc.animationController,
                                vc.animationFactory, previousStateIncoming);
                        dropInView.setPresenter(new NormalScreenDropInAudioCallPresenter(dropInView, activeCall, facade));
                        callView = dropInView;
                    }
                    else
                    {
                        EnhancedProcessingLargeScreenDropInAudioCallView dropInView = new EnhancedProcessingLargeScreenDropInAudioCallView(activity,
                                activeCall, service, facade, vc.animationController, vc.animationFactory,
                                vc.surfaceViewsManager, previousStateIncoming);
                        dropInView.setPresenter(new LargeScreenDropInAudioCallPresenter(dropInView, activeCall, service, facade,
                                metrics));
                        callView = dropInView;
                    }
                }
                else
                {
                    MediaStatus mediaStatus = activeCall.getMediaStatus();
                    if (mediaStatus.isLocalVideoCapable() && mediaStatus.isRemoteVideoCapable())
                    {
                        EnhancedProcessingActiveVideoCallView videoView = new EnhancedProcessingActiveVideoCallView(activity,
                                activeCall, service, facade, vc.animationController, vc.animationFactory,
                                vc.surfaceViewsManager, previousStateIncoming, metrics, vc.navigationDeviceContextManager);
                        callView = videoView;
                        videoView.setPresenter(new ActiveVideoCallPresenter(videoView, activeCall, facade, service, metrics));
                    }
                    else
                    {
                        EnhancedProcessingActiveAudioCallView audioView = new EnhancedProcessingActiveAudioCallView(activity,
                                activeCall, service, facade, vc.animationController, vc.animationFactory,
                                vc.hintsRetriever, vc.callProviderIndicatorView, vc.surfaceViewsManager, previousStateIncoming);
                        callView = audioView;
                        audioView.setPresenter(new ActiveAudioCallPresenter(audioView, activeCall, facade, service, metrics));
                    }
                }
            }
            else
            {
                // The legacy active view covers audio, video and drop-in by itself and binds to
                // the service directly.
                ActiveCallView activeView = ActiveCallView.getInstance(activity, vc.hintsRetriever, activeCall,
                        vc.surfaceViewsManager, previousStateIncoming, vc.animationController, vc.animationFactory, facade,
                        vc.navigationDeviceContextManager, metrics, vc.callProviderIndicatorView);
                callView = activeView;
                activeView.bind(service);
            }

            mView = callView;
            mView.bind();

            vc.setCallingView(mView);

            // The call is acknowledged only after its view has been created, bound and swapped in.
            activeCall.acknowledgeCall();
            return null;
        }        
    }
    
    /**
     * Shows the ended screen for the service's most recent call and arms an OnDismissCallComplete
     * timer whose delay depends on whether the call counts as cancelled.
     */
    static final class CallEndedAction extends StateMachine.Action
    {
        private CallEndedView endedView;
        final ViewController vc;
        private final TimedEventFirer eventFirer;

        CallEndedAction(final ViewController vc)
        {
            this.vc = vc;
            eventFirer = vc.new TimedEventFirer(ViewControllerStateMachine.Event.OnDismissCallComplete);
        }
        
        @Override
        public final void onExit()
        {                    
            // The parent's children are all removed at once rather than through setCallingView's
            // fade, so nothing from the ended screen remains for the next state.
            endedView.unbind();

            ViewGroup viewGroup = (ViewGroup)endedView.getParent();
            if(viewGroup != null)
              viewGroup.removeAllViews();

            // Cancelling keeps a pending dismiss from firing OnDismissCallComplete in a later
            // state.
            eventFirer.cancel();
            vc.isPreviousStateIncoming = false;
            endedView = null;
        }
        
        @Override
        public final Object onEnter()
        {
            vc.timeoutController.setPolicyToNeverTimeout();
            // The surfaces are destroyed and the flag reset, so the next video-capable call
            // rebuilds both managers.
            vc.surfaceViewsManager.destroy(true);
            vc.surfaceViewsPrepared = false;

            // Assumes the service still returns a most recent call; a null result would throw on
            // the next line.
            final Call mostRecentCall = vc.deviceCallingApi.getMostRecentCall();

            // A call counts as cancelled only when it never connected and was placed locally.
            // Dialling and hanging up before an answer counts as cancelled; an unanswered remote
            // call does not, because its origin is Remote.
            boolean isCallCanceled = mostRecentCall.getCallDetails().getCallConnectedTime() == null &&
                                     mostRecentCall.getOrigin() == Call.Side.Local;
            
            // Cancelled calls never show the indicator, even when the provider icon would
            // otherwise apply.
            if (CallUtils.shouldShowCallProviderIcon(vc.deviceCallingApi.getMostRecentCall()) && !isCallCanceled)
            {
                vc.callProviderIndicatorView.show();
                vc.callProviderIndicatorView.showCallProviderText();
            }
            else
            {
                vc.callProviderIndicatorView.hide();
            }

            CallViewFactoryProvider.getCallViewFactory(SipClientState.CallState.INACTIVE);
            endedView = new CallEndedView(vc.hostingActivity, vc.hintsRetriever, vc.animationController, vc.animationFactory, vc.deviceFacade);
            endedView.bind(vc.deviceCallingApi);

            vc.setCallingView(endedView);

            if (isCallCanceled)
            {
                // A cancelled call still goes through the view swap, but its ended view stays
                // invisible for the shorter dismiss delay.
                endedView.setVisibility(View.INVISIBLE);
            }
            // There is no waiting view once a call has ended
            vc.waitingView = null;

            // For example, a cancelled call waits call_cancelled_dismiss_timeout_ms, and any other
            // call waits call_ended_dismiss_timeout_ms.
            final int timeoutMs = isCallCanceled ? vc.callCancelledViewTimeoutMs : vc.callEndedViewTimeoutMs;
            eventFirer.schedule(timeoutMs);
            return null;
        }        
    }
    
    /**
     * The terminal step: it releases the service listeners, surfaces, indicator and timeout
     * policy, then finishes the activity.
     */
    static final class FinishAction extends StateMachine.Action
    {        
        final ViewController vc;
        FinishAction(final ViewController viewController) {
            this.vc = viewController;
        }
        
        @Override
        public final void onExit()
        {         
            vc.isPreviousStateIncoming = false;
        }

        @Override
        public final Object onEnter()
        {            
            // Needs a bound service, because unregisterAsListener reads deviceCallingApi before
            // clearing it.
            vc.unregisterAsListener();
            // Destroys with false here, while CallEndedAction passes true.
            vc.surfaceViewsManager.destroy(false);
            vc.surfaceViewsPrepared = false;
            vc.callProviderIndicatorView.hide();
            vc.timeoutController.setPolicyToSystemDefault();

            // Clear the content view before finishing the activity
            ViewGroup view = (ViewGroup) vc.hostingActivity.getWindow().getDecorView().findViewById(
                    android.R.id.content);
            // The whole content view is cleared before finish(), so no calling view stays attached
            // to the finishing window.
            view.removeAllViews();
            
            vc.hostingActivity.finish();
            return null;
        }
    }    
}
