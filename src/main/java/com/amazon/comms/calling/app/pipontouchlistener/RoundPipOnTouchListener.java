/*
 * Lets the user drag the round self-view container during a two-way video call and snap it to one
 * of four screen edges. A short swipe toward its edge moves it to a hidden spot, and a swipe back
 * or a peek button click brings it out again. onTouch reads the gesture and picks a target.
 * movePipToPos applies the layout margins, runs an animator whose end action places the peek
 * button, and records a metric, while setUpPosition remembers the current edge and the position to
 * restore. The side flags, pipIsHidden and the remembered position are shared by the touch,
 * transient panel and media callbacks.
 */
package com.amazon.comms.calling.app.pipontouchlistener;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.MediaListener;
import com.amazon.comms.calling.service.MediaStateChangeTrigger;
import com.amazon.comms.calling.service.MediaStatus;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.ringservice.CallImpl;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class RoundPipOnTouchListener extends PipOnTouchListener implements View.OnTouchListener, TransientPanelLayout.AnimationListener, TransientPanelLayout.TransientPanelListener, MediaListener {
    /**
     * This enum represents available moveable target positions.
     */
    enum TargetPos {
        /**
         * Each constant selects one MovablePip counter in movePipToPos through its name(); Origin,
         * used for finger tracking and plain restores, selects none.
         */
        Left,
        Right,
        Top,
        Bottom,
        LeftHidden,
        RightHidden,
        TopHidden,
        BottomHidden,
        BringBack,
        Origin
    }

    private static Annotation logAnnotation;
    /**
     * Describes the onDtmfTonesSent method-execution join point once per class, so each call only
     * has to build the dynamic join point.
     */
    private static final JoinPoint.StaticPart onDtmfTonesSentStaticPart;

    private final MetricsManager metricsManager;

    /**
     * Set by the animator start action and cleared by its end action in movePipToPos; reported
     * through isAnimating().
     */
    private boolean isAnimating = false;
    /**
     * The calls in this class set exactly one of the four side flags true through setUpPosition;
     * onTouch, the peek button listeners, the animator end action and hidePeekButton read them to
     * learn which edge the pip is docked on.
     */
    boolean isPipAtLeftPosition = false;
    boolean isPipAtRightPosition = true; // Default position is right.
    /**
     * The middle X is the target for top and bottom docking, the middle Y for left and right
     * docking.
     */
    float pipMiddlePositionX;
    float pipMiddlePositionY;
    boolean isPipAtUpperPosition = false;
    boolean isPipAtBottomPosition = false;
    /**
     * Y targets for the hidden top and bottom spots.
     */
    private float pipUpperHiddenPositionY;
    private float pipBottomHiddenPositionY;
    /**
     * Guards the one-time installation of the peek button click listeners in onTouch.
     */
    private boolean btnListenerSetup = false;

    /**
     * Position onTransientPanelHide restores the pip to, kept current by setUpPosition.
     */
    private float pipLastPositionX;
    private float pipLastPositionY;

    static {
        // Runs once at class load, before any instance exists.
        Factory factory = new Factory("RoundPipOnTouchListener.java", RoundPipOnTouchListener.class);
        onDtmfTonesSentStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onDtmfTonesSent",
                        "com.amazon.comms.calling.app.pipontouchlistener.RoundPipOnTouchListener",
                        "com.amazon.comms.calling.service.Call:java.lang.String:int:int",
                        "call:dtmfTones:onDurationMillis:offDurationMillis", "", "void"), 528);
    }

    public RoundPipOnTouchListener(Context context, CallImpl call, MetricsManager metricsManager) {
        super(context, call);
        // Assigns the call field that every media status check in this class reads.
        this.call = call;
        CallingSingleton.getInstance();
        this.metricsManager = metricsManager;

        // Target coordinates come from integer resources passed through
        // CallingSingleton.convertDpToPx, so all later margins and comparisons use its converted
        // values.
        pipMiddlePositionX = CallingSingleton.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_x_2));
        pipRightPositionX = CallingSingleton.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_x_3));
        pipMiddlePositionY = CallingSingleton.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_2));
        pipBottomPositionY = CallingSingleton.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_3));
        pipUpperHiddenPositionY = CallingSingleton.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_upper_hidden));
        pipBottomHiddenPositionY = CallingSingleton.convertDpToPx(context, context.getResources().getInteger(R.integer.moveable_pip_position_y_bottom_hidden));

        // Starts at the right docking spot, matching the default true value of
        // isPipAtRightPosition.
        pipLastPositionX = pipRightPositionX;
        pipLastPositionY = pipMiddlePositionY;
    }

    @SuppressWarnings("checkstyle:MethodLength")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Prepare for bring back button
        final Activity activity = getActivity(context);
        // Without an activity or the horizontal button container nothing can be placed, so the
        // event is left unconsumed.
        if (null == activity) {
            return false;
        }
        final FrameLayout pipBtnContainer = activity.findViewById(R.id.pip_bring_back_btn_container);
        if (pipBtnContainer == null) {
            return false;
        }
        // The vertical container holds the peek button for the top and bottom hidden spots.
        final FrameLayout pipBtnContainerVertical = activity.findViewById(R.id.pip_bring_back_btn_container_vertical);

        // Set up the bring back button listeners once
        if (!btnListenerSetup) {
            // Listeners are attached on the first touch, when the activity views exist; the flag
            // set below keeps later touches from attaching them again.
            final Activity bringBackActivity = getActivity(context);

            if ( null != bringBackActivity) {
                View peekButton = bringBackActivity.findViewById(R.id.pip_bring_back_btn);
                peekButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                bringBackActivity.findViewById(R.id.pip_bring_back_btn_container).setVisibility(View.INVISIBLE);
                                bringBackActivity.findViewById(R.id.pip_bring_back_btn_container_vertical).setVisibility(View.INVISIBLE);
                                pipIsHidden = false;
                                if (isPipAtLeftPosition) {
                                    bringBackToPos(pipLeftPositionX, pipMiddlePositionY);
                                    setUpPosition(true, false, false, false);
                                } else if (isPipAtRightPosition) {
                                    bringBackToPos(pipRightPositionX, pipMiddlePositionY);
                                    setUpPosition(false, true, false, false);
                                }
                            }
                        });

                View peekButtonVertical = bringBackActivity.findViewById(R.id.pip_bring_back_btn_vertical);
                peekButtonVertical.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                bringBackActivity.findViewById(R.id.pip_bring_back_btn_container).setVisibility(View.INVISIBLE);
                                bringBackActivity.findViewById(R.id.pip_bring_back_btn_container_vertical).setVisibility(View.INVISIBLE);
                                pipIsHidden = false;
                                if (isPipAtBottomPosition) {
                                    bringBackToPos(pipMiddlePositionX, pipBottomPositionY);
                                    setUpPosition(false, false, false, true);
                                } else if (isPipAtUpperPosition) {
                                    bringBackToPos(pipMiddlePositionX, pipUpperPositionY);
                                    setUpPosition(false, false, true, false);
                                }
                            }
                        });

            }

            btnListenerSetup = true;
        }

        // Check if both local and remote videos are enabled.
        if (!call.getMediaStatus().isRemoteVideoEnabled() || !call.getMediaStatus().isLocalVideoEnabled()) {
            return false;
        }

        // Raw coordinates are screen-relative, so they stay stable while the container moves under
        // the finger.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN :
                // Remembers where the finger and the container started; the release handler
                // compares both against the docking spots and the drag distance.
                initX = event.getRawX();
                initY = event.getRawY();
                initSelfViewX = selfViewContainer.getX();
                initSelfViewY = selfViewContainer.getY();

                // The offset from finger to container keeps the grab point under the finger: a
                // container at x 500 touched at raw 530 gives delta -30, so a move to raw 560
                // places the container at 530.
                deltaX = initSelfViewX - event.getRawX();
                deltaY = initSelfViewY - event.getRawY();

                break;

            case MotionEvent.ACTION_MOVE:
                // Follows the finger with zero duration; Origin adds no counter, but movePipToPos
                // still records the metric.
                movePipToPos(event.getRawX() + deltaX, event.getRawY() + deltaY, 0, TargetPos.Origin);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Call performClick for accessibility
                v.performClick();

                // Release point, used for swipe distance and direction.
                final float cancelX = event.getRawX();
                final float cancelY = event.getRawY();
                // Visible pip: a short swipe toward the edge it is docked at hides it, and any
                // other release snaps it to an edge.
                if (!pipIsHidden) {
                    // Handle hide pip
                    pipBtnContainer.setVisibility(View.INVISIBLE);
                    pipBtnContainerVertical.setVisibility(View.INVISIBLE);

                    // The 2 px tolerance confirms the drag began with the pip docked at that spot.
                    // The swipe must travel at least 20 px toward the edge with under 40 px of
                    // sideways drift. Example: docked left with initX 300, cancelX 270 and
                    // vertical drift 10 gives 30 >= 20, so the pip hides left.
                    if (Math.abs (initSelfViewX - pipLeftPositionX) < 2 && Math.abs (initSelfViewY - pipMiddlePositionY) < 2 &&
                            initX - cancelX >= 20 && Math.abs(cancelY - initY) < 40) {
                        // pipIsHidden is set before setUpPosition, which reads it to choose the
                        // hidden spot as the remembered position. The animator end action runs
                        // after this handler and sees the updated flags when placing the peek
                        // button.
                        pipIsHidden = true;
                        // Hide moves take 500 ms and keep the other coordinate at the docking
                        // spot's value.
                        movePipToPos(pipLeftHiddenPositionX, pipMiddlePositionY, 500, TargetPos.LeftHidden);
                        setUpPosition(true, false, false, false);

                    } else if (Math.abs (initSelfViewX - pipMiddlePositionX) < 2 && Math.abs (initSelfViewY - pipUpperPositionY) < 2 &&
                            initY - cancelY >= 20 && Math.abs(cancelX - initX) < 40) {
                        pipIsHidden = true;
                        movePipToPos(pipMiddlePositionX, pipUpperHiddenPositionY, 500, TargetPos.TopHidden);
                        setUpPosition(false, false, true, false);

                    } else if (Math.abs (initSelfViewY - pipMiddlePositionY) < 2 && Math.abs (initSelfViewX - pipRightPositionX) < 2 &&
                            cancelX - initX >= 20 && Math.abs(cancelY - initY) < 40) {
                        pipIsHidden = true;
                        movePipToPos(pipRightHiddenPositionX, pipMiddlePositionY, 500, TargetPos.RightHidden);
                        setUpPosition(false, true, false, false);

                    } else if (Math.abs (initSelfViewY - pipBottomPositionY) < 2 && Math.abs (initSelfViewX - pipMiddlePositionX) < 2 &&
                            cancelY - initY >= 20 && Math.abs(cancelX - initX) < 40) {
                        pipIsHidden = true;
                        movePipToPos(pipMiddlePositionX, pipBottomHiddenPositionY, 500, TargetPos.BottomHidden);
                        setUpPosition(false, false, false, true);
                    } else {

                        // Not a hide swipe: the lines x = y and x + y = screenHeight through the
                        // self-view center split the plane into four regions, one per edge.
                        pipBtnContainer.setVisibility(View.INVISIBLE);
                        pipBtnContainerVertical.setVisibility(View.INVISIBLE);

                        final PointF currPipCenter = getSelfViewCenter(selfViewContainer.getX(), selfViewContainer.getY());

                        // Example with screenHeight 800: center (100, 300) goes left, (500, 200)
                        // goes top, (600, 400) goes right and (300, 600) falls through to bottom.
                        if (currPipCenter.x <= currPipCenter.y && (currPipCenter.x + currPipCenter.y) < screenHeight) {
                            // left
                            pipIsHidden = false;
                            movePipToPos(pipLeftPositionX, pipMiddlePositionY, 500, TargetPos.Left);
                            setUpPosition(true, false, false, false);
                        } else if (currPipCenter.x > currPipCenter.y && (currPipCenter.x + currPipCenter.y) <= screenHeight) {
                            // top
                            pipIsHidden = false;
                            movePipToPos(pipMiddlePositionX, pipUpperPositionY, 500, TargetPos.Top);
                            setUpPosition(false, false, true, false);
                        } else if (currPipCenter.x >= currPipCenter.y && (currPipCenter.x + currPipCenter.y) > screenHeight) {
                            // right
                            pipIsHidden = false;
                            movePipToPos(pipRightPositionX, pipMiddlePositionY, 500, TargetPos.Right);
                            setUpPosition(false, true, false, false);
                        } else {
                            // bottom
                            pipIsHidden = false;
                            movePipToPos(pipMiddlePositionX, pipBottomPositionY, 500, TargetPos.Bottom);
                            setUpPosition(false, false, false, true);
                        }
                    }
                } else {
                    // Hide button
                    pipBtnContainer.setVisibility(View.INVISIBLE);
                    pipBtnContainerVertical.setVisibility(View.INVISIBLE);
                    // Hidden pip: any movement away from the edge brings it back, with no 20 px
                    // minimum. For example, hidden left with the finger down at x 100 and up at x
                    // 101 restores it.
                    if ((Math.abs(initSelfViewX - pipLeftHiddenPositionX) < 2 && Math.abs (initSelfViewY - pipMiddlePositionY) < 2) &&
                            cancelX > initX ) {
                        pipIsHidden = false;
                        bringBackToPos(pipLeftPositionX, pipMiddlePositionY);
                        setUpPosition(true, false, false, false);

                    } else if ((Math.abs(initSelfViewX - pipRightHiddenPositionX) < 2 && Math.abs (initSelfViewY - pipMiddlePositionY) < 2) &&
                            cancelX < initX) {
                        pipIsHidden = false;
                        bringBackToPos(pipRightPositionX, pipMiddlePositionY);
                        setUpPosition(false, true, false, false);

                    } else if (Math.abs (initSelfViewY - pipBottomHiddenPositionY) < 2 && Math.abs (initSelfViewX - pipMiddlePositionX) < 2 &&
                               initY > cancelY) {
                        pipIsHidden = false;
                        bringBackToPos(pipMiddlePositionX, pipBottomPositionY);
                        setUpPosition(false, false, false, true);

                    } else if (Math.abs (initSelfViewY - pipUpperHiddenPositionY) < 2 && Math.abs (initSelfViewX - pipMiddlePositionX) < 2 &&
                               cancelY > initY) {
                        pipIsHidden = false;
                        bringBackToPos(pipMiddlePositionX, pipUpperPositionY);
                        setUpPosition(false, false, true, false);
                    } else {
                        // Not a bring-back swipe: the peek button for the current orientation
                        // shows again and the pip returns to where the touch began, leaving the
                        // side flags unchanged.
                        if (isPipAtLeftPosition || isPipAtRightPosition) {
                            pipBtnContainer.setVisibility(View.VISIBLE);
                        }

                        if (isPipAtBottomPosition || isPipAtUpperPosition) {
                            pipBtnContainerVertical.setVisibility(View.VISIBLE);
                        }
                        movePipToPos(initSelfViewX, initSelfViewY, 500, TargetPos.Origin);
                    }
                }
                break;
        }
        // Every action of a two-way-video gesture is consumed.
        return true;
    }

    /**
     * Boolean arguments are unboxed into the primitive flags. The first true flag picks the
     * remembered position, hidden or shown according to pipIsHidden, so callers must set
     * pipIsHidden first. With all flags false, the touch start position is kept.
     */
    final void setUpPosition(Boolean isPipAtLeft, Boolean isPipAtRight, Boolean isPipAtUpper, Boolean isPipAtBottom) {
        isPipAtLeftPosition = isPipAtLeft;
        isPipAtRightPosition = isPipAtRight;
        isPipAtUpperPosition = isPipAtUpper;
        isPipAtBottomPosition = isPipAtBottom;

        if (isPipAtLeftPosition) {
            pipLastPositionX = pipIsHidden ? pipLeftHiddenPositionX : pipLeftPositionX;
            pipLastPositionY = pipMiddlePositionY;
        } else if (isPipAtRightPosition) {
            pipLastPositionX = pipIsHidden ? pipRightHiddenPositionX : pipRightPositionX ;
            pipLastPositionY = pipMiddlePositionY;
        } else if (isPipAtUpperPosition) {
            pipLastPositionX = pipMiddlePositionX;
            pipLastPositionY = pipIsHidden ? pipUpperHiddenPositionY : pipUpperPositionY ;
        } else if (isPipAtBottomPosition) {
            pipLastPositionX = pipMiddlePositionX;
            pipLastPositionY = pipIsHidden ? pipBottomHiddenPositionY : pipBottomPositionY ;
        } else {
            pipLastPositionX = initSelfViewX;
            pipLastPositionY = initSelfViewY;
        }
    }

    /**
     * Bring-back moves use the same 500 ms animator and are counted under BringBack.
     */
    final void bringBackToPos(Float x, Float y) {
        movePipToPos(x, y, 500, TargetPos.BringBack);
    }

    /**
     * Returns without moving when either bring-back container is missing. Float arguments are
     * truncated to whole-number margins, so 42.9 becomes 42.
     */
    private void movePipToPos(final Float x, final Float y, long duration, final TargetPos pos) {
        final Activity activity = getActivity(context);
        if (null == activity) {
            return;
        }
        final FrameLayout pipBtnContainer = activity.findViewById(R.id.pip_bring_back_btn_container);
        final FrameLayout pipBtnContainerVertical = activity.findViewById(R.id.pip_bring_back_btn_container_vertical);
        if (pipBtnContainer == null || pipBtnContainerVertical == null) {
            return;
        }

        // move via frame layout params on start position
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(selfViewContainer.getLayoutParams());
        params.leftMargin = x.intValue();
        params.topMargin = y.intValue();
        // Fixed size of 110, in the pixel units LayoutParams uses.
        params.width = 110;
        params.height = 110;

        // Applying the params moves the container to the target margins.
        selfViewContainer.setLayoutParams(params);

        // use animator to move from start position to an ending position on the screen's side
        selfViewContainer.animate().setDuration(duration)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        isAnimating = true;
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // place pip peek button
                        if (pipIsHidden) {
                            if (isPipAtLeftPosition) {
                                // Left: right of the pip's right edge, so a hidden X of -80 with
                                // width 110 gives 37.
                                pipBtnContainer.setX(pipLeftHiddenPositionX + selfViewContainer.getWidth() + 7);
                                pipBtnContainer.setY(pipMiddlePositionY);
                                ImageButton pipHideBtn = (ImageButton) pipBtnContainer.getChildAt(0);
                                pipHideBtn.setImageResource(R.drawable.btn_pip_peak_right);
                                if (call.getMediaStatus().isLocalVideoEnabled() && call.getMediaStatus().isRemoteVideoEnabled()) {
                                    pipBtnContainer.setVisibility(View.VISIBLE);
                                }
                            } else if (isPipAtRightPosition) {
                                // Right: the button's own width is subtracted so it ends 7 px
                                // before the pip's hidden X.
                                pipBtnContainer.setX(pipRightHiddenPositionX - pipBtnContainer.getWidth() - 7);
                                pipBtnContainer.setY(pipMiddlePositionY);
                                ImageButton pipHideBtn = (ImageButton) pipBtnContainer.getChildAt(0);
                                pipHideBtn.setImageResource(R.drawable.btn_pip_peak_left);
                                if (call.getMediaStatus().isLocalVideoEnabled() && call.getMediaStatus().isRemoteVideoEnabled()) {
                                    pipBtnContainer.setVisibility(View.VISIBLE);
                                }
                            } else if (isPipAtBottomPosition) {
                                pipBtnContainerVertical.setX(pipMiddlePositionX);
                                // Bottom: above the pip, raised by the vertical button's height
                                // plus 7.
                                pipBtnContainerVertical.setY(pipBottomHiddenPositionY - pipBtnContainerVertical.getHeight() - 7);
                                ImageButton pipHideBtn = (ImageButton) pipBtnContainerVertical.getChildAt(0);
                                pipHideBtn.setImageResource(R.drawable.btn_pip_peak_up);
                                if (call.getMediaStatus().isLocalVideoEnabled() && call.getMediaStatus().isRemoteVideoEnabled()) {
                                    pipBtnContainerVertical.setVisibility(View.VISIBLE);
                                }
                            } else if (isPipAtUpperPosition) {
                                pipBtnContainerVertical.setX(pipMiddlePositionX);
                                // Top: below the pip's bottom edge.
                                pipBtnContainerVertical.setY(pipUpperHiddenPositionY + selfViewContainer.getHeight() + 7);
                                ImageButton pipHideBtn = (ImageButton) pipBtnContainerVertical.getChildAt(0);
                                pipHideBtn.setImageResource(R.drawable.btn_pip_peak_down);
                                if (call.getMediaStatus().isLocalVideoEnabled() && call.getMediaStatus().isRemoteVideoEnabled()) {
                                    pipBtnContainerVertical.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        isAnimating = false;
                    }
                })
                .start();

            // The counter is chosen by the constant's name. record runs for every move, including
            // Origin moves that add no counter.
            switch (pos.name()) {
                case "Left":
                    metricsManager.incrementCounter("MovablePip", "MoveToLeft");
                    break;
                case "Right":
                    metricsManager.incrementCounter("MovablePip", "MoveToRight");
                    break;
                case "Bottom":
                    metricsManager.incrementCounter("MovablePip", "MoveToBot");
                    break;
                case "Top":
                    metricsManager.incrementCounter("MovablePip", "MoveToTop");
                    break;
                case "LeftHidden":
                    metricsManager.incrementCounter("MovablePip", "MoveToLeftHidden");
                    break;
                case "RightHidden":
                    metricsManager.incrementCounter("MovablePip", "MoveToRightHidden");
                    break;
                case "TopHidden":
                    metricsManager.incrementCounter("MovablePip", "MoveToTopHidden");
                    break;
                case "BottomHidden":
                    metricsManager.incrementCounter("MovablePip", "MoveToBotHidden");
                    break;
                case "BringBack":
                    metricsManager.incrementCounter("MovablePip", "BringBack");
                    break;
                case "Origin":
                default:
                    break;
            }
            metricsManager.record("MovablePip");

        }

    /**
     * Only a hidden pip has a peek button to hide; the orientation flags choose which container.
     */
    private void hidePeekButton() {
        final Activity activity = getActivity(context);
        if (null == activity) {
            return;
        }

        if (pipIsHidden) {
            if (isPipAtRightPosition || isPipAtLeftPosition) {
                activity.findViewById(R.id.pip_bring_back_btn_container).setVisibility(View.INVISIBLE);
            } else if (isPipAtUpperPosition || isPipAtBottomPosition) {
                activity.findViewById(R.id.pip_bring_back_btn_container_vertical).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean onTransientPanelTouch(MotionEvent event) {
        return false;
    }

    @Override
    public void onTransientPanelShow() {
        // hide peek button while the transient panel is shown
        hidePeekButton();
    }

    /**
     * The peek button stays hidden if either video is off. The pip returns to its remembered
     * position over 10 ms in every case except local video on with remote off; with both on, or
     * with local off, it moves.
     */
    @Override
    public void onTransientPanelHide() {

        if (!call.getMediaStatus().isLocalVideoEnabled() || !call.getMediaStatus().isRemoteVideoEnabled()) {
            hidePeekButton();
        }

        // restore pip to its last position unless only local video is enabled
        if (!call.getMediaStatus().isLocalVideoEnabled() || call.getMediaStatus().isRemoteVideoEnabled()) {
            movePipToPos(pipLastPositionX, pipLastPositionY, 10, TargetPos.Origin);
        }
    }

    /**
     * Tells the transient panel whether a pip animation is running.
     */
    @Override
    public boolean isAnimating() {
        return isAnimating;
    }

    /**
     * These media callbacks need no pip handling and are left empty.
     */
    @Override
    public void onFirstFrameReceived(Call.Side arg0) {
    }

    @Override
    public void onFirstFrameRendered(Call.Side arg0) {
    }

    @Override
    public void onCameraSwitchDone(boolean isFrontCamera) {
    }

    @Override
    public void onCameraSwitchError(String errorCode) {
    }

    @Override
    public void onLocalFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    }

    @Override
    public void onRemoteFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
    }

    /**
     * Any media status change, for either side, hides a shown peek button. It reappears at the end
     * action of the next move that leaves the pip hidden, and only if both videos are on.
     */
    @Override
    public void onMediaStatusUpdated(Call call, Call.Side side, MediaStatus mediaStatus, MediaStateChangeTrigger trigger) {
        hidePeekButton();
    }

    @Override
    public void onVideoEffectChanged(Call arg0) {
    }

    @Override
    public void onMediaStatsUpdated(Call arg0) {
    }

    /**
     * The body is empty; the call only passes through CommsLoggerAspect.log with its arguments.
     */
    @Override
    @Log
    public void onDtmfTonesSent(final Call call, final String dtmfTones, final int onDurationMillis, final int offDurationMillis) {
        // run the empty body through the logging aspect
        try {
            // The join point carries all four arguments, with the ints boxed.
            JoinPoint joinPoint = Factory.makeJP(onDtmfTonesSentStaticPart, this, this,
                    new Object[]{call, dtmfTones, Conversions.intObject(onDurationMillis), Conversions.intObject(offDurationMillis)});
            CommsLoggerAspect aspect = CommsLoggerAspect.aspectOf();
            // The state layout matches OnDtmfTonesSentClosure: indexes 3 and 4 hold the boxed
            // durations that it unboxes.
            Object[] closureState = {this, call, dtmfTones, Conversions.intObject(onDurationMillis),
                    Conversions.intObject(offDurationMillis), joinPoint};
            // Linking the closure to the join point lets the aspect's proceed run the empty body;
            // the flag value is passed as given.
            ProceedingJoinPoint proceedingJoinPoint = new OnDtmfTonesSentClosure(closureState).linkClosureAndJoinPoint(69648);
            Annotation annotation = logAnnotation;
            // Reflection runs only until the annotation is cached.
            if (annotation == null) {
                annotation = RoundPipOnTouchListener.class
                        .getDeclaredMethod("onDtmfTonesSent", Call.class, String.class, int.class, int.class)
                        .getAnnotation(Log.class);
                logAnnotation = annotation;
            }
            aspect.log(proceedingJoinPoint, (Log) annotation);
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, propagates unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * Called by the closure when the aspect proceeds; it does nothing.
     */
    static final void onDtmfTonesSentBody() {
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
