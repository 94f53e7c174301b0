/*
 * Drives the local and remote video views of the normal call screen as the media status changes.
 * First-frame and media-status callbacks feed setLocalUiState, setRemoteUiState and
 * setupSurfaceViewsBasedOnVideoStates. These reposition the surface views, toggle the local
 * curtain and the remote scrim, and start notification-bar and curtain animations. The transient
 * panel reports back through listener callbacks: showing it hides the remote scrim, and hiding it
 * brings the scrim back when only local video is on. Whenever isEPOn() is true, the local surface
 * view manager is never moved, hidden or animated, and every media-status read assumes the
 * inherited call field is set.
 */
package com.amazon.comms.calling.app.view.active;

import amazon.fluid.motion.SoftStagger;

import android.animation.Animator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.surfacemanager.LocalSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.RemoteSurfaceViewManager;
import com.amazon.comms.calling.app.surfacemanager.SurfaceViewsManager;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.AbstractAnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimatableView;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.app.view.buttons.OverflowMenuFloatingActionButtonWrapper;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.annotation.Log;

/**
 * {@link ActiveVideoUiManager} for the normal screen in a video call.
 */
public class NormalScreenActiveVideoUiManager extends ActiveVideoUiManager implements TransientPanelLayout.TransientPanelListener,
    MediaListener {

    private final LocalSurfaceViewManager localSurfaceViewManager;
    private final RemoteSurfaceViewManager remoteSurfaceViewManager;
    private final TransientPanelLayout transientPanelLayout;
    /**
     * Shown over the local video when local video is turned off while the transient panel is
     * visible.
     */
    private final AnimatableView localCurtainAnimatableView;
    private final FrameLayout videoStateNotificationBar;
    /**
     * Wrapper built in the constructor: it fades the scrim in with SoftStagger and fades it out
     * over the exit fade duration.
     */
    private final AnimatableView remoteScrimAnimatableView;
    /**
     * May be null; setLocalUiState treats null the same as a menu that is not visible.
     */
    private final OverflowMenuFloatingActionButtonWrapper overflowMenuFloatingActionButtonWrapper;

    /**
     * Constructs a new NormalScreenActiveVideoUiManager.
     */
    public NormalScreenActiveVideoUiManager(
        final Context context,
        final SurfaceViewsManager surfaceViewsManager,
        final TransientPanelLayout transientPanelLayout,
        final AnimationFactory animationFactory,
        final DeviceCallingService deviceCallingService,
        final AvsDeviceFacade deviceFacade,
        final AnimatableView localCurtainAnimatableView,
        final FrameLayout videoStateNotificationBar,
        final ImageView remoteScrim,
        final OverflowMenuFloatingActionButtonWrapper overflowMenuFloatingActionButtonWrapper) {
        super(context, deviceCallingService, deviceFacade, animationFactory);
        this.localSurfaceViewManager = surfaceViewsManager.localSurfaceViewManager;
        this.remoteSurfaceViewManager = surfaceViewsManager.remoteSurfaceViewManager;
        this.transientPanelLayout = transientPanelLayout;
        this.localCurtainAnimatableView = localCurtainAnimatableView;
        this.videoStateNotificationBar = videoStateNotificationBar;
        // Built from the raw scrim image; the wrapper's show and hide skip the animation when the
        // image is null.
        this.remoteScrimAnimatableView = getRemoteScrimAnimator(remoteScrim);
        // isEPOn() is checked once here, so the local surface view manager gets panel events only
        // if it was false at construction.
        if (!isEPOn()) {
            this.transientPanelLayout.registerListener(localSurfaceViewManager);
        }
        // Registering this manager is what makes onTransientPanelShow and onTransientPanelHide
        // adjust the scrim.
        this.transientPanelLayout.registerListener(this);
        this.overflowMenuFloatingActionButtonWrapper = overflowMenuFloatingActionButtonWrapper;
    }

    @Override
    @Log
    public void setupInitialLocalState() {
        // The initial layout is derived entirely from the call's current media status.
        setupSurfaceViewsBasedOnVideoStates();
    }

    @Override
    @Log
    public void onFirstFrameReceived(final Call.Side side) {
        // A local first frame re-runs the full layout. A remote one queues the remote show
        // animator and then animates the remote curtain to match the current remote video state.
        if (side == Call.Side.Local) {
            setupSurfaceViewsBasedOnVideoStates();
        } else {
            remoteSurfaceViewManager.queueShowAnimator();
            setRemoteUiState(call.getMediaStatus().isRemoteVideoEnabled());
        }
    }

    @Override
    @Log
    public void onMediaStatusUpdated(final Call call, final Call.Side side, final MediaStatus mediaStatus,
                                     final MediaStateChangeTrigger trigger) {
        // For local changes, only disabling video rebuilds the local UI; enabling it just animates
        // the notification bar.
        if (side == Call.Side.Local) {
            if (!mediaStatus.isLocalVideoEnabled()) {
                if (!isEPOn()) {
                    localSurfaceViewManager.hide(false);
                }
                setLocalUiState(mediaStatus.isLocalVideoEnabled());
            } else {
                animationFactory.createNotificationBarAnimator(videoStateNotificationBar, transientPanelLayout.isVisible(),
                    mediaStatus, deviceCallingService.isSystemMediaEnabled()).start();
            }
        } else if (side == Call.Side.Remote && !mediaStatus.isRemoteVideoEnabled()) {
            // Only remote video being turned off is handled; an enable on the remote side falls
            // through with no action.
            remoteSurfaceViewManager.hide(false);
            setRemoteUiState(mediaStatus.isRemoteVideoEnabled());
            if (transientPanelLayout.isVisible()) {
                // If the panel is open, it is dismissed 250 ms later.
                transientPanelLayout.dismissAfterDelay(250L);
            }
        }
    }

    @Override
    @Log
    protected void setLocalUiState(final boolean on) {
        final boolean hasSystemPermission = deviceCallingService.isSystemMediaEnabled();
        final MediaStatus mediaStatus = call.getMediaStatus();
        // Null when isEPOn() is true, which is why the branch at the end leaves it out of the
        // animation set.
        final Animator localVideoAnimator =
            isEPOn() ? null : localSurfaceViewManager.getVideoAnimator(on);
        final Animator notificationBarAnimator = animationFactory.createNotificationBarAnimator(videoStateNotificationBar,
            transientPanelLayout.isVisible(), mediaStatus, hasSystemPermission);
        // The curtain appears only when local video is turning off, the panel is visible, isEPOn()
        // is false, and the overflow menu is absent or not VISIBLE.
        if (!on && transientPanelLayout.isVisible() && !isEPOn()) {
            if (overflowMenuFloatingActionButtonWrapper == null ||
                overflowMenuFloatingActionButtonWrapper.fetchVisibility() != View.VISIBLE) {
                localCurtainAnimatableView.show();
            }
        }
        // The scrim shows only for local on with remote off; for example, local on and remote off
        // shows it, while both on or both off hide it.
        if (!mediaStatus.isRemoteVideoEnabled() && mediaStatus.isLocalVideoEnabled()) {
            remoteScrimAnimatableView.show();
        } else {
            remoteScrimAnimatableView.hide();
        }
        if (isEPOn()) {
            animationFactory.createPlayTogetherAnimationSet(notificationBarAnimator).start();
        } else {
            animationFactory.createPlayTogetherAnimationSet(notificationBarAnimator, localVideoAnimator).start();
        }
    }

    @Override
    @Log
    protected void setRemoteUiState(final boolean on) {
        // Picks the on or off curtain animation for the remote surface.
        final Animator remoteVideoAnimator = on ?
            animationFactory.createVideoOnAnimation(remoteSurfaceViewManager.getCurtain()) :
            animationFactory.createVideoOffAnimation(remoteSurfaceViewManager.getCurtain());

        // Every layout branch hides a visible panel, so the relayout is skipped while the panel is
        // open to keep it showing.
        if (!transientPanelLayout.isVisible()) {
            setupSurfaceViewsBasedOnVideoStates();
        }

        remoteVideoAnimator.start();
    }

    @Override
    public void onRemoteFrameResolutionChanged(final int newWidth,
                                               final int newHeight,
                                               final int rotation) {
        // For aspect-fill scaling no re-measure is requested. The new width, height and rotation
        // are not read here; the view only re-lays out against the new frame.
        if (remoteSurfaceViewManager.scalingType != WebRTCViewRenderer.ScalingType.SCALE_ASPECT_FILL) {
            remoteSurfaceViewManager.getRenderer().getSurfaceView().requestLayout();
        }
    }

    /**
     * Set up the positioning and state of the local and remote views depending on which views
     * should be displayed.
     */
    private void setupSurfaceViewsBasedOnVideoStates() {
        // Both flags come from the same status object, and the four branches below cover every
        // combination of the two.
        final boolean localVideoOn = call.getMediaStatus().isLocalVideoEnabled();
        final boolean remoteVideoOn = call.getMediaStatus().isRemoteVideoEnabled();

        // Both on: the local view shrinks to a circle, and the panel and scrim are hidden.
        if (remoteVideoOn && localVideoOn) {
            if (!isEPOn()) {
                localSurfaceViewManager.minimize();
                localSurfaceViewManager.setShape(WebRTCViewRenderer.SurfaceViewShape.CIRCLE);
            }
            transientPanelLayout.hide();
            remoteScrimAnimatableView.hide();
        } else if (remoteVideoOn && !localVideoOn) {
            if (!isEPOn()) {
                localCurtainAnimatableView.hide();
            }
            transientPanelLayout.hide();
            remoteScrimAnimatableView.hide();
        } else if (localVideoOn && !remoteVideoOn) {
            if (!isEPOn()) {
                localSurfaceViewManager.hide(false);
                localCurtainAnimatableView.hide();
            }
            remoteScrimAnimatableView.show();
            if (transientPanelLayout.isVisible() || isEPOn()) {
                transientPanelLayout.hide();
            } else {
                localSurfaceViewManager.maximize();
            }
            // The show animator is queued after the hide and the maximize, so the local view
            // reappears in its new size.
            if (!isEPOn()) {
                localSurfaceViewManager.queueShowAnimator();
            }
        } else {
            // Neither on: the scrim, the curtain and the panel are all hidden.
            remoteScrimAnimatableView.hide();
            if (!isEPOn()) {
                localCurtainAnimatableView.hide();
            }
            transientPanelLayout.hide();
        }
    }

    @Override
    public void onVisible() {
        // We don't need to do anything on a Visible transient panel on the normal call screen
    }

    @Override
    public void onTransientPanelShow() {
        remoteScrimAnimatableView.hide();
    }

    @Override
    public void onTransientPanelHide() {
        // Restores the scrim under the same local-on, remote-off condition used in
        // setLocalUiState.
        final MediaStatus mediaStatus = call.getMediaStatus();
        if (!mediaStatus.isRemoteVideoEnabled() && mediaStatus.isLocalVideoEnabled()) {
            remoteScrimAnimatableView.show();
        }
    }

    private AnimatableView getRemoteScrimAnimator(final ImageView remoteScrim) {
        return new AbstractAnimatableView(remoteScrim) {
            @Override
            public void show() {
                // A new SoftStagger animator is created on each call, after the base class has
                // made the view shown.
                super.show();
                if (remoteScrim != null) {
                    final SoftStaggerAnimator animator = new SoftStaggerAnimator(context);
                    animator.addView(SoftStagger.ViewType.CHROME, remoteScrim);
                    animator.getAnimator().start();
                }
            }

            @Override
            public void hide() {
                // Fades the alpha to 0 over the integer resource duration and does not call the
                // base hide.
                if (view != null) {
                    view
                        .animate()
                        .alpha(0)
                        .setDuration(context.getResources().getInteger(
                            R.integer.f_motion_exit_fade_duration))
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // The view becomes GONE only when the fade finishes, so it stays
                                // laid out during the fade.
                                view.setVisibility(View.GONE);
                            }
                        })
                        .start();
                }
            }
        };
    }

    @Override
    public boolean onTransientPanelTouch(final MotionEvent event) {
        // Returns false, so touches on the panel are never consumed here.
        return false;
    }
}
