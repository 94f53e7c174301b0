/*
 * Drives a movable picture-in-picture video tile during a call. Touch gestures drag it, snap it to
 * one of four corners, slide it partly off-screen into a hidden state, or bring it back. While the
 * transient panel is shown, a tap instead swaps the pip and full-screen video. Every move goes
 * through movePipToPos, which animates the self view container, places the bring-back button once
 * a hidden move ends, and counts the move in metrics. The flags pipInUpperPart, pipInLeftPart,
 * pipIsHidden and transientPanelVisible record where the pip sits, and the panel, remote media and
 * remote resolution callbacks read them to re-place a bottom pip.
 */
package com.amazon.comms.calling.app.pipontouchlistener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.view.FaceBoundingBoxCanvas;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.calling.service.WebRTCViewRenderer;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.ringservice.CallImpl;
import com.google.common.base.Strings;

import org.webrtc.SurfaceViewRendererShim;

/**
 * One object is the touch handler, transient panel listener and media listener. Gestures and panel
 * or remote-video changes therefore read and write the same placement flags and bottom Y anchors.
 */
public class RectPipOnTouchListener extends PipOnTouchListener implements View.OnTouchListener, TransientPanelLayout.TransientPanelListener, MediaListener {
    /*
        Remote view: this view occupies the whole screen
        Self view: Represents the local surface view container
        Pip button container: This container holds the pip button
     */

    private static final CommsLogger logger = CommsLogger.getLogger(RectPipOnTouchListener.class);
    /**
     * Both renderers are taken from the call once; their surface views have their z-order changed
     * on every switch and drag.
     */
    private final WebRTCViewRenderer localViewRender;
    private final WebRTCViewRenderer remoteViewRender;

    /**
     * Used only to choose which metrics counter movePipToPos increments. Origin has no counter of
     * its own, so re-placements and returns to a drag's start add only the MovablePip record.
     */
    enum TargetPos {
        LeftTop,
        RightTop,
        LeftBot,
        RightBot,
        LeftTopHidden,
        RightTopHidden,
        LeftBotHidden,
        RightBotHidden,
        BringBack,
        Origin
    }

    /**
     * Derived from the rotated remote frame size: true when rotated width is at most rotated
     * height. For example, a 640x480 frame at rotation 90 becomes 480x640 and counts as portrait.
     */
    private boolean isRemoteViewPortrait = false;
    /*
        Whether Self View Container has positioned to the upper part of the screen
         */
    boolean pipInUpperPart = true;
    /*
        Whether Self View Container has positioned to the left part of the screen
     */
    boolean pipInLeftPart = false;
    /**
     * Looked up again from the activity on each touch and in each movePipToPos call before use.
     */
    private FrameLayout pipBtnContainer;
    /*
        Instead of registering a btn set listener for each time of a touch,
        we'll register once during the first touch.
     */
    private boolean btnListenerSetup = false;
    /**
     * Bottom Y for a left pip while the panel is visible and remote video is enabled.
     */
    float pipBottomPositionLeftYWhenTShow;
    /**
     * Bottom Y for a right pip while the panel is visible; right-side placement never depends on
     * remote video state.
     */
    float pipBottomPositionRightYWhenTShow;
    /**
     * Bottom Y for a left pip while remote video is disabled and the panel is hidden; a left pip
     * also hides at this Y in that state.
     */
    float pipBottomPositionLeftYWhenROff;
    /**
     * Bottom Y for a left pip while the panel is visible and remote video is disabled.
     */
    float pipBottomPositionLeftYWhenTShowROff;
    /**
     * Written only by the panel show and hide callbacks. When it is true and pip switching is
     * supported, onTouch swaps the views instead of dragging.
     */
    boolean transientPanelVisible = false;
    /**
     * Snapshot of the inherited left-hidden X taken after super returns. adjustSelfViewContainer
     * offsets from this base, so repeated resizes replace the shift instead of adding to it.
     */
    private final float pipDefaultLeftHiddenPositionX;

    private final float pipDefaultRightPositionX;
    private final float portraitRemoteViewLeftMargin;
    /**
     * Both widths stay -1 until the first remote resolution change measures them. While the chosen
     * width is -1, adjustSelfViewContainer returns without resizing.
     */
    private int portraitPipWidth;
    private int landscapePipWidth;
    private final MetricsManager metricsManager;
    private FaceBoundingBoxCanvas faceBoundingBoxCanvas;
    private TransientPanelLayout transientPanelLayout;

