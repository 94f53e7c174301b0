package com.amazon.ledcontroller;

import android.os.IBinder;

/**
 * The Animation class represents an LED animation.
 * It is started, stopped and cleared through the {@link LedController}.
 */
public class Animation {

    /**
     * AnimationCallback is the interface that must be implemented
     * by the application that is interested in getting notified
     * when an Animation has finished.
     */
    public interface AnimationCallback {
        /**
         * Called once when the animation has finished.
         */
        public void onAnimationFinished();
    }

    /**
     * Placeholder value for the default transparency.
     */
    public static final int TRANSPARENCY_DEFAULT = -1;
    /**
     * The animation is opaque.
     */
    public static final int TRANSPARENCY_NO = 0;
    /**
     * The animation is transparent.
     */
    public static final int TRANSPARENCY_YES = 1;

    /**
     * Placeholder value for the default layer.
     */
    public static final int LAYER_DEFAULT = -1;

    /**
     * Auto stop values; the default is to stop automatically.
     */
    public static final int AUTO_STOP_DEFAULT = 1;
    public static final int AUTO_STOP_NO = 0;
    public static final int AUTO_STOP_YES = 1;

    /**
     * Placeholder value indicating that no resource ID is given.
     */
    public static final int RESOURCE_ID_NONE = 0;

    public static final String TAG = "Animation";
    /**
     * This is the string identifier by which the service will know this
     * animation.
     */
    private String mId;
    /**
     * See {@link #getTransparency}.
     */
    private int mTransparency;
    /**
     * See {@link #getResourceId}.
     */
    private int mResourceId;
    /**
     * See {@link #getLayer}.
     */
    private int mLayer;
    /**
     * See {@link #getAutoStop}.
     */
    private int mAutoStop;

    private IBinder mBinder;
    // LedController object, which allows us to call methods that will
    // communicate with the LedControllerService.
    private LedController mLedController;

    private AnimationCallback mAppCallback;

    public Animation(String animationId) {
        this(animationId, TRANSPARENCY_DEFAULT);
    }

    public Animation(String animationId, int transparency) {
        this(animationId, transparency, RESOURCE_ID_NONE);
    }

    public Animation(String animationId, int transparency, int resourceId) {
        this(animationId, transparency, resourceId, LAYER_DEFAULT);
    }

    public Animation(String animationId, int transparency,
                     int resourceId, int layer) {
        this(animationId, transparency, resourceId, layer, AUTO_STOP_DEFAULT);
    }

    public Animation(String animationId, int transparency,
                     int resourceId, int layer, int autoStop) {
        mId = animationId;
        mTransparency = transparency;
        mResourceId = resourceId;
        mLayer = layer;
        mAutoStop = autoStop;
        // The first Animation created also creates the shared controller, which immediately tries
        // to look up and connect to the service.
        mLedController = LedController.getInstance();
        // Each animation gets its own tracker binder. stop() identifies the animation to the
        // service only by this binder, and the finished notification comes back through it.
        mBinder = new AnimationTracker();
    }

    /**
     * Registers the callback to be informed when this animation finishes.
     */
    public synchronized void addAnimationCallback(AnimationCallback appCallback) {
        // Only one callback is held, so a new one replaces the previous one. Since it is cleared
        // after firing, it must be registered again for each run.
        mAppCallback = appCallback;
    }

    /**
     * Helper method that actually performs callback if set. It marks
     * mAppCallback to null afterwards in order to prevent yet another
     * call-back.
     */
    public synchronized void informAnimationFinished() {
        if (mAppCallback != null) {
            mAppCallback.onAnimationFinished();
            // The callback has been executed; forget it so it runs only once.
            mAppCallback = null;
        }
    }

    /**
     * Start animation by calling to LedControllerService.
     */
    public void start() {
        mLedController.startAnimation(this);
    }

    /**
     * Stop animation by calling to LedControllerService.
     */
    public void stop() {
        mLedController.stopAnimation(this);
    }

    /**
     * Clear/cleanup animation by calling to LedControllerService.
     */
    public void clear() {
        // Clearing goes by id, so it affects whatever the service holds under this id, unlike
        // stop(), which uses this instance's binder.
        mLedController.clearAnimation(this);
    }

    /**
     * Hands off to this animation through LedControllerService.
     * The given animation is not used.
     */
    public void handoff(Animation toAnim) {
        mLedController.handoff(this);
    }

    /**
     * Package-private so that LedController can pass this binder to the service.
     */
    IBinder getBinder() {
        return mBinder;
    }

    public String getId() {
        return mId;
    }

    public int getTransparency() {
        return mTransparency;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public int getLayer() {
        return mLayer;
    }

    public int getAutoStop() {
        return mAutoStop;
    }

    /**
     * @hide
     */
    public boolean isActive() {
        // Always returns false. LedController.isAnimationActive asks the service instead.
        return false;
    }

    class AnimationTracker extends IAnimationTracker.Stub {
        public AnimationTracker() {
        }

        public void onAnimationFinished() {
            // Runs the registered callback at most once per registration.
            informAnimationFinished();
        }
    }
}
