/*
 * Runs the dialer screen. It accepts only VIEW intents whose URI matches the deep-link scheme and
 * host, hands the commsid query value to a DialerViewController, and otherwise finishes. Each
 * lifecycle override is wrapped with logging and counting aspects: it builds a JoinPoint from a
 * static description, looks up its annotation once by reflection, caches it in a static field, and
 * then hands control to the aspect. For the logged methods the real work sits in a static Body
 * method that is reached only through a DialerActivity$AjcClosure object. onCreateBody creates the
 * helpers that onResume, onPause and onDestroy later use without null checks.
 */
package com.amazon.comms.calling.dialer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.alexa.timeoutclient.TimeoutManagerClient;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.CommsLoggerAspect;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.MetricsManagerAspect;
import com.amazon.comms.metrics.annotation.Count;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.lang.annotation.Annotation;
import java.util.concurrent.TimeUnit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The main activity for the Amazon Calling for Android dialer
 */
public class DialerActivity extends ThemeChangingActivity {

    /**
     * These deep-link parts are checked by validateUri; the value of the commsid query parameter
     * becomes the caller id.
     */
    public static final String DEEP_LINK_SCHEME = "com.amazon.comms.calling";
    public static final String DEEP_LINK_HOST = "dialer";
    public static final String CALLER_COMMSID_QUERY_KEY = "commsid";
    private static final boolean TIMEOUT_POLICY_NOT_PERSISTENT_FLAG = false;

    // Method annotations handed to the aspects, looked up once
    private static Annotation onCreateCountAnnotation;
    /**
     * Each field stays null until the first call of its method fills it; a method lacking the
     * annotation gets null from getAnnotation and repeats the lookup on every call.
     */
    private static Annotation onCreateLogAnnotation;
    private static Annotation onNewIntentLogAnnotation;
    private static Annotation onStartLogAnnotation;
    private static Annotation onDestroyCountAnnotation;
    private static Annotation onResumeCountAnnotation;
    private static Annotation onPauseCountAnnotation;

    // Static join point descriptions of the advised methods
    private static JoinPoint.StaticPart onCreateJoinPoint;
    /**
     * All are filled by initJoinPoints from the static initializer, before any instance method can
     * run.
     */
    private static JoinPoint.StaticPart onNewIntentJoinPoint;
    private static JoinPoint.StaticPart onStartJoinPoint;
    private static JoinPoint.StaticPart onDestroyJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static JoinPoint.StaticPart onPauseJoinPoint;

    /**
     * Built once per class load and shared by the TimeoutManagerClient constructor and every
     * onResume.
     */
    private static final TimeoutPolicy timeoutPolicyForDialer;
    /**
     * Created in onCreateBody before onNewIntent is first called, since onNewIntentBody
     * dereferences it.
     */
    private DialerViewController dialerViewController;
    private NavigationContextUpdater navigationContextUpdater;
    /**
     * Set in onCreateBody; onResume and onDestroy dereference it without a null check.
     */
    private TimeoutManagerClient timeoutManagerClient;
    private MetricsManager metricsManager;
    private CommsLogger.CommsLoggerFactory commsLoggerFactory;
    private CommsLogger log = CommsLogger.getLogger(DialerActivity.class);

    static {
        initJoinPoints();
        // TimeUnit converts 5 minutes to 300 seconds, so the int cast loses nothing; the policy is
        // marked not persistent.
        timeoutPolicyForDialer = new TimeoutPolicy(
                (int) TimeUnit.MINUTES.toSeconds(5),
                TIMEOUT_POLICY_NOT_PERSISTENT_FLAG);
    }