    public RectPipOnTouchListener(Context context, CallImpl call, MetricsManager metricsManager, FaceBoundingBoxCanvas canvas, TransientPanelLayout transientPanelLayout) {
        super(context, call);
        this.call = call;
        this.localViewRender = call.getLocalViewRenderer();
        this.remoteViewRender = call.getRemoteViewRenderer();
        CallingSingleton instance = CallingSingleton.getInstance();
        this.metricsManager = metricsManager;
        // Each bottom anchor is a configured dp integer converted to pixels; pipBottomPositionY is
        // an inherited field assigned here.
        pipBottomPositionY = instance.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_2));
        pipBottomPositionLeftYWhenTShow = instance.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_3));
        pipBottomPositionRightYWhenTShow = instance.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_4));
        pipBottomPositionLeftYWhenROff = instance.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_5));
        pipBottomPositionLeftYWhenTShowROff = instance.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_6));
        // These copies must be taken before any resize changes the inherited left-hidden and right
        // X values.
        pipDefaultLeftHiddenPositionX = pipLeftHiddenPositionX;
        pipDefaultRightPositionX = pipRightPositionX;
        // Normal-size screens get no margin. On other sizes the resource integer is later passed
        // straight to setX, so it acts as a pixel offset with no dp conversion.
        portraitRemoteViewLeftMargin = instance.isNormalScreenSize() ?
                0 : context.getResources().getInteger(R.integer.remote_view_vertical_left_margin);
        portraitPipWidth = -1;
        landscapePipWidth = -1;
        this.faceBoundingBoxCanvas = canvas;
        this.transientPanelLayout = transientPanelLayout;
    }

    /**
     * Switches the pip and full screen views while the transient panel is visible;
     * otherwise drags the pip, snaps it to a corner, hides it or brings it back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, leaving the event unconsumed, when either the activity or the bring-back
        // container cannot be found.
        Activity activity = getActivity(this.context);
        if (activity == null) {
            return false;
        }
        // Pip button container
        pipBtnContainer = activity.findViewById(R.id.pip_bring_back_btn_container);
        if (pipBtnContainer == null) {
            return false;
        }

        // The flag is set whether or not the listener was attached, so this block runs on the
        // first touch only.
        if (!btnListenerSetup) {
            Activity context = getActivity(this.context);
            if (context != null && !context.isFinishing()) {
                pipBtnContainer.findViewById(R.id.pip_bring_back_btn)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.findViewById(R.id.pip_bring_back_btn_container).setVisibility(View.INVISIBLE);
                                pipIsHidden = false;
                                // A left pip chooses its Y from remote video state and panel
                                // visibility, while a right pip uses only panel visibility. For
                                // example, a left pip with remote video off and the panel hidden
                                // returns to pipBottomPositionLeftYWhenROff.
                                float yPos = pipInLeftPart ?
                                        (call.getMediaStatus().isRemoteVideoEnabled() ?
                                                (transientPanelVisible ? pipBottomPositionLeftYWhenTShow : pipBottomPositionY) :
                                                (transientPanelVisible ? pipBottomPositionLeftYWhenTShowROff : pipBottomPositionLeftYWhenROff)) :
                                        (transientPanelVisible ? pipBottomPositionRightYWhenTShow : pipBottomPositionY);
                                float xPos = pipInLeftPart ? pipLeftPositionX : pipRightPositionX;
                                // An upper pip always returns to pipUpperPositionY, overriding the
                                // bottom choice above.
                                yPos = pipInUpperPart ? pipUpperPositionY : yPos;
                                bringBackToPos(xPos, yPos);
                            }
                        });
            }
            btnListenerSetup = true;
        }

        // While the panel is visible, only ACTION_DOWN does anything: it swaps the views. Other
        // actions return false, so no drag or snap can happen.
        if (isPipSwitchSupported && transientPanelVisible) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                logger.i("Switching pip view.");
                // Swap the layouts of the pip and full screen containers
                FrameLayout localContainer = selfViewContainer;
                FrameLayout remoteContainer = fullScreenViewContainer;
                // Each container is expected to hold one RelativeLayout at index 0. Both are
                // removed before either is re-added, because Android rejects adding a view that
                // still has a parent.
                RelativeLayout pipLayout = (RelativeLayout) localContainer.getChildAt(0);
                RelativeLayout fullLayout = (RelativeLayout) remoteContainer.getChildAt(0);

                localContainer.removeView(pipLayout);
                remoteContainer.removeView(fullLayout);

                // These calls read the flag before it flips. The surface moving into the pip
                // becomes the media overlay, so it draws above the surface going full screen.
                localViewRender.getSurfaceView().setZOrderMediaOverlay(!localSurfaceViewInPip);
                remoteViewRender.getSurfaceView().setZOrderMediaOverlay(localSurfaceViewInPip);

                localContainer.addView(fullLayout, 0);
                remoteContainer.addView(pipLayout, 0);

                // Flipped after the z-order calls. The switch icon is then moved into whichever
                // layout now sits in selfViewContainer, so it stays on the pip.
                localSurfaceViewInPip = !localSurfaceViewInPip;

                ((ViewGroup) pipSwitchIconContainer.getParent()).removeView(pipSwitchIconContainer);
                ((RelativeLayout) selfViewContainer.getChildAt(0)).addView(pipSwitchIconContainer);

                // A portrait remote feed gets the left margin only while it is full screen. The
                // pip container takes the portrait width when the remote feed moves into it and
                // the landscape width when the local feed does.
                if (isRemoteViewPortrait) {
                    // Make sure we adjust the remote and local view container
                    float remoteSurfaceViewLeftMargin = localSurfaceViewInPip ? portraitRemoteViewLeftMargin : 0;
                    remoteViewRender.getSurfaceView().setX(remoteSurfaceViewLeftMargin);
                    adjustSelfViewContainer(!localSurfaceViewInPip);
                }

                // Update remote video available state
                if (!call.getMediaStatus().isRemoteVideoEnabled()) {
                    // The remote video-off indicator is shown only while the remote side is in the
                    // pip.
                    int alpha = !localSurfaceViewInPip ? 1 : 0;
                    View remoteMediaStatusIndicator = getActivity(context).findViewById(R.id.remote_media_status_indicator);
                    remoteMediaStatusIndicator.setAlpha(alpha);
                    View videoOff = remoteMediaStatusIndicator.findViewById(R.id.remote_media_status_indicator_videoOff);
                    videoOff.setAlpha(alpha);
                }

                // Move the bounding box and Trigger metrics if necessary
                if (isFaceBoundingBoxSupported()) {
                    // If local returns to the pip and the canvas is attached, the canvas is
                    // detached and hidden. Otherwise it is added to the new full-screen layout and
                    // shown only with local video on and no video effect.
                    if (localSurfaceViewInPip && faceBoundingBoxCanvas.getParent() != null) {
                        ViewGroup parentViewGroup = ((ViewGroup) faceBoundingBoxCanvas.getParent());
                        parentViewGroup.removeView(faceBoundingBoxCanvas);
                        faceBoundingBoxCanvas.hide();
                    } else {
                        RelativeLayout fullScreenLayout = (RelativeLayout) fullScreenViewContainer.getChildAt(0);
                        fullScreenLayout.addView(faceBoundingBoxCanvas);
                        if (call.getMediaStatus().isLocalVideoEnabled() &&
                                call.getVideoEffect() == Call.VideoEffect.None) {
                            faceBoundingBoxCanvas.show();
                        }
                    }
                }

                // Switch metrics are recorded only on devices that report smart motion tracking
                // support.
                if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
                    if (localSurfaceViewInPip) {
                        recordMetric("Comms", "PipSwitchRemoteToLocal");
                    } else {
                        recordMetric("Comms", "PipSwitchLocalToRemote");
                    }
                }
                // With client information enabled, the panel stays up while the remote feed is in
                // the pip and is dismissed after a delay otherwise.
                TransientPanelLayout panelLayout = transientPanelLayout;
                if (panelLayout.showSmartMotionCommsClientInformation) {
                    if (panelLayout.isRemoteSurfaceViewInPip()) {
                        panelLayout.cancelDismissal();
                    } else {
                        panelLayout.dismissAfterDelay();
                    }
                }
                // Consumes the ACTION_DOWN that triggered the swap.
                return true;
            }
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Save the initial position data
                initX = event.getRawX();
                initY = event.getRawY();
                initSelfViewX = selfViewContainer.getX();
                initSelfViewY = selfViewContainer.getY();
                // Reset the delta data
                deltaX = initSelfViewX - event.getRawX();
                deltaY = initSelfViewY - event.getRawY();

                // Bring the surface view to TOP
                localViewRender.getSurfaceView().setZOrderOnTop(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Gives accessibility click handling a chance on every release or cancel.
                v.performClick();
                float curX, curY;
                curX = event.getRawX();
                curY = event.getRawY();

                /*
                   If pip is visible, hide it or snap it to a corner;
                   if pip has been hidden, only bring back the pip view.
                 */
                if (!pipIsHidden) {
                    // Hide detection for the lower-left corner compares against the Y a left pip
                    // uses for the current remote video state; the lower-right corner always uses
                    // pipBottomPositionY.
                    float pipLeftHiddenYPos = call.getMediaStatus().isRemoteVideoEnabled() ?
                            this.pipBottomPositionY : pipBottomPositionLeftYWhenROff;
                    // A swipe hides the pip only if it started within 2 px of a corner anchor,
                    // moved at least 20 px outward and drifted under 40 px vertically. For
                    // example, a release 25 px left of the left-top start with 10 px drift hides
                    // it to LeftTopHidden.
                    float pipRightHiddenYPos = pipBottomPositionY;
                    // Check if moving toward left
                    if (Math.abs(initSelfViewX - pipLeftPositionX) < 2 &&
                            Math.abs(initSelfViewY - pipUpperPositionY) < 2 &&
                            initX - curX >= 20 && Math.abs(curY - initY) < 40) {
                        // Set before the move starts, because the animation end listener reads it
                        // to decide whether to show the bring-back button.
                        pipIsHidden = true;
                        movePipToPos(pipLeftHiddenPositionX, pipUpperPositionY, TargetPos.LeftTopHidden);
                    }
                    // Check if moving toward the right
                    else if (Math.abs(initSelfViewX - pipRightPositionX) < 2 &&
                            Math.abs(initSelfViewY - pipUpperPositionY) < 2 &&
                            curX - initX >= 20 && Math.abs(curY - initY) < 40) {
                        pipIsHidden = true;
                        movePipToPos(pipRightHiddenPositionX, pipUpperPositionY, TargetPos.RightTopHidden);
                    } else if (Math.abs(initSelfViewY - pipLeftHiddenYPos) < 2 &&
                            Math.abs(initSelfViewX - pipLeftPositionX) < 2 &&
                            initX - curX >= 20 && Math.abs(curY - initY) < 40) {
                        pipIsHidden = true;
                        movePipToPos(pipLeftHiddenPositionX, pipLeftHiddenYPos, TargetPos.LeftBotHidden);
                    }
                    // Check if moving toward the right
                    else if (Math.abs(initSelfViewY - pipRightHiddenYPos) < 2 &&
                            Math.abs(initSelfViewX - pipRightPositionX) < 2 &&
                            curX - initX >= 20 && Math.abs(curY - initY) < 40) {
                        pipIsHidden = true;
                        movePipToPos(pipRightHiddenPositionX, pipRightHiddenYPos, TargetPos.RightBotHidden);
                    } else {

                        // Dismiss hidden pip inset
                        pipBtnContainer.setVisibility(View.INVISIBLE);
                        // Check if the pip is in upper part of the screen
                        PointF curPos = getSelfViewCenter(this.selfViewContainer.getX(), this.selfViewContainer.getY());
                        // Snaps by the quadrant of the container's center; a center exactly on a
                        // midline counts as left or upper. These snaps use the panel-hidden bottom
                        // Y values.
                        if (curPos.x <= screenWidth / 2.0F && curPos.y <= screenHeight / 2.0F) {
                            pipIsHidden = false;
                            pipInUpperPart = true;
                            pipInLeftPart = true;
                            movePipToPos(pipLeftPositionX, pipUpperPositionY, TargetPos.LeftTop);
                        } else if (curPos.x > screenWidth / 2.0F && curPos.y <= screenHeight / 2.0F) {
                            pipIsHidden = false;
                            pipInUpperPart = true;
                            pipInLeftPart = false;
                            movePipToPos(pipRightPositionX, pipUpperPositionY, TargetPos.RightTop);
                        } else if (curPos.x <= screenWidth / 2.0F && curPos.y > screenHeight / 2.0F) {
                            pipIsHidden = false;
                            pipInUpperPart = false;
                            pipInLeftPart = true;
                            movePipToPos(pipLeftPositionX, pipLeftHiddenYPos, TargetPos.LeftBot);
                        } else {
                            pipIsHidden = false;
                            pipInUpperPart = false;
                            pipInLeftPart = false;
                            movePipToPos(pipRightPositionX, pipBottomPositionY, TargetPos.RightBot);
                        }
                    }
                } else {
                    // Check if moving toward the right: LeftTopHidden -> LeftTop
                    if (Math.abs(initSelfViewX - pipLeftHiddenPositionX) < 2 &&
                            Math.abs(initSelfViewY - pipUpperPositionY) < 2 &&
                            curX > initX) {
                        // Any rightward motion from the left-hidden anchor, even 1 px, brings the
                        // pip back, because no minimum distance applies here. The flag is cleared
                        // after the call, which is in time because the end listener reads it only
                        // when the animation finishes.
                        bringBackToPos(pipLeftPositionX, pipUpperPositionY);
                        pipIsHidden = false;
                        // Dismiss hidden pip inset
                        pipBtnContainer.setVisibility(View.INVISIBLE);
                    }
                    // Check if moving toward left: RightTopHidden -> RightTop
                    else if (Math.abs(initSelfViewX - pipRightHiddenPositionX) < 2 &&
                            Math.abs(initSelfViewY - pipUpperPositionY) < 2 &&
                            curX < initX) {
                        bringBackToPos(pipRightPositionX, pipUpperPositionY);
                        pipIsHidden = false;
                        // Dismiss hidden pip inset
                        pipBtnContainer.setVisibility(View.INVISIBLE);
                    } else if (Math.abs(initSelfViewY - (call.getMediaStatus().isRemoteVideoEnabled() ?
                            pipBottomPositionY : pipBottomPositionLeftYWhenROff)) < 2 &&
                            Math.abs(initSelfViewX - pipLeftHiddenPositionX) < 2 &&
                            curX > initX) {
                        // Check if moving toward right: LeftBotHidden -> LeftBot
                        float pipLeftHiddenYPos = call.getMediaStatus().isRemoteVideoEnabled() ?
                                (transientPanelVisible ? this.pipBottomPositionLeftYWhenTShow : pipBottomPositionY) :
                                (transientPanelVisible ? pipBottomPositionLeftYWhenTShowROff : pipBottomPositionLeftYWhenROff);
                        // The restored lower-left Y depends on both remote video state and panel
                        // visibility, matching the values used by the click handler.
                        bringBackToPos(pipLeftPositionX, pipLeftHiddenYPos);
                        pipIsHidden = false;
                        // Dismiss hidden pip inset
                        pipBtnContainer.setVisibility(View.INVISIBLE);
                    }
                    // Check if moving toward left: RightBotHidden -> RightBot
                    else if (Math.abs(initSelfViewY - pipBottomPositionY) < 2 &&
                            Math.abs(initSelfViewX - pipRightHiddenPositionX) < 2 &&
                            curX < initX) {
                        // A right pip comes back to a Y that depends only on panel visibility.
                        float pipRightHiddenYPos = transientPanelVisible ? pipBottomPositionRightYWhenTShow : pipBottomPositionY;
                        bringBackToPos(pipRightPositionX, pipRightHiddenYPos);
                        pipIsHidden = false;
                        // Dismiss hidden pip inset
                        pipBtnContainer.setVisibility(View.INVISIBLE);
                    } else {
                        // Any other release of a hidden pip, including a drag from a non-anchor
                        // position, animates back to where the drag began.
                        movePipToPos(initSelfViewX, initSelfViewY, TargetPos.Origin);
                    }
                }

                // Restore the self view and its z-order
                SurfaceView fullyScaledFrameLayout = activity.findViewById(R.id.self_view);
                // The self view is looked up from the activity and made visible only if it exists.
                if (fullyScaledFrameLayout != null) {
                    fullyScaledFrameLayout.setVisibility(View.VISIBLE);
                }
                ((SurfaceViewRendererShim) localViewRender.getSurfaceView()).disableFpsReduction();
                // Replaces the on-top ordering set at ACTION_DOWN with overlay ordering that
                // matches whether the local feed is in the pip.
                localViewRender.getSurfaceView().setZOrderMediaOverlay(localSurfaceViewInPip);

                break;
            case MotionEvent.ACTION_MOVE:
                // Move the self view pip around
                selfViewContainer.setX(event.getRawX() + deltaX);
                selfViewContainer.setY(event.getRawY() + deltaY);
                break;
            default:
                break;
        }
        // Every non-switch touch is consumed, including actions the switch ignores.
        return true;
    }

    /**
     * Moves like any other target but increments the BringBack counter. Callers may clear
     * pipIsHidden before or after this call, since the animation reads it only at the end.
     */
    final void bringBackToPos(Float xPos, Float yPos) {
        movePipToPos(xPos, yPos, TargetPos.BringBack);
    }

    /**
     * Animates x and y together from their current values over 500 ms. At the end, the listener
     * reads pipIsHidden and pipInLeftPart as they are at that moment, not when the animation
     * started.
     */
    private void movePipToPos(Float xPos, Float yPos, TargetPos pos) {
        Activity activity = getActivity(this.context);
        if (activity == null) {
            return;
        }
        pipBtnContainer = activity.findViewById(R.id.pip_bring_back_btn_container);
        // Width used to place the button left of a right-hidden pip, so the button sits on screen
        // beside the visible edge.
        float pipBtnShiftDistance = CallingSingleton.getInstance().convertDpToPx(context, 48);
        // Start animation
        ObjectAnimator animationX = ObjectAnimator.ofFloat(selfViewContainer,
                "x", xPos);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(selfViewContainer,
                "y", yPos);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationX, animationY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (pipIsHidden) {
                    if (pipInLeftPart) {
                        // For a left-hidden pip, the button sits just past the container's right
                        // edge at the container's final Y.
                        pipBtnContainer.setX(pipLeftHiddenPositionX + selfViewContainer.getWidth());
                        pipBtnContainer.setY(selfViewContainer.getY());
                        ((ImageButton) pipBtnContainer.getChildAt(0)).setImageResource(R.drawable.btn_pip_peak_right);
                        // Show hidden pip inset
                        pipBtnContainer.setVisibility(View.VISIBLE);
                    } else {
                        // For a right-hidden pip, the button is placed 48 dp left of the
                        // right-hidden X.
                        pipBtnContainer.setX(pipRightHiddenPositionX - pipBtnShiftDistance);
                        pipBtnContainer.setY(selfViewContainer.getY());
                        ((ImageButton) pipBtnContainer.getChildAt(0)).setImageResource(R.drawable.btn_pip_peak_left);
                        // Show hidden pip inset
                        pipBtnContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        animatorSet.setDuration(500);
        animatorSet.start();

        // Dispatches on the enum's name string; Origin matches no case, so it skips the counter.
        switch (pos.name()) {
            case "LeftTop":
                metricsManager.incrementCounter("MovablePip", "MoveToLeftTop");
                break;
            case "RightTop":
                metricsManager.incrementCounter("MovablePip", "MoveToRightTop");
                break;
            case "LeftBot":
                metricsManager.incrementCounter("MovablePip", "MoveToLeftBot");
                break;
            case "RightBot":
                metricsManager.incrementCounter("MovablePip", "MoveToRightBot");
                break;
            case "LeftTopHidden":
                metricsManager.incrementCounter("MovablePip", "MoveToLeftTopHidden");
                break;
            case "RightTopHidden":
                metricsManager.incrementCounter("MovablePip", "MoveToRightTopHidden");
                break;
            case "LeftBotHidden":
                metricsManager.incrementCounter("MovablePip", "MoveToLeftBotHidden");
                break;
            case "RightBotHidden":
                metricsManager.incrementCounter("MovablePip", "MoveToRightBotHidden");
                break;
            case "BringBack":
                metricsManager.incrementCounter("MovablePip", "BringBack");
                break;
        }
        // The MovablePip record is written for every target, including Origin.
        metricsManager.record("MovablePip");
    }

    /**
     * Camera switch callbacks are overridden as no-ops; camera changes do not move the pip.
     */
    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {

    }

    @Override
    public void onCameraSwitchError(String s) {

    }

    /**
     * Only a pip on the bottom edge moves, rising to the panel-visible Y; left pips are also split
     * by remote video state. A hidden pip keeps its hidden X while its button follows over the
     * same 500 ms. If the activity is gone while the pip is hidden, the method returns before the
     * bounding box step and before the flag below is set.
     */
    @Override
    public void onTransientPanelShow() {
        if (!pipInUpperPart) {
            float curY;
            final float pipTargetX = pipInLeftPart ? (pipIsHidden ? pipLeftHiddenPositionX : pipLeftPositionX) : (pipIsHidden ? pipRightHiddenPositionX : pipRightPositionX);
            if (call.getMediaStatus().isRemoteVideoEnabled()) {
                curY = pipBottomPositionLeftYWhenTShow;
            } else {
                curY = pipBottomPositionLeftYWhenTShowROff;
            }
            final float pipTargetY = pipInLeftPart ? curY : pipBottomPositionRightYWhenTShow;
            movePipToPos(pipTargetX, pipTargetY, TargetPos.Origin);
            if (pipIsHidden) {
                Activity activity = getActivity(this.context);
                if (activity == null) {
                    return;
                }
                activity.findViewById(R.id.pip_bring_back_btn_container).animate().y(pipTargetY).setDuration(500).start();
            }
        }
        // Show bounding box when panel is shown.
        if (isFaceBoundingBoxSupported() && !localSurfaceViewInPip) {
            RelativeLayout fullScreenLayout = (RelativeLayout) fullScreenViewContainer.getChildAt(0);
            fullScreenLayout.addView(faceBoundingBoxCanvas);
            if (call.getMediaStatus().isLocalVideoEnabled() &&
                    call.getVideoEffect() == Call.VideoEffect.None) {
                faceBoundingBoxCanvas.show();
            }
        }
        // Set last, so the move above sees the panel as not yet visible.
        transientPanelVisible = true;
    }

    @Override
    public void onTransientPanelHide() {
        if (!pipInUpperPart) {
            float curY;
            final float pipTargetX = pipInLeftPart ? (pipIsHidden ? pipLeftHiddenPositionX : pipLeftPositionX) : (pipIsHidden ? pipRightHiddenPositionX : pipRightPositionX);
            if (call.getMediaStatus().isRemoteVideoEnabled()) {
                curY = pipBottomPositionY;
            } else {
                curY = pipBottomPositionLeftYWhenROff;
            }
            final float pipTargetY = pipInLeftPart ? curY : pipBottomPositionY;
            movePipToPos(pipTargetX, pipTargetY, TargetPos.Origin);
            if (pipIsHidden) {
                Activity activity = getActivity(this.context);
                if (activity == null) {
                    return;
                }
                activity.findViewById(R.id.pip_bring_back_btn_container).animate().y(pipTargetY).setDuration(500).start();
            }
        }

        // The canvas is detached and hidden only when it is attached, so a repeated hide is
        // harmless.
        if (isFaceBoundingBoxSupported()) {
            if (faceBoundingBoxCanvas.getParent() != null) {
                ViewGroup parentViewGroup = ((ViewGroup) faceBoundingBoxCanvas.getParent());
                parentViewGroup.removeView(faceBoundingBoxCanvas);
                faceBoundingBoxCanvas.hide();
            }
        }
        transientPanelVisible = false;
    }

    /**
     * Returns false so that panel touches are never consumed here.
     */
    @Override
    public boolean onTransientPanelTouch(MotionEvent event) {
        return false;
    }

    /**
     * Local resolution changes are ignored; only the remote feed's shape sets the pip width.
     */
    @Override
    public void onLocalFrameResolutionChanged(int i, int i1, int i2) {

    }

    /**
     * Both widths are measured on the first call. The landscape width is the container's current
     * width. The portrait width is the content height divided by the frame's aspect ratio, plus
     * the horizontal padding. For example, height 200 with 10 px top and bottom padding and a
     * 640x480 frame gives round(180/1.333)=135, plus 10+10 padding, so 155.
     */
    @Override
    public void onRemoteFrameResolutionChanged(int width, int height, int rotation) {
        if (!isPipSwitchSupported) {
            return;
        }
        logger.i("onRemoteFrameResolutionChanged. Width: " + width + " Height: " + height + " Rotation: " + rotation);
        boolean isVertical;
        if (-1 == landscapePipWidth) {
            landscapePipWidth = selfViewContainer.getWidth();
        }
        if (-1 == portraitPipWidth) {
            portraitPipWidth = Math.round(((float) (selfViewContainer.getHeight() -
                    (selfViewContainer.getPaddingTop() + selfViewContainer.getPaddingBottom()))) /
                    (((float) width / height))) + selfViewContainer.getPaddingRight() +
                    selfViewContainer.getPaddingLeft();
        }
        // Rotation 90 or 270 swaps width and height before the orientation test.
        isVertical = rotation % 180 == 0;
        int rotatedWidth = isVertical ? width : height;
        int rotatedHeight = isVertical ? height : width;
        // width <= height means remote view is in portrait mode, otherwise landscape mode.
        isRemoteViewPortrait = rotatedWidth <= rotatedHeight;
        // The container is resized only while the remote feed occupies the pip, which is when the
        // local feed is full screen.
        if (!localSurfaceViewInPip) {
            adjustSelfViewContainer(isRemoteViewPortrait);
        }
    }

    /**
     * delta is zero for the landscape width. For the portrait width it is the width difference:
     * with 200 and 155, both the right X and the left-hidden X move 45 px right. The narrower tile
     * then keeps its right edge, and the same amount of it stays visible on the left.
     */
    private void adjustSelfViewContainer(boolean isVertical) {
        int targetWidth = isVertical ? portraitPipWidth : landscapePipWidth;
        if (-1 == targetWidth) {
            return;
        }
        float delta = Math.abs(landscapePipWidth - targetWidth);
        pipLeftHiddenPositionX = pipDefaultLeftHiddenPositionX + delta;
        pipRightPositionX = pipDefaultRightPositionX + delta;
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) selfViewContainer.getLayoutParams();
        layoutParams.width = targetWidth;
        selfViewContainer.setLayoutParams(layoutParams);
        final float pipTargetX = pipInLeftPart ? (pipIsHidden ? pipLeftHiddenPositionX : pipLeftPositionX) : (pipIsHidden ? pipRightHiddenPositionX : pipRightPositionX);
        // The pip keeps its current Y and animates only horizontally to the re-based X.
        final float pipTargetY = selfViewContainer.getY();
        movePipToPos(pipTargetX, pipTargetY, TargetPos.Origin);
    }

    /**
     * DTMF, first-frame and stats callbacks are overridden as no-ops.
     */
    @Override
    public void onDtmfTonesSent(Call c, String id, int success, int code) {

    }

    @Override
    public void onFirstFrameReceived(Call.Side side) {

    }

    @Override
    public void onFirstFrameRendered(Call.Side side) {

    }

    @Override
    public void onMediaStatsUpdated(Call c) {

    }

    /**
     * Only remote-side updates matter, and only a bottom-edge pip moves. With remote video on,
     * every bottom pip uses pipBottomPositionY. With it off, a left pip uses
     * pipBottomPositionLeftYWhenROff. In both cases the Y is chosen from remote video state alone,
     * ignoring panel visibility.
     */
    @Override
    public void onMediaStatusUpdated(Call c, Call.Side side, MediaStatus ss, MediaStateChangeTrigger t) {
        // Monitor remote video status
        if (side == Call.Side.Remote) {
            if (ss.isRemoteVideoEnabled()) {
                if (!pipInUpperPart) {
                    final float pipTargetX = pipInLeftPart ? (pipIsHidden ? pipLeftHiddenPositionX : pipLeftPositionX) : (pipIsHidden ? pipRightHiddenPositionX : pipRightPositionX);
                    final float pipTargetY = pipBottomPositionY;
                    movePipToPos(pipTargetX, pipTargetY, TargetPos.Origin);
                    if (pipIsHidden) {
                        // Skips moving the button when the activity is gone or finishing, though
                        // the pip itself has already started moving.
                        Activity context = getActivity(this.context);
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        getActivity(this.context).findViewById(R.id.pip_bring_back_btn_container).animate().y(pipTargetY).setDuration(500).start();
                    }
                }
            } else {
                if (!pipInUpperPart) {
                    final float pipTargetX = pipInLeftPart ? (pipIsHidden ? pipLeftHiddenPositionX : pipLeftPositionX) : (pipIsHidden ? pipRightHiddenPositionX : pipRightPositionX);
                    final float pipTargetY = pipInLeftPart ? pipBottomPositionLeftYWhenROff : pipBottomPositionY;
                    movePipToPos(pipTargetX, pipTargetY, TargetPos.Origin);
                    if (pipIsHidden) {
                        Activity context = getActivity(this.context);
                        if (context == null || context.isFinishing()) {
                            return;
                        }
                        context.findViewById(R.id.pip_bring_back_btn_container).animate().y(pipTargetY).setDuration(500).start();
                    }
                }
            }
        }
    }

    @Override
    public void onVideoEffectChanged(Call callObj) {
        logger.i("onVideoEffectChanged. VideoEffect: " + call.getVideoEffect());
        // Only shows the canvas, when the effect is cleared, the local feed is full screen, local
        // video is on and the panel is visible. Other effect changes leave the canvas as it is.
        if (callObj.getVideoEffect() == Call.VideoEffect.None) {
            if (isFaceBoundingBoxSupported() && !localSurfaceViewInPip &&
                    callObj.getMediaStatus().isLocalVideoEnabled() && transientPanelVisible) {
                faceBoundingBoxCanvas.show();
            }
        }

    }

    /**
     * Requires smart motion tracking, pip switching and a canvas; every bounding box step is
     * skipped when any of them is missing.
     */
    private boolean isFaceBoundingBoxSupported() {
        return (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()
                && isPipSwitchSupported)
                && faceBoundingBoxCanvas != null;
    }

    /**
     * Does nothing without a metrics manager. Provider and call ID are attached as metadata only
     * when they are non-empty. The counter is then incremented by 1.0 and the namespace is
     * recorded.
     */
    private void recordMetric(String namespace, String name) {
        if (metricsManager != null) {
            MetricsManager mm = metricsManager;
            mm.addCounter(namespace, name);

            String provider = call.getProvider();
            String callId = call.getCallId();

            if (!Strings.isNullOrEmpty(provider)) {
                metricsManager.addMetadata(namespace, "CallProvider", provider);
            }
            if (!Strings.isNullOrEmpty(callId)) {
                metricsManager.addMetadata(namespace, "CallId", callId);
            }

            mm.incrementCounter(namespace, name, 1.0);
            mm.record(namespace);
        }
    }
}
