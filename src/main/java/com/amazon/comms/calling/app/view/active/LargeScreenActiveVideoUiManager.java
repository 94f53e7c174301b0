package com.amazon.comms.calling.app.view.active;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.pipontouchlistener.PipOnTouchListener;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.MediaStatusIndicatorAnimatorFactory;
import com.amazon.comms.calling.app.surfacemanager.RemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.NullAnimator;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;

public class LargeScreenActiveVideoUiManager extends ActiveVideoUiManager {
    /**
     * Reference to the PipOnTouchListener instance
     */
    private final PipOnTouchListener pipOnTouchListener;

    /**
     * A Factory class to create the animator for a local media status indicator view
     */
    private final MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory;

    /**
     * Reference to the LocalSurfaceViewManager managing the surface view that displays the local video
     */
    private final LocalSurfaceViewManager localSurfaceViewManager;

    /**
     * Reference to the RemoteSurfaceViewManager instance
     */
    final RemoteSurfaceViewManager remoteSurfaceViewManager;

    /**
     * Boolean indicates whether the first remote frame has been received.
     */
    private boolean isFirstRemoteFrameRecieved = false;

    /**
     * This constructor constructs this class.
     * @param context A reference to this device's context.
     * @param surfaceViewsManager Holds the surface view managers needed to manage the SurfaceViews.
     * @param pipOnTouchListener A reference to the PipOnTouchListener.
     * @param animationFactory The AnimationFactory used to create the animations.
     * @param deviceCallingService A reference to this app's DeviceCallingService implementation.
     * @param deviceFacade Reference to this device's AvsDeviceFacade
     * @param mediaStatusIndicatorAnimatorFactory          A factory class that produces an animator for local
     *                                                     media status indicator view
     */
    public LargeScreenActiveVideoUiManager(Context context, SurfaceViewsManager surfaceViewsManager,
            PipOnTouchListener pipOnTouchListener, AnimationFactory animationFactory,
            DeviceCallingService deviceCallingService, AvsDeviceFacade deviceFacade,
            MediaStatusIndicatorAnimatorFactory mediaStatusIndicatorAnimatorFactory) {
        super(context, deviceCallingService, deviceFacade, animationFactory);

        this.localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        this.remoteSurfaceViewManager = surfaceViewsManager.remoteSurfaceViewManager;
        this.mediaStatusIndicatorAnimatorFactory = mediaStatusIndicatorAnimatorFactory;
        this.pipOnTouchListener = pipOnTouchListener;

        // The layout listener is registered only on Fire TV with forced receive-only video, so the
        // centring and reveal happen only in that setup.
        if (deviceFacade.isFireTvDevice() && CallingSingleton.getInstance().deviceConfig
                                                             .isForceReceiveOnlyVideo()) {
            remoteSurfaceViewManager.getSurfaceView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View surfaceView, int left, int top, int right, int bottom, int
                        oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The check runs only when the right edge is less than the bottom edge, which
                    // means a taller-than-wide layout if left and top are 0. Any other layout
                    // leaves the surface view's visibility unchanged.
                    if (right < bottom) {
                        // Center the surface view horizontally within the curtain.
                        surfaceView.requestLayout();
                        // This centres the view by its width. For example, a curtain 1920
                        // wide and a width of 1080 give a margin of 960 - 540 = 420.
                        remoteSurfaceViewManager.setSurfaceViewLeftMargin(remoteSurfaceViewManager.getCurtain()
                                                                                                  .getWidth() / 2 - (right - left) / 2);

                        // Reveal the surface view when the correct layout is applied.
                        remoteSurfaceViewManager.getSurfaceView().setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * This method is called when the state of the media changes.
     * @param call        The call that contains some change in media state.
     * @param side        The side (local or remote) containing the change in media state
     * @param mediaStatus The new MediaStatus object
     * @param trigger     The event that triggered this media status update
     * @see com.amazon.comms.calling.service.MediaStateChangeTrigger
     */
    @Log
    @Override
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger
            trigger) {

        // Updates for either side act here only when video turns off. Turning video on is left to
        // onFirstFrameReceived, so the curtain stays up until a frame exists.
        if (side == Call.Side.Local) {
            //if local video is now off...turn on the video off image view
            if (!mediaStatus.isLocalVideoEnabled()) {
                setLocalUiState(mediaStatus.isLocalVideoEnabled());
            }
        }
         else if (side == Call.Side.Remote) {
            //if remote video is now off...turn on the video off image view
            if (!mediaStatus.isRemoteVideoEnabled()) {
                setRemoteUiState(mediaStatus.isRemoteVideoEnabled());
            }
        }

        //show the remote curtain+remote media status indicator when it's in fire-tv.
        if (deviceFacade.isFireTvDevice() && mediaStatus.isRemoteVideoEnabled() && !isFirstRemoteFrameRecieved) {
            // On Fire TV, the first update that reports remote video enabled shows the remote
            // curtain and indicator. The flag stops later updates from replaying this. The flag is
            // also set by onFirstFrameReceived, so whichever arrives first suppresses this branch.
            setRemoteUiState(mediaStatus.isRemoteVideoEnabled());
            isFirstRemoteFrameRecieved = true;
        }
    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {
        if (side == Call.Side.Local) {
            // This reads the current media status from the call rather than assuming video is on,
            // because video may have been disabled before the first frame arrived.
            setLocalUiState(call.getMediaStatus()
                                .isLocalVideoEnabled());
        }
        else {
            setRemoteUiState(call.getMediaStatus()
                                 .isRemoteVideoEnabled());
            // Any side other than Local is treated as remote. Setting the flag here keeps the Fire
            // TV branch in onMediaStatusUpdated from animating a second time.
            isFirstRemoteFrameRecieved = true;
        }
    }

    /**
     * This method displays/hides the appropriate views based on the UI state.
     * @param videoOn A Boolean indicating whether the user has toggled the local video switch.
     */
    @Log
    @Override
    protected void setLocalUiState(boolean videoOn) {
        // While isEPOn() is true, the local views are not touched at all.
        if (isEPOn()) {
            return;
        }
        //show the proper views when local video is enabled
        if (isLocalVideoEnabled()) {
            // Animation runs only when this device can show local video at all. Otherwise the
            // local curtain and indicator are never animated.
            boolean isSysMediaEnabled = deviceCallingService.isSystemMediaEnabled();
            boolean isCameraShutterPresent = CallingSingleton.getInstance()
                                                             .deviceConfig
                                                             .isCameraShutterPresent();
            boolean isCameraShutterCovered = deviceFacade.isCameraShutterCovered();
            Animator videoOnOffAnimator;
            if (videoOn) {
                videoOnOffAnimator = animationFactory.createVideoOnAnimation(localSurfaceViewManager.getCurtain());
            }
            else {
                videoOnOffAnimator = animationFactory.createVideoOffAnimation(localSurfaceViewManager.getCurtain());
            }
            Animator mediaStatusIndicatorAnimator = mediaStatusIndicatorAnimatorFactory.getAnimator(isSysMediaEnabled,
                                                                     videoOn, isCameraShutterCovered, isCameraShutterPresent);
            // The indicator and the curtain animations start together as one set, so they stay in
            // step.
            animationFactory.createPlayTogetherAnimationSet(mediaStatusIndicatorAnimator, videoOnOffAnimator).start();
        }
    }

    /**
     * This method displays/hides the appropriate views based on the UI state.
     *
     * @param videoOn A Boolean indicating whether the remote video is enabled.
     */
    @Log
    @Override
    protected void setRemoteUiState(boolean videoOn) {
        //show the proper views when remote view is enabled
        Animator videoOnOffAnimator;

        //show or hide the remote curtain
        if (videoOn) {
            videoOnOffAnimator = animationFactory.createVideoOnAnimation(remoteSurfaceViewManager.getCurtain());
        }
        else {
            videoOnOffAnimator = animationFactory.createVideoOffAnimation(remoteSurfaceViewManager.getCurtain());
        }

        //if it supports pip switch, animate the mediastatus, video off and curtain simultaneously.
        if (CallingSingleton.getInstance()
                            .deviceConfig
                            .isPipSwitchSupported()) {
            // With PiP switching, the remote indicator animates together with the curtain.
            Animator remoteMediaStatus = getRemoteMediaStatusIndicatorAnimator(videoOn);
            animationFactory.createPlayTogetherAnimationSet(remoteMediaStatus, videoOnOffAnimator).start();
        }
        //otherwise, animate video off and curtain, with a callback to bring the curtain on top, to make sure that it
        // wouldn't be covered by the large surface view.
        else {
            // Without PiP switching, no remote indicator is animated. The curtain is raised after
            // the animation ends so the large remote surface view does not cover it.
            videoOnOffAnimator.addListener(new AnimatorListenerAdapter() {
                /**
                 * {@inheritDoc}
                 */
                @Override
                public void onAnimationEnd(final Animator animation) {
                    remoteSurfaceViewManager.getCurtain()
                                            .bringToFront();
                }
            });
            videoOnOffAnimator.start();
        }
    }

    /**
     * Returns true if its local surface view is enabled
     */
    private boolean isLocalVideoEnabled() {
        // Local video needs a camera and no forced receive-only mode. When external cameras are
        // supported, one must also be attached.
        return deviceFacade.isCameraPresent()
                && !CallingSingleton.getInstance().deviceConfig.isForceReceiveOnlyVideo()
                && (!deviceFacade.isExternalCameraSupported() || deviceFacade.isExternalCameraPresent());

    }

    /**
     * Calculates a RemoteMediaStatusIndicatorAnimator based on the current state of remote media and PiP
     *
     * @param videoEnabled whether the remote video is enabled
     * @return a RemoteMediaStatusIndicatorAnimator based on the current state of remote media and PiP
     */
    private Animator getRemoteMediaStatusIndicatorAnimator(boolean videoEnabled) {
        View mediaStatusIndicator = remoteSurfaceViewManager.mediaStatusIndicator;

        // Returning a NullAnimator keeps the caller's play-together set valid when there is no
        // indicator view.
        if (mediaStatusIndicator == null) {
            return new NullAnimator();
        }

        View videoOffIndicator = mediaStatusIndicator.findViewById(R.id.remote_media_status_indicator_videoOff);

        // The indicator is shown only when remote video is off and the local view is not in PiP,
        // or when there is no listener. Every other case hides both views.
        if (!videoEnabled && (null == pipOnTouchListener || !pipOnTouchListener.isLocalSurfaceViewInPip())) {
            return animationFactory.createPlayTogetherAnimationSet(
                    animationFactory.createDefaultShowAnimator(mediaStatusIndicator),
                    animationFactory.createDefaultShowAnimator(videoOffIndicator));
        }

        return animationFactory.createPlayTogetherAnimationSet(
                animationFactory.createDefaultHideAnimator(videoOffIndicator),
                animationFactory.createDefaultHideAnimator(mediaStatusIndicator));
    }

    /**
     * This method show the local surface view when local video switch is on.
     */
    @Override
    @Log
    public void onVisible() {
        if (isEPOn()) {
            return;
        }
        // In forced receive-only mode the local preview is never shown.
        if (!CallingSingleton.getInstance().deviceConfig.isForceReceiveOnlyVideo()) {
            if (null != this.pipOnTouchListener) {
                // This passes the current PiP placement so the show animator targets the right
                // position. Without a listener the default show animator is used.
                localSurfaceViewManager.queueShowAnimator(pipOnTouchListener.isLocalSurfaceViewInPip());
            }
            else {
                localSurfaceViewManager.queueShowAnimator();
            }
        }
    }

    /**
     * This method resize preview dynamically when then resolution is changed.
     * @param videoWidth  The changed video width(in pixels).
     * @param videoHeight The changed video height(in pixels).
     * @param rotation    The rotation of the video (in degrees).
     */
    @Log
    @Override
    public void onRemoteFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
        final WebRTCViewRenderer.ScalingType scalingType;
        int leftMargin = 0;
        // Swap the dimensions when the video is rotated by a quarter turn
        if (rotation % 180 != 0) {
            int tempWidth = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tempWidth;
        }
        // Only a strictly wider frame counts as horizontal. Square frames take the vertical
        // scaling type.
        if (videoWidth > videoHeight) {
            scalingType = getScalingTypeForId(R.string.remote_view_horizontal_scaling_type);
        }
        else {
            scalingType = getScalingTypeForId(R.string.remote_view_vertical_scaling_type);
            // The vertical left margin applies only when the local view is in PiP or there is no
            // listener. Otherwise the margin stays 0.
            if (this.pipOnTouchListener == null || pipOnTouchListener.isLocalSurfaceViewInPip()) {
                leftMargin = getResources().getInteger(R.integer.remote_view_vertical_left_margin);
            }
        }

        // Scaling type and margin are applied only when the scaling type changes. A resolution
        // change that keeps the same type leaves the existing margin as it is.
        if (scalingType != remoteSurfaceViewManager.scalingType) {
            remoteSurfaceViewManager.setScalingType(scalingType);
            remoteSurfaceViewManager.setSurfaceViewLeftMargin(leftMargin);
        }
    }
}