    private static void initJoinPoints() {
        // Each makeSJP call records one advised method's signature: modifiers, name, declaring
        // type, parameter types and names, and return type; the strings and ints are passed to the
        // factory as they stand.
        Factory factory = new Factory("DialerActivity.java", DialerActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.amazon.comms.calling.dialer.DialerActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 46);
        onNewIntentJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onNewIntent", "com.amazon.comms.calling.dialer.DialerActivity",
                "android.content.Intent", "intent", "", "void"), 64);
        onStartJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onStart", "com.amazon.comms.calling.dialer.DialerActivity", "", "", "",
                "void"), 82);
        onDestroyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.amazon.comms.calling.dialer.DialerActivity", "", "", "",
                "void"), 94);
        onResumeJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.amazon.comms.calling.dialer.DialerActivity", "", "", "",
                "void"), 113);
        onPauseJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onPause", "com.amazon.comms.calling.dialer.DialerActivity", "", "", "",
                "void"), 121);
    }

    /**
     * set the window layout, binds the views and popups to the controllers, and sets up navigations
     * listeners
     *
     * @param activity - the activity being created
     * @param savedInstanceState - bundle with the state of the application
     * @param joinPoint - the join point of the onCreate execution
     */
    static final void onCreateBody(DialerActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        try {
            // The count runs inside the log advice, because onCreate wraps this whole body; when
            // isNotJUnitTest returns false only counting is skipped and the body still runs.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                Annotation countAnnotation = onCreateCountAnnotation;
                if (countAnnotation == null) {
                    countAnnotation = DialerActivity.class.getDeclaredMethod("onCreate", Bundle.class)
                            .getAnnotation(Count.class);
                    onCreateCountAnnotation = countAnnotation;
                }
                metricsAspect.handleCount(joinPoint, (Count) countAnnotation);
            }
            // The parent onCreate runs first, and requestWindowFeature must precede
            // setContentView, otherwise Android throws.
            activity.superOnCreate(savedInstanceState);

            // Request full-screen
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // These helpers must exist before onResume, onPause and onDestroy run, since those use
            // them directly.
            activity.navigationContextUpdater = new NavigationContextUpdater(activity.getApplicationContext());
            activity.commsLoggerFactory = new CommsLogger.CommsLoggerFactoryImpl();
            activity.metricsManager = new MetricsManager(activity, "CommsCallingDialer");
            activity.timeoutManagerClient = new TimeoutManagerClient(activity, timeoutPolicyForDialer);

            // The layout must be set before findViewById, which would otherwise return null and
            // leave the controller without its view.
            activity.setContentView(R.layout.dialer_view);
            View dialerView = activity.findViewById(R.id.dialer_view);
            activity.dialerViewController = new DialerViewController(activity, dialerView, activity.metricsManager);

            // Handle the intent containing the target invitation via the onNewIntent function.
            activity.onNewIntent(activity.getIntent());
        } catch (Throwable thrown) {
            // rethrow never returns; the throw in front only ends this path, and checked
            // exceptions from reflection or the aspects pass out unchanged.
            throw rethrow(thrown);
        }
    }

    @Override
    @Log
    @Count(name = "OnCreate", source = "DialerActivity_Event")
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The activity is passed as both this and target, with savedInstanceState as the only
            // argument.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
            CommsLoggerAspect logAspect = CommsLoggerAspect.aspectOf();
            // The element order must match the casts in DialerActivity$AjcClosure1.run: activity,
            // Bundle, JoinPoint.
            Object[] state = {this, savedInstanceState, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new DialerActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = onCreateLogAnnotation;
            if (logAnnotation == null) {
                logAnnotation = DialerActivity.class.getDeclaredMethod("onCreate", Bundle.class)
                        .getAnnotation(Log.class);
                onCreateLogAnnotation = logAnnotation;
            }
            logAspect.log(proceedingJoinPoint, (Log) logAnnotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Handle an intent containing a COMMSID for dialing.
     *
     * @param activity the activity receiving the intent
     * @param intent the intent to handle
     * @param joinPoint the join point of the onNewIntent execution
     */
    static final void onNewIntentBody(DialerActivity activity, Intent intent, JoinPoint joinPoint) {
        // The parent runs before the checks, so even rejected intents pass through it.
        activity.superOnNewIntent(intent);
        final String action = intent.getAction();
        final Uri data = intent.getData();
        // Both conditions must hold: an ACTION_VIEW intent whose URI has another scheme, or a
        // matching URI with another action, goes to the else branch.
        if (Intent.ACTION_VIEW.equals(action) && activity.validateUri(data)) {
            // Android's getQueryParameter returns null when the key is absent, and that null is
            // passed on to the controller as is.
            String callerId = data.getQueryParameter(CALLER_COMMSID_QUERY_KEY);
            activity.dialerViewController.setCallerCommsId(callerId);
        } else {
            activity.log.e("Invalid action or URI");
            // This also fires for the launch intent replayed by onCreateBody, so a non-matching
            // launch closes the dialer right after creation, and a later bad intent closes a
            // running one.
            activity.finish();
        }
    }

    @Override
    @Log
    protected void onNewIntent(Intent intent) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onNewIntentJoinPoint, this, this, intent);
            CommsLoggerAspect logAspect = CommsLoggerAspect.aspectOf();
            // The element order must match the casts in DialerActivity$AjcClosure3.run: activity,
            // Intent, JoinPoint.
            Object[] state = {this, intent, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new DialerActivity$AjcClosure3(state).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = onNewIntentLogAnnotation;
            if (logAnnotation == null) {
                logAnnotation = DialerActivity.class.getDeclaredMethod("onNewIntent", Intent.class)
                        .getAnnotation(Log.class);
                onNewIntentLogAnnotation = logAnnotation;
            }
            logAspect.log(proceedingJoinPoint, (Log) logAnnotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Keep the screen on and show the dialer over the keyguard.
     */
    static final void onStartBody(DialerActivity activity, JoinPoint joinPoint) {
        activity.superOnStart();
        // addFlags ORs these bits in on every start; adding them again has no further effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    @Log
    protected void onStart() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onStartJoinPoint, this, this);
            CommsLoggerAspect logAspect = CommsLoggerAspect.aspectOf();
            // A two-element state for DialerActivity$AjcClosure5, which has no method arguments to
            // carry.
            Object[] state = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint =
                    new DialerActivity$AjcClosure5(state).linkClosureAndJoinPoint(69648);
            Annotation logAnnotation = onStartLogAnnotation;
            if (logAnnotation == null) {
                logAnnotation = DialerActivity.class.getDeclaredMethod("onStart").getAnnotation(Log.class);
                onStartLogAnnotation = logAnnotation;
            }
            logAspect.log(proceedingJoinPoint, (Log) logAnnotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    @Count(name = "OnDestroy", source = "DialerActivity_Event")
    protected void onDestroy() {
        try {
            // Unlike onCreate, counting happens here directly, with no log wrapper around it.
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
                Annotation countAnnotation = onDestroyCountAnnotation;
                if (countAnnotation == null) {
                    countAnnotation = DialerActivity.class.getDeclaredMethod("onDestroy").getAnnotation(Count.class);
                    onDestroyCountAnnotation = countAnnotation;
                }
                metricsAspect.handleCount(joinPoint, (Count) countAnnotation);
            }
            // The helpers are released before the parent onDestroy; this throws if onCreateBody
            // did not get far enough to create them.
            timeoutManagerClient.onDestroy();
            navigationContextUpdater.shutdown();
            super.onDestroy();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Validate the incoming invitation scheme and host.
     *
     * @param invitationUri the deep link URI
     * @return true, if it is a valid URI, else false
     */
    private boolean validateUri(final Uri invitationUri) {

        // An intent without data yields a null URI, which is rejected here.
        if (invitationUri == null) {
            return false;
        }

        final String scheme = invitationUri.getScheme();
        final String host = invitationUri.getHost();

        // Both checks are exact, case-sensitive matches, so a host of Dialer instead of dialer
        // fails.
        return DEEP_LINK_HOST.equals(host) && DEEP_LINK_SCHEME.equals(scheme);
    }

    /**
     * start the nav update process and allow the timeout manager to monitor idle timers
     */
    @Override
    @Count(name = "OnResume", source = "DialerActivity_Event")
    protected void onResume() {
        try {
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
                Annotation countAnnotation = onResumeCountAnnotation;
                if (countAnnotation == null) {
                    countAnnotation = DialerActivity.class.getDeclaredMethod("onResume").getAnnotation(Count.class);
                    onResumeCountAnnotation = countAnnotation;
                }
                metricsAspect.handleCount(joinPoint, (Count) countAnnotation);
            }
            // Pairs with onPause: every resume re-applies the 5-minute timeout and sets GO_BACK,
            // and pause resets the context to NONE.
            super.onResume();
            timeoutManagerClient.setTimeout(timeoutPolicyForDialer);
            navigationContextUpdater.setNavigationContext(NavigationContextUpdater.NavigationType.GO_BACK);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * stop the navigation update process
     */
    @Override
    @Count(name = "OnPause", source = "DialerActivity_Event")
    protected void onPause() {
        try {
            if (MetricsManagerAspect.isNotJUnitTest()) {
                MetricsManagerAspect metricsAspect = MetricsManagerAspect.aspectOf();
                JoinPoint joinPoint = Factory.makeJP(onPauseJoinPoint, this, this);
                Annotation countAnnotation = onPauseCountAnnotation;
                if (countAnnotation == null) {
                    countAnnotation = DialerActivity.class.getDeclaredMethod("onPause").getAnnotation(Count.class);
                    onPauseCountAnnotation = countAnnotation;
                }
                metricsAspect.handleCount(joinPoint, (Count) countAnnotation);
            }
            super.onPause();
            navigationContextUpdater.setNavigationContext(NavigationContextUpdater.NavigationType.NONE);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The type parameter is inferred as unchecked at each call site, so any Throwable, checked
        // or not, is thrown without a throws clause on the caller.
        throw (T) thrown;
    }

    /**
     * The following methods let the static method bodies call the parent implementations.
     */

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void superOnStart() {
        super.onStart();
    }
}
