/*
 * Runs the calling stack as an Android Service. onCreate reads the device config and runtime
 * policy and starts a worker thread that loads parameters. initialize runs lazily from
 * onStartCommand: it builds the audio, UI, command-processor and event components, starts the
 * static DeviceCallingService shared by every instance, and registers broadcast receivers and
 * content observers. Each start intent passes through onStartCommand, which updates runtime-policy
 * component states and then defers a BeginCall, hands a local call request to
 * LocalCallRequestProcessor, or extracts a SipClient directive for the processor
 * CommandProcessorFetcher picks. The initialized flag gates initialize, shutdown and the policy
 * listener, and most forwards to DeviceCallingService are skipped while its state is
 * Uninitialized.
 */
package com.amazon.comms.devicecalling.service;

import amazon.speech.simclient.directive.Directive;
import amazon.speech.simclient.metrics.MetricsClient;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.comms.calling.instrumentation.EventTracerConfig;
import com.amazon.comms.calling.leds.LedController;
import com.amazon.comms.calling.leds.factory.LedControllerFactory;
import com.amazon.comms.calling.service.AcousticParams;
import com.amazon.comms.calling.service.AudioConfig;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceParams;
import com.amazon.comms.calling.service.ICallingApiBinder;
import com.amazon.comms.calling.service.MediaParams;
import com.amazon.comms.calling.service.VideoConfiguration;
import com.amazon.comms.calling.service.VideoConstraints;
import com.amazon.comms.calling.sipclient.SipHeaders;
import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.config.DeviceConfigMapper;
import com.amazon.comms.config.echo.multimodal.AIPK7MM90V7TBConfig;
import com.amazon.comms.config.util.DeviceInfo;
import com.amazon.comms.config.util.LedControllerType;
import com.amazon.comms.config.util.SimJobScheduler;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.devicecalling.R;
import com.amazon.comms.devicecalling.audio.AudioController;
import com.amazon.comms.devicecalling.audio.IncomingRinger;
import com.amazon.comms.devicecalling.audio.MediaPlayerErrorSender;
import com.amazon.comms.devicecalling.audio.OutgoingRinger;
import com.amazon.comms.devicecalling.audio.VolumePolicyFactory;
import com.amazon.comms.devicecalling.cameraselector.CameraSelectorListener;
import com.amazon.comms.devicecalling.commands.AcceptCallCommandProcessor;
import com.amazon.comms.devicecalling.commands.BeginCallCommandProcessor;
import com.amazon.comms.devicecalling.commands.CommandProcessorFetcher;
import com.amazon.comms.devicecalling.commands.ConfigureCommsCommandProcessor;
import com.amazon.comms.devicecalling.commands.EarlyAcceptCallCommandProcessor;
import com.amazon.comms.devicecalling.commands.HalloCommandProcessor;
import com.amazon.comms.devicecalling.commands.ReconnectCallCommandProcessor;
import com.amazon.comms.devicecalling.commands.RingCallCommandProcessor;
import com.amazon.comms.devicecalling.commands.SetCallMediaStateCommandProcessor;
import com.amazon.comms.devicecalling.commands.SetRingToneCommandProcessor;
import com.amazon.comms.devicecalling.commands.WarmupCommandProcessor;
import com.amazon.comms.devicecalling.device.HfpDockController;
import com.amazon.comms.devicecalling.device.SmartMotionCommsCallController;
import com.amazon.comms.devicecalling.device.UiLauncher;
import com.amazon.comms.devicecalling.device.UiNotificationController;
import com.amazon.comms.devicecalling.device.UiNotificationManager;
import com.amazon.comms.devicecalling.events.CallInfoBroadcastSender;
import com.amazon.comms.devicecalling.events.DeviceCallingServiceEventListener;
import com.amazon.comms.devicecalling.events.GsonPayloadFactory;
import com.amazon.comms.devicecalling.events.HalloEventSender;
import com.amazon.comms.devicecalling.firetv.FireTvDeviceChecker;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerConfig;
import com.amazon.comms.devicecalling.instrumentation.AlexaUplEventTracerFactory;
import com.amazon.comms.devicecalling.listener.DeviceCallingServicePrivacyModeListener;
import com.amazon.comms.devicecalling.modeswitch.ModeSwitchHelper;
import com.amazon.comms.devicecalling.modeswitch.ModeSwitchHelperFactory;
import com.amazon.comms.devicecalling.observer.DisableCameraObserver;
import com.amazon.comms.devicecalling.policy.SlimfastRuntimePolicy;
import com.amazon.comms.devicecalling.receiver.AccountRemovedBroadcastReceiver;
import com.amazon.comms.devicecalling.receiver.AuxReceiver;
import com.amazon.comms.devicecalling.receiver.BluetoothReceiver;
import com.amazon.comms.devicecalling.receiver.DeviceCallingServiceAlexaConnectivityReceiver;
import com.amazon.comms.devicecalling.receiver.DeviceCallingServiceConnectivityReceiver;
import com.amazon.comms.devicecalling.receiver.DeviceCallingServicePrivacyModeReceiver;
import com.amazon.comms.devicecalling.receiver.TerminateCallForAllRequestReceiver;
import com.amazon.comms.devicecalling.receiver.ThermalEventsReceiver;
import com.amazon.comms.devicecalling.receiver.VegaDockEventReceiver;
import com.amazon.comms.devicecalling.symphony.LoadParametersManager;
import com.amazon.comms.devicecalling.symphony.LoadedInitParamsObjects;
import com.amazon.comms.devicecalling.symphony.SymphonyWorkCompletionListener;
import com.amazon.comms.devicecalling.util.CommsFocusManager;
import com.amazon.comms.devicecalling.util.DeferredBeginCallManager;
import com.amazon.comms.devicecalling.util.DeviceConfigUtil;
import com.amazon.comms.devicecalling.util.DirectiveIntentWrapper;
import com.amazon.effects.interfaces.sepia.event.GsonFactory;
import com.amazon.comms.devicecalling.util.LocalCallRequestProcessor;
import com.amazon.comms.devicecalling.util.MetricsManagerUtil;
import com.amazon.comms.devicecalling.util.MsgHandler;
import com.amazon.comms.devicecalling.util.RingerProvider;
import com.amazon.comms.devicecalling.util.SmartMotionMetricsManager;
import com.amazon.comms.devicecalling.viewdata.SharedPreferencesViewDataManager;
import com.amazon.comms.instrumentation.EventTracerFactory;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsDestination;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.TachyonMetricsFactory;
import com.amazon.comms.metrics.TachyonMetricsFactoryImpl;
import com.amazon.comms.policy.CallingServiceRuntimePolicy;
import com.amazon.comms.policy.Policy;
import com.amazon.comms.ringservice.bluetooth.BluetoothController;
import com.amazon.comms.ringservice.bluetooth.BluetoothControllerFactory;
import com.amazon.comms.ringservice.dagger.RingService;
import com.amazon.comms.smartmotioncommsclientcontroller.SmartMotionCommsClientManager;
import com.amazon.comms.smartmotioncommsclientcontroller.observers.IntelligentMotionContentObserver;
import com.google.common.base.Strings;

import java.util.Map;

/**
 * Class to deal with all Android service things that need to be done like life cycle management,
 * updating imperative state etc.
 * 1. dependency injection
 * 2. initializeWake lock if needed
 * 3.Registrations
 * 4.Receiving Intents
 */
public class DeviceCallingAndroidService extends Service {

    private static final CommsLogger sLog =
            CommsLogger.getLogger(DeviceCallingAndroidService.class);

    /**
     * Static, so every instance of this service and its binder share the one DeviceCallingService
     * taken from RingService.INSTANCE. Its getState() value decides whether the forwarding methods
     * below act: most of them do nothing while it reports Uninitialized.
     */
    private static final DeviceCallingService deviceCallingService =
            RingService.INSTANCE.getDeviceCallingService();

    /**
     * The same binder object is returned from every onBind call, and onStartCommand passes its
     * getCallingApi result to each command processor, so bound clients and directives reach the
     * same DeviceCallingService.
     */
    private final DeviceCallingServiceBinder deviceCallingServiceBinder =
            new DeviceCallingServiceBinder();

    private CommandProcessorFetcher commandProcessorFetcher;
    private CallInfoBroadcastSender callInfoBroadcastSender;
    private DeviceCallingServiceParams deviceCallingServiceParams;

    private AudioController audioController;
    private DeviceCallingServiceEventListener serviceEventListener;
    private HalloEventSender eventSender;
    private EventTracerFactory eventTracerFactory;
    private AvsDeviceFacade deviceFacade;
    private BluetoothController bluetoothController;
    private UiLauncher uiLauncher;
    private UiNotificationController uiNotificationController;
    private HfpDockController hfpDockController;
    private DeviceCallingServiceConnectivityReceiver connectivityReceiver;
    private DeviceCallingServiceAlexaConnectivityReceiver alexaConnectivityReceiver;
    private AccountRemovedBroadcastReceiver accountRemovedBroadcastReceiver;
    private AuxReceiver auxReceiver;
    private BluetoothReceiver bluetoothReceiver;
    private DeviceCallingServicePrivacyModeReceiver privacyModeReceiver;
    private ThermalEventsReceiver thermalEventsReceiver;
    private VegaDockEventReceiver dockEventReceiver;
    private DeviceCallingServicePrivacyModeListener privacyModeListener;
    private DisableCameraObserver disableCameraObserver;
    private IntelligentMotionContentObserver intelligentMotionContentObserver;
    private MsgHandler msgHandler;
    /**
     * Empty until initialize reads it from DeviceInfo under the "DEVICE_TYPE" key. initialize also
     * sends it as the X-DeviceType registration header.
     */
    private String deviceType = "";
    private MetricsManager metricsManager;
    private ConfigureCommsRequestManager configureCommsRequestManager;
    private DeferredBeginCallManager deferredBeginCallManager;
    /**
     * Holds the most recent result delivered to symphonyWorkCompletionListener. It is stored even
     * when no smart motion controller exists yet to receive its configuration.
     */
    private LoadedInitParamsObjects updatedLoadedInitParamsObjects;
    private SmartMotionMetricsManager smartMotionMetricsManager;


