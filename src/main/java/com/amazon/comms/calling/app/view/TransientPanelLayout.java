package com.amazon.comms.calling.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.contracts.effects.EffectsMenuPresenterContract;
import com.amazon.comms.calling.app.pipontouchlistener.PipOnTouchListener;
import com.amazon.comms.calling.app.pipontouchlistener.RectPipOnTouchListener;
import com.amazon.comms.calling.app.pipontouchlistener.RoundPipOnTouchListener;
import com.amazon.comms.calling.app.view.animation.AnimatableView;
import com.amazon.comms.calling.app.view.texts.RttTextBoxList;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.ringservice.CallImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * The touch surface of an active call. A tap shows the call controls (the registered
 * {@link AnimatableView}s) or hides them; shown, they hide again by themselves after a delay.
 * Listeners hear each show and hide and may take a touch for themselves first. A touch that
 * starts on the self view picture-in-picture goes to its {@link PipOnTouchListener}, which
 * {@link #setCall} creates.
 */
public class TransientPanelLayout extends FrameLayout {

    /**
     * How long the shown panel stays before it hides by itself.
     */
    static final long DISMISS_DELAY_MS = 5000L;

    /**
     * Hears the panel. A listener that returns true from onTransientPanelTouch takes the touch,
     * and the panel does not toggle.
     */
    public interface TransientPanelListener {
        boolean onTransientPanelTouch(MotionEvent event);

        void onTransientPanelShow();

        void onTransientPanelHide();
    }

    /**
     * A tap is ignored while any of these reports an animation in progress.
     */
    public interface AnimationListener {
        boolean isAnimating();
    }

    @Inject
    SharedPreferencesViewDataManager sharedPreferencesViewDataManager;

    /**
     * While true and the remote video is in the picture-in-picture, the panel stays shown so the
     * smart motion information drawn over the local video can be read.
     */
    public boolean showSmartMotionCommsClientInformation = false;

    private final List<TransientPanelListener> listeners = new CopyOnWriteArrayList<>();
    private final List<AnimationListener> animationListeners = new CopyOnWriteArrayList<>();
    private final List<AnimatableView> views = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private boolean visible = false;
    private boolean pipTouchInProgress = false;
    private PipOnTouchListener pipOnTouchListener;
    private RttTextBoxList rttTextBoxList;
    private EffectsMenuPresenterContract effectsMenuPresenterContract;

    public TransientPanelLayout(final Context context) {
        this(context, null);
    }

    public TransientPanelLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        CallingSingleton.getInstance().callingComponent.inject(this);
        setClickable(true);
    }

    /**
     * Creates the picture-in-picture touch listener for the call: the round self view of a normal
     * screen, or the rectangular one (with the smart motion face boxes) of a large screen. The
     * self view is not movable while enhanced processing is on, so there is none then.
     */
    public void setCall(final CallImpl call, final MetricsManager metricsManager) {
        if (pipOnTouchListener != null) {
            unregisterListener((TransientPanelListener) pipOnTouchListener);
            if (pipOnTouchListener instanceof AnimationListener) {
                unregisterAnimationListener((AnimationListener) pipOnTouchListener);
            }
            pipOnTouchListener.clearContext();
            pipOnTouchListener = null;
        }
        if ("ON".equals(sharedPreferencesViewDataManager.getEnhancedProcessing())) {
            return;
        }
        if (CallingSingleton.getInstance().isNormalScreenSize()) {
            final RoundPipOnTouchListener roundListener = new RoundPipOnTouchListener(getContext(), call, metricsManager);
            registerAnimationListener(roundListener);
            registerListener(roundListener);
            pipOnTouchListener = roundListener;
        } else {
            final FaceBoundingBoxCanvas faceBoundingBoxCanvas = new FaceBoundingBoxCanvas(getContext(), metricsManager, call, this);
            final RectPipOnTouchListener rectListener =
                    new RectPipOnTouchListener(getContext(), call, metricsManager, faceBoundingBoxCanvas, this);
            faceBoundingBoxCanvas.setScreenWidth(rectListener.getScreenWidth());
            faceBoundingBoxCanvas.setScreenHeight(rectListener.getScreenHeight());
            call.registerMediaListener(rectListener);
            registerListener(rectListener);
            pipOnTouchListener = rectListener;
        }
    }

    /**
     * @return the picture-in-picture touch listener, or null when the self view is not movable
     */
    public PipOnTouchListener getPipOnTouchListener() {
        return pipOnTouchListener;
    }

    /**
     * @return true while the remote video, not the self view, is in the picture-in-picture
     */
    public boolean isRemoteSurfaceViewInPip() {
        return pipOnTouchListener != null && !pipOnTouchListener.isLocalSurfaceViewInPip();
    }

    public void setShowSmartMotionCommsClientInformation(final boolean show) {
        showSmartMotionCommsClientInformation = show;
        if (show && isRemoteSurfaceViewInPip()) {
            cancelDismissal();
        }
    }

    public void setRttTextBoxList(final RttTextBoxList rttTextBoxList) {
        this.rttTextBoxList = rttTextBoxList;
    }

    public void setEffectsMenuPresenterContract(final EffectsMenuPresenterContract effectsMenuPresenterContract) {
        this.effectsMenuPresenterContract = effectsMenuPresenterContract;
    }

    public void registerListener(final TransientPanelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(final TransientPanelListener listener) {
        listeners.remove(listener);
    }

    public void registerAnimationListener(final AnimationListener listener) {
        if (!animationListeners.contains(listener)) {
            animationListeners.add(listener);
        }
    }

    public void unregisterAnimationListener(final AnimationListener listener) {
        animationListeners.remove(listener);
    }

    /**
     * Adds a view that shows and hides with the panel.
     */
    public void registerView(final AnimatableView view) {
        views.add(view);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Shows the registered views, tells the listeners, and hides again after the delay.
     */
    public void show() {
        visible = true;
        for (final AnimatableView view : views) {
            view.show();
        }
        for (final TransientPanelListener listener : listeners) {
            listener.onTransientPanelShow();
        }
        dismissAfterDelay();
    }

    /**
     * Hides the registered views and tells the listeners. A dismissal already scheduled stays.
     */
    public void hide() {
        visible = false;
        for (final AnimatableView view : views) {
            view.hide();
        }
        for (final TransientPanelListener listener : listeners) {
            listener.onTransientPanelHide();
        }
    }

    public void dismissAfterDelay() {
        dismissAfterDelay(DISMISS_DELAY_MS);
    }

    /**
     * Hides the panel after the given delay, replacing a dismissal already scheduled. Nothing is
     * scheduled while an effect of the effects menu is active or while the smart motion
     * information is shown over the full-screen self view.
     */
    public void dismissAfterDelay(final long delayMs) {
        cancelDismissal();
        if (effectsMenuPresenterContract != null && effectsMenuPresenterContract.isEffectActive()) {
            return;
        }
        if (showSmartMotionCommsClientInformation && isRemoteSurfaceViewInPip()) {
            return;
        }
        handler.postDelayed(dismissRunnable, delayMs);
    }

    public void cancelDismissal() {
        handler.removeCallbacks(dismissRunnable);
    }

    /**
     * A touch that starts on the picture-in-picture goes to its listener until it ends. Other
     * touches go to the panel listeners; one that none of them takes is a tap on the panel.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pipTouchInProgress = isOnPip(event);
        }
        if (pipTouchInProgress) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pipTouchInProgress = false;
            }
            return pipOnTouchListener.onTouch(getSelfView(), event);
        }
        for (final TransientPanelListener listener : listeners) {
            if (listener.onTransientPanelTouch(event)) {
                return true;
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    /**
     * A tap shows the panel, or hides it. A tap while the keyboard of real-time text is open
     * closes the keyboard and shows the panel. Taps wait while a listener is animating.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        for (final AnimationListener listener : animationListeners) {
            if (listener.isAnimating()) {
                return true;
            }
        }
        if (rttTextBoxList != null && rttTextBoxList.isKeyboardOpen()) {
            rttTextBoxList.hideKeyboard();
            show();
        } else if (visible) {
            hide();
            cancelDismissal();
        } else {
            show();
        }
        return true;
    }

    private View getSelfView() {
        final Activity activity = PipOnTouchListener.getActivity(getContext());
        return activity == null ? null : activity.findViewById(R.id.selfViewContainer);
    }

    private boolean isOnPip(final MotionEvent event) {
        if (pipOnTouchListener == null) {
            return false;
        }
        final View selfView = getSelfView();
        if (selfView == null || selfView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // A self view that fills the screen is not a picture-in-picture.
        final Rect bounds = new Rect();
        return selfView.getGlobalVisibleRect(bounds) && bounds.width() < getWidth()
                && bounds.contains((int) event.getRawX(), (int) event.getRawY());
    }
}
