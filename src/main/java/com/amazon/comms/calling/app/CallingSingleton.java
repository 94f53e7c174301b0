/*
 * Process-wide holder for the application, its device configuration, the activity lifecycle
 * tracker and the Dagger component used by activities. The single instance is created when the
 * class loads, but its public fields stay null until init runs, which CallingApplication does from
 * onCreate. init stores the application, derives the instance ID, queues strict-mode setup, loads
 * the device config and facade, registers lifecycle tracking, then builds the component and
 * injects itself. The screen-size, feature and account-manager helpers all read state that init
 * sets, so they need init to have run first.
 */
package com.amazon.comms.calling.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.Keep;

import com.amazon.comms.common.dagger.ApplicationModule;
import com.amazon.comms.common.dagger.CallingComponent;
import com.amazon.comms.common.dagger.DaggerCallingComponent;
import com.amazon.comms.common.dagger.LibraryModule;
import com.amazon.comms.config.DeviceConfig;
import com.amazon.comms.config.DeviceConfigMapper;
import com.amazon.comms.debug.DebugAssert;
import com.amazon.comms.device.AvsDeviceFacade;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.google.common.base.Charsets;
import com.google.common.hash.Hashing;

public class CallingSingleton {

    /**
     * Because the instance is created eagerly at class load, getInstance never returns null, and
     * the assert only checks that.
     */
    private final static CallingSingleton sSingleton = new CallingSingleton();
    private static CommsLogger log;
    private static AvsDeviceFacade deviceFacade;
    public Application mApplication;
    public String mInstanceID;
    public CallingActivityLifeCycle activityLifeCycle;
    public DeviceConfig deviceConfig;
    public CallingComponent callingComponent;
    MetricsManager metricsManager;
    CommsLogger.CommsLoggerFactory commsLoggerFactory;
    private MAPAccountManager mMapAccountManager;
    /**
     * Setting this to false makes init skip creating the device facade, so getDeviceFacade then
     * returns null.
     */
    boolean notUnitTesting = true;

    private CallingSingleton() {
        // no publicized constructor
    }

    public static CallingSingleton getInstance() {
        DebugAssert.expect(null != sSingleton, "sSingleton should never be null.");
        return sSingleton;
    }

    @Keep
    public void init(Application application) {
        this.mApplication = application;

        // The instance ID is the MD5 hash of the device serial.
        // This is the lowercase hex MD5 of the serial, 32 characters long. The same serial always
        // gives the same ID.
        this.mInstanceID = Hashing.md5().newHasher().putString(Build.SERIAL, Charsets.UTF_8).hash().toString();

        // Enable strict mode as soon as possible.
        new Handler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                // new Handler() binds to the looper of the thread running init, so init needs a
                // thread with a Looper. postAtFrontOfQueue makes the policy apply before other
                // queued messages, but only after init returns.
                enableStrictMode();
            }
        });

        //Get the application context instead of reference to the application itself.
        this.deviceConfig = DeviceConfigMapper.getDeviceConfigInstance(application.getApplicationContext());

        //Use the deviceConfig to get an instance of the AvsDeviceFacade
        if (notUnitTesting) {
            // The facade is static, so it is shared through getDeviceFacade rather than through
            // the instance.
            deviceFacade = deviceConfig.getAvsDeviceFacade(mApplication.getApplicationContext());
        }

        //Lifecycle callback
        this.activityLifeCycle = new CallingActivityLifeCycle();
        // Registering with the application lets the tracker see every activity's lifecycle, not
        // only calling screens.
        mApplication.registerActivityLifecycleCallbacks(activityLifeCycle);

        //Dagger
        callingComponent = DaggerCallingComponent.builder().applicationModule(new ApplicationModule(mApplication)).libraryModule(new LibraryModule()).build();
        // Injection fills metricsManager and commsLoggerFactory, and the next line needs the
        // factory to be set.
        callingComponent.inject(this);
        log = commsLoggerFactory.getLogger(this);
    }

    public static AvsDeviceFacade getDeviceFacade() {
        return deviceFacade;
    }

    @Log
    private void enableStrictMode() {
        // Debug builds detect every thread and VM violation but only log them. Other builds use
        // the LAX policies, which detect nothing.
        if (CommsLogger.isDebugBuild()) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
        else {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
    }

    public final int getScreenSize() {
        // The mask keeps only the size bits: a screenLayout of 0x12 masked with 0x0f gives 2,
        // which is SCREENLAYOUT_SIZE_NORMAL.
        return mApplication.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public final boolean isNormalScreenSize() {
        return getScreenSize() == Configuration.SCREENLAYOUT_SIZE_NORMAL;
    }

    public final boolean isXlargeScreenSize() {
        return getScreenSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static float convertDpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.0 gives 32.0 px. The result is not rounded.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public final boolean hasFeature(String featureName) {
        // Only "hasVDNA" is recognised, so any other name returns false. A null name throws a
        // NullPointerException from the string switch.
        switch (featureName) {
            case "hasVDNA":
                return deviceConfig.hasVDNA();
            default:
                return false;
        }
    }

    /**
     * The account manager is created on first use, and synchronization ensures that concurrent
     * first calls still create only one.
     */
    public final synchronized MAPAccountManager getMapAccountManager() {
        if (null == this.mMapAccountManager) {
            this.mMapAccountManager = new MAPAccountManager(mApplication);
        }
        return mMapAccountManager;
    }
}
