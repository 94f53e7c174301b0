/*
 * Base view for an outgoing call, with a video or audio variant chosen from the call's media
 * capabilities. bind(DeviceCallingService) looks up the contact text, progress and button views
 * and formats the remote participant's name and description. It then wires the end-call button: on
 * Fire TV through key and focus listeners, elsewhere through a click listener, and each path ends
 * by hanging the call up everywhere. The button is registered with a panel, so both a press and
 * unbind can make the panel unclickable. unbind also stops animations, and both bind and unbind
 * leave marks in the call's event tracer.
 */
package com.amazon.comms.calling.app.view.outgoing;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingActivityLifeCycle;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.BaselineView;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsMetadataProvider;

import java.util.Map;

/**
 * Abstract, so instances come from getInstance or from a subclass; it also supplies the call
 * provider for metrics.
 */
public abstract class OutgoingCallView extends BaselineView implements CallingActivityLifeCycle.LifeCycleNotification, MetricsMetadataProvider
{
    protected final Call call;
    protected final FloatingActionButtonPanel floatingActionButtonPanel;
    protected final AvsDeviceFacade deviceFacade;
    protected final MetricsManager metricsManager;
    /**
     * Not final; the end-call key listener reads it through its outer reference to log each key.
     */
    protected CommsLogger log = CommsLogger.getLogger(OutgoingCallView.class);
    /**
     * Null until bind(DeviceCallingService) stores it.
     */
    protected DeviceCallingService deviceCallingService;
    /**
     * This field and the view fields below stay null until bind(DeviceCallingService) looks them
     * up.
     */
    protected TextView contactName;
    protected TextView contactDescription;
    protected View progressDots;
    protected View animationButtonGroup;
    protected LinearLayout endCallButtonWrapper;
    protected LinearLayout videoToggleButtonWrapper;
    protected SoftStaggerAnimator softStaggerAnimator;

    public OutgoingCallView(Context context, Call call,
                            AnimationController animationController,
                            AnimationFactory animationFactory,
                            final AvsDeviceFacade deviceFacade,
                            MetricsManager metricsManager)
    {
        super(context, animationController, animationFactory);
        this.call = call;
        // Each view gets its own panel; bind registers the end-call button with it, and unbind and
        // the click listener disable it.
        floatingActionButtonPanel = new FloatingActionButtonPanel();
        softStaggerAnimator = animationFactory.createSoftStaggerAnimator(context);
        this.deviceFacade = deviceFacade;
        this.metricsManager = metricsManager;
    }

    /**
     * Static instance invokes the correct subclass instance depending on the media capabilities of the call.
     */
    public static OutgoingCallView getInstance(final Context context, final Call call,
                                               final SurfaceViewsManager surfaceViewsManager,
                                               final AnimationController animationController,
                                               final AnimationFactory animationFactory,
                                               final AvsDeviceFacade deviceFacade,
                                               MetricsManager metricsManager)
    {
        // The video view is chosen only when both ends are video capable; for example, local
        // capable but remote not yields the audio view.
        final MediaStatus mediaStatus = call.getMediaStatus();
        if (mediaStatus.isLocalVideoCapable() && mediaStatus.isRemoteVideoCapable())
        {
            return new OutgoingVideoCallView(context, surfaceViewsManager, call, animationController, animationFactory,
                    deviceFacade, metricsManager);
        }
        else
        {
            return new OutgoingAudioCallView(context, call, animationController, animationFactory, deviceFacade,
                    metricsManager);
        }
    }

    @Override
    public void bind()
    {
        // Nothing to bind explicitly for this view
    }