    private PolicyStateChangeListener policyStateChangeListener;
    private CallingServiceRuntimePolicy runtimePolicy;
    private DeviceConfig deviceConfig;
    private RingerProvider ringerProvider;
    private SymphonyWorkCompletionListener symphonyWorkCompletionListener;
    /**
     * Becomes true only as the last step of initialize and false as the last step of shutdown.
     * initialize returns early while it is true, onDestroy calls shutdown only while it is true,
     * and PolicyStateChangeListener ignores updates while it is false.
     */
    private boolean initialized;
    /**
     * Created and started in onCreate and quit in onDestroy. workerThreadHandler runs on this
     * thread and carries parameter loading and smart motion work. callbackHandler is bound to the
     * main looper.
     */
    private HandlerThread workerThread;
    private Handler workerThreadHandler;
    private Handler callbackHandler;
    /**
     * Read and written through isConfigured and setConfigured. getDirectivesFromIntent resets it
     * to false when an account-added intent arrives, before a new ConfigureComms request is sent.
     */
    private boolean configured;
    private LocalCallRequestProcessor localCallRequestProcessor;
    private CameraSelectorListener cameraSelectorListener;
    /**
     * Stays null unless the device config names an LED controller type other than NONE. Every
     * later use, from listener registration to shutdown, checks it for null first.
     */
    private LedController ledController = null;
    private SmartMotionCommsCallController smartMotionCommsCallController;
    /**
     * Assigned only when the device config supports smart motion tracking, so every caller
     * null-checks it. shutdown sets it back to null.
     */
    SmartMotionCommsClientManager smartMotionCommsClientManager;

    private SharedPreferencesViewDataManager sharedPreferencesViewDataManager;
    private UiNotificationManager uiNotificationManager;


    private SimJobScheduler jobScheduler;


    private TachyonMetricsFactory tachyonMetricsFactoryImpl;
    private MetricsManagerUtil metricsManagerUtil;
    private MediaPlayerErrorSender mediaPlayerErrorSender;
    private ModeSwitchHelper modeSwitchHelper;
    private TerminateCallForAllRequestReceiver terminateCallForAllRequestReceiver;


    // Indicates that this is an Internal request to make a rtc call
    public static final String GUI_SIGNAL_CALL_REQUEST = "com.amazon.comms.calling" +
            ".action.REQUEST_CALL_INTERNAL";
    /**
     * A speech connectivity action, different from ConnectivityManager.CONNECTIVITY_ACTION. This
     * action drives alexaConnectivityReceiver, while the platform action drives
     * connectivityReceiver.
     */
    private static final String CONNECTIVITY_ACTION = "com.amazon.speech.CONNECTIVITY_ACTION";
    private static final String AUX_PLUGGED_STATE_INTENT = "com.amazon.aux.pluggedstate";
    private static final String ALEXA_SETTINGS_UPDATED_INTENT_ACTION =
            "com.amazon.settings.action.SETTINGS_UPDATED";
    private static final String ALEXA_SETTINGS_UPDATED_PERMISSION =
            "com.amazon.settings.permission.ALEXA_SETTINGS_SERVICE";
    /**
     * Id of the foreground notification for most runtime policies. startForeground uses
     * ONCALL_NOTIFICATION_ID instead when the policy is a SlimfastRuntimePolicy.
     * SECOND_NOTIFICATION_ID is only posted and cancelled at once by
     * showAndHideSecondNotification, so it never replaces the foreground notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final int ONCALL_NOTIFICATION_ID = 10;
    private static final int SECOND_NOTIFICATION_ID = 2;
    /**
     * One channel id is used for every notification this class posts. The channel itself is
     * created only on API 26 and above.
     */
    private static final String CHANNEL_ID = "alexa_calling";
    private static final String DISABLE_CAMERA = "disable_camera";
    private static final String ALEXA_SEND_DIRECTIVE =
            "amazon.speech.permission.SEND_ALEXA_DIRECTIVE";
    /**
     * ACL-level connect and disconnect actions. They are only listened for on devices without a
     * built-in speaker, to track external speakers.
     */
    private static final String BLUETOOTH_CONNECTED_INTENT =
            BluetoothDevice.ACTION_ACL_CONNECTED;
    private static final String BLUETOOTH_DISCONNECTED_INTENT =
            BluetoothDevice.ACTION_ACL_DISCONNECTED;

    /**
     * Category applied by createNotification only when FireTvDeviceChecker.isFireTvDevice returns
     * true for the application context.
     */
    private static final String SUPPRESS_NOTIFICATION_CATEGORY = "suppress_notification";

    private static final String PRIVACY_MODE_PERMISSION = "amazon.permission.PRIVACY_MODE";
    /**
     * Object used to extract directives from intents
     */
    private static DirectiveIntentWrapper directiveIntentWrapper = new DirectiveIntentWrapper();

    /**
     * Gets device type
     *
     * @return The deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    public AvsDeviceFacade getDeviceFacade() {
        return deviceFacade;
    }

    public UiLauncher getUiLauncher() {
        return uiLauncher;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public DeviceConfig getDeviceConfig() {
        return this.deviceConfig;
    }

    public UiNotificationManager getUiNotificationManager() {
        return this.uiNotificationManager;
    }

    public CallingServiceRuntimePolicy getRuntimePolicy() {
        return this.runtimePolicy;
    }

    /**
     * Puts the given service in the foreground with a low-importance notification. On API 26 and
     * above the channel is created first, because a builder tied to a channel id needs that
     * channel to exist. The id depends on the policy type: 10 for SlimfastRuntimePolicy, 1 for any
     * other policy.
     */
    private void startForeground(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(CHANNEL_ID, service.getString(R.string.service_notification_channel_name));
        }

        Notification notification = createNotification(service, CHANNEL_ID, service.getString(R.string.service_notification_text),
                service.getString(R.string.service_notification_title));

        if (runtimePolicy instanceof SlimfastRuntimePolicy) {
            service.startForeground(ONCALL_NOTIFICATION_ID, notification);
        } else {
            service.startForeground(NOTIFICATION_ID, notification);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String id, String name) {
        // IMPORTANCE_LOW makes the channel silent. Calling createNotificationChannel again with
        // the same id updates that channel instead of adding a second one, so repeated initialize
        // runs keep a single channel.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * Sets the small icon, title and text on a builder that matches the API level. The suppress
     * category is added only when the Fire TV check on the application context matches; the
     * context argument only feeds the builder.
     */
    private Notification createNotification(
            final Context context, String channelId, String contentText, String contentTitle) {
        Notification.Builder builder = createNotificationBuilder(context, channelId);
        builder.setSmallIcon(R.drawable.dummy_contact_image)
                .setContentTitle(contentTitle)
                .setContentText(contentText);
        if (FireTvDeviceChecker.isFireTvDevice(getApplicationContext())) {
            builder.setCategory(SUPPRESS_NOTIFICATION_CATEGORY);
        }
        return builder.build();
    }

    /**
     * The two-argument constructor that takes a channel id exists only from API 26. Older releases
     * fall back to the constructor without a channel.
     */
    private Notification.Builder createNotificationBuilder(final Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Notification.Builder(context, channelId);
        } else {
            return new Notification.Builder(context);
        }
    }

    /**
     * Posts a notification under SECOND_NOTIFICATION_ID and cancels it right away. It logs the
     * foreground flag after each step, with debugonly false so those checks also log on release
     * builds. It leaves no notification visible, and it does not touch the foreground
     * notification, whose id is different.
     */
    private void showAndHideSecondNotification(final Context context) {
        sLog.i("showSecondNotification");
        String contentText = "secondText";
        String contentTitle = "secondTitle";
        Notification notification = createNotification(context, CHANNEL_ID, contentText, contentTitle);

        NotificationManager nm = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(SECOND_NOTIFICATION_ID, notification);
        isServiceRunningInForeground(context, "afterShowingSecondNotification", false);
        // Immediately remove the notification.
        nm.cancel(SECOND_NOTIFICATION_ID);
        isServiceRunningInForeground(context, "afterHidingSecondNotification", false);
    }

