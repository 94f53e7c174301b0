/*
 * Holds the shared state for dragging the picture-in-picture self view, which concrete subclasses
 * use when handling touch events. The constructor turns dp integer resources into pixel positions
 * (docked left and right, hidden left and right, top) and a screen size, and stores them in
 * protected fields. It then unwraps the given context to an Activity and looks up the self-view
 * container there. The full-screen container and switch icon are looked up only when the device
 * config supports switching.
 */
package com.amazon.comms.calling.app.pipontouchlistener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.ringservice.CallImpl;

/**
 * Base touch listener for the draggable Picture in Picture self view.
 */
public abstract class PipOnTouchListener implements View.OnTouchListener {
    private static final CommsLogger log = CommsLogger.getLogger(PipOnTouchListener.class);

    protected float initX;
    protected float initY;
    protected float initSelfViewX;
    protected float initSelfViewY;

    /**
     * Pixel values set in the constructor; pipBottomPositionY is not assigned in this class and
     * stays 0 unless set elsewhere.
     */
    protected float pipLeftPositionX;
    protected float pipRightPositionX;
    protected float pipRightHiddenPositionX;
    protected float pipLeftHiddenPositionX;
    protected float pipUpperPositionY;
    protected float pipBottomPositionY;
    protected float screenHeight;
    protected float screenWidth;
    protected float deltaX;
    protected float deltaY;
    protected Context context;
    protected FrameLayout selfViewContainer;
    protected FrameLayout fullScreenViewContainer;
    protected View pipSwitchIconContainer;
    protected CallImpl call;
    /**
     * Starts true; no method in this class changes it, and isLocalSurfaceViewInPip only reads it.
     */
    protected boolean localSurfaceViewInPip = true;

    protected boolean pipIsHidden = false;

    /**
     * Read once in the constructor from the device config and fixed afterwards.
     */
    protected final boolean isPipSwitchSupported;


    public PipOnTouchListener(Context context, CallImpl call) {
        this.context = context;
        this.call = call;
        CallingSingleton.getInstance();
        pipLeftPositionX = CallingSingleton.convertDpToPx(context,
                context.getResources().getInteger(R.integer.moveable_pip_position_x_1));
        pipRightPositionX = CallingSingleton.convertDpToPx(context,
                context.getResources().getInteger(R.integer.moveable_pip_position_x_2));
        pipUpperPositionY = CallingSingleton.convertDpToPx(context,
                context.getResources().getInteger(R.integer.moveable_pip_position_y_1));
        pipLeftHiddenPositionX = CallingSingleton.convertDpToPx(context,
                context.getResources().getInteger(R.integer.moveable_pip_position_x_left_hidden));
        pipRightHiddenPositionX = CallingSingleton.convertDpToPx(context,
                context.getResources().getInteger(R.integer.moveable_pip_position_x_right_hidden));
        screenHeight = CallingSingleton.convertDpToPx(context,
                context.getResources().getInteger(R.integer.screen_height));
        screenWidth = CallingSingleton.convertDpToPx(context,
                context.getResources().getInteger(R.integer.screen_width));

        // If the context wraps no Activity this is null, and every view field stays null.
        Activity activity = getActivity(context);
        isPipSwitchSupported = CallingSingleton.getInstance().deviceConfig.isPipSwitchSupported();
        if (activity != null) {
            selfViewContainer = activity.findViewById(R.id.selfViewContainer);
            log.d("isPipSwitchSupported: " + isPipSwitchSupported);
            // When switching is unsupported, fullScreenViewContainer and pipSwitchIconContainer
            // stay null.
            if(isPipSwitchSupported) {
                fullScreenViewContainer = activity.findViewById(R.id.fullScreenViewContainer);
                pipSwitchIconContainer = activity.findViewById(R.id.pipSwitchIconContainer);
            }
        }
    }

    public final boolean isLocalSurfaceViewInPip() {
        return localSurfaceViewInPip;
    }

    public final float getScreenHeight() {
        return screenHeight;
    }

    public final float getScreenWidth() {
        return screenWidth;
    }

    /**
     * Needs a non-null, laid-out selfViewContainer. Half sizes use integer division: width 101 and
     * x = 10 give a center x of 10 + 50 = 60. Before layout the width is 0, so the point equals
     * (x, y).
     */
    protected final PointF getSelfViewCenter(float x, float y) {
        return new PointF(x + (selfViewContainer.getWidth()/2), y + (selfViewContainer.getHeight()/2));
    }

    /**
     * Walks down getBaseContext() until it meets an Activity. It returns null once it reaches a
     * base that is not a ContextWrapper.
     */
    public static Activity getActivity(Context context) {
        // Unwrap context wrappers until an Activity is found
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Only drops the context reference; the view fields and the call stay set.
     */
    public final void clearContext() {
        context = null;
    }
}
