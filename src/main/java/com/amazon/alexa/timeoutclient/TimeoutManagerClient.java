package com.amazon.alexa.timeoutclient;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.VisibleForTesting;
import android.util.Log;
import android.view.KeyEvent;

import com.amazon.alexa.timeoutclient.dismissible.Dismissible;
import com.amazon.alexa.timeoutclient.dismissible.DismissibleActivity;
import com.amazon.alexa.timeoutclient.dismissible.GenericDismissible;
import com.amazon.alexa.timeoutclient.servicemanagers.ECServiceConnectionManager;
import com.amazon.alexa.timeoutclient.servicemanagers.ServiceConnectionManager;
import com.amazon.alexa.timeoutclient.servicemanagers.TimeoutServiceConnectionManager;
import com.amazon.alexa.timeoutclient.serviceresolver.PermissionBasedServiceResolver;
import com.amazon.alexa.timeoutclient.utils.SystemClockWrapper;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * Convenience wrapper for TimeoutService/ECS AIDL interface. Used to simplify
 * binding, and abstracts actions such as setting and resetting the timeout.
 * This timeout manager will attempt to bind to one of the available timeout services
 * (TimeoutService, the Timeout Application or ECS).
 */
public class TimeoutManagerClient implements ServiceConnection {
  private static final String TAG = TimeoutManagerClient.class.getSimpleName();
  private static final String TIMEOUT_SERVICE_PERMISSION =
          "amazon.alexa.timeout.TIMEOUT_SERVICE";
  /**
   * Minimum amount of time that must pass between reset calls with the same reason
   * for a reset to be considered a valid timeout reset.
   */
  private static final long MINIMUM_RESET_LENGTH_MS = TimeUnit.SECONDS.toMillis(1);

  /**
   * If an attempt to bind fails, the TimeoutManager will attempt to
   * reconnect after RETRY_BIND_DELAY_MS milliseconds.
   */
  @VisibleForTesting
  static final long RETRY_BIND_DELAY_MS = TimeUnit.SECONDS.toMillis(10);
  /**
   * Counts retries after the first failed attempt, not total attempts.
   */
  private static final int MAX_RETRY_BIND_COUNT = 3;
  private TimeoutPolicy mCurrentPolicy;

  /**
   * Since the service connection can last across configuration changes of an Activity, TimeoutManagerClient holds
   * a WeakReference to its context to avoid Context leaks.
   */
  private WeakReference<Context> mContext;

  /**
   * The component of the {@link android.app.Service} that the {@link TimeoutManagerClient} connects to.
   */
  private final ComponentName mTimeoutServiceComponent;

  /**
   * The service connection manager that will be created when the client binds to a timeout manager service.
   */
  private ServiceConnectionManager mServiceManager;
  private Handler mHandler;
  private boolean mBoundSuccessfully = false;
  /**
   * Set when bindService() reports a bind request was accepted, before any connection callback.
   */
  private boolean mBindRequested = false;
  private PermissionBasedServiceResolver mServiceResolver;
  private static final ComponentName ECS_SERVICE_COMPONENT
          = new ComponentName("com.amazon.knight.ecs",
          "com.amazon.knight.ecs.ECService");
  private SystemClockWrapper mSystemClockWrapper;

  // Required for resets via activity and GenericDismissibleView use cases
  private Dismissible mDismissible;

  /**
   * When the client is reset, it updates this to store the time of that reset.
   */
  private long mLastResetTimeMs = 0L;
  /**
   * Null until the first accepted reset. ignoreReset() treats null as "never ignore".
   */
  private TimeoutResetReason mLastResetReason;

  /**
   * The client may try to rebind multiple times if it gets disconnected from it's service.
   */
  private int mRetryBindAttempts = 0;
  /**
   * A single instance, so removeCallbacks() in every path matches the one that was posted.
   */
  private RebindTimer mRebindTimer = new RebindTimer();