    /**
     * Runs once per service instance, before onStartCommand or onBind. It resolves the mode switch
     * helper, device config and runtime policy, resets the policy, starts the worker thread and
     * asks LoadParametersManager for parameters. The heavy component setup is left to initialize,
     * so an instance that the policy keeps disabled never builds it.
     */
    @Override
    public void onCreate() {
        sLog.i("onCreate");
        final Context applicationContext = getApplicationContext();

        this.modeSwitchHelper = ModeSwitchHelperFactory.getInstance().getAlexaModeSwitchHelper(applicationContext);

        this.deviceConfig = DeviceConfigMapper.getDeviceConfigInstance(applicationContext);
        DeviceConfigUtil.printDeviceConfigurations(this.deviceConfig, applicationContext);

        this.runtimePolicy = this.deviceConfig.getRuntimePolicy(applicationContext);
        // The reset happens before any onStartCommand sets the call and show-mode component states
        // and reads the service component state.
        this.runtimePolicy.reset();

        this.workerThread = new HandlerThread(DeviceCallingAndroidService.class.getSimpleName());
        this.workerThread.start();
        this.workerThreadHandler = new Handler(this.workerThread.getLooper());
        this.callbackHandler = new Handler(Looper.getMainLooper());
        // The first onStartCommand that finds the service component enabled therefore runs the
        // full initialize.
        this.initialized = false;

        // Receives each completed parameter load, including loads requested again by LOAD_CONFIGS
        // intents in onStartCommand. It always stores the result. It passes the smart motion
        // configuration on only when a controller exists and the configuration string is non-null
        // and non-empty, and in that case it first records false for the smart-motion-config
        // loading failure. A load that finishes before initialize builds the controller is stored
        // but not applied.
        this.symphonyWorkCompletionListener = new SymphonyWorkCompletionListener() {
            @Override
            public void onLoadedParamsComplete(LoadedInitParamsObjects loadedInitParamsObjects) {
                sLog.i("Parameters loading completed.");
                updatedLoadedInitParamsObjects = loadedInitParamsObjects;

                String updatedSmartMotionCommsClientConfiguration = updatedLoadedInitParamsObjects.getSmartMotionCommsClientConfiguration();
                if (smartMotionCommsCallController != null
                        && updatedSmartMotionCommsClientConfiguration != null
                        && !updatedSmartMotionCommsClientConfiguration.isEmpty()) {
                    LoadParametersManager.recordLoadingSmartMotionConfigsFailure(false);
                    smartMotionCommsCallController.setConfiguration(
                            loadedInitParamsObjects.getSmartMotionConfigVersion(),
                            updatedSmartMotionCommsClientConfiguration);
                }
            }
        };

        // The load is handed to the worker handler, with the main-looper handler for callbacks, so
        // onCreate returns without waiting. The listener must be assigned before this call because
        // it is passed in here.
        LoadParametersManager.giveUpdatedParameters(applicationContext, this.workerThreadHandler,
                this.callbackHandler, this.symphonyWorkCompletionListener);
    }

