/*
 * Settles both choices the base manager leaves open for normal-size screens. Every call screen
 * gets the gray curtain, and minimizing moves the self view to a corner sized by the normal pip
 * dimensions.
 */
package com.amazon.comms.calling.app.surfacemanager;

import android.content.res.Resources;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.app.view.animation.SoftStaggerAnimator;
import com.amazon.comms.calling.service.DeviceCallingService;

/**
 * Self view of a normal-size screen: a gray curtain on every call screen, and a small corner view
 * when minimized.
 */
public class SmallScreenLocalSurfaceViewManager extends LocalSurfaceViewManager {

    /**
     * Hands the shared views and helpers to the base manager, which owns all layout and curtain
     * state.
     */
    public SmallScreenLocalSurfaceViewManager(final FrameLayout parentLayout, final DeviceCallingService deviceCallingService,
                                              final LinearLayout scrim, final Resources resources,
                                              final AnimationFactory animationFactory, final ImageView curtain,
                                              final AnimationController animationController,
                                              final SoftStaggerAnimator softStaggerAnimator) {
        super(parentLayout, deviceCallingService, scrim, resources, animationFactory, curtain, animationController);
    }

    @Override
    protected CurtainType getCurtainTypeForView(final CurtainViewType curtainViewType) {
        // The argument is never read, so setCurtainType shows the self_view_curtain_gray drawable
        // and makes the curtain visible for Incoming, Outgoing, Active and OutgoingDropIn alike.
        return CurtainType.Gray;
    }

    @Override
    public void minimize() {
        // Uses the same bottom-end anchoring and margin as the large-screen manager; only the
        // width and height dimensions differ.
        setLayout(resources.getDimensionPixelSize(R.dimen.self_view_pip_width),
                resources.getDimensionPixelSize(R.dimen.self_view_pip_height), Gravity.BOTTOM | Gravity.END,
                resources.getDimensionPixelSize(R.dimen.self_view_pip_margin));
    }
}
