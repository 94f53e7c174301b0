/*
 * Supplies the minimized layout for large-screen self views. getCurtainTypeForView stays abstract
 * here, so each concrete subclass still picks the curtain for each call screen.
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
import com.amazon.comms.calling.service.DeviceCallingService;

/**
 * Self view of a large screen: a larger corner view when minimized. The kind of device picks the
 * curtains.
 */
public abstract class LargeScreenLocalSurfaceViewManager extends LocalSurfaceViewManager {

    /**
     * Passes everything to the base manager, which holds the layout, scrim, resources and
     * animation helpers that the corner layout below reads.
     */
    public LargeScreenLocalSurfaceViewManager(final FrameLayout parentLayout, final DeviceCallingService deviceCallingService,
                                              final LinearLayout scrim, final Resources resources,
                                              final AnimationFactory animationFactory, final ImageView curtain,
                                              final AnimationController animationController) {
        super(parentLayout, deviceCallingService, scrim, resources, animationFactory, curtain, animationController);
    }

    @Override
    public void minimize() {
        // Uses the large width and height dimensions with the pip margin that the small-screen
        // manager also uses. The view is anchored by BOTTOM|END, which is bottom-right, or
        // bottom-left in right-to-left layouts, and setLayout applies the margin on all four
        // sides.
        setLayout(resources.getDimensionPixelSize(R.dimen.self_view_pip_width_large),
                resources.getDimensionPixelSize(R.dimen.self_view_pip_height_large), Gravity.BOTTOM | Gravity.END,
                resources.getDimensionPixelSize(R.dimen.self_view_pip_margin));
    }
}
