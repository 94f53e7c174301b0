package com.amazon.comms.calling.app.view.incoming;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.BaselineView;
import com.amazon.comms.calling.app.view.NullTextView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.hints.EventType;
import com.amazon.comms.calling.hints.HintsCallback;
import com.amazon.comms.calling.hints.HintsRetriever;
import com.amazon.comms.calling.hints.HintsTextViewCallback;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.Participant;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsMetadataProvider;

import java.util.Map;

/**
  * Baseline Screen
  *
  */
public abstract class IncomingCallView extends BaselineView implements Participant.Listener, MetricsMetadataProvider {
    /**
     * Group of views animated together with the call buttons
     */
    protected View animationButtonGroup;

    /**
     * The hints text view
     */
    protected TextView hintsView;

    /**
     * DCService Instance
     */
    protected DeviceCallingService deviceCallingService;

    /**
     * Deals with hints to display text to the user.
     */
    private final HintsRetriever hintsRetriever;

    /**
     * Deals with timed animations.
     */
    private final SoftStaggerAnimator softStaggerAnimator;

    /**
     * Whether the view should be animated or not
     */
    private boolean shouldAnimate = true;

    /**
     * Callback to use for getting a hint and interacting with the hints view
     */
    private HintsCallback hintsCallback;

    /**
     * Shows the remote participant's name
     */
    protected TextView contactName;

    /**
     * Shows the remote participant's endpoint description
     */
    protected TextView contactDescription;

    /**
     * Main Call object to access necessary details ( participant, mediacapabilities )
     */
    protected Call call;

    /**
     * Wrapper manager for floating action buttons
     */
    protected final FloatingActionButtonPanel floatingActionButtonPanel;

    /**
     * Reference to the AvsDeviceFacade.
     */
    protected final AvsDeviceFacade deviceFacade;

    /**
     * Our private logger instance
     */
    CommsLogger log = CommsLogger.getLogger(IncomingAudioCallView.class);

    /**
     * Construct the baseline view
     *
     * @param context Base activity context
     * @param call Call object
     * @param hintsRetriever Provides hints to display text
     * @param animationController Controller for animating to this view
     * @param animationFactory Factory for creating Animators.
     * @param deviceFacade Facade for device checks.
     */
    public IncomingCallView(
            final Context context,
            final Call call,
            final HintsRetriever hintsRetriever,
            final AnimationController animationController,
            final AnimationFactory animationFactory,
            final AvsDeviceFacade deviceFacade) {

        super(context, animationController, animationFactory);

        this.call = call;
        this.floatingActionButtonPanel = new FloatingActionButtonPanel();
        this.hintsRetriever = hintsRetriever;
        this.softStaggerAnimator = animationFactory.createSoftStaggerAnimator(context);
        this.deviceFacade = deviceFacade;
    }

    @Override
    public Animator getShowAnimator() {
        return super.getShowAnimator();
    }

    /**
     * Returns a new instance of the incoming call view. This can be an
     *  instance of audio or video.
     *
     * @param context put your context here
     * @param call reference to the call object for participant and capabilities
     * @param surfaceViewsManager SurfaceViewsManager instance.
     * @param hintsRetriever Provides hints to display text
     * @param animationController Controller for animating to this view
     * @param animationFactory Factory for creating animations.
     * @param deviceFacade Facade for device checks.
     *
     * @return IncomingCallView instance
     */
    public static IncomingCallView getInstance(
            final Context context,
            final Call call,
            SurfaceViewsManager surfaceViewsManager,
            final HintsRetriever hintsRetriever,
            final AnimationController animationController,
            final AnimationFactory animationFactory,
            final AvsDeviceFacade deviceFacade) {

        MediaStatus status = call.getMediaStatus();

        // Return video if both local and remote video are available
        if (status.isLocalVideoCapable() && status.isRemoteVideoCapable()) {
            return new IncomingVideoCallView(
                context,
                call,
                surfaceViewsManager,
                hintsRetriever,
                animationController,
                animationFactory,
                deviceFacade);
        }
        // defaults to audio
        return new IncomingAudioCallView(
            context,
            call,
            hintsRetriever,
            animationController,
            animationFactory,
            deviceFacade);
    }