    /**
     * Builds all calling components, registers receivers and observers and starts the
     * DeviceCallingService. Does nothing when already initialized.
     */
    private void initialize(boolean sendInitialConfigureComms) {
        // Repeated onStartCommand calls return here at once. Only the sendInitialConfigureComms
        // value of the first call after creation or shutdown reaches HalloEventSender.
        if (initialized) {
            return;
        }

        sLog.i("initialize, sendInitialConfigureComms:" + sendInitialConfigureComms);

        final Context applicationContext = getApplicationContext();

        // The service is put in the foreground before any component is built. The checks before
        // and after log the foreground flag on every build type.
        isServiceRunningInForeground(applicationContext, "initializeEnter", false);
        startForeground(this);
        isServiceRunningInForeground(applicationContext, "afterStartForeground", false);
        showAndHideSecondNotification(applicationContext);
        this.deviceType = DeviceInfo.getDeviceType(applicationContext, "DEVICE_TYPE");

        this.deviceFacade = this.deviceConfig.getAvsDeviceFacade(applicationContext);
        GsonPayloadFactory gsonPayloadFactory = new GsonPayloadFactory(new GsonFactory().newGson());
        this.sharedPreferencesViewDataManager = new SharedPreferencesViewDataManager(applicationContext);

        // The DCM destination is set on the factory class before MetricsManager wraps the factory
        // instance and the package name.
        this.tachyonMetricsFactoryImpl = TachyonMetricsFactoryImpl.getInstance(
                getApplicationContext());
        if (!this.deviceConfig.supportsInsights(applicationContext)) {
            TachyonMetricsFactoryImpl.setMetricsDestination(MetricsDestination.DCM);
        }
        this.metricsManager = new MetricsManager(this.tachyonMetricsFactoryImpl,
                getApplicationContext().getPackageName());
        // The manager is built and initialized before HalloEventSender, which receives it. Its
        // alarm intents come back through getDirectivesFromIntent, and onReceivedConfigureComms
        // reports received ConfigureComms to it.
        this.configureCommsRequestManager = new ConfigureCommsRequestManager(this, this.metricsManager);
        this.configureCommsRequestManager.initialize();
        this.eventSender = new HalloEventSender(this,
                applicationContext,
                deviceCallingService,
                gsonPayloadFactory,
                configureCommsRequestManager,
                this.deviceFacade,
                deviceConfig.shouldPersistSimDeviceContext(),
                sendInitialConfigureComms);
        // Both wrap the event sender, so they must come after it. mediaPlayerErrorSender must also
        // exist before createRingerProvider runs further down, because both ringers receive it
        // there.
        this.localCallRequestProcessor = new LocalCallRequestProcessor(this.eventSender);
        this.mediaPlayerErrorSender = new MediaPlayerErrorSender(this.eventSender);
        // The class is resolved by reflection and must exist before UiNotificationController is
        // built with it. A bad class name ends initialize with a RuntimeException.
        this.uiNotificationManager = loadUiNotificationManager();

        // This tracer factory goes to the begin-call and reconnect processors, the fetcher, and
        // DeviceCallingService.initialize in startDeviceCallingService.
        this.eventTracerFactory = new EventTracerFactory<>(
                EventTracerConfig.Event.values(),
                EventTracerConfig.Interval.values(),
                "CALLING_EVENT_TRACER",
                getApplicationContext(),
                getApplicationContext().getPackageName(),
                "CallingEventTracer");
        AlexaUplEventTracerFactory alexaUplEventTracerFactory =
                AlexaUplEventTracerConfig.createFactory(getApplicationContext(),
                        new MetricsClient(getApplicationContext(),
                                getApplicationContext().getPackageName(),
                                "CallingEventTracer"));

        SipHeaders registrationHeaders = new SipHeaders();
        registrationHeaders.put("X-DeviceType", this.deviceType);

        // Resolution reduction toward remotes without H264 is switched on only when
        // VideoConstraints.compareTo reports the configured constraints as greater than (0, 0, 0).
        // The same constraints then serve as the cap passed through
        // maxVideoConstraintsOnReducedResolution.
        final VideoConstraints nonH264VideoConstraints = loadNonH264VideoConstraints();
        final boolean shouldReduceVideoResolutionOnNoH264Remote =
                nonH264VideoConstraints.compareTo(
                        new VideoConstraints(0, 0, 0)) > 0;

        // Start with all acoustic features disabled; only the NB audio filter follows the device config.
        AcousticParams acousticParameters = AcousticParams.disabled();
        // Only the NB filter constraint follows the config; every other acoustic feature stays as
        // AcousticParams.disabled() left it.
        acousticParameters.setConstraint(
                AcousticParams.Constraint.AUDIO_NB_FILTER,
                deviceConfig.shouldEnableAMZNBAudioFilter());

        // Configure the sample rates for audio capture and audio render.
        AudioConfig audioConfig = new AudioConfig(deviceConfig.isAudioCaptureSampleRateOverriden(),
                deviceConfig.getAudioCaptureSampleRateToUse(),
                deviceConfig.isAudioRenderSampleRateOverriden(),
                deviceConfig.getAudioRenderSampleRateToUse(),
                deviceConfig.getFastAudioRenderPath(),
                deviceConfig.getAudioRenderBufferSizeBytes());
        // When this is false, videoConstraintsUntilIceConnection receives null and
        // loadVideoConstraintsUntilIceConnection is never called.
        boolean shouldConstraintVideoUntilIceConnection =
                deviceConfig.shouldConstraintVideoBeforeIceConnection();

        // Collects the config-driven settings that DeviceCallingService.initialize receives in
        // startDeviceCallingService. screenSize reads from deviceFacade, so the facade must be
        // assigned first. The audio start bitrate is fixed at 48 kbps, ICE transport is not
        // relay-only, and the alarm-manager auth token manager is off.
        this.deviceCallingServiceParams = DeviceCallingServiceParams.builder()
                .acousticParams(acousticParameters)
                .avsDeviceFacade(deviceFacade)
                .relayOnlyIceTransport(false)
                .requireCallAcknowledgement(
                        deviceConfig.requiresCallAcknowledgement())
                .builtInSpeakerPresent(deviceConfig.hasBuiltInSpeaker())
                .cameraShutterPresent(deviceConfig.isCameraShutterPresent())
                .renderRemoteVideoSupported(
                        deviceConfig.supportsOneWayVideoCalling())
                .forceReceiveOnlyVideo(deviceConfig.isForceReceiveOnlyVideo())
                .buildVersion(deviceConfig.getBuildVersion())
                .registrationHeaders(registrationHeaders)
                .mediaParams(new MediaParams(
                        MediaParams.LastFrameClearOption.REINITIALIZE_SURFACE,
                        MediaParams.LastFrameClearOption.REINITIALIZE_SURFACE,
                        getResources().getDimension(R.dimen.surface_view_border_radius)))
                .audioStartBitrateInKbps(48)
                .reduceVideoResolutionOnNoH264Remote(shouldReduceVideoResolutionOnNoH264Remote)
                .maxVideoConstraintsOnReducedResolution(nonH264VideoConstraints)
                .webRTCFieldTrials(deviceConfig.getWebRTCFieldTrials())
                .videoConfiguration(loadVideoConfiguration())
                .supportedVideoResolutions(deviceConfig.getSupportedResolutions())
                .maxVideoConstraintsToRequestFromRemote(
                        deviceConfig.getMaxVideoConstraintsToRequestFromRemote())
                .webRTCStatsPollingFrequency(deviceConfig.getWebRTCStatsPollingFrequency())
                .constraintVideoUntilIceConnection(shouldConstraintVideoUntilIceConnection)
                .videoConstraintsUntilIceConnection(
                        shouldConstraintVideoUntilIceConnection ? loadVideoConstraintsUntilIceConnection() : null)
                .webRTCAcousticEchoCancelerPreferred(
                        deviceConfig.isWebRTCAcousticEchoCancelerPreferred())
                .audioCaptureAndRenderConfig(audioConfig)
                .screenShape(deviceConfig.getLocalSurfaceViewShape())
                .screenSize(deviceFacade.getDisplaySize())
                .useAlarmManagerAuthTokenManager(false)
                .dynamicAcousticParamsConfigPath(deviceConfig.getDynamicAcousticParamsConfigPath())
                .realTimeTextCapable(deviceConfig.isRealTimeTextCapable())
                .enableCameraMetricsReporting(deviceConfig.isCameraMetricsReportingEnabled())
                .videoFileInjectionPath(deviceConfig.getVideoFileInjectionPath())
                .build();
        // Runs after mediaPlayerErrorSender is assigned, because both ringers are built with it.
        this.ringerProvider = createRingerProvider(applicationContext);

        AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
        VolumePolicyFactory volumePolicyFactory = new VolumePolicyFactory(applicationContext);
        // The scheduler comes from the device config, and audioController is registered as its
        // listener below. shutdown unregisters the same controller, so both must stay the same
        // objects.
        this.jobScheduler = deviceConfig.getJobScheduler(applicationContext);
        this.audioController = new AudioController(
                applicationContext,
                deviceCallingService.getVolumeController(),
                audioManager,
                this.ringerProvider,
                this.deviceFacade,
                volumePolicyFactory,
                this.jobScheduler,
                new CommsLogger.CommsLoggerFactoryImpl());
        // Built only for camera-selector capable configs. startDeviceCallingService and
        // stopDeviceCallingService check the same config flag before using it, because the field
        // stays null otherwise.
        if (deviceConfig.isCameraSelectorCapability()) {
            this.cameraSelectorListener = CameraSelectorListener.getCameraEventListener(getApplicationContext());
        }
        this.jobScheduler.registerListener(this.audioController);

        if (deviceConfig.getLedControllerType() != LedControllerType.NONE) {
            // The wake lock combines FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP. It is only created
            // and handed to the LED controller; nothing here acquires it.
            PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock
                    (PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CallingLock");
            Log.i("DCAS", "Initializing LedController for " + deviceConfig
                    .getLedControllerType().toString());
            this.ledController = LedControllerFactory.getLedController
                    (getApplicationContext(), deviceConfig.getLedControllerType(), wakeLock);
        }

        this.uiLauncher = loadUiLauncher();
        this.uiNotificationController = new UiNotificationController(
                this.uiLauncher,
                this.uiNotificationManager);

        // One accept processor instance is shared three ways: it is wrapped by the early-accept
        // processor, registered in the fetcher, and given to DeviceCallingServiceEventListener.
        AcceptCallCommandProcessor acceptCallCommandProcessor =
                new AcceptCallCommandProcessor(this.uiLauncher, alexaUplEventTracerFactory, sharedPreferencesViewDataManager);

        EarlyAcceptCallCommandProcessor earlyAcceptCallCommandProcessor =
                new EarlyAcceptCallCommandProcessor(acceptCallCommandProcessor,
                        applicationContext);

        ConfigureCommsCommandProcessor configureCommsCommandProcessor =
                new ConfigureCommsCommandProcessor(this);
        WarmupCommandProcessor warmupCommandProcessor =
                new WarmupCommandProcessor();
        // The begin-call processor receives the same warmup processor instance that the fetcher
        // registers, plus this service and the view-data manager.
        BeginCallCommandProcessor beginCallCommandProcessor =
                new BeginCallCommandProcessor(
                        warmupCommandProcessor,
                        this.audioController,
                        this.uiLauncher,
                        this.eventTracerFactory,
                        alexaUplEventTracerFactory,
                        this.deviceFacade,
                        this,
                        sharedPreferencesViewDataManager);
        ReconnectCallCommandProcessor reconnectCallCommandProcessor =
                new ReconnectCallCommandProcessor(this.eventTracerFactory);
        SetRingToneCommandProcessor setRingToneCommandProcessor =
                new SetRingToneCommandProcessor(this.audioController);
        RingCallCommandProcessor ringCallCommandProcessor =
                new RingCallCommandProcessor(
                        this.audioController,
                        this.uiLauncher,
                        this.sharedPreferencesViewDataManager,
                        applicationContext,
                        ledController);
        SetCallMediaStateCommandProcessor mediaStateCommandProcessor =
                new SetCallMediaStateCommandProcessor(this.deviceFacade);

        // The fetcher receives every processor built above, the event sender and both tracer
        // factories. onStartCommand asks it for the processor that matches each directive intent,
        // and a null answer there is only logged.
        this.commandProcessorFetcher = new CommandProcessorFetcher(
                this.audioController,
                configureCommsCommandProcessor,
                ringCallCommandProcessor,
                warmupCommandProcessor,
                beginCallCommandProcessor,
                setRingToneCommandProcessor,
                earlyAcceptCallCommandProcessor,
                acceptCallCommandProcessor,
                reconnectCallCommandProcessor,
                mediaStateCommandProcessor,
                this.eventSender,
                eventTracerFactory,
                alexaUplEventTracerFactory);

        this.callInfoBroadcastSender =
                new CallInfoBroadcastSender(applicationContext, deviceCallingService);

        // Reset to null before the feature check, so the manager exists only when deferred
        // BeginCall is supported. onStartCommand dereferences it only under the same
        // supportDeferredBeginCall check.
        this.deferredBeginCallManager = null;
        if (deviceConfig.supportDeferredBeginCall()) {
            this.deferredBeginCallManager = new DeferredBeginCallManager(
                    deviceCallingService,
                    directiveIntentWrapper,
                    this.commandProcessorFetcher,
                    deviceConfig.getDeferredBeginCallTimeout(),
                    this.metricsManager);
        }

        this.metricsManagerUtil =
                new MetricsManagerUtil(deviceFacade, this.metricsManager);

        // The listener gets its own CommsFocusManager over the event sender; the Alexa
        // connectivity receiver later receives a separate instance.
        this.serviceEventListener = new DeviceCallingServiceEventListener(
                this,
                this.eventSender,
                new CommsFocusManager(this.eventSender),
                deviceCallingService,
                deviceFacade,
                acceptCallCommandProcessor,
                this.callInfoBroadcastSender,
                this.deferredBeginCallManager,
                this.metricsManagerUtil,
                this.deviceConfig);

        // Call listeners attached here are removed by class in shutdown, so any new listener type
        // attached here needs a matching removeCallListener there.
        this.serviceEventListener.attachCallListener(this.audioController);
        this.serviceEventListener.attachCallListener(this.uiNotificationController);
        this.serviceEventListener.attachCallListener(sharedPreferencesViewDataManager);
        if (ledController != null) {
            serviceEventListener.attachCallListener(ledController);
        }

        // useBluetoothController is evaluated again in startDeviceCallingService and
        // stopDeviceCallingService. Its inputs, the default adapter and the config flags, must not
        // change, or registration would not match creation.
        if (useBluetoothController()) {
            this.bluetoothController =
                    BluetoothControllerFactory.getBluetoothControllerClient(
                            deviceCallingService,
                            applicationContext);
        }
        // The dock controller is both a call listener and the target of updateDockState. shutdown
        // removes it under the same config check.
        if (deviceConfig.supportsHandsFreeProfileEnabledDock()) {
            this.hfpDockController = new HfpDockController(applicationContext);
            this.serviceEventListener.attachCallListener(this.hfpDockController);
        }

        // This block must run before startDeviceCallingService, which registers
        // smartMotionCommsCallController only when it is non-null. The observer watches the
        // SmartMotion mode key under the settings proxy URI, with descendant notifications on, and
        // shutdown unregisters it.
        if (this.deviceConfig.isSmartMotionTrackingSupported()) {
            // Setup for intelligent motion
            smartMotionCommsClientManager = SmartMotionCommsClientManager.getInstance();
            smartMotionCommsClientManager.init(workerThreadHandler, callbackHandler);
            smartMotionMetricsManager = new SmartMotionMetricsManager(metricsManager);
            smartMotionCommsClientManager.registerSmartMotionMetricEventListener(smartMotionMetricsManager);

            smartMotionCommsCallController = new SmartMotionCommsCallController(applicationContext,
                    smartMotionCommsClientManager, smartMotionMetricsManager);

            this.intelligentMotionContentObserver =
                    new IntelligentMotionContentObserver(workerThreadHandler, applicationContext);
            applicationContext.getContentResolver()
                    .registerContentObserver(
                            Uri.withAppendedPath(
                                    Uri.parse("content://com.amazon.settings.provider.settingsproxy/settings"),
                                    "Alexa.SmartMotion.mode"),
                            true, intelligentMotionContentObserver);
        }
        // Starting here means the capability and camera-state updates below reach the service,
        // because they are skipped while its state is Uninitialized.
        startDeviceCallingService();

        // MsgHandler takes this service. The connectivity, aux, bluetooth, camera, privacy mode,
        // thermal and dock receivers below all receive it.
        this.msgHandler = new MsgHandler(this);

        this.connectivityReceiver =
                new DeviceCallingServiceConnectivityReceiver(this.msgHandler);
        // Only senders holding ACCESS_NETWORK_STATE can reach this receiver, which listens for the
        // platform connectivity action.
        registerReceiver(connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
                Manifest.permission.ACCESS_NETWORK_STATE,
                null);

        this.alexaConnectivityReceiver =
                new DeviceCallingServiceAlexaConnectivityReceiver(
                        this.serviceEventListener,
                        deviceCallingService,
                        new CommsFocusManager(this.eventSender));
        // Senders must hold ALEXA_SEND_DIRECTIVE to deliver the speech CONNECTIVITY_ACTION to this
        // receiver.
        registerReceiver(alexaConnectivityReceiver,
                new IntentFilter(CONNECTIVITY_ACTION),
                ALEXA_SEND_DIRECTIVE,
                null);

        this.accountRemovedBroadcastReceiver =
                new AccountRemovedBroadcastReceiver(this, this.uiLauncher);
        registerReceiver(accountRemovedBroadcastReceiver,
                new IntentFilter("com.amazon.dcp.sso.action.account.removed"),
                "com.amazon.dcp.sso.permission.account.changed",
                null);

        this.terminateCallForAllRequestReceiver = new TerminateCallForAllRequestReceiver(eventSender);
        // Registered with LocalBroadcastManager, so it only receives broadcasts sent through that
        // manager inside this process. shutdown unregisters it through the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                terminateCallForAllRequestReceiver, new IntentFilter("TERMINATE_CALL_FOR_ALL"));

        // speakerless devices track external speaker connections
        if (!deviceConfig.hasBuiltInSpeaker()) {
            // shutdown unregisters aux and bluetooth under the same hasBuiltInSpeaker check, so
            // both sides must keep that condition.
            this.auxReceiver = new AuxReceiver(this.msgHandler);
            this.registerReceiver(auxReceiver, new IntentFilter(AUX_PLUGGED_STATE_INTENT));

            this.bluetoothReceiver = new BluetoothReceiver(this.msgHandler);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(BLUETOOTH_CONNECTED_INTENT);
            intentFilter.addAction(BLUETOOTH_DISCONNECTED_INTENT);
            this.registerReceiver(bluetoothReceiver, intentFilter);
        }

        if (deviceFacade.isCameraPresent()) {
            // The observer is created only when the facade reports a camera, which is why shutdown
            // null-checks it. It watches the disable_camera secure setting without descendants.
            this.disableCameraObserver = new DisableCameraObserver(this.msgHandler, applicationContext);
            applicationContext.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(DISABLE_CAMERA), false, disableCameraObserver
            );
        }

        if (deviceConfig.isCameraShutterPresent()) {
            // Runs only on devices with a camera shutter, reporting both audio and video
            // capability. updateDeviceCapabilities skips the call while the service is
            // Uninitialized.
            updateDeviceCapabilities(true, true);
        }
        boolean cameraConnected = deviceFacade.isCameraPermitted();
        // The camera counts as on when it is permitted and either there is no shutter or the
        // shutter is uncovered. For example, a permitted camera on a device whose shutter is
        // covered gives false.
        if (cameraConnected && (!deviceConfig.isCameraShutterPresent() || !deviceFacade.isCameraShutterCovered())) {
            updateSystemCameraState(true);
            if (smartMotionCommsClientManager != null) {
                smartMotionCommsClientManager.onSystemCameraStateChange(true);
            }
        } else {
            updateSystemCameraState(false);
            if (smartMotionCommsClientManager != null) {
                smartMotionCommsClientManager.onSystemCameraStateChange(false);
            }
        }

        // Both privacy mode actions share one receiver. Which sender permission is required
        // depends on the facade and mode-switch branch below.
        this.privacyModeReceiver = new DeviceCallingServicePrivacyModeReceiver(this.msgHandler);
        IntentFilter privacyModeIntentFilter = new IntentFilter();
        privacyModeIntentFilter.addAction(
                "amazon.intent.action.PRIVACY_MODE_ON");
        // Holds a permission string, not an action. It is passed as the required broadcaster
        // permission in the last registration branch.
        String intentAction = "permission.ALLOW_BROADCAST";
        privacyModeIntentFilter.addAction(
                "amazon.intent.action.PRIVACY_MODE_OFF");

        // The MM SDK branch requires PRIVACY_MODE_PERMISSION from senders. The mode-switch branch
        // registers with no permission. Any other device requires the permission held in
        // intentAction.
        if (deviceFacade.isMmSdkApplication()) {
            registerReceiver(privacyModeReceiver,
                    privacyModeIntentFilter,
                    PRIVACY_MODE_PERMISSION,
                    null);
        } else if (modeSwitchHelper.supportsModeSwitch()) {
            registerReceiver(privacyModeReceiver,
                    privacyModeIntentFilter);
        } else {
            registerReceiver(privacyModeReceiver,
                    privacyModeIntentFilter,
                    intentAction,
                    null);
        }

        if (deviceFacade.isFireTvDevice()) {
            // Only devices whose facade reports isFireTvDevice get a facade privacy listener.
            // shutdown unregisters it under the same check.
            this.privacyModeListener =
                    new DeviceCallingServicePrivacyModeListener(this,
                            this.deviceFacade);
            this.deviceFacade.registerPrivacyModeListener(this.privacyModeListener);
        }

        this.thermalEventsReceiver =
                new ThermalEventsReceiver(this.msgHandler);
        registerReceiver(thermalEventsReceiver,
                new IntentFilter("amazon.intent.action.THERMAL_MITIGATION"),
                "com.amazon.device.permission.THERMAL",
                null);

        // The dock receiver exists only for HFP-dock configs. shutdown unregisters it under the
        // same check, and registering it twice is prevented by the initialized guard.
        if (deviceConfig.supportsHandsFreeProfileEnabledDock()) {
            this.dockEventReceiver = new VegaDockEventReceiver(this.msgHandler);
            this.registerReceiver(dockEventReceiver,
                    new IntentFilter("ACTION_LENOVO_DOCK_EVENT"));
            sLog.d("Registered Vega dock event receiver");
        }

        // Seeds the system media state from privacy mode once the service is running; media is on
        // when privacy mode is off. The facade branch uses isPrivacyModeOn directly. The
        // mode-switch branch reads a secure setting that defaults to 0, meaning media on.
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            try {
                if (this.deviceFacade.isFireTvDevice()) {
                    boolean isPrivacyModeOn = deviceFacade.isPrivacyModeOn();
                    deviceCallingService.setSystemMediaState(!isPrivacyModeOn);
                } else if (modeSwitchHelper.supportsModeSwitch()) {
                    int privacyModeStatus = Settings.Secure.getInt(getApplicationContext().getContentResolver(), "alexa_ww_privacy_mode_enabled", 0);
                    deviceCallingService.setSystemMediaState(privacyModeStatus == 0);
                } else {
                    // Settings.Global.getInt without a default throws SettingNotFoundException
                    // when the key is absent, and the catch below then sets the media state to
                    // true. For example, a privacy_status of 1 gives a media state of false.
                    int privacyModeStatus = Settings.Global.getInt(getApplicationContext().getContentResolver(), "privacy_status");
                    deviceCallingService.setSystemMediaState(privacyModeStatus == 0);
                    if (smartMotionCommsClientManager != null) {
                        smartMotionCommsClientManager.onSystemMediaStateChange(privacyModeStatus == 0);
                    }
                }
            } catch (Exception e) {
                sLog.w("Could not get privacy mode status from Setting.Global, " +
                        "defaulting System Media State to TRUE");
                deviceCallingService.setSystemMediaState(true);
                if (smartMotionCommsClientManager != null) {
                    smartMotionCommsClientManager.onSystemMediaStateChange(true);
                }
            }
        }