  /**
   * Test constructor for a TimeoutManagerClient. Uses the default TimeoutPolicy and does not bind.
   *
   * @param serviceParam Context used for binding
   * @param servicePipe The service connection manager to use
   * @param systemClock System clock to be used for timeout mechanisms
   * @param serviceName The component of the timeout service to bind to
   * @param handler The handler to be used when delaying rebind attempts
   * @param boundSuccessfully Whether the client is already bound
   * @param serviceResolver the dynamic service resolver that finds item based on permissions
   */
  @VisibleForTesting
  TimeoutManagerClient(Context serviceParam, ServiceConnectionManager servicePipe,
                       SystemClockWrapper systemClock, ComponentName serviceName,
                       Handler handler,
                       boolean boundSuccessfully,
                       PermissionBasedServiceResolver serviceResolver) {
    // This constructor does not bind and leaves mDismissible null.
    mContext = new WeakReference<>(serviceParam);
    mServiceManager = servicePipe;
    mSystemClockWrapper = systemClock;
    mTimeoutServiceComponent = serviceName;
    mCurrentPolicy = TimeoutPolicy.DEFAULT;
    mHandler = handler;
    mBoundSuccessfully = boundSuccessfully;
    mServiceResolver = serviceResolver;
  }

  /**
   * Internal constructor for backwards compatibility.
   *
   * @param serviceParam Context used for binding
   * @param timeoutParam Default TimeoutPolicy to set for the client to use. Can be null
   * @param timeoutServiceName The package name of the timeout service to bind to.  null if in same package.
   * @param dismissible An implementation of Dismissible
   */
  private TimeoutManagerClient(Context serviceParam, TimeoutPolicy timeoutParam, String timeoutServiceName, Dismissible dismissible) {
    mContext = new WeakReference<>(serviceParam);
    setCurrentPolicy(timeoutParam);
    // A null or empty name falls back to this app's own package. The class name is always
    // TimeoutService.
    String pkgName = ((timeoutServiceName == null || "".equals(timeoutServiceName)) ? serviceParam.getPackageName() : timeoutServiceName);
    mTimeoutServiceComponent = new ComponentName(pkgName, "com.amazon.alexa.timeoutmanager.TimeoutService");
    mDismissible = dismissible;
    mSystemClockWrapper = new SystemClockWrapper();
    // new Handler() uses the Looper of the constructing thread, so construction must happen on a
    // thread that has a Looper or it throws.
    mHandler = new Handler();
    mServiceResolver = new PermissionBasedServiceResolver(TIMEOUT_SERVICE_PERMISSION,
                                                          mContext, mTimeoutServiceComponent);
    // Binding starts during construction. Connection callbacks come later through
    // ServiceConnection.
    bindService();
  }

  /**
   * @deprecated Consider using TimeoutManagerClient(Activity) constructor to avoid issues with
   * Timeout bindings that outlast the Context.
   */
  @Deprecated
  public TimeoutManagerClient(Context serviceParam, TimeoutPolicy timeoutParam) {
    this(serviceParam, timeoutParam, null, null);
  }

  /**
   * @deprecated Consider using TimeoutManagerClient(Activity) constructor to avoid issues with
   * Timeout bindings that outlast the Context.
   */
  @Deprecated
  public TimeoutManagerClient(Context serviceParam) {
    this(serviceParam, null);
  }

  /**
   * Instantiates a new Timeout Manager Client tied to a specific Activity.
   *
   * @param activity          Activity context that is being managed by the timeout
   * @param timeoutParam      TimeoutPolicy to use.  null => default timeout and system behavior.
   * @param timeoutServiceName The package name of the timeout service.  null if in same package.
   */
  public TimeoutManagerClient(Activity activity, TimeoutPolicy timeoutParam, String timeoutServiceName) {
    this(activity, timeoutParam, timeoutServiceName, new DismissibleActivity(activity));
  }

  /**
   * Similar to {@link TimeoutManagerClient#TimeoutManagerClient(Activity, TimeoutPolicy)}, but uses null for
   * the {@link TimeoutPolicy}.
   *
   * @param activity Activity context that is being managed by the timeout
   */
  public TimeoutManagerClient(Activity activity) {
    this(activity, null, null);
  }

