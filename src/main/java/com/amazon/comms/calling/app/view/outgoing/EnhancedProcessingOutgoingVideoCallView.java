package com.amazon.comms.calling.app.view.outgoing;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.outgoing.presenters.OutgoingCallPresenterContract;
import com.amazon.comms.calling.app.contracts.outgoing.views.OutgoingVideoCallViewContract;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.EndCallFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.FloatingActionButtonPanel;
import com.amazon.comms.calling.app.view.buttons.FollowToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.app.view.buttons.VideoToggleFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Time;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The outgoing video call view class
 */
public class EnhancedProcessingOutgoingVideoCallView extends EnhancedProcessingOutgoingCallView
                                                     implements OutgoingVideoCallViewContract<OutgoingCallPresenterContract>,
                                                                MediaListener,
                                                                AvsDeviceFacade.CameraAvailabilityListener
{

    //======================================== Aspect Members ================================================//

    private static Annotation ajc$anno$0;
    /**
     * Each ajc$anno field caches one annotation that is looked up by reflection on first use. A
     * null value means the lookup has not run yet.
     */
    private static Annotation ajc$anno$1;
    private static Annotation ajc$anno$2;
    private static Annotation ajc$anno$3;
    private static Annotation ajc$anno$4;
    /**
     * Static join point descriptions, built once in the static block below, one for each wrapped
     * method: unbind, setupSurfaceView, onMediaStatusUpdated and onCameraUnavailable.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private static final JoinPoint.StaticPart ajc$tjp_2;
    private static final JoinPoint.StaticPart ajc$tjp_3;

    static {
        // The aspects see these name and parameter-type strings instead of the methods themselves.
        // A renamed method or a changed parameter list must be changed here as well.
        Factory factory = new Factory("EnhancedProcessingOutgoingVideoCallView.java", EnhancedProcessingOutgoingVideoCallView.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unbind", "com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView", "", "", "", "void"), 186);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setupSurfaceView", "com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView", "", "", "", "void"), 381);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMediaStatusUpdated", "com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView", "com.amazon.comms.calling.service.Call:com.amazon.comms.calling.service.Call$Side:com.amazon.comms.calling.service.MediaStatus:com.amazon.comms.calling.service.MediaStateChangeTrigger", "call:callSide:mediaStatus:trigger", "", "void"), 403);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCameraUnavailable", "com.amazon.comms.calling.app.view.outgoing.EnhancedProcessingOutgoingVideoCallView", "java.lang.String", "cameraId", "", "void"), 510);
    }

    //======================================== Private Members ===============================================//

    /** The presenter's contract **/
    OutgoingCallPresenterContract outgoingCallPresenterContract;
    /** The Floating Action Button for End Call **/
    EndCallFloatingActionButtonWrapper endCallFloatingActionButtonWrapper;
    /** The Floating Action Button for Video Toggle **/
    VideoToggleFloatingActionButtonWrapper videoToggleFloatingActionButtonWrapper;
    /** The Floating Action Button for Follow Toggle **/
    private FollowToggleFloatingActionButtonWrapper followToggleFloatingActionButtonWrapper;

    /** If this flag is set to true, animations will run on the first bind **/
    private boolean shouldAnimate = true;

    /** Set when the local camera got disconnected during the call **/
    private boolean cameraDisconnected = false;

    /** Set when the camera became unavailable during the call **/
    private boolean cameraUnavailable = false;

    /** Whether an external camera was present when the call started **/
    private boolean isExternalCameraPresentAtCallStart = true;

    /** The animator factory for the media status indicator **/
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;

    //======================================== Protected Members ===========================================//

    /** The AVS device facade */
    final AvsDeviceFacade avsDeviceFacade;

    /** The call for this view */
    final Call call;

    /** The LocalSurfaceViewManager **/
    final LocalSurfaceViewManager localSurfaceViewManager;

    /** The button panel for the toggle buttons */
    protected final FloatingActionButtonPanel toggleButtonPanel;

    /** Smart Motion Client Manager manages smart motion tracking **/
    private SmartMotionCommsClientManager smartMotionCommsClientManager;

    //======================================= Public Methods =====================================================//

    /**
     *
     * @param context The context of the app
     * @param animationController The animation controller the view uses
     * @param animationFactory The animation factory the view uses
     * @param surfaceViewsManager The surface views manager the view uses
     * @param deviceCallingService The device calling service
     * @param avsDeviceFacade The device facade
     * @param call The active call
     */
    public EnhancedProcessingOutgoingVideoCallView(Activity context,
                                                   AnimationController animationController,
                                                   AnimationFactory animationFactory,
                                                   SurfaceViewsManager surfaceViewsManager,
                                                   DeviceCallingService deviceCallingService,
                                                   AvsDeviceFacade avsDeviceFacade,
                                                   Call call)
    {
        //Call the super class initialize
        super(context, animationController, animationFactory, deviceCallingService);

        this.avsDeviceFacade = avsDeviceFacade;

        this.call = call;

        //Geth an instance of the local surface view manager
        this.localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;

        //Create the button panel
        this.toggleButtonPanel = new FloatingActionButtonPanel();

        //Create the button panel
        this.floatingActionButtonPanel = new FloatingActionButtonPanel();

        //Get smart motion comms client manager singleton object
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()){
            // Stays null when smart motion tracking is not supported. setFollowToggleButtonState
            // depends on the follow button wrapper being created only under this same check.
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }

        //Set the view id
        setId(R.id.outgoing_video_call_view_wrapper);

        //Inflate the view
        LayoutInflater.from(context).inflate(R.layout.outgoing_video_call_view, this);

        //Create the media status animator factory
        this.mediaStatusIndicatorAnimatorFactory = new MediaStatusIndicatorAnimatorFactory(
                (FrameLayout) findViewById(R.id.media_status_indicator),
                animationFactory);
    }

    /**
     * Wires the buttons for D-pad or touch input, sets up the local surface, runs the entry
     * animation once and then attaches the presenter. setPresenter must run first, because the
     * presenter is called here without a null check. Each later bind creates new button wrappers
     * and registers them with both panels again.
     */
    @Override
    public void bind() {
        //Bind the super
        super.bind();

        //If the end call button is not null, use it
        if (null != endCallButtonWrapper) {
            //Get the end call floating action button
            endCallFloatingActionButtonWrapper = new EndCallFloatingActionButtonWrapper(endCallButtonWrapper);

            //If the floating action button is not null, wire-up the click event
            if (null != endCallFloatingActionButtonWrapper) {
                //Check to see if this a fire tv, and do the needful
                if (avsDeviceFacade.isFireTvDevice()) {
                    // When isFireTvDevice() is true, end call is driven by key and focus events
                    // instead of clicks. It takes initial focus, so it starts as the focused
                    // button.
                    endCallFloatingActionButtonWrapper.setOnKeyListener(new EnhancedProcessingOutgoingVideoCallView$2(this));

                    endCallFloatingActionButtonWrapper.setOnFocusChangeListener(new EnhancedProcessingOutgoingVideoCallView$3(this));

                    //Request focus to the end call button
                    endCallFloatingActionButtonWrapper.requestButtonFocused();
                    endCallFloatingActionButtonWrapper.setButtonFocused(true);
                }
                else {
                    //Otherwise default to a touch based solution
                    endCallButtonWrapper.setOnClickListener(new EnhancedProcessingOutgoingVideoCallView$4(this));
                }

                //Add this button to floating action button to process endcall button vent
                floatingActionButtonPanel.registerButton(endCallFloatingActionButtonWrapper);
            }
        }

        //If video toggle button is not null, use wire it
        if (null != videoToggleButtonWrapper) {
            //Get the video toggle floating action button
            videoToggleFloatingActionButtonWrapper = new VideoToggleFloatingActionButtonWrapper(videoToggleButtonWrapper);

            //If the floating action button is not null, wire-up the event
            if (null != videoToggleFloatingActionButtonWrapper) {
                //Register to floatingActionButtonPanel
                floatingActionButtonPanel.registerButton(videoToggleFloatingActionButtonWrapper);

                //Add this button to toggle button panel
                toggleButtonPanel.registerButton(videoToggleFloatingActionButtonWrapper);

                //Check to see if this a fire tv, and do the needful
                if (avsDeviceFacade.isFireTvDevice()) {
                    // Key and focus listeners for the video toggle. Unlike end call, it starts
                    // unfocused.
                    videoToggleFloatingActionButtonWrapper.setOnKeyListener(new EnhancedProcessingOutgoingVideoCallView$5(this));

                    videoToggleFloatingActionButtonWrapper.setOnFocusChangeListener(new EnhancedProcessingOutgoingVideoCallView$6(this));

                    videoToggleFloatingActionButtonWrapper.setButtonFocused(false);
                }
                else {
                    //Otherwise default to a touch based solution
                    videoToggleButtonWrapper.setOnClickListener(new EnhancedProcessingOutgoingVideoCallView$7(this));
                }
            }
        }

        //If Follow Toggle Button is not null, use it
        if (null != followToggleButtonWrapper && CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            //Set it visible
            followToggleButtonWrapper.setVisibility(View.VISIBLE);

            //Get the follow toggle floating action button
            followToggleFloatingActionButtonWrapper = new FollowToggleFloatingActionButtonWrapper(followToggleButtonWrapper);

            //If the floating action button is not null, wire-up the event
            if (null != followToggleFloatingActionButtonWrapper) {
                //Register to floatingActionButtonPanel
                floatingActionButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);

                //Add this button to toggle button panel
                toggleButtonPanel.registerButton(followToggleFloatingActionButtonWrapper);

                // The follow toggle always uses a click listener, whatever the device type.
                followToggleButtonWrapper.setOnClickListener(new EnhancedProcessingOutgoingVideoCallView$8(this));
            }
        }

        //Setup the local surface view
        setupSurfaceView();

        //If the animation flag is set to go, animate
        if (shouldAnimate) {
            // Staggered entry order: name, then description, then the button group, with the
            // progress dots as chrome. This runs only on the first bind, because shouldAnimate is
            // cleared afterwards.
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_0, contactName);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_1, contactDescription);
            softStaggerAnimator.addView(SoftStaggerAnimator.Stagger.ANIMATION_SEQUENCE_2, animationButtonGroup);
            softStaggerAnimator.addView(SoftStagger.ViewType.CHROME, progressDots);

            //Queue up the animation
            this.animationController.queueAnimation(this.softStaggerAnimator.getAnimator(new EnhancedProcessingOutgoingVideoCallView$1(this)));

            //Flag this as done
            shouldAnimate = false;
        }

        //Attach the presenter
        this.outgoingCallPresenterContract.onPresenterAttached();

        // Camera listeners are registered only when external cameras are supported. unbindBody
        // unregisters them under the same check, so the two conditions must stay identical. Camera
        // presence is sampled once here and read later by onCameraAvailable.
        if (avsDeviceFacade.isExternalCameraSupported()) {
            isExternalCameraPresentAtCallStart = avsDeviceFacade.isExternalCameraPresent();
            call.registerMediaListener(this);
            avsDeviceFacade.registerCameraAvailabilityListener(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void showVideoWidgets(boolean isVideoRequested,
                                       boolean shouldCameraBeAvailable,
                                       boolean isLocalVideoEnabled,
                                       boolean isPrivacyModeEnabled)
    {
        // Example: with a shutter present, camera available, privacy off and local video off, the
        // toggle is enabled, because the local video flag is ignored. Without a shutter the same
        // inputs disable it. With external camera support and no camera present, it is always
        // disabled.
        boolean isVideoToggleEnabled;

        // By default, switch on the local camera availability
        isVideoToggleEnabled = shouldCameraBeAvailable && isLocalVideoEnabled;

        // More complicated... there are cases where the local camera should get switched off due
        // camera shutter or a service-side toggle
        if (CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()) {
            // With a camera shutter, privacy mode takes the place of the local video flag in the
            // rule.
            isVideoToggleEnabled = shouldCameraBeAvailable && !isPrivacyModeEnabled;
        }

        if (this.avsDeviceFacade.isExternalCameraSupported()) {
            isVideoToggleEnabled &= avsDeviceFacade.isExternalCameraPresent();
        }

        // Assumes bind created the video toggle wrapper. This field stays null if the layout has
        // no video toggle button.
        this.videoToggleFloatingActionButtonWrapper.setVideo(isVideoRequested, isVideoToggleEnabled);
        this.videoToggleFloatingActionButtonWrapper.setEnabled(isVideoToggleEnabled);

        // The video animator and the indicator animator run together as one set. The indicator
        // hides when the camera should be available; otherwise the privacy mode animator plays.
        final Animator videoAnimator = this.localSurfaceViewManager.getVideoAnimator(isVideoRequested);

        final Animator mediaStatusAnimator = shouldCameraBeAvailable
                ? this.mediaStatusIndicatorAnimatorFactory.getHideAnimator()
                : this.mediaStatusIndicatorAnimatorFactory.getPrivacyModeAnimator();

        final AnimatorSet animatorSet =
            this.animationFactory.createPlayTogetherAnimationSet(mediaStatusAnimator, videoAnimator);

        animatorSet.start();
    }

    /**
     * Sets the state of the follow button based on the intelligent motion state.
     */
    @Override
    public final void setFollowToggleButtonState(boolean intelligentMotionOn, boolean shouldCameraBeAvailable, boolean isVideoRequested, boolean isPrivacyModeEnabled) {
        // Null when smart motion tracking is unsupported or the layout has no follow button. In
        // that case this method does nothing.
        if (this.followToggleFloatingActionButtonWrapper != null) {
            // Example: with no shutter, camera available, video requested and intelligent motion
            // enabled, the button is enabled. With a shutter, the video-requested flag is ignored
            // and privacy mode must be off instead. intelligentMotionOn only sets the toggle's on
            // state, never whether the button is enabled.
            boolean shouldEnableFollowButton;

            // Non-null here, because the follow wrapper exists only when the same support check
            // assigned the manager in the constructor.
            final boolean isIntelligentMotionEnabled = smartMotionCommsClientManager.isIntelligentMotionEnabled();

            // By default, switch on the local camera availability
            shouldEnableFollowButton = shouldCameraBeAvailable && isVideoRequested && isIntelligentMotionEnabled;

            // More complicated... there are cases where the local camera should get switched off due
            // camera shutter or a service-side toggle
            if (CallingSingleton.getInstance().deviceConfig.isCameraShutterPresent()) {
                shouldEnableFollowButton = shouldCameraBeAvailable && !isPrivacyModeEnabled && isIntelligentMotionEnabled;
            }

            log.i("setFollowToggleButtonState" +
                    " - followOn: " + intelligentMotionOn +
                    ", intelligentMotionOn: " + isIntelligentMotionEnabled +
                    ", shouldEnableFollowButton: " + shouldEnableFollowButton);

            this.followToggleFloatingActionButtonWrapper.setFollow(intelligentMotionOn, shouldEnableFollowButton);
            this.followToggleFloatingActionButtonWrapper.setEnabled(shouldEnableFollowButton);
        }
    }

    /**
     * Runs the unbind body through the logging aspect
     */
    @Log
    @Override
    public void unbind() {
        // Any throwable from the aspect or from unbindBody, checked or not, leaves through rethrow
        // unchanged.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureArgs = {this, point};
            ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$AjcClosure1(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = ajc$anno$0;
            // Cached after the first lookup. Concurrent first calls only repeat the same
            // reflection lookup.
            if (logAnnotation == null) {
                logAnnotation = EnhancedProcessingOutgoingVideoCallView.class.getDeclaredMethod("unbind").getAnnotation(Log.class);
                ajc$anno$0 = logAnnotation;
            }
            aspect.log(closure, (Log) logAnnotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The actual unbind work
     */
    final void unbindBody() {
        //Unbind the super
        super.unbind();

        //Detach the presenter from this view
        this.outgoingCallPresenterContract.onPresenterDetached();

        //Hide the local surface view
        this.localSurfaceViewManager.hide(false);

        //Set the curtain alpha to 0
        this.localSurfaceViewManager.setCurtainAlpha(0.0f);

        //Hide the status indicator and do not animate
        this.mediaStatusIndicatorAnimatorFactory.getHideAnimator().start();

        // Must mirror the registration check in bind, so that listeners added there are removed
        // here.
        if (avsDeviceFacade.isExternalCameraSupported()) {
            call.unregisterMediaListener(this);
            avsDeviceFacade.unregisterCameraAvailabilityListener(this);
        }
    }

    /**
     * Show the formatted contact names for the caller
     *
     * @param userScreenName The screen name of the user
     * @param userSecondaryText The secondary text shown for the user
     */
    @Override
    public final void showFormattedContactDescription(String userScreenName, String userSecondaryText) {
        // Passes null for the second name field. The three max-line limits come from integer
        // resources.
        formatParticipantText(
                this.contactName,
                null,
                this.contactDescription,
                userScreenName,
                userSecondaryText,
                getIntegerResource(R.integer.outgoing_contact_name_max_lines_with_secondary_text),
                getIntegerResource(R.integer.outgoing_contact_name_max_lines_without_secondary_text),
                getIntegerResource(R.integer.outgoing_contact_description_max_lines));
    }

    /**
     * Show the camera is disabled in Settings message in the contact description field
     */
    @Override
    public final void showCameraOffContactDescription() {
        // Overwrites whatever showFormattedContactDescription put into the description field.
        this.contactDescription.setText(R.string.camera_disabled_in_settings);
    }

    /**
     * Makes the local surface view visible on screen
     */
    @Log
    public void setupSurfaceView() {
        // Same wrapping as unbind. The work is done in setupSurfaceViewBody, reached through
        // EnhancedProcessingOutgoingVideoCallView$AjcClosure3. This runs on every bind, not only
        // the first.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureArgs = {this, point};
            ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$AjcClosure3(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = ajc$anno$1;
            if (logAnnotation == null) {
                logAnnotation = EnhancedProcessingOutgoingVideoCallView.class.getDeclaredMethod("setupSurfaceView").getAnnotation(Log.class);
                ajc$anno$1 = logAnnotation;
            }
            aspect.log(closure, (Log) logAnnotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The actual surface view setup
     */
    static final void setupSurfaceViewBody(EnhancedProcessingOutgoingVideoCallView view) {
        //Set the curtain alpha to 0
        view.localSurfaceViewManager.setCurtainAlpha(0.0f);

        //Set the curtain type to outgoing
        view.localSurfaceViewManager.setCurtainType(LocalSurfaceViewManager.CurtainViewType.Outgoing);

        //Ensure that the local surface view is displayed maximized
        view.localSurfaceViewManager.maximize();

        //Show the curtain
        view.localSurfaceViewManager.showScrim();

        //Queue the show animator
        view.localSurfaceViewManager.queueShowAnimator();
    }

    /**
     * Must be called before bind and before any button event, because both call the presenter
     * without a null check.
     */
    @Override
    public void setPresenter(OutgoingCallPresenterContract presenter) {
        this.outgoingCallPresenterContract = presenter;
    }

    /**
     * MediaListener callbacks that this view does not act on.
     */
    @Override
    public void onFirstFrameReceived(Call.Side side) {
        // no-op
    }

    @Override
    public void onFirstFrameRendered(Call.Side side) {
        // no-op
    }

    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {
        // no-op
    }

    /**
     * Runs the media status handling through the logging aspect
     */
    @Override
    @Log
    @Time(name = "ActiveCallView_LocalMediaStateChange", source = "RingService_Call", stop = true)
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger mediaStateChangeTrigger) {
        // Called only while registered in bind, that is, when external cameras are supported.
        // Chain: CommsLoggerAspect.log runs EnhancedProcessingOutgoingVideoCallView$AjcClosure7,
        // which calls onMediaStatusUpdatedTimed. That passes
        // EnhancedProcessingOutgoingVideoCallView$AjcClosure5 to the timing aspect, which runs
        // onMediaStatusUpdatedBody. Logging therefore wraps timing.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, new Object[]{call, side, mediaStatus, mediaStateChangeTrigger});
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // This order fixes the state indexes the closures read: 0 view, 1 call, 2 side, 3
            // status, 4 trigger, 5 join point.
            Object[] closureArgs = {this, call, side, mediaStatus, mediaStateChangeTrigger, point};
            ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$AjcClosure7(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = ajc$anno$3;
            if (logAnnotation == null) {
                logAnnotation = EnhancedProcessingOutgoingVideoCallView.class.getDeclaredMethod("onMediaStatusUpdated", Call.class, Call.Side.class, MediaStatus.class, MediaStateChangeTrigger.class).getAnnotation(Log.class);
                ajc$anno$3 = logAnnotation;
            }
            aspect.log(closure, (Log) logAnnotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Runs the media status handling through the timing aspect, unless running under JUnit
     */
    static final void onMediaStatusUpdatedTimed(EnhancedProcessingOutgoingVideoCallView view, Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger mediaStateChangeTrigger, JoinPoint point) {
        try {
            // Under JUnit the timing aspect is skipped and the body runs directly, so tests see
            // the same state changes without metrics.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect aspect = MetricsManagerAspect.aspectOf();
                Object[] closureArgs = {view, call, side, mediaStatus, mediaStateChangeTrigger, point};
                ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$AjcClosure5(closureArgs).linkClosureAndJoinPoint(69648);
                Annotation timeAnnotation = ajc$anno$2;
                if (timeAnnotation == null) {
                    timeAnnotation = EnhancedProcessingOutgoingVideoCallView.class.getDeclaredMethod("onMediaStatusUpdated", Call.class, Call.Side.class, MediaStatus.class, MediaStateChangeTrigger.class).getAnnotation(Time.class);
                    ajc$anno$2 = timeAnnotation;
                }
                aspect.handleTime(closure, (Time) timeAnnotation);
                return;
            }
            onMediaStatusUpdatedBody(view, side, mediaStatus, mediaStateChangeTrigger);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Disables the video toggle when the local camera got disconnected
     */
    static final void onMediaStatusUpdatedBody(EnhancedProcessingOutgoingVideoCallView view, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger mediaStateChangeTrigger) {
        // All three conditions must hold. A remote-side update, or a local one with any other
        // trigger, leaves the toggle unchanged.
        if (side == Call.Side.Local && !mediaStatus.isLocalVideoEnabled()
                && mediaStateChangeTrigger == MediaStateChangeTrigger.CAMERA_DISCONNECTED) {
            view.videoToggleFloatingActionButtonWrapper.setVideo(false, false);
            view.videoToggleFloatingActionButtonWrapper.setEnabled(false);

            // Read by onCameraAvailable to turn video back on once a camera returns.
            view.cameraDisconnected = true;
        }
    }

    @Override
    public void onLocalFrameResolutionChanged(int width, int height, int rotation) {
        // no-op
    }

    @Override
    public void onVideoEffectChanged(Call call) {
        // no-op
    }

    @Override
    public void onMediaStatsUpdated(Call call) {
        // no-op
    }

    @Override
    public void onDtmfTonesSent(Call c, String tone, int direction, int status) {
        // no-op
    }

    @Override
    public void onCameraSwitchDone(boolean isCurrentCamFrontFacing) {
        // no-op
    }

    @Override
    public void onCameraSwitchError(String errorDescription) {
        // no-op
    }

    /**
     * Only the first matching branch runs, and only its own flag is cleared. Priority: no camera
     * at bind time, then disconnected, then unavailable. With none of these set, nothing changes.
     */
    @Override
    public void onCameraAvailable(String  cameraId) {
        // First camera arrival for a call that started without one. Setting the flag true sends
        // later arrivals to the other branches.
        if (!isExternalCameraPresentAtCallStart) {

            // In privacy mode the toggle shows video off and unavailable, and its enabled state is
            // left as it was.
            if (avsDeviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(false, false);
            }
            else {
                videoToggleFloatingActionButtonWrapper.setVideo(false, true);
                videoToggleFloatingActionButtonWrapper.setEnabled(true);
            }

            isExternalCameraPresentAtCallStart = true;
        }
        else if (cameraDisconnected) {
            if (avsDeviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(false, false);
            }
            else {
                // Here video is turned back on through the call, instead of only re-enabling the
                // toggle.
                call.setLocalVideoState(true);
            }

            cameraDisconnected = false;

        }
        else if (cameraUnavailable) {

            // Unlike the disconnected case, this only re-enables the toggle with video off. Video
            // stays off until the user turns it on.
            if (avsDeviceFacade.isPrivacyModeOn()) {
                videoToggleFloatingActionButtonWrapper.setVideo(false, false);
            } else {
                videoToggleFloatingActionButtonWrapper.setVideo(false, true);
                videoToggleFloatingActionButtonWrapper.setEnabled(true);
            }

            cameraUnavailable = false;
        }
    }

    /**
     * Runs the camera unavailable handling through the logging aspect
     */
    @Override
    @Log
    public void onCameraUnavailable(String  cameraId) {
        // Same wrapping as unbind. EnhancedProcessingOutgoingVideoCallView$AjcClosure9 calls
        // onCameraUnavailableBody, which does not use the camera id.
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, cameraId);
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            Object[] closureArgs = {this, cameraId, point};
            ProceedingJoinPoint closure = new EnhancedProcessingOutgoingVideoCallView$AjcClosure9(closureArgs).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = ajc$anno$4;
            if (logAnnotation == null) {
                logAnnotation = EnhancedProcessingOutgoingVideoCallView.class.getDeclaredMethod("onCameraUnavailable", String.class).getAnnotation(Log.class);
                ajc$anno$4 = logAnnotation;
            }
            aspect.log(closure, (Log) logAnnotation);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Updates the video state once no external camera is present
     */
    static final void onCameraUnavailableBody(EnhancedProcessingOutgoingVideoCallView view) {

        // Does nothing while isExternalCameraPresent still reports true.
        if (!view.avsDeviceFacade.isExternalCameraPresent()) {

                // With privacy on, local video is switched off on the call; otherwise the toggle
                // is disabled directly. cameraUnavailable is set in both cases.
                if (view.avsDeviceFacade.isPrivacyModeOn()) {
                    view.call.setLocalVideoState(false);
                }
                else {
                    view.videoToggleFloatingActionButtonWrapper.setVideo(false, false);
                    view.videoToggleFloatingActionButtonWrapper.setEnabled(false);
                }

                view.cameraUnavailable = true;
            }
    }

    /**
     * Rethrows any throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is to an erased type parameter, so no check happens and the original throwable,
        // checked or not, is thrown as it is. The RuntimeException return type lets callers write
        // throw rethrow(t), so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