        // A polling frequency above 15000 aborts initialize with a RuntimeException. Because this
        // happens after the receivers are registered and before initialized is set, a later
        // onStartCommand runs initialize again.
        if (deviceConfig.getWebRTCStatsPollingFrequency() > 15000) {
            throw new RuntimeException("Metrics polling frequency greater than metrics publishing " +
                    "auto shutdown delay.");
        }

        // Sent once per successful initialize, after every component and receiver is in place.
        this.callInfoBroadcastSender.sendBroadcast();

        // Registered last, so a policy change can only stop the service after initialize has set
        // up everything that shutdown tears down.
        this.policyStateChangeListener = new PolicyStateChangeListener();
        this.runtimePolicy.registerListener(policyStateChangeListener);

        this.initialized = true;

        isServiceRunningInForeground(applicationContext, "leavingInitialize", false);
    }

    /**
     * Runs shutdown only when initialize completed. It then clears runtimePolicy, deviceConfig and
     * modeSwitchHelper after shutdown, because shutdown still reads deviceConfig. The worker
     * thread is quit whether or not the service was initialized.
     */
    @Override
    public void onDestroy() {
        if (this.initialized) {
            sLog.i("onDestroy");
            shutdown();

            runtimePolicy = null;
            deviceConfig = null;
            modeSwitchHelper = null;
        } else {
            sLog.i("OnDestroy: already destroyed");
        }

        // Clean up worker thread
        if (this.workerThread != null) {
            // quitSafely lets messages that are already due finish before the looper stops. The
            // field is cleared so a second onDestroy does not quit it again.
            this.workerThread.quitSafely();
            this.workerThread = null;
        }
    }

    /**
     * Undoes initialize in a fixed order. It stops the calling service first, which also hangs up,
     * then clears the deferred BeginCall, the policy listener, the call listeners, the scheduler
     * listener, the event sender, observers and receivers. It ends by stopping foreground mode and
     * clearing initialized. The unregister conditions mirror the registration conditions in
     * initialize, because unregisterReceiver throws IllegalArgumentException for a receiver that
     * was never registered.
     */
    private void shutdown() {
        sLog.i("shutdown");

        // Stopping first means hangup and listener removal happen while every call listener is
        // still attached.
        stopDeviceCallingService();

        if (this.deferredBeginCallManager != null) {
            this.deferredBeginCallManager.clearDeferredBeginCall();
            this.deferredBeginCallManager = null;
        }

        // Removed early because the listener would still act during teardown: initialized stays
        // true until the last line.
        this.runtimePolicy.unregisterListener(this.policyStateChangeListener);
        this.policyStateChangeListener = null;

        this.serviceEventListener.removeCallListener(AudioController.class);
        this.serviceEventListener.removeCallListener(UiNotificationController.class);
        this.serviceEventListener.removeCallListener(SharedPreferencesViewDataManager.class);
        this.jobScheduler.unregisterListener(this.audioController);
        this.configureCommsRequestManager.shutdown();

        this.eventSender.destroy();

        //cleanup content observer
        if (getApplicationContext() != null && getApplicationContext().getContentResolver() != null) {
            if (this.disableCameraObserver != null) {
                getApplicationContext().getContentResolver()
                        .unregisterContentObserver(this.disableCameraObserver);
            }
            if (this.intelligentMotionContentObserver != null) {
                getApplicationContext().getContentResolver()
                        .unregisterContentObserver(this.intelligentMotionContentObserver);
            }
        }

        this.unregisterReceiver(this.connectivityReceiver);
        this.unregisterReceiver(this.alexaConnectivityReceiver);
        this.unregisterReceiver(this.accountRemovedBroadcastReceiver);
        this.unregisterReceiver(this.privacyModeReceiver);
        // Matches the facade-listener registration, which happened only when isFireTvDevice was
        // true.
        if (deviceFacade.isFireTvDevice()) {
            deviceFacade.unregisterPrivacyModeListener(privacyModeListener);
        }
        this.unregisterReceiver(this.thermalEventsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.terminateCallForAllRequestReceiver);

        // deviceConfig must still be non-null here; onDestroy clears it only after shutdown
        // returns.
        if (deviceConfig.supportsHandsFreeProfileEnabledDock()) {
            this.serviceEventListener.removeCallListener(HfpDockController.class);
            this.unregisterReceiver(dockEventReceiver);
        }

        // speakerless devices registered the external speaker receivers
        if (!deviceConfig.hasBuiltInSpeaker()) {
            this.unregisterReceiver(this.auxReceiver);
            this.unregisterReceiver(this.bluetoothReceiver);
        }

        // The smart motion metric listener is unregistered only when both objects exist, as they
        // were created together in initialize.
        if (this.smartMotionMetricsManager != null && this.smartMotionCommsClientManager != null) {
            this.smartMotionCommsClientManager.unregisterSmartMotionMetricEventListener(
                    this.smartMotionMetricsManager);
        }

        // The facade is destroyed after its privacy listener has been removed.
        deviceFacade.destroy();

        this.alexaConnectivityReceiver = null;
        this.accountRemovedBroadcastReceiver = null;
        this.auxReceiver = null;
        this.bluetoothReceiver = null;
        this.connectivityReceiver = null;
        this.disableCameraObserver = null;
        this.intelligentMotionContentObserver = null;
        this.smartMotionMetricsManager = null;
        this.smartMotionCommsCallController = null;
        this.smartMotionCommsClientManager = null;
        this.metricsManagerUtil = null;
        this.privacyModeReceiver = null;
        this.thermalEventsReceiver = null;
        this.dockEventReceiver = null;
        this.privacyModeListener = null;
        this.msgHandler = null;
        this.metricsManager = null;
        this.localCallRequestProcessor = null;
        this.terminateCallForAllRequestReceiver = null;

        if (ledController != null) {
            // serviceEventListener is still set at this point; this removal must stay above the
            // line that nulls it.
            this.serviceEventListener.removeCallListener(LedController.class);
            ledController = null;
        }
        this.serviceEventListener = null;
        this.audioController = null;
        this.bluetoothController = null;

        // The launcher is shut down before its reference is dropped; the no-op launcher from
        // loadUiLauncher accepts this too.
        this.uiLauncher.shutdown();
        this.uiLauncher = null;
        this.uiNotificationController = null;

        this.hfpDockController = null;

        // Shuts down the metrics factory through its static method, after metricsManager has been
        // released.
        TachyonMetricsFactoryImpl.shutdown();
        this.tachyonMetricsFactoryImpl = null;

        // Passing true also removes the foreground notification.
        stopForeground(true);

        this.initialized = false;
    }

    /**
     * Returns the shared binder on every bind. The foreground check passes debugonly true, so it
     * logs only on user-debug builds.
     */
    @Override
    public IBinder onBind(Intent intent) {
        isServiceRunningInForeground(this, "onBind", true);
        return deviceCallingServiceBinder;
    }

    /**
     * Entry point for every start intent, including the null intent delivered on a sticky restart.
     * The call component is raised from Disable to Standby for call-starting actions, and show
     * mode follows the multimodal flag. The service component state then decides whether to
     * initialize and dispatch, or to stop with START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // By default they should all to sticky.
        int returnFlag = Service.START_STICKY;
        // A null intent is expected after a sticky restart. Every is*Intent helper returns false
        // for it, and getDirectivesFromIntent logs it and returns null.
        String intentName = intent != null ? intent.getAction() : null;
        isServiceRunningInForeground(this, intentName, true);

        sLog.i("onStartCommand:" + (intent != null ? intent.getAction() : "null intent"));
        // LOAD_CONFIGS triggers another parameter load through the same handlers and listener used
        // in onCreate, whatever state the policy is in.
        if (isUpdateConfigsIntent(intent)) {
            sLog.i("New configurations available.");
            LoadParametersManager.giveUpdatedParameters(getApplicationContext(), this.workerThreadHandler,
                    this.callbackHandler, this.symphonyWorkCompletionListener);
        }

        //if this is a new call activate call component if not activated yet
        if (isNewCallIntent(intent)
                && runtimePolicy.getCallComponent().getState() == CallingServiceRuntimePolicy.RuntimeState.Disable) {
            // Only Disable is raised to Standby; a call component already in Standby or Enable
            // keeps its state.
            this.runtimePolicy.getCallComponent().setState(CallingServiceRuntimePolicy.RuntimeState.Standby);
        }

        //depending component runtime on device parameters
        this.runtimePolicy.getShowModeComponent().setState(
                modeSwitchHelper.isMultiModalMode()
                        ? CallingServiceRuntimePolicy.RuntimeState.Enable
                        : CallingServiceRuntimePolicy.RuntimeState.Disable);

        //on every command coming in check to see if a toggle for show mode occurred
        if (this.runtimePolicy.getDeviceCallingAndroidServiceComponent().getState()
                == CallingServiceRuntimePolicy.RuntimeState.Enable) {
            // Despite its name, this holds the negation: it is true for every intent except
            // ConfigureComms, including null. The value is passed as sendInitialConfigureComms.
            boolean isConfigureCommsIntent = !isConfigureCommsIntent(intent);
            // Captured before initialize runs. The BeginCall branch can then tell whether the
            // service was already initialized before this intent or was set up by this call.
            boolean initialized = this.initialized;
            initialize(isConfigureCommsIntent);
            startDeviceCallingService();
            // BeginCall is deferred only when the feature is supported and the shared service is
            // not Registered. For example, a BeginCall arriving on an already initialized,
            // unregistered service forces a ConfigureComms request first. On a first start,
            // initialize has already arranged the initial request path, so only the deferral
            // happens.
            if (isBeginCallIntent(intent)
                    && DeviceCallingService.State.Registered != deviceCallingService.getState()
                    && deviceConfig.supportDeferredBeginCall()) {
                if (initialized) {
                    sLog.i("RingService Not registered, forcing ConfigureCommsRequest and deferring BeginCall");
                    this.eventSender.sendConfigureCommsRequestNow("DeferredBeginCall");
                } else {
                    sLog.i("RingService Not registered, deferring BeginCall");
                }
                this.deferredBeginCallManager.deferBeginCall(intent);
            } else if (isLocalCallRequestIntent(intent)) {
                sLog.i("Local call intent received, invoking localCallRequestProcessor");
                this.localCallRequestProcessor.process(intent);
            } else {
                // getDirectivesFromIntent may handle the intent itself, for cancel, alarm or
                // presence, and return null; nothing is dispatched then.
                Directive directive = getDirectivesFromIntent(intent);
                if (directive != null) {
                    sLog.i("Invoking the correct command processor.");
                    HalloCommandProcessor halloCommandProcessor =
                            this.commandProcessorFetcher.getProcessor(intent);
                    if (halloCommandProcessor != null) {
                        halloCommandProcessor.processCommand(
                                intent,
                                directive,
                                this.deviceCallingServiceBinder.getCallingApi());
                    } else {
                        sLog.e(String.format("Unable to find processor for action: %s",
                                intent.getAction()));
                    }
                }
            }
            sLog.i("START_STICKY");
        } else {
            // START_NOT_STICKY keeps the system from restarting a service the policy has disabled.
            stopSelf();
            returnFlag = Service.START_NOT_STICKY;
            sLog.i("START_NOT_STICKY");
        }

        return returnFlag;
    }

    // True if the intent can start a new call, so the call runtime component should be activated
    private boolean isNewCallIntent(Intent intent) {
        boolean isNewCallIntent = false;
        if (null != intent) {
            String action = intent.getAction();
            boolean isEarlyAcceptCall = "com.amazon.speech.SipClient_EarlyAcceptCall".equals(action);
            boolean isWarmUp = "com.amazon.speech.SipClient_Warmup".equals(action);
            boolean isBeginCall = "com.amazon.speech.SipClient_BeginCall".equals(action);
            boolean isReconnectCall = "com.amazon.speech.SipClient_ReconnectCall".equals(action);
            // Uses non-short-circuit &, so processParkedCallToken() is called for every non-null
            // intent. ConfigureComms counts as a new call only when it returns true.
            boolean isConfigureComms = "com.amazon.speech.SipClient_ConfigureComms".equals(action)
                    & deviceConfig.processParkedCallToken();
            boolean isRequestCall = GUI_SIGNAL_CALL_REQUEST.equals(action);
            if (isEarlyAcceptCall
                    || isWarmUp
                    || isBeginCall
                    || isReconnectCall
                    || isConfigureComms
                    || isRequestCall) {
                isNewCallIntent = true;
            }
        }
        return isNewCallIntent;
    }

    // if the intent is configure comms intent
    private boolean isConfigureCommsIntent(Intent intent) {
        return intent != null && "com.amazon.speech.SipClient_ConfigureComms".equals(intent.getAction());
    }


    private boolean isBeginCallIntent(final Intent intent) {
        return intent != null && "com.amazon.speech.SipClient_BeginCall".equals(intent.getAction());
    }

    private boolean isLocalCallRequestIntent(final Intent intent) {
        return intent != null && GUI_SIGNAL_CALL_REQUEST.equals(intent.getAction());
    }

    /**
     * Checked before the policy logic, so a config reload happens even when the service then stops
     * itself.
     */
    private boolean isUpdateConfigsIntent(final Intent intent) {
        return intent != null
                && "com.amazon.comms.devicecalling.action.LOAD_CONFIGS".equals(intent.getAction());
    }

    /**
     * Reacts to policy output changes only while initialized. When the service component turns
     * Disable it stops DeviceCallingService and calls stopSelf, and onDestroy then runs shutdown.
     */
    private class PolicyStateChangeListener implements Policy.OutputComponentsStateChangeListener {

        @Override
        public void onOutputComponentsUpdated() {
            if (initialized) {
                sLog.i("PolicyStateChangeListener: AndroidComponentOutputStateChange:"
                        + runtimePolicy.getDeviceCallingAndroidServiceComponent().getState());
                if (runtimePolicy.getDeviceCallingAndroidServiceComponent().getState()
                        == CallingServiceRuntimePolicy.RuntimeState.Disable) {
                    // Stopping the calling service here hangs up before stopSelf, so an active
                    // call ends even before onDestroy runs.
                    DeviceCallingAndroidService.this.stopDeviceCallingService();
                    DeviceCallingAndroidService.this.stopSelf();
                }
            } else {
                sLog.i("PolicyStateChangeListener: DeviceCallingAndroidService already shutdown");
            }
        }
    }

    /**
     * Turns an intent into a SipClient directive or handles it in place. Null, CANCEL_ANY_CALL,
     * the ConfigureComms alarm and presence broadcasts return null after their own handling. Any
     * other action is parsed by directiveIntentWrapper, and the result is kept only when its
     * namespace is exactly SipClient.
     */
    @VisibleForTesting
    Directive getDirectivesFromIntent(Intent intent) {
        Directive directive = null;
        if (intent == null) {
            sLog.i("Intent received is null.");
        } else if ("CANCEL_ANY_CALL".equals(intent.getAction())) {
            sLog.i("Received Cancel Any Call intent. Cancelling active calls by calling hangup.");
            hangup();
        } else if (TextUtils.equals(intent.getAction(), "com.amazon.comms.devicecalling.CONFIGURE_COMMS_ALARM")) {
            sLog.i("Received ConfigureComms alarm intent. Current service state: " + deviceCallingService.getState());
            this.configureCommsRequestManager.onConfigureCommsRequestAlarmFired();
        } else if (TextUtils.equals(intent.getAction(), "amazon.intent.action.broadcast_presence")) {
            String json = intent.getStringExtra("activity_json");
            // Strings.isNullOrEmpty treats both a missing extra and an empty string as no payload,
            // so updatePresenceInfo never receives an empty JSON.
            if (Strings.isNullOrEmpty(json)) {
                sLog.w("Received presence intent with empty json payload!");
            } else {
                sLog.i("Received presence intent");
                deviceCallingService.updatePresenceInfo(json);
            }
        } else {
            // An account-added intent clears the configured flag and sends a ConfigureComms
            // request. It still falls through to directive parsing, which logs and returns null
            // unless a SipClient directive is present.
            if (TextUtils.equals(intent.getAction(), "com.amazon.dcp.sso.action.account.added")) {
                setConfigured(false);
                this.eventSender.sendConfigureCommsRequest("Account added");
            }
            try {
                directive = directiveIntentWrapper.fromIntent(intent);

                // A directive from another namespace is discarded and logged the same way as a
                // missing one.
                if (directive == null || !"SipClient".equals(directive.getNamespace())) {
                    directive = null;
                    sLog.e(String.format("we have no directives for %s namespace",
                            "SipClient"));
                }

            } catch (IllegalArgumentException e) {
                sLog.i("Exception while retrieving directive from intent: " + e.getMessage());
            }
        }
        return directive;
    }

    /**
     * Initializes the shared DeviceCallingService and registers its listeners, but only while its
     * state is Uninitialized; otherwise it just logs. Conditional listeners follow the same checks
     * used when they were created: null for smart motion and LED, the config flag for camera
     * selector, and useBluetoothController for bluetooth.
     */
    public void startDeviceCallingService() {
        if (DeviceCallingService.State.Uninitialized == deviceCallingService.getState()) {
            sLog.i("startDeviceCallingService: starting service");
            // allowThreadDiskWrites returns the previous policy, which the finally block restores
            // even if initialize or a registration throws.
            StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskWrites();
            try {
                deviceCallingService.initialize(getApplicationContext(),
                        this.eventTracerFactory,
                        this.deviceCallingServiceParams);
                deviceCallingService.registerListener(this.serviceEventListener);
                deviceCallingService.registerListener(this.audioController);
                deviceCallingService.registerListener(this.uiNotificationController);
                deviceCallingService.registerListener(this.sharedPreferencesViewDataManager);
                if (smartMotionCommsCallController != null) {
                    deviceCallingService.registerListener(this.smartMotionCommsCallController);
                }
                if (deviceConfig.isCameraSelectorCapability()) {
                    deviceCallingService.registerListener(this.cameraSelectorListener);
                }
                if (ledController != null) {
                    deviceCallingService.registerListener(ledController);
                }
                if (useBluetoothController()) {
                    deviceCallingService.registerListener(bluetoothController);
                }
            } finally {
                StrictMode.setThreadPolicy(threadPolicy);
            }
        } else {
            sLog.i(String.format("startDeviceCallingService: not started because isMultimodalMode %b, or already started %s",
                    modeSwitchHelper.isMultiModalMode(),
                    deviceCallingService.getState().name()));
        }
    }

    /**
     * Reverses startDeviceCallingService for a running service. It hangs up while the state still
     * allows it, unregisters the same listener set under the same conditions, and shuts the
     * service down last.
     */
    public void stopDeviceCallingService() {
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            sLog.i("stopDeviceCallingService, stopping the deviceCallingService");
            hangup();   // ensure hangup first
            deviceCallingService.unregisterListener(this.serviceEventListener);
            deviceCallingService.unregisterListener(this.audioController);
            deviceCallingService.unregisterListener(this.uiNotificationController);
            deviceCallingService.unregisterListener(this.sharedPreferencesViewDataManager);
            if (smartMotionCommsCallController != null) {
                deviceCallingService.unregisterListener(this.smartMotionCommsCallController);
            }
            if (deviceConfig.isCameraSelectorCapability()) {
                deviceCallingService.unregisterListener(this.cameraSelectorListener);
            }
            if (this.ledController != null) {
                deviceCallingService.unregisterListener(this.ledController);
            }
            if (useBluetoothController()) {
                deviceCallingService.unregisterListener(this.bluetoothController);
            }
            // Shutdown comes after every listener is removed, so none of them receives events from
            // the teardown.
            deviceCallingService.shutdown();
        } else {
            sLog.i("called stopDeviceCallingService but already is Uninitialized");
        }
    }

    /**
     * Connectivity changes reported before the service starts are dropped, not queued.
     */
    public void updateNetworkConnectivityState(boolean isConnected) {
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            sLog.i("Calling to notify of connection change");
            deviceCallingService.updateConnectivityState(isConnected);
        }
    }

    /**
     * The calling service gets the state only when running, but the smart motion manager is told
     * whenever it exists.
     */
    public void setSystemMediaState(boolean systemMediaStatus) {
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            deviceCallingService.setSystemMediaState(systemMediaStatus);
        }
        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.onSystemMediaStateChange(systemMediaStatus);
        }
    }

    /**
     * Dynamic constraint updates are forwarded only to a running service; earlier ones are
     * dropped.
     */
    public void setMediaConstraints(Map<String, Integer> videoParams) {
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            sLog.i("Dynamic Mediacontraints update");
            deviceCallingService.setMediaConstraints(videoParams);
        }
    }

    /**
     * A no-op while Uninitialized, which lets stopDeviceCallingService and the cancel intent call
     * it without checking state.
     */
    public void hangup() {
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            sLog.i("Forced call hangup");
            deviceCallingService.hangup();
        }
    }

    /**
     * Affects only devices without a built-in speaker, and only when both sources are gone. For
     * example, aux false with bluetooth true keeps the call, while both false hang up.
     */
    public void handleExternalSpeakerConnectionChange(boolean audioconnected, boolean bluetoothConnected) {
        // On speakerless devices with no external speaker attached, ongoing call needs to be hung up
        if (!deviceConfig.hasBuiltInSpeaker()) {
            if (!audioconnected && !bluetoothConnected) {
                sLog.w("No speaker is connected to the speakerless device. Hanging up.");
                hangup();
            }
        }
    }

    /**
     * eventSender is assigned only by initialize, so this delegate and the next one need an
     * initialized service.
     */
    public void setConfigureCommsEventClientIdentifier(String clientIdentifier) {
        this.eventSender.setConfigureCommsEventClientIdentifier(clientIdentifier);
    }

    public void setCallEventClientIdentifier(String clientIdentifier) {
        this.eventSender.setCallEventClientIdentifier(clientIdentifier);
    }

    /**
     * As with media state, the smart motion manager is notified even while the calling service is
     * Uninitialized.
     */
    public void updateSystemCameraState(boolean cameraState) {
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            sLog.i("Setting camera state: " + cameraState);
            deviceCallingService.updateSystemCameraState(cameraState);
        }

        if (smartMotionCommsClientManager != null) {
            smartMotionCommsClientManager.onSystemCameraStateChange(cameraState);
        }
    }

    private void updateDeviceCapabilities(boolean isAudioCapable, boolean isVideoCapable) {
        if (DeviceCallingService.State.Uninitialized != deviceCallingService.getState()) {
            sLog.i("Update Device capabilities: AudioCapable: " + isAudioCapable + " VideoCapable:" + isVideoCapable);
            deviceCallingService.updateDeviceCapabilities(isAudioCapable, isVideoCapable);
        }
    }

    /**
     * Ignored on configs without an HFP dock. A null controller here means initialize has not run
     * or shutdown has cleared it.
     */
    public void updateDockState(final boolean isDocked) {
        sLog.d("Updating docked state. Docked: " + isDocked);
        if (!deviceConfig.supportsHandsFreeProfileEnabledDock()) {
            return;
        }

        // Notify dock controller to update underlying hfp connection
        if (this.hfpDockController == null) {
            sLog.e("HfpDockController is null");
            return;
        }
        this.hfpDockController.updateConnection(deviceCallingService, isDocked);
    }

    /**
     * Binder handed to bound clients. getService exposes this service instance, and getCallingApi
     * exposes the static DeviceCallingService shared by every instance.
     */
    public final class DeviceCallingServiceBinder extends Binder implements ICallingApiBinder {
        @Override
        public Service getService() {
            return DeviceCallingAndroidService.this;
        }

        @Override
        public DeviceCallingService getCallingApi() {
            return deviceCallingService;
        }
    }

    /**
     * Replaces the static wrapper for all instances. A DeferredBeginCallManager built earlier
     * keeps the wrapper it was given.
     */
    @VisibleForTesting
    static void setDirectiveIntentWrapper(DirectiveIntentWrapper dirIWrap) {
        directiveIntentWrapper = dirIWrap;
    }

    /**
     * Configs that support Gloria UI get a launcher whose launch, disable and shutdown do nothing.
     * Otherwise the class named by the config is loaded by reflection through a public constructor
     * taking a Context. Any failure, from a missing class to a constructor exception, is logged
     * and rethrown as RuntimeException.
     */
    private UiLauncher loadUiLauncher() {
        if (this.deviceConfig.supportGloriaUi()) {
            return new UiLauncher() {
                @Override
                public void launch() {
                    // there is no UI available
                }

                @Override
                public void disable() {
                    // there is no UI available
                }

                @Override
                public void shutdown() {
                    // there is no UI available
                }
            };
        }

        final String uiLauncherClassName = this.deviceConfig.getUILauncherName();
        try {
            return (UiLauncher) Class.forName(uiLauncherClassName)
                    .getConstructor(Context.class)
                    .newInstance(getApplicationContext());
        } catch (Exception e) {
            sLog.e("Failed to construct UiLauncher Implementation, Exception: ", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Loaded the same reflective way as the launcher, with no fallback. A failure aborts
     * initialize before any receiver is registered.
     */
    private UiNotificationManager loadUiNotificationManager() {
        final String uiNotificationManagerClassName = this.deviceConfig.getUINotificationManagerName();
        try {
            return (UiNotificationManager) Class.forName(uiNotificationManagerClassName)
                    .getConstructor(Context.class)
                    .newInstance(getApplicationContext());
        } catch (Exception e) {
            sLog.e("Failed to construct UiNotificationManager Implementation, Exception: ", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * The width, height and fps from the config feed both the on/off decision for reduced
     * resolution and the cap itself in initialize.
     */
    private VideoConstraints loadNonH264VideoConstraints() {
        int width = deviceConfig.getNonH264VideoWidth();
        int height = deviceConfig.getNonH264VideoHeight();
        int maxFps = deviceConfig.getNonH264VideoFps();

        return new VideoConstraints(width, height, maxFps);
    }

    /**
     * Called only when constraining video until ICE connection is enabled; otherwise the builder
     * receives null.
     */
    private VideoConstraints loadVideoConstraintsUntilIceConnection() {
        return new VideoConstraints(deviceConfig.getVideoWidthBeforeIceConnection(),
                deviceConfig.getVideoHeightBeforeIceConnection(),
                deviceConfig.getVideoFramerateBeforeIceConnection());
    }

    /**
     * Most values are copied straight from the config. Only overrideRemoteVideoMaxBitrate is
     * derived, from isEchoShow10Device on the current config.
     */
    private VideoConfiguration loadVideoConfiguration() {
        return VideoConfiguration.builder()
                .videoHeight(deviceConfig.getVideoHeight())
                .videoWidth(deviceConfig.getVideoWidth())
                .videoFps(deviceConfig.getVideoFps())
                .captureToTexture(deviceConfig.captureToTexture())
                .camera1APIPreferred(deviceConfig.preferCamera1API())
                .camera2APIForced(deviceConfig.forceCamera2API())
                .updateCameraHalFramerateAllowed(deviceConfig.updateCameraHalFramerateAllowed())
                .provideCallingServiceHalParameter(deviceConfig.provideCallingServiceHalParameter())
                .videoStartBitrate(deviceConfig.getVideoStartBitrate())
                .videoMaxBitrate(deviceConfig.getVideoMaxBitrate())
                .simulateFirstFrameReceived(deviceConfig.simulateFirstFrameReceived())
                .ignoreCameraEvictionError(deviceConfig.ignoreCameraEvictionError())
                .overrideRemoteVideoMaxBitrate(isEchoShow10Device(deviceConfig))
                .build();
    }

    private RingerProvider createRingerProvider(final Context applicationContext) {

        // the same provider keeps track of both the incoming and the outgoing ringer
        RingerProvider ringerProvider = new RingerProvider();
        // Both ringers share the facade and the media player error sender, so
        // mediaPlayerErrorSender must already be set when this runs.
        IncomingRinger incomingRinger = new IncomingRinger(applicationContext, this.deviceFacade, mediaPlayerErrorSender);
        ringerProvider.registerIncomingRinger(incomingRinger);
        OutgoingRinger outgoingRinger = new OutgoingRinger(applicationContext, this.deviceFacade, mediaPlayerErrorSender);
        ringerProvider.registerOutgoingRinger(outgoingRinger);
        return ringerProvider;
    }

    /**
     * Notifies the ConfigureCommsRequestManager that a ConfigureComms was received.
     */
    public void onReceivedConfigureComms() {
        this.configureCommsRequestManager.onReceivedConfigureComms();
    }

    /**
     * Checks if the service is running in foreground for debugging purpose.
     *
     * @param context Context.
     */
    private void isServiceRunningInForeground(final Context context, final String eventName, boolean debugonly) {
        // Don't log for release build.
        if (!CommsLogger.isUserDebugBuild() && debugonly) {
            return;
        }
        if (context == null) {
            return;
        }
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return;
        }
        String name = "Unknown";
        if (eventName != null && eventName.length() != 0) {
            name = eventName;
        }
        // Integer.MAX_VALUE asks for every entry. From API 26 getRunningServices returns only the
        // caller's own services, which still include this one.
        for (ActivityManager.RunningServiceInfo service :
                manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.amazon.comms.devicecalling.service.DeviceCallingAndroidService".equals(service.service.getClassName())) {
                sLog.i(name + " servicecheck: "
                        + "name=" + service.service.getClassName()
                        + " foreground=" + service.foreground
                );
            }
        }
    }

    /**
     * Bluetooth control is used only when the device has a bluetooth adapter and a built-in
     * speaker, has no HFP dock support, and FireTvDeviceChecker does not match. A true on a device
     * without an adapter is impossible because of the first check.
     */
    private boolean useBluetoothController() {
        return BluetoothAdapter.getDefaultAdapter() != null
                && deviceConfig.hasBuiltInSpeaker()
                && !deviceConfig.supportsHandsFreeProfileEnabledDock()
                && !FireTvDeviceChecker.isFireTvDevice(getApplicationContext());
    }

    /**
     * Checks if is Echo Show 10 device.
     *
     * @param deviceConfig The current DeviceConfig object
     * @return true if it is an Echo Show 10 device
     */
    private static boolean isEchoShow10Device(final DeviceConfig deviceConfig) {
        // With no config it falls back to a model-name check. With a config it tests for
        // AIPK7MM90V7TBConfig. Both paths also require DeviceInfo.isAmazonDevice().
        if (deviceConfig == null) {
            return DeviceInfo.isAmazonDevice() && Build.MODEL.equalsIgnoreCase("AEOTA");
        }
        return DeviceInfo.isAmazonDevice() && deviceConfig instanceof AIPK7MM90V7TBConfig;
    }
}