  /**
   * Similar to {@link TimeoutManagerClient#TimeoutManagerClient(Activity, TimeoutPolicy, String)}, but uses null for
   * the timeout service package name, which is
   * only required when the TimeoutManagerClient cannot find the timeout service.
   *
   * @param activity     Activity context that is being managed by the timeout
   * @param timeoutParam TimeoutPolicy to use.  null => default timeout and system behavior.
   */
  public TimeoutManagerClient(Activity activity, TimeoutPolicy timeoutParam) {
    this(activity, timeoutParam, null);
  }

  /**
   * Consider subclassing and using TimeoutManagerClient(android.app.Activity) instead, which supports
   * inbound Activity events.
   * @param serviceParam Context used for binding
   * @param dismissible Callback invoked when the timeout dismisses
   * @param timeoutParam TimeoutPolicy to use.  null => default timeout and system behavior.
   * @param timeoutServiceName The package name of the timeout service.  null if in same package.
   */
  public TimeoutManagerClient(Context serviceParam, Dismissible.DismissibleCallback dismissible,
                              TimeoutPolicy timeoutParam, String timeoutServiceName) {
    this(serviceParam, timeoutParam, timeoutServiceName, new GenericDismissible(dismissible));
  }


  /**
   * This function will set the TimeoutService's timeout to the policy passed into the function.
   * If you are trying to change this class's timeout policy, use setCurrentPolicy instead.
   * This function updates both the current policy and the actual timeout policy used by the timeout service.
   *
   * @param policy The TimeoutPolicy containing the new timeout length.
   */
  public void setTimeout(TimeoutPolicy policy) {
    Log.i(TAG, "setTimeout " + policy);
    setCurrentPolicy(policy);
    // The policy is stored before this check so that a manager created later on connection picks
    // it up.
    if (mServiceManager == null) {
      return;
    }
    mServiceManager.setTimeout(mCurrentPolicy);
  }

  /**
   * Sets a new timeout value with an associated taskId.
   *
   * @param policy The TimeoutPolicy with the new timeout length.
   * @param taskId The taskID associated with this timeout.
   */
  public void setTimeout(TimeoutPolicy policy, int taskId) {
    // The task ID goes into a copy, so the caller's policy object is left unchanged. A null
    // policy throws here, unlike setTimeout(TimeoutPolicy), which turns null into the default.
    setTimeout(policy.forTaskId(taskId));
  }

  /**
   * Sets the time remaining of the Timeout Client to 0.
   */
  public void timeout() {
    if (mServiceManager == null) {
      // While unbound, the zero policy is only stored. onServiceConnected() passes mCurrentPolicy
      // to the new manager, so it starts already timed out.
      mCurrentPolicy = new TimeoutPolicy(0, 0);

      return;
    }
    mServiceManager.timeout();
  }

  /**
   * Clears the timeout for the client.  In this state, the client will
   * listen to all TimeoutEvents, and will not timeout.
   */
  public void clearTimeout() {
    Log.d(TAG, "clearTimeout ");
    // The policy is reset to the default even while unbound, so a later connection starts cleared.
    mCurrentPolicy = TimeoutPolicy.DEFAULT;
    if (mServiceManager == null) {
      return;
    }
    mServiceManager.clearTimeout();
  }

  /**
   * Stops the timeout for the client.  In this state, the client will not
   * listen to TimeoutEvents, and will not timeout.
   */
  public void stopTimeout() {
    // Unlike the other setters, nothing is stored while unbound, so this call is lost if made
    // before connection.
    if (mServiceManager == null) {
      return;
    }
    mServiceManager.stopTimeout();
  }

  /**
   * Stops the timeout from triggering, but preserves the current time left, based on the passed in policy.
   *
   * @param policy Posssibly the same TimeoutPolicy previously used with setTimeout()
   */
  public void stopTimeout(TimeoutPolicy policy) {
    setCurrentPolicy(policy);
    if (mServiceManager == null) {
      return;
    }
    mServiceManager.stopTimeout(mCurrentPolicy);
  }

