/*
 * Chooses which of two curtains covers the self-view on large screens. One is a blended-layers
 * curtain looked up in the parent layout; the other is the image curtain passed to the
 * constructor. setCurtainType maps the view type through getCurtainTypeForView, shows one curtain,
 * hides the other and stores the chosen one in the inherited selfViewCurtain field.
 * getVideoAnimator animates either this manager or the curtain from getCurtain, depending on
 * whether preview is enabled.
 */
package com.amazon.comms.calling.app.surfacemanager;

import amazon.fluid.widget.BlendedLayersImageView;

import android.animation.Animator;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;

/**
 * VDNALargeScreenLocalSurfaceViewManager is the implementation of the LocalSurfaceViewManager to be used on large screen VDNA devices.
 */
public class VDNALargeScreenLocalSurfaceViewManager
        extends LargeScreenLocalSurfaceViewManager {

    private final CommsLogger logger = CommsLogger.getLogger(VDNALargeScreenLocalSurfaceViewManager.class);
    private final BlendedLayersImageView vdnaCurtain;
    private final ImageView imageCurtain;

    public VDNALargeScreenLocalSurfaceViewManager(final FrameLayout parentLayout, final DeviceCallingService deviceCallingService,
                                                  final LinearLayout viewCallToolbar, final Resources resources, final AnimationFactory animationFactory,
                                                  final ImageView curtain, final AnimationController animationController) {
        super(parentLayout, deviceCallingService, viewCallToolbar, resources, animationFactory, curtain, animationController);
        // The blended curtain is found by id in parentLayout rather than passed in, so that layout
        // must hold a BlendedLayersImageView with this id.
        vdnaCurtain = (BlendedLayersImageView) parentLayout.findViewById(R.id.vdna_curtain);
        imageCurtain = curtain;
    }

    @Override
    public final Animator getVideoAnimator(final boolean isPreviewEnabled) {
        // With preview enabled the manager itself gets the self-view video-on animation; otherwise
        // the default show animator runs on the curtain that getCurtain returns.
        return isPreviewEnabled ? this.animationFactory.createSelfViewVideoOnAnimator(this)
                : this.animationFactory.createDefaultShowAnimator(getCurtain());
    }

    @Log
    @Override
    public void setCurtainType(CurtainViewType curtainViewType) {
        // Unlisted view types throw IllegalArgumentException here, before any curtain view has
        // been changed.
        CurtainType curtainType = getCurtainTypeForView(curtainViewType);
        logger.i("setCurtainType" + curtainType.name());
        // The blended curtain is made visible at alpha 0, so it stays fully transparent until
        // something raises its alpha. The image curtain is set GONE so it takes no layout space.
        if (curtainType == CurtainType.VNDA) {
            selfViewCurtain = vdnaCurtain;
            selfViewCurtain.setAlpha(0.0F);
            selfViewCurtain.setVisibility(View.VISIBLE);
            imageCurtain.setVisibility(View.GONE);
        } else {
            // The image curtain takes the drawable named by the curtain type. The blended curtain
            // is reset to alpha 0 as well as GONE, so it starts transparent again the next time it
            // is chosen.
            selfViewCurtain = imageCurtain;
            selfViewCurtain.setImageResource(curtainType.imageResourceId);
            selfViewCurtain.setVisibility(View.VISIBLE);
            vdnaCurtain.setAlpha(0.0F);
            vdnaCurtain.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the curtain type for the view.
     *
     * @param curtainViewType the view type to pick a curtain for
     * @return the VDNA curtain for incoming and outgoing calls, the gray curtain otherwise
     */
    @Override
    protected final CurtainType getCurtainTypeForView(final CurtainViewType curtainViewType) {
        // Incoming and Outgoing give the blended curtain and Active and OutgoingDropIn give gray.
        // Any other view type reaches the default branch and throws.
        switch (curtainViewType) {
            case Incoming:
            case Outgoing:
                return CurtainType.VNDA;
            case Active:
            case OutgoingDropIn:
                return CurtainType.Gray;
            default:
                throw new IllegalArgumentException("Illegal Curtain Type selected");
        }
    }
}
