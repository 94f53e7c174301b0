package com.amazon.comms.calling.app.surfacemanager;

import android.animation.Animator;
import android.content.res.Resources;
import android.graphics.Outline;
import android.view.MotionEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.view.TransientPanelLayout;
import com.amazon.comms.calling.app.view.animation.AnimationController;
import com.amazon.comms.calling.app.view.animation.AnimationFactory;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.WebRTCViewRenderer;

/**
 * Manages the self view: its container, the curtain drawn over the local video (whose look
 * depends on the call screen), the scrim behind the call controls, and whether the self view
 * fills the screen or sits in a corner. The screen-size kinds decide the curtain and the corner.
 */
public abstract class LocalSurfaceViewManager implements TransientPanelLayout.TransientPanelListener {

    /**
     * The call screen the self view is shown on.
     */
    public enum CurtainViewType {
        Incoming,
        Outgoing,
        Active,
        OutgoingDropIn
    }

    /**
     * What covers the local video while it is off: a plain gray image, or the animated VDNA
     * background (which has no image of its own).
     */
    public enum CurtainType {
        Gray(R.drawable.self_view_curtain_gray),
        VNDA(0);

        public final int imageResourceId;

        CurtainType(final int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }
    }

    protected final FrameLayout parentLayout;
    protected final LinearLayout scrim;
    protected final Resources resources;
    protected final AnimationFactory animationFactory;
    protected final AnimationController animationController;
    protected ImageView selfViewCurtain;

    public LocalSurfaceViewManager(final FrameLayout parentLayout, final DeviceCallingService deviceCallingService,
                                   final LinearLayout scrim, final Resources resources,
                                   final AnimationFactory animationFactory, final ImageView curtain,
                                   final AnimationController animationController) {
        this.parentLayout = parentLayout;
        this.scrim = scrim;
        this.resources = resources;
        this.animationFactory = animationFactory;
        this.selfViewCurtain = curtain;
        this.animationController = animationController;
    }

    /**
     * @return the curtain that covers the self view on the given call screen
     */
    protected abstract CurtainType getCurtainTypeForView(CurtainViewType curtainViewType);

    /**
     * Makes the self view fill its area.
     */
    public void maximize() {
        setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 0);
    }

    /**
     * Moves the self view into its small corner.
     */
    public abstract void minimize();

    public void setCurtainType(final CurtainViewType curtainViewType) {
        selfViewCurtain.setImageResource(getCurtainTypeForView(curtainViewType).imageResourceId);
        selfViewCurtain.setVisibility(View.VISIBLE);
    }

    public ImageView getCurtain() {
        return selfViewCurtain;
    }

    public final void setCurtainAlpha(final float alpha) {
        selfViewCurtain.setAlpha(alpha);
    }

    /**
     * @return an animator that lifts the curtain when the local video is on, or lowers it
     */
    public Animator getVideoAnimator(final boolean isLocalVideoEnabled) {
        return isLocalVideoEnabled ? animationFactory.createSelfViewVideoOnAnimator(this)
                : animationFactory.createDefaultShowAnimator(getCurtain());
    }

    /**
     * Queues the self view's fade-in after the animations already queued.
     */
    public final void queueShowAnimator() {
        parentLayout.setVisibility(View.VISIBLE);
        animationController.queueAnimation(animationFactory.createDefaultShowAnimator(parentLayout));
    }

    /**
     * Queues the self view's fade-in, in its corner (above the remote video) or filling its area.
     */
    public final void queueShowAnimator(final boolean isInPip) {
        if (isInPip) {
            minimize();
            parentLayout.bringToFront();
        } else {
            maximize();
        }
        queueShowAnimator();
    }

    /**
     * The scrim darkens the self view behind the call controls while they show.
     */
    @Override
    public void onTransientPanelShow() {
        showScrim();
    }

    @Override
    public void onTransientPanelHide() {
        hideScrim();
    }

    @Override
    public boolean onTransientPanelTouch(final MotionEvent event) {
        return false;
    }

    /**
     * Hides the self view, fading it out when asked to.
     */
    public final void hide(final boolean animated) {
        if (animated) {
            animationFactory.createDefaultHideAnimator(parentLayout).start();
        } else {
            parentLayout.setVisibility(View.INVISIBLE);
        }
    }

    public final void showScrim() {
        scrim.setVisibility(View.VISIBLE);
    }

    public final void hideScrim() {
        scrim.setVisibility(View.GONE);
    }

    /**
     * The self view shows again once the overflow menu closes.
     */
    public final void showSelfViewOnOverflow() {
        parentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The overflow menu opens over the self view's corner, so the self view steps aside.
     */
    public final void hideSelfViewOnOverflow() {
        parentLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Clips the self view to the given outline.
     */
    public final void setShape(final WebRTCViewRenderer.SurfaceViewShape shape) {
        if (shape == WebRTCViewRenderer.SurfaceViewShape.CIRCLE) {
            parentLayout.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(final View view, final Outline outline) {
                    outline.setOval(0, 0, view.getWidth(), view.getHeight());
                }
            });
            parentLayout.setClipToOutline(true);
        }
    }

    /**
     * Sets the self view's size and corner; the container's parent fills the screen.
     */
    protected final void setLayout(final int width, final int height, final int gravity, final int margin) {
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, gravity);
        params.setMargins(margin, margin, margin, margin);
        parentLayout.setLayoutParams(params);
    }
}
