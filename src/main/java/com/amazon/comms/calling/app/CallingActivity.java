package com.amazon.comms.calling.app;

import amazon.speech.simclient.IConnectionListener;
import amazon.speech.simclient.SimClient;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.comms.R;
import com.amazon.comms.calling.app.modeswitch.ModeSwitchHelper;
import com.amazon.comms.calling.app.navigation.NavigationDeviceContextManager;
import com.amazon.comms.calling.app.navigation.ZoomStateUpdater;
import com.amazon.comms.calling.app.sim.SimClientConnectionManager;
import com.amazon.comms.calling.app.sim.SimClientConnectionManagerImpl;
import com.amazon.comms.calling.app.view.ThinkingView;
import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceResolver;
import com.amazon.comms.calling.service.ICallingApiBinder;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.events.SimClientManager;
import com.amazon.comms.devicecalling.service.DeviceCallingAndroidService;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class CallingActivity extends FragmentActivity {

    private VisualFocusManager visualFocusManager;
    private TimeoutController timeoutController;
    private CommsLogger log;
    private Boolean queuedLocalVideoPermitted;
    private AvsDeviceFacade deviceFacade;
    private boolean emittedUiShownMetric;
    private List<Call> listOfCallsForMediaPermission;
    private NavigationDeviceContextManager navigationDeviceContextManager;
    /** Calls that went to background and still require media permission. */
    private List<WeakReference<Call>> listOfMediaPermissionCallsAtBg = new LinkedList<WeakReference<Call>>();
    private SmartMotionCommsClientManager smartMotionCommsClientManager;

    private boolean answerCall;
    private boolean optinCall;

    @Inject
    CommsLogger.CommsLoggerFactory commsLoggerFactory;

    /**
     * The facade to the {@link DeviceCallingService}. Fetched from the
     * {@link DeviceCallingAndroidService} upon creating a binding.
     */
    DeviceCallingService deviceCallingApi;

    /**
     * The {@link Service} implementing this APIs, obtained directly from the
     * {@link #connection} and used to invoke methods not exposed to this API.
     */
    Service deviceCallingServiceImplementation;

    /**
     * The {@link ViewController} responsible for controlling the UI associated
     * with the current call at any given time.
     */
    ViewController viewController;

    @Inject MetricsManager metricsManager;

    /**
     * State manager for SIM Client's connection. Can be used to check connection state and
     * to add / remove a {@link IConnectionListener}.
     */
    @Inject SimClientConnectionManagerImpl simClientConnectionManager;

    /**
     * Connection to DeviceCallingAndroidService using a local binder in the same app.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        @Log(message = "Ring Service Connected")
        public void onServiceConnected(ComponentName className, IBinder service) {
            ICallingApiBinder binder = (ICallingApiBinder) service;
            deviceCallingApi = binder.getCallingApi();
            deviceCallingServiceImplementation = binder.getService();

            updateCallListForMediaPermission();

            viewController.bind(deviceCallingApi);

            // Answer a pending call now that the service is bound
            executeAnswerCallIfPending();

            // Apply any queued video permission
            executeQueuedLocalVideoPermitted();

            emitUiShownMetricIfNecessary();

            showOptInIfRequired();
        }

        @Override
        @Log(message = "Ring Service Disconnected")
        public void onServiceDisconnected(ComponentName arg0) {
            DebugAssert.fail("Service should not get disconnected when using local binder.");
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Disregard change in locale.
        log.d("Ignore locale configuration change");
    }
    
    @Override
    @Log
    @Count(name = "OnCreate", source = "CallingActivity_Event")
    protected void onCreate(Bundle savedInstanceState) {
        CallingSingleton.getInstance().callingComponent.inject(this);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SimClient.createClient(this.getApplicationContext(), simClientConnectionManager);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);

        deviceFacade = CallingSingleton.getInstance().deviceConfig
                .getAvsDeviceFacade(this);
        if (CallingSingleton.getInstance().deviceConfig.isSmartMotionTrackingSupported()) {
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
        }
        CallingSingleton.getInstance().callingComponent.inject(this);

        emittedUiShownMetric = false;

        log = commsLoggerFactory.getLogger(this);
        visualFocusManager = new VisualFocusManager(
                "SipClient",
                commsLoggerFactory);

        navigationDeviceContextManager = new NavigationDeviceContextManager(
                SimClientManager.getInstance(this.getApplicationContext()));
        navigationDeviceContextManager.disableZoom();

        // This NEEDS to take place AFTER visualFocusManager is created
        IConnectionListener simClientConnectionListener = visualFocusManager.simClientConnectionListener;
        if (simClientConnectionManager.connectionListeners.contains(simClientConnectionListener)) {
            throw new SimClientConnectionManager.ListenerRegistrationException();
        }
        simClientConnectionManager.connectionListeners.add(simClientConnectionListener);
        // Notify the new listener right away if the SIM client is already connected
        if (simClientConnectionManager.simClientInstance != null) {
            simClientConnectionListener.onConnect(simClientConnectionManager.simClientInstance);
        }

        timeoutController = new TimeoutController(commsLoggerFactory, this);

        // Create the ViewController and its view and view modules.
        ViewController.Builder viewControllerBuilder = new ViewController.Builder(
                this, // Activity context required by some views
                timeoutController,metricsManager,commsLoggerFactory,deviceFacade, navigationDeviceContextManager);
        viewController = viewControllerBuilder.build();

        // Bind to the calling service
        Class<?> ivsServiceClass = DeviceCallingServiceResolver.getCallingServiceImplementation(this);
        log.i("Attempting to bind to " + ivsServiceClass);
        Intent intent = new Intent(this.getApplicationContext(), ivsServiceClass);
        this.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    @Log
    @Count(name = "OnDestroy", source = "CallingActivity_Event")
    protected void onDestroy() {
        super.onDestroy();

        // If the ViewController is unbound then take no action
        if (viewController.isBound()) {
            viewController.unbind();
        }

        // If SimClientConnectionManager is non-null, remove the VisualFocusManager listener
        if (simClientConnectionManager != null) {
            simClientConnectionManager.connectionListeners.remove(visualFocusManager.simClientConnectionListener);
        }

        timeoutController.destroy();
        this.unbindService(connection);

        // release cached call reference in our field
        for (WeakReference<Call> callWeakReference : listOfMediaPermissionCallsAtBg) {
            callWeakReference.clear();
        }
        listOfMediaPermissionCallsAtBg.clear();

        // Don't allow anyone to attempt to access view controller after receiving this event.
        viewController = null;
        deviceFacade.destroy();
        smartMotionCommsClientManager = null;
    }

    @Override
    @Log
    @Count(name = "OnPause", source = "CallingActivity_Event")
    protected void onPause() {
        visualFocusManager.executeOrQueue(new Runnable() {
            @Override
            public void run() {
                visualFocusManager.setArInactive();
            }
        });
        super.onPause();
        String sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
        log.i("current sdkVersion is " + sdkVersion);
        if (sdkVersion.equals("24") || sdkVersion.equals("25")) {
            if (!usingFakeService()) {
                if (deviceCallingApi != null) {
                     setLocalVideoPermitted(false);
                }
            }
        }
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.onCommsActivityPaused();
        }
        // We don't timeout in background, so stop the timer
        timeoutController.timeoutClient.stopTimeout();
    }

    @Override
    @Log
    @Count(name = "OnResume", source = "CallingActivity_Event")
    protected void onResume() {
        super.onResume();
        updateCallListForMediaPermission();
        visualFocusManager.executeOrQueue(new Runnable() {
            @Override
            public void run() {
                visualFocusManager.setArActive();
            }
        });

        // Restore zoom state
        navigationDeviceContextManager.restoreZoomState();

        setOrQueueLocalVideoPermitted(Boolean.TRUE);

        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.onCommsActivityResumed();
        }

        timeoutController.setPolicyToNeverTimeout();
    }

    @Override
    @Log
    protected void onStop() {
        super.onStop();

        updateCallListForMediaPermission();
        if (!usingFakeService()) {
            setOrQueueLocalVideoPermitted(Boolean.FALSE);
        }

        // Cache the calls so they need not be re-requested.
        if (listOfCallsForMediaPermission != null && listOfMediaPermissionCallsAtBg.isEmpty()) {
            for (Call call : listOfCallsForMediaPermission) {
                WeakReference<Call> callWeakReference = new WeakReference<>(call);
                listOfMediaPermissionCallsAtBg.add(callWeakReference);
            }
        }
        listOfCallsForMediaPermission = null;

        //Fire TV Only
        //Hang up the first call when the launcher home screen is on top
        if (deviceFacade.isFireTvDevice()) {
            String activityName = "";
            ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
            ComponentName componentInfo = am.getRunningTasks(1).get(0).topActivity;
            activityName = componentInfo.getClassName();
            if (activityName.equals("com.amazon.tv.launcher.ui.HomeActivity_vNext") && deviceCallingApi != null) {
                List<Call> calls = deviceCallingApi.getCalls(CallFilters.DEFAULT);
                for (Call call : calls) {
                    call.hangup(Call.HangupRequest.Everywhere);
                    break;
                }
            }
        }
        //end of Fire TV
    }


    /**
     * Resets the {@link TimeoutController} timer so it does not time out while the user is interacting with views.
     * @param ev the touch event
     * @return the result of the default dispatch
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        timeoutController.resetTimer(TimeoutResetReason.TOUCH_INTERACTION);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        timeoutController.resetTimer(event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @Log
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_ZOOM_IN:
                log.i("KEYCODE_ZOOM_IN");
                /*
                 * Update device context for zoom in
                 */
                navigationDeviceContextManager.setZoomState(ZoomStateUpdater.ZoomState.ZOOM_IN);
                return true;
            case KeyEvent.KEYCODE_ZOOM_OUT:
                log.i("KEYCODE_ZOOM_OUT");
                /*
                 * Update device context for zoom out
                 */
                navigationDeviceContextManager.setZoomState(ZoomStateUpdater.ZoomState.ZOOM_OUT);
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    @Log
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100: result of the enhanced processing opt-in screen
        if (requestCode == 100) {
            List<Call> calls = deviceCallingApi.getCalls(CallFilters.INCOMING_CALLS_ONLY);
            if (calls.isEmpty()) {
                return;
            }
            Call call = calls.get(0);

            switch (resultCode) {
                case 1001:
                    boolean videoEnabled = false;
                    if (data.getExtras() != null) {
                        videoEnabled = data.getExtras().getBoolean("videoEnabled");
                    }
                    call.accept(Call.AcceptParams.builder().videoEnabled(videoEnabled).build());
                    break;

                case 1000:
                    call.hangup(Call.HangupRequest.Everywhere);
                    break;
            }
        }
    }

    /**
     * @return true if the fake device calling service is the configured implementation
     */
    private boolean usingFakeService() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String str = sharedPrefs.getString("pref_calling_svc_impl", getResources().getString(R.string.pref_calling_svc_impl_default));
        if (str.equals(getResources().getString(R.string.fake_device_calling_service))) {
            return true;
        }
        return false;
    }

    /**
     * Adjust local video permitted for all active calls, or queue a request to adjust permission if service is not connected.
     *
     * This method is called in onPause/onResume/onStop.
     * @param mediaPermitted <code>true</code> sets local video permitted for this call otherwise setLocalVideo is not permitted
     * */
    @Log
    private void setOrQueueLocalVideoPermitted(Boolean mediaPermitted) {
        if (deviceCallingApi != null) {
            setLocalVideoPermitted(mediaPermitted);
        } else {
            queuedLocalVideoPermitted = mediaPermitted;
        }
    }

    /**
     * Apply the local video permitted change that is currently queued. Typically invoked
     * when the service is connected.
     */
    @Log
    final void executeQueuedLocalVideoPermitted() {
        if (queuedLocalVideoPermitted != null) {
            setLocalVideoPermitted(queuedLocalVideoPermitted);
        }
    }


    final void updateCallListForMediaPermission() {
        if (listOfCallsForMediaPermission != null && !listOfCallsForMediaPermission.isEmpty()) {
            // either newly acquired or cached calls. no need to fetch again.
            log.i("No need for updateCallListForMediaPermission, listOfCallsForMediaPermission present");
            return;
        } else if (listOfMediaPermissionCallsAtBg != null && !listOfMediaPermissionCallsAtBg.isEmpty()) {
            listOfCallsForMediaPermission = new LinkedList<>();
            for (WeakReference<Call> weakCall : listOfMediaPermissionCallsAtBg) {
                Call call = weakCall.get();
                if (call != null) {
                    listOfCallsForMediaPermission.add(call);
                }
            }
            log.i("Reusing cached calls. Size of list= " + listOfCallsForMediaPermission.size());
            if (!listOfCallsForMediaPermission.isEmpty()) {
                return;
            }
            listOfMediaPermissionCallsAtBg.clear();
        }

        if (deviceCallingApi == null) {
            return;
        }

        // Get updated call list for media permission
        log.i("querying for calls from service");
        listOfCallsForMediaPermission = deviceCallingApi.getCalls(CallFilters.DEFAULT);
    }

    @Log
    final void executeAnswerCallIfPending() {
        if (answerCall) {
            List<Call> calls = deviceCallingApi.getCalls(CallFilters.DEFAULT);
            for (Call call : calls) {
                if (call.isVideoRequested()) {
                    call.accept(Call.AcceptParams.builder().build());
                } else {
                    call.accept(Call.AcceptParams.builder().videoEnabled(false).build());
                }
                break;
            }
            answerCall = false;
        }
    }

    @Log
    final void showOptInIfRequired() {
        if (optinCall) {
            List<Call> calls = deviceCallingApi.getCalls(CallFilters.DEFAULT);
            for (Call call : calls) {
                if (deviceCallingServiceImplementation instanceof DeviceCallingAndroidService) {
                    // force cancel the notification
                    ((DeviceCallingAndroidService) deviceCallingServiceImplementation).getUiNotificationManager()
                            .cancelNotification();
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("videoEnabled", call.isVideoRequested());
                Intent intent = new Intent(this, EnhancedProcessingOptInActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                break;
            }
        }
    }

    /**
     * Sets the local video permission for all calls in the media permission list.
     * @param mediaPermitted true sets local video permitted for this call
     */
    @Log
    private void setLocalVideoPermitted(boolean mediaPermitted) {
        if (listOfCallsForMediaPermission != null && listOfCallsForMediaPermission.size() != 0) {
            for (Call call : listOfCallsForMediaPermission) {
                call.setLocalVideoPermitted(mediaPermitted);
            }
            // Permission applied, nothing left to queue.
            queuedLocalVideoPermitted = null;
        } else {
            log.w("listOfCallsForMediaPermission is not available. Cannot apply setLocalVideoPermitted requested with " + mediaPermitted);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CommsLogger logger = commsLoggerFactory.getLogger(this);
        logger.i("onNewIntent(" + intent + ")"); // NON-NLS
        setIntent(intent);
    }

    @Override
    @Log
    protected void onStart() {
        super.onStart();

        // Window flags depend on the do-not-disturb state
        StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
        try {
            boolean isDndApiAvailable = ModeSwitchHelper.getInstance().deviceSupportsModeSwitch(this);
            boolean zenModeOn;

            if (isDndApiAvailable) {
                zenModeOn = Settings.Global.getInt(this.getContentResolver(),
                        "zen_mode", 0) != 0;
            } else {
                zenModeOn = deviceFacade.isDoNotDisturbOn();
            }

            if (zenModeOn) {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }

        Intent request = getIntent();
        boolean triggerIntent = false;
        boolean localCallRequest = false;
        boolean answerRequest = false;
        boolean optinRequest = false;

        if ("com.amazon.comms.calling.intent.action.REQUEST_CALL".equals(request.getAction())) {
            triggerIntent = true;
        } else {
            Uri data = request.getData();
            String dataUri = null;
            if (data != null && data.getScheme() != null && data.getHost() != null) {
                dataUri = data.getScheme() + "://" + data.getHost();
                if ("com.amazon.comms.calling://callingUrl".equals(dataUri)) {
                    localCallRequest = true;
                }
            }
        }

        if (Intent.ACTION_ANSWER.equals(request.getAction())) {
            answerRequest = true;
        }
        if ("com.amazon.comms.calling.action.REQUEST_CALL_ENHANCED_PROCESSING_OPTIN".equals((request.getAction()))) {
            optinRequest = true;
        }

        if (triggerIntent) {
            Intent intent = new Intent(this.getApplicationContext(),
                    DeviceCallingServiceResolver.getCallingServiceImplementation(this));
            intent.setAction("com.amazon.comms.calling.action.REQUEST_CALL_INTERNAL");
            intent.putExtras(request);
            this.startService(intent);
            setIntent(new Intent());

            // Calculate waiting state
            this.viewController.waitingView = new ThinkingView(this);
        } else if (localCallRequest) {
            // for local call request, create request from extra from the uri
            Uri callInfo = request.getData();
            Intent intent = new Intent(this.getApplicationContext(),
                    DeviceCallingServiceResolver.getCallingServiceImplementation(this));
            intent.setAction("com.amazon.comms.calling.action.REQUEST_CALL_INTERNAL");

            String callTypeStr = callInfo.getQueryParameter("callType");
            intent.putExtra("com.amazon.comms.calling.intent.extra.CALL_TYPE", callTypeStr);
            if (callTypeStr == null) {
                DebugAssert.fail("LocalCallRequest must be sent with callType");
            } else if(callTypeStr.equals("CALL_TYPE_PSTN")) {
                intent.putExtra("com.amazon.comms.calling.intent.extra.PHONE_NUMBER", callInfo.getQueryParameter("phoneNumber"));
            } else {
                intent.putExtra("com.amazon.comms.calling.intent.extra.RECIPIENT_COMMS_ID", callInfo.getQueryParameter("calleeCommsId"));
                intent.putExtra("com.amazon.comms.calling.intent.extra.RECIPIENT_CONTACT_ID", callInfo.getQueryParameter("contactId"));
                intent.putExtra("com.amazon.comms.calling.intent.extra.RECIPIENT_GRUU", callInfo.getQueryParameter("deviceEndpoint"));
            }
            intent.putExtra("com.amazon.comms.calling.intent.extra.CALLER_COMMS_ID", callInfo.getQueryParameter("callerCommsId"));
            intent.putExtra("com.amazon.comms.calling.intent.extra.REQUEST_TIMESTAMP", System.currentTimeMillis());
            this.startService(intent);
            setIntent(new Intent());

            this.viewController.waitingView = new ThinkingView(this);
        } else if (answerRequest) {
            answerCall = true;
        } else if (optinRequest) {
            optinCall = true;
        } else {
            this.viewController.waitingView = null;
        }

        // Emit a metric to indicate the UI has been shown
        emitUiShownMetricIfNecessary();
    }

    /**
     * Emit the Ui_Shown Metric if necessary. Using this method guarantees that Ui_Shown
     * is emitted for every call, and only emitted once.
     */
    final void emitUiShownMetricIfNecessary() {
        // Emit the Ui_Shown metric if we haven't already and we're in a position
        // to emit the metric
        if (!emittedUiShownMetric && deviceCallingApi != null
                && CallingSingleton.getInstance().activityLifeCycle.state.isVisible) {
            List<Call> callList = deviceCallingApi.getCalls(CallFilters.DEFAULT);
            if (!callList.isEmpty()) {
                Call call = callList.get(0);
                call.getEventTracer().mark(EventTracerConfig.Event.Ui_Shown);
                emittedUiShownMetric = true;
            }
        }
    }

}