    /**
     * Bind the incoming call screen to the device calling service
     *
     * @param deviceCallingService Reference to device calling service
     */
    @Override
    public void bind(final DeviceCallingService deviceCallingService) {
        this.deviceCallingService = deviceCallingService;

        // Add ourselves as a listener to change of participant attributes
        this.call.getRemoteParticipant().registerListener(this);

        this.contactName = (TextView) this.findViewById(R.id.contact_name);
        this.contactDescription = (TextView) this.findViewById(R.id.call_status);

        hintsView = (CallingSingleton.getInstance().isNormalScreenSize())
                ? new NullTextView(context)
                : (TextView) this.findViewById(R.id.f_hint_text);

        animationButtonGroup = this.findViewById(R.id.animation_button_group);

        formatParticipantText(call.getRemoteParticipant());

        final LinearLayout endCallButton = (LinearLayout) this.findViewById(R.id.decline_call_wrapper);
        final EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper = new EndCallFloatingActionButtonWrapper(endCallButton);

        endCallButton.setOnClickListener(new DeclineClickListener(this, endCallFloatingActionButtonWrapper));

        if (deviceFacade.isFireTvDevice()) {
            endCallButton.setOnKeyListener(new DeclineKeyListener(this, endCallFloatingActionButtonWrapper));

            endCallButton.setOnFocusChangeListener(new DeclineFocusListener(this, endCallFloatingActionButtonWrapper));

            endCallButton.setFocusable(true);
        }

        floatingActionButtonPanel.registerButton(endCallFloatingActionButtonWrapper);

        hintsCallback = new HintsTextViewCallback(hintsView);

        hintsRetriever.retrieveHints(EventType.CALL_INCOMING, hintsCallback);
        call.getEventTracer().mark(EventTracerConfig.Event.Callee_IncomingCallView_Bound);
    }

    /**
     * Does nothing; this view binds through {@link #bind(DeviceCallingService)}.
     */
    @Override
    public void bind() {
    }

    /**
     * Queues the staggered entry animation, only the first time it is called.
     */
    protected final void animateView() {
        if (shouldAnimate) {
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2, animationButtonGroup);
            animationController.queueAnimation(softStaggerAnimator.getAnimator(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a) {
                    hintsCallback.readyToAnimate();
                }
            }));
            shouldAnimate = false;
        }
    }

    /**
     * Unbind the view
     */
    @Override
    public void unbind() {
        floatingActionButtonPanel.setNotClickable();

        call.getEventTracer().mark(EventTracerConfig.Event.Callee_IncomingCallView_Unbound);

        // Remove ourselves as a listener to prevent leaking
        this.call.getRemoteParticipant().unregisterListener(this);
        animationController.endAllAnimations();
    }

    @Override
    public void provideMetricsMetadata(final String metricsPrefix, final Map dimensions) {
        dimensions.put("CallProvider", call.getProvider());
    }

    /**
     * Callback when a change has occurred in an associated participant.
     *
     * @param participant object
     */
    @Override
    public void onUpdated(final Participant participant) {
        formatParticipantText(participant);
    }
    /**
     * Format our User Interface to provide the needed information from participant object
     *
     * @param participant Participant object
     */
    private void formatParticipantText(final Participant participant) {
        formatParticipantText(this.contactName, this.contactDescription, participant.getName(), participant.getEndpointDescription(),
            getIntegerResource(R.integer.incoming_contact_name_max_lines_with_secondary_text),
            getIntegerResource(R.integer.incoming_contact_name_max_lines_without_secondary_text),
            getIntegerResource(R.integer.incoming_contact_description_max_lines));
    }
}