  /**
   * Resets the timeout on the TimeoutService to its previous value.
   * @deprecated Use {@link TimeoutManagerClient#reset(TimeoutResetReason)} instead.
   */
  @Deprecated
  public void reset() {
    reset(TimeoutResetReason.GENERAL);
  }

  /**
   * Resets the timeout on the TimeoutService to its previous value.
   *
   * @param resetReason The {@link TimeoutResetReason} for this timeout reset
   */
  public synchronized void reset(TimeoutResetReason resetReason) {
    // Resets before connection are dropped and do not update the last-reset state used by
    // ignoreReset().
    if (mServiceManager == null) {
      return;
    }

    // One clock reading is used both for the duplicate check and for the stored time, so the two
    // cannot differ.
    long elapsedRealtime = mSystemClockWrapper.elapsedRealtime();
    if (ignoreReset(resetReason, elapsedRealtime)) {
      return;
    }

    // Must update last reset time when reset occurs
    mLastResetTimeMs = elapsedRealtime;
    mLastResetReason = resetReason;
    // The context comes from a WeakReference and may be null once the context has been collected.
    mServiceManager.reset(resetReason, mContext.get());
  }


  /**
   * Reset handling for KeyEvent source. Will map any {@link KeyEvent} to a {@link TimeoutResetReason}
   * and reset with it.
   *
   * @param event The {@link KeyEvent}.
   */
  public void reset(final KeyEvent event) {
    TimeoutResetReason resetReason = TimeoutResetReason.KEYCODE_INTERACTION;

    // Map volume key events to general button interactions as well
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_VOLUME_UP:
      case KeyEvent.KEYCODE_VOLUME_DOWN:
      case KeyEvent.KEYCODE_SEARCH:
      // map all the above to a general interaction
        resetReason = TimeoutResetReason.GENERAL;
        break;
      default:
        // use already set value
    }
    reset(resetReason);
  }
  /**
   * Used to determine whether to ignore timeout reset.  Only ignore if we reset with the same reason
   * as the last reset within MINIMUM_RESET_LENGTH_MS.
   *
   * @param resetReason   The {@link TimeoutResetReason} for this timeout reset
   * @param elapsedTimeMs The elapsed time for when the reset was called
   */
  @VisibleForTesting
  boolean ignoreReset(TimeoutResetReason resetReason, long elapsedTimeMs) {
    // No previous reset, nothing to compare against
    if (mLastResetReason == null) {
      return false;
    }
    // A reset is ignored only when its reason matches the last accepted one and less than
    // MINIMUM_RESET_LENGTH_MS has passed. Example: last GENERAL reset at 5000 ms, so GENERAL at
    // 5999 is ignored (999 < 1000), GENERAL at 6000 is accepted, and KEYCODE_INTERACTION at 5001
    // is accepted. Ignored resets do not move the window, so resets every 500 ms get through every
    // other time.
    return (mLastResetReason == resetReason) && (elapsedTimeMs - mLastResetTimeMs < MINIMUM_RESET_LENGTH_MS);
  }


  /**
   * Creates a service manager for the connected service, if none exists yet, and binds it to the service.
   *
   * @param component The service component received after binding.
   * @param binder    The binder interface object.
   */
  @Override
  public void onServiceConnected(ComponentName component, IBinder binder) {
    Log.i(TAG, "onServiceConnected()");

    // On reconnect the existing manager is reused whatever component connected, so its type stays
    // the one chosen at first connection.
    if (mServiceManager != null) {
      bindServiceToServiceManager(binder);

      return;
    }

    // These checks are not exclusive. If a component matched both, the TimeoutService manager
    // created below would replace the ECS one. The class-name check accepts the TimeoutService
    // class from any package.
    if (ECS_SERVICE_COMPONENT.equals(component)) {
      Log.d(TAG, "Connected to ECService");
      mServiceManager = new ECServiceConnectionManager(mCurrentPolicy);
    }
    /*
     * Alexa client application could be in the same application as
     * the timeout service or in-package timeout a custom service
     */
    if (mTimeoutServiceComponent.equals(component)
            || PermissionBasedServiceResolver.TIMEOUT_SERVICE_APP_COMPONENT.equals(component)
            || mTimeoutServiceComponent.getClassName().equals(component.getClassName())) {
      Log.d(TAG, "Connected to TimeoutService");
      mServiceManager = new TimeoutServiceConnectionManager(mDismissible, mCurrentPolicy);
    }

    bindServiceToServiceManager(binder);
  }
  /**
   * Binds the current manager to the binder, then marks the client bound and cancels retries.
   */
  private void bindServiceToServiceManager(final IBinder binder) {
    /*
     * mServiceManager should only be null if we connect to a mystery service.
     * But why are we here if that's the case?
     * Still, we remain defensive!
     */
    if (mServiceManager == null) {
      Log.wtf(TAG, "The service manager is null and cannot be bound.");
      return;
    }
    mServiceManager.bindToService(binder);
    // Set only when a connection callback arrives, not when bindService() returns true. Rebinding
    // on disconnect depends on it; unbinding in onDestroy() also checks mBindRequested.
    mBoundSuccessfully = true;
    // A successful connection restores the full retry budget for any later disconnect.
    mRetryBindAttempts = 0;
    mHandler.removeCallbacks(mRebindTimer);
  }

  /**
   * Unbinds the service manager and rebinds if the client was bound successfully before.
   *
   * @param component The component that is disconnected.
   */
  @Override
  public void onServiceDisconnected(ComponentName component) {
    Log.i(TAG, "onServiceDisconnected()");
    if (mServiceManager != null) {
      mServiceManager.unbindService();
    }
    // Rebinding happens only after an earlier connection succeeded. A client that never connected
    // does not rebind here.
    if (mBoundSuccessfully) {
      bindService();
    }
  }

  /**
   * Provide cleanup for when a TimeoutManagerClient is destroyed.
   */
  public void onDestroy() {
    Log.i(TAG, "onDestroy()");
    if (mServiceManager != null) {
      mServiceManager.onDestroy();
      // With the manager gone, every public timeout call becomes a no-op.
      mServiceManager = null;
    }
    if (mBoundSuccessfully || mBindRequested) {
      mBoundSuccessfully = false;
      mBindRequested = false;
      Context context = mContext.get();
      if (context != null) {
        context.unbindService(this);
        mContext = null;
      }
    }
    // Cancels any pending rebind so RebindTimer does not bind again after destruction.
    mHandler.removeCallbacks(mRebindTimer);
  }

  /**
   * Bind to a timeout service.  Try binding to a service which verifies TIMEOUT_SERVICE permission.
   * If none found, search for the generic TimeoutService or ECS.  Try to bind to a max number
   * of times before giving up.
   */
  @VisibleForTesting
  synchronized boolean bindService() {
    Log.i(TAG, "Bind to timeout services");
    Context context = mContext.get();
    if (context == null) {
      Log.wtf(TAG, "Null context, not able to attempt binding.");
      return false;
    }
    // Order of preference: the service found by the permission resolver, then
    // mTimeoutServiceComponent, then the Timeout Application, then ECS. Each later step runs only
    // if every earlier one failed.
    boolean boundSuccessfully = false;
    //Try binding to a service with correct permissions
    if (null != mServiceResolver.connect(mServiceResolver.scanAndResolveTimeoutService(), this)) {
      boundSuccessfully = true;
    }

    /*
     * Try to bind to the custom/in-package Timeout Service
     */
    Intent serviceIntent = new Intent().setComponent(mTimeoutServiceComponent);
    // serviceExists() keeps bindService() from being called for a component that is not installed.
    if (!boundSuccessfully && serviceExists(serviceIntent, context)) {
      Log.d(TAG, "Unable to find TimeoutService through Permission Resolver. Falling back to default flow");
      Log.d(TAG, "Trying to bind to in-package / custom TimeoutService.");
      boundSuccessfully = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    /*
     * Try to bind to the ALexa client's application timeout service
     */
    serviceIntent = serviceIntent.setComponent(PermissionBasedServiceResolver.TIMEOUT_SERVICE_APP_COMPONENT);
    if (!boundSuccessfully && serviceExists(serviceIntent, context)) {
      Log.d(TAG, "Previous bind attempt failed, trying Timeout Application.");
      boundSuccessfully = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }

    /*
     * Try to bind to ECS, which is plan (B) if everything else fails
     */
    serviceIntent = serviceIntent.setComponent(ECS_SERVICE_COMPONENT);
    if (!boundSuccessfully && serviceExists(serviceIntent, context)) {
      Log.d(TAG, "Previous bind attempt failed, trying ECService");
      boundSuccessfully = context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
    }
    mBindRequested |= boundSuccessfully;
    if (!boundSuccessfully) {
      // With MAX_RETRY_BIND_COUNT of 3, counts 0, 1 and 2 schedule a retry and count 3 gives up.
      // That is four bind attempts in all, the last about 30 s after the first.
      if (handleRebindRequest(mRetryBindAttempts)) {
        Log.w(TAG, "bindService() Failed to bind to a timeout service, retrying.");
        mRetryBindAttempts++;
      } else {
        Log.e(TAG, "bindService() Failed to bind multiple times, abandoning efforts.");
      }
    }
    return boundSuccessfully;
  }

  private static boolean serviceExists(Intent serviceIntent, Context context) {
    // Flags 0 means a plain query. Any matching service counts as present.
    return context.getPackageManager().queryIntentServices(serviceIntent, 0).size() > 0;
  }

  /**
   * Handles rebind requests by attempting to rebind only if the max number of rebind attempts
   * has not been reached.
   *
   * @param retryAttempts The amount of times that the client has attempted to bind.
   * @return true if a rebind will be attempted, false if not.
   */
  @VisibleForTesting
  boolean handleRebindRequest(int retryAttempts) {
    // if unable to acquire a handler - abort.
    if (mHandler == null) {
      return false;
    }
    boolean handled = false;
    if (retryAttempts < MAX_RETRY_BIND_COUNT) {
      //remove any other callbacks that are scheduled
      mHandler.removeCallbacks(mRebindTimer);
      mHandler.postDelayed(mRebindTimer, RETRY_BIND_DELAY_MS);
      handled = true;
    }
    return handled;
  }

  @VisibleForTesting
  TimeoutPolicy getCurrentPolicy() {
    return mCurrentPolicy;
  }

  @VisibleForTesting
  void setCurrentPolicy(TimeoutPolicy mCurrentPolicy) {
    // mCurrentPolicy is never null after this, so managers always receive a policy.
    if (mCurrentPolicy == null) {
      Log.i(TAG, "Timeout policies can't be set to null, setting policy to default.");
      this.mCurrentPolicy = TimeoutPolicy.DEFAULT;
    } else {
      this.mCurrentPolicy = mCurrentPolicy;
    }
  }

  @VisibleForTesting
  long getLastResetTimeMs() {
    return mLastResetTimeMs;
  }

  @VisibleForTesting
  TimeoutResetReason getLastReasonReason() {
    return mLastResetReason;
  }

  @VisibleForTesting
  ServiceConnectionManager getServiceManager() {
    return mServiceManager;
  }

  @VisibleForTesting
  void setServiceManager(ServiceConnectionManager mServiceManager) {
    this.mServiceManager = mServiceManager;
  }

  @VisibleForTesting
  boolean getIsBoundSuccessfully() {
    return mBoundSuccessfully;
  }

  @VisibleForTesting
  int getRetryBindAttemptNumber() {
    return mRetryBindAttempts;
  }

  @VisibleForTesting
  void setRetryBindAttemptNumber(int retryBindAttemptNumber) {
    mRetryBindAttempts = retryBindAttemptNumber;
  }

  class RebindTimer implements Runnable {
    @Override
    public void run() {
      // This takes the same lock as reset() and bindService(). bindService() is itself
      // synchronized and Java locks are reentrant, so this does not deadlock.
      synchronized (TimeoutManagerClient.this) {
        Log.i(TAG, "Reattempting to bind to a timeout service.");
        TimeoutManagerClient.this.bindService();
      }
    }
  }
}