    @Override
    public void bind(final DeviceCallingService deviceCallingService)
    {
        this.deviceCallingService = deviceCallingService;
        // The end-call wrapper is used below without a null check, so the layout must provide it;
        // only the video toggle wrapper is allowed to be missing.
        contactName = (TextView) findViewById(R.id.contact_name);
        contactDescription = (TextView) findViewById(R.id.call_status);
        progressDots = findViewById(R.id.progress_dots);
        animationButtonGroup = findViewById(R.id.animation_button_group);
        endCallButtonWrapper = (LinearLayout) findViewById(R.id.end_call_wrapper);
        videoToggleButtonWrapper = (LinearLayout) findViewById(R.id.video_toggle_wrapper);

        // IMPORTANT_FOR_ACCESSIBILITY_NO applies to the wrapper layout itself, not to the views
        // inside it.
        endCallButtonWrapper.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        final EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper =
                new EndCallFloatingActionButtonWrapper(endCallButtonWrapper);
        // The video toggle wrapper may be absent from the layout, so it is touched only when
        // found.
        if (videoToggleButtonWrapper != null)
        {
            videoToggleButtonWrapper.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        }


        // Passes the participant's name and endpoint description with three line limits read from
        // integer resources; the formatting itself is inherited.
        formatParticipantText(contactName, contactDescription, call.getRemoteParticipant().getName(),
                call.getRemoteParticipant().getEndpointDescription(),
                getIntegerResource(R.integer.outgoing_contact_name_max_lines_with_secondary_text),
                getIntegerResource(R.integer.outgoing_contact_name_max_lines_without_secondary_text),
                getIntegerResource(R.integer.outgoing_contact_description_max_lines));

        // On Fire TV the button is driven by D-pad keys and focus and starts focused; on other
        // devices a click listener goes on the wrapper layout instead.
        if (deviceFacade.isFireTvDevice())
        {
            endCallFloatingActionButtonWrapper.setOnKeyListener(new EndCallKeyListener(this));
            endCallFloatingActionButtonWrapper.setOnFocusChangeListener(new EndCallFocusListener(this, endCallFloatingActionButtonWrapper));
            // Requests focus and also sets the focused look directly, so the button appears
            // focused without waiting for a focus-change callback.
            endCallFloatingActionButtonWrapper.requestButtonFocused();
            endCallFloatingActionButtonWrapper.setButtonFocused(true);
        }
        else
        {
            // The click listener is attached to the wrapper layout, while the Fire TV branch
            // attaches its listeners through the button wrapper object.
            endCallButtonWrapper.setOnClickListener(new OutgoingCallViewEndCallClickListener(this, endCallFloatingActionButtonWrapper));
        }
        // Registration lets unbind and the click handler disable this button through the panel.
        floatingActionButtonPanel.registerButton(endCallFloatingActionButtonWrapper);
        // Marked last, after all listeners are attached.
        call.getEventTracer().mark(EventTracerConfig.Event.Caller_OutgoingCallView_Bound);
    }

    @Override
    public void unbind()
    {
        // Makes the panel's buttons unclickable and stops any running animations when the view is
        // taken down.
        floatingActionButtonPanel.setNotClickable();
        call.getEventTracer().mark(EventTracerConfig.Event.Caller_OutgoingCallView_Unbound);
        // Ends animations through the controller inherited from the base view, after the tracer
        // mark.
        animationController.endAllAnimations();
    }

    /**
     * {@link CallingActivityLifeCycle.LifeCycleNotification} interface method
     */
    @Override
    public void onForeground()
    {
    }

    /**
     * {@link CallingActivityLifeCycle.LifeCycleNotification} interface method
     */
    @Override
    public void onBackground()
    {
    }

    /**
     * {@link CallingActivityLifeCycle.LifeCycleNotification} interface method
     */
    @Override
    public void onVisible()
    {
    }

    /**
     * {@link CallingActivityLifeCycle.LifeCycleNotification} interface method
     */
    @Override
    public void onHidden()
    {
    }

    /**
     * {@link MetricsMetadataProvider} interface method
     */
    @Override
    public void provideMetricsMetadata(String sourceAction, Map<String, String> endMetricData)
    {
        // Map.put replaces any CallProvider value already in the map; sourceAction is not read.
        endMetricData.put("CallProvider", call.getProvider());
    }
}
