package com.amazon.comms.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import amazon.speech.wakewordservice.WakewordProvider;

import com.amazon.android.modeswitch.AlexaModeSwitchManager;
import com.amazon.comms.ringservice.CallImpl;
import com.amazon.comms.ringservice.DeviceCallingServiceImpl;
import com.amazon.comms.ringservice.dagger.RingService;
import com.amazon.ledcontroller.ILedController;
import com.amazon.ledcontroller.standin.LedControllerService;
import com.amazon.settings.provider.settingsproxy.SettingsProxyProvider;
import com.amazon.theia.sm.client.MotionServiceStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the host's part under Robolectric, which boots the manifest's Application: delivers an Intent
 * to the app's component for it, runs the loopers until they are idle, and starts the activities and
 * services that the app asks the host for, as Android would. Bound services of the app are created
 * by Robolectric (robolectric.bindRealServices); a started service shares that instance.
 */
public final class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Activity, Map.Entry<Activity, Integer>> resultTo = new HashMap<>();
    private static final ServiceConnection HOLD = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder binder) { }
        @Override public void onServiceDisconnected(ComponentName name) { }
    };
    private final Map<Service, ComponentName> started = new HashMap<>();
    private int startId;

    public Host() {
        System.setProperty("robolectric.bindRealServices", "true");
        // The host plays no sound: each media source the app plays lasts one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The device's platform setting for privacy mode (microphone and camera off): off.
        android.provider.Settings.Global.putInt(app.getContentResolver(), "privacy_status", 0);
        // The device's audio output: its built-in speaker.
        shadowOf(app.getSystemService(AudioManager.class)).setOutputDevices(Collections.singletonList(
                AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build()));
        // The device's microphone: silence, as fast as a recording of its format takes in.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
    }

    /**
     * Delivers an intent written like adb's am: {@code start|startservice|broadcast [-a action] [-d uri]
     * [-n class] [-c category] [--es|--ei|--el|--ez|--ef key value]...}. An empty spec starts the
     * manifest's launcher activity.
     */
    public void deliver(String spec) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(spec == null ? "" : spec);
        while (m.find()) {
            words.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
        }
        if (words.isEmpty()) {
            startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            return;
        }
        // The network's side of a call, through the calling engine stand-in: an A2A (or PSTN) call reaching the
        // device over SIP ("invite CALL_ID CALLER_URI [NAME] [dropin] [video] [rtt] [pstn]"), the far side
        // answering a call placed from the device ("answer CALL_ID"), ending a call ("bye CALL_ID"), typing on it
        // ("rtt CALL_ID TEXT", "rtt CALL_ID backspace") or sending on a data channel ("data CALL_ID LABEL TEXT").
        if (words.get(0).equals("invite")) {
            String name = words.size() > 3 && !words.get(3).matches("dropin|video|rtt|pstn") ? words.get(3) : null;
            engine().ring(words.get(1), words.contains("pstn") ? "PSTN" : "A2A", words.get(2), name, words.contains("dropin"), words.contains("video"),
                    words.contains("rtt"));
            idle();
            return;
        } else if (words.get(0).equals("answer")) {
            engine().answer(words.get(1));
            idle();
            return;
        } else if (words.get(0).equals("bye")) {
            engine().remoteHangup(words.get(1));
            idle();
            return;
        } else if (words.get(0).equals("rtt")) {
            ((CallImpl) engine().getCallByCallId(words.get(1))).receiveRealTimeText(words.get(2).equals("backspace")
                    ? new byte[] {0x08} : words.get(2).getBytes(StandardCharsets.UTF_8));
            idle();
            return;
        } else if (words.get(0).equals("data")) {
            ((CallImpl) engine().getCallByCallId(words.get(1))).receiveData(words.get(2),
                    words.get(3).getBytes(StandardCharsets.UTF_8));
            idle();
            return;
        }
        Intent intent = new Intent();
        for (int i = 1; i < words.size(); i++) {
            String option = words.get(i);
            String value = words.get(++i);
            switch (option) {
                case "-a": intent.setAction(value); break;
                case "-d": intent.setData(Uri.parse(value)); break;
                case "-c": intent.addCategory(value); break;
                case "-n": intent.setComponent(new ComponentName(app.getPackageName(), value.replaceFirst("^.*/", ""))); break;
                case "--es": intent.putExtra(value, words.get(++i)); break;
                case "--ei": intent.putExtra(value, Integer.parseInt(words.get(++i))); break;
                case "--el": intent.putExtra(value, Long.parseLong(words.get(++i))); break;
                case "--ef": intent.putExtra(value, Float.parseFloat(words.get(++i))); break;
                case "--ez": intent.putExtra(value, Boolean.parseBoolean(words.get(++i))); break;
                default: throw new IllegalArgumentException("Unknown option " + option);
            }
        }
        switch (words.get(0)) {
            case "start": startActivity(intent); break;
            case "startservice": startService(intent); break;
            case "broadcast": switchMode(intent); app.sendBroadcast(intent); idle(); break;
            default: throw new IllegalArgumentException("Unknown verb " + words.get(0));
        }
    }

    public Activity startActivity(Intent intent) {
        return startActivity(intent, -1);
    }

    /** Starts the activity; with a request code >= 0 its result goes back to the top activity. */
    private Activity startActivity(Intent intent, int requestCode) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("No activity of the app answers " + intent);
        }
        // A singleTop activity already on top gets the intent as a new one instead of a new instance.
        for (ActivityController<? extends Activity> top : activities) {
            if (top.get() == top() && top.get().getClass().getName().equals(info.activityInfo.name)
                    && (info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
                top.newIntent(intent);
                idle();
                return top.get();
            }
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(load(info.activityInfo.name, Activity.class), intent);
        if (requestCode >= 0 && top() != null) {
            resultTo.put(controller.get(), new AbstractMap.SimpleEntry<>(top(), requestCode));
        }
        activities.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** Creates the service once, as Android does, and hands it the start command. */
    public Service startService(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            throw new IllegalArgumentException("No service of the app answers " + intent);
        }
        ComponentName component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        Service service = service(component);
        if (started.put(service, component) == null) {
            // A started service runs until it stops itself, whoever binds and unbinds it: the host
            // holds it in Robolectric's record as a binding would.
            connections(component).add(HOLD);
        }
        service.onStartCommand(intent, 0, ++startId);
        idle();
        return service;
    }

    /**
     * The running instance of a service of the app: the one Robolectric bound, or a new one, entered
     * where Robolectric looks for it when the app binds.
     */
    public Service service(ComponentName component) {
        try {
            Map<ComponentName, Object> records = serviceRecords();
            Object record = records.get(component);
            Class<?> recordClass = Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord");
            Field serviceField = recordClass.getDeclaredField("service");
            serviceField.setAccessible(true);
            if (record == null) {
                Constructor<?> constructor = recordClass.getDeclaredConstructor(ComponentName.class);
                constructor.setAccessible(true);
                record = constructor.newInstance(component);
                records.put(component, record);
            }
            if (serviceField.get(record) == null) {
                Method create = recordClass.getDeclaredMethod("create");
                create.setAccessible(true);
                create.invoke(record);
            }
            return (Service) serviceField.get(record);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric's records of the app's running services, by component. */
    @SuppressWarnings("unchecked")
    private static Map<ComponentName, Object> serviceRecords() throws ReflectiveOperationException {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Field boundField = ShadowInstrumentation.class.getDeclaredField("realBoundServices");
        boundField.setAccessible(true);
        Object bound = boundField.get(instrumentation);
        Field recordsField = bound.getClass().getDeclaredField("records");
        recordsField.setAccessible(true);
        return (Map<ComponentName, Object>) recordsField.get(bound);
    }

    /** The connections bound to a running service, in Robolectric's record of it. */
    @SuppressWarnings("unchecked")
    private static Set<ServiceConnection> connections(ComponentName component) {
        try {
            Object record = serviceRecords().get(component);
            Field connections = record.getClass().getDeclaredField("connections");
            connections.setAccessible(true);
            return (Set<ServiceConnection>) connections.get(record);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A started service that stopped itself: it is destroyed as soon as nothing binds it. */
    private static void release(ComponentName component) {
        try {
            if (serviceRecords().get(component) == null) {
                return;
            }
            Set<ServiceConnection> connections = connections(component);
            connections.remove(HOLD);
            if (connections.isEmpty()) {
                Object record = serviceRecords().remove(component);
                Method destroy = record.getClass().getDeclaredMethod("unbindAndDestroy");
                destroy.setAccessible(true);
                destroy.invoke(record);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Robolectric lists each binding among the started services: true if the intent bound a running service. */
    @SuppressWarnings("unchecked")
    private static boolean isBinding(Intent intent) {
        try {
            Object record = serviceRecords().get(intent.getComponent());
            if (record == null) {
                return false;
            }
            Field bindersField = record.getClass().getDeclaredField("binders");
            bindersField.setAccessible(true);
            return ((Map<Intent.FilterComparison, ?>) bindersField.get(record)).containsKey(new Intent.FilterComparison(intent));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Acts as the user on the top window (a showing dialog, else the top activity), like adb's input:
     * "tap ID" clicks the view with that id name, "text ID WORDS" types the words into it as the
     * keyboard does, "done ID" presses the keyboard's Done key on it, "wait MS" lets that much time
     * pass (on the clock and in real time, for the app's threads), "key ID NAME" presses and releases
     * the key KEYCODE_NAME on the view (as a key press does, the window leaves touch mode and the view
     * takes focus first), "touch ID" puts a finger
     * down on the view's center and lifts it (the touch goes to whatever is on top there), "drag ID
     * DX DY" moves a finger from the view's center by DX, DY pixels. Commands are separated by ';'.
     */
    public void input(String spec) {
        for (String command : spec.split(";")) {
            String[] words = command.trim().split(" ", 3);
            if (words.length < 2) {
                continue;
            }
            if (words[0].equals("wait")) {
                long millis = Long.parseLong(words[1]);
                try {
                    Thread.sleep(millis);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                advance(millis);
                continue;
            }
            View view = window().findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
            if (view == null) {
                throw new IllegalArgumentException("No view " + words[1] + " on screen");
            }
            switch (words[0]) {
                case "tap": view.performClick(); break;
                case "text": view.onCreateInputConnection(new EditorInfo()).commitText(words[2], 1); break;
                case "done": view.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_DONE); break;
                case "key": key(view, KeyEvent.keyCodeFromString("KEYCODE_" + words[2])); break;
                case "touch": drag(view, new String[] {"0", "0"}); break;
                case "drag": drag(view, words[2].split(" ")); break;
                default: throw new IllegalArgumentException("Unknown input " + words[0]);
            }
            idle();
        }
    }

    /** The showing dialog, or null. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private void key(View view, int keyCode) {
        view.requestFocusFromTouch();
        View target = view.findFocus() != null ? view.findFocus() : view;
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void drag(View view, String[] by) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float dx = Float.parseFloat(by[0]);
        float dy = Float.parseFloat(by[1]);
        long down = android.os.SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float part = Math.min(i, 2) / 2f;
            MotionEvent event = MotionEvent.obtain(down, down + 50L * i, actions[i], x + dx * part, y + dy * part, 0);
            window().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The top window's view: the showing dialog's, else the top activity's. */
    public View window() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Runs every looper until idle, letting the app's background tasks (AsyncTask) finish, then starts
     * what the app asked for, until nothing is left.
     */
    public void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        while (true) {
            for (long end = System.currentTimeMillis() + 20000; (pool.getActiveCount() > 0
                    || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.yield();
            }
            for (int round = 0; round < 5; round++) {
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    // A looper that the app quit while another one ran (e.g. a client's threads
                    // at its destroy) is left out, as it has nothing to run.
                    if (looper != Looper.getMainLooper() && ShadowLooper.getAllLoopers().contains(looper)) {
                        shadowOf(looper).idle();
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
            finishActivities();
            for (Service service : new ArrayList<>(started.keySet())) {
                if (shadowOf(service).isStoppedBySelf()) {
                    release(started.remove(service));
                }
            }
            // A service the app stopped (stopService) ends as one that stopped itself.
            for (Intent stop = shadowOf(app).getNextStoppedService(); stop != null; stop = shadowOf(app).getNextStoppedService()) {
                if (started.values().remove(stop.getComponent())) {
                    release(stop.getComponent());
                }
            }
            runJobs();
            Intent activity = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            if (activity != null) {
                ShadowActivity.IntentForResult forResult = nextForResult();
                startActivity(activity, forResult != null ? forResult.requestCode : -1);
            }
            // Services of this app, or of another app a test installed (those of no app are dropped).
            if (service != null && app.getPackageManager().resolveService(service, 0) != null && !isBinding(service)) {
                startService(service);
            } else if (activity == null && service == null && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /**
     * The system runs a one-time job the app scheduled once its constraints hold (here at once): it
     * creates the job's service and starts the job; the service is destroyed when the job is done.
     */
    private void runJobs() {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            if (!job.isPeriodic()) {
                scheduler.cancel(job.getId());
                ServiceController<? extends JobService> controller =
                        Robolectric.buildService(load(job.getService().getClassName(), JobService.class)).create();
                if (!controller.get().onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(),
                        job.getTransientExtras(), null, 0, false, false, false, null, null, null))) {
                    controller.destroy();
                }
            }
        }
    }

    /**
     * As Android does when an activity finishes: its result goes to the activity that started it for
     * one, and it is destroyed.
     */
    private void finishActivities() {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            Activity activity = controller.get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                Map.Entry<Activity, Integer> caller = resultTo.remove(activity);
                if (caller != null) {
                    shadowOf(caller.getKey()).callOnActivityResult(caller.getValue(),
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                controller.close();
            }
        }
    }

    private static DeviceCallingServiceImpl engine() {
        return (DeviceCallingServiceImpl) RingService.INSTANCE.getDeviceCallingService();
    }

    /** The activity start taken last, with its request code (-1 when no result was asked for). */
    private ShadowActivity.IntentForResult nextForResult() {
        try {
            Method next = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
            next.setAccessible(true);
            return (ShadowActivity.IntentForResult) next.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the given time pass on the clocks of all loopers, running what falls due, then idles. An
     * alarm the app set (on the elapsed-time clock) goes off when it falls due, and what it starts runs then.
     */
    public void advance(long millis) {
        long end = SystemClock.elapsedRealtime() + millis;
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        for (ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
                alarm != null && alarm.getTriggerAtMs() <= end; alarm = alarms.peekNextScheduledAlarm()) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                    Math.max(0, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime())));
            alarms.fireAlarm(alarm);
            idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(end - SystemClock.elapsedRealtime()));
        idle();
    }

    /** The top activity that is still alive, or null. */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * The visible texts of the top activity and of the notifications, or what the app logged when no
     * activity shows; then the toasts shown.
     */
    public String report() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        if (top != null) {
            out.append("Activity: ").append(top.getClass().getName()).append('\n');
            texts(top.getWindow().getDecorView(), out);
            if (dialog() != null) {
                out.append("Dialog:\n");
                texts(dialog().getWindow().getDecorView(), out);
            }
            notifications(out);
        } else {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                out.append(item.tag).append(": ").append(item.msg).append('\n');
            }
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            out.append("Toast:\n");
            if (toast.getView() != null) {
                texts(toast.getView(), out);
            } else {
                out.append("  ").append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text")).append('\n');
            }
        }
        return out.toString();
    }

    /** The status bar: the texts of each notification the app shows. */
    private void notifications(StringBuilder out) {
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            out.append("Notification:\n");
            if (notification.contentView != null) {
                texts(notification.contentView.apply(app, new FrameLayout(app)), out);
            } else {
                out.append("  ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE)).append('\n');
            }
        }
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append("  ").append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append("  (").append(hint).append(")\n");
            }
        } else if (view.getContentDescription() != null && view.isClickable()) {
            out.append("  [").append(view.getContentDescription()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the top activity's window to a PNG; needs NATIVE graphics. */
    public File png(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        if (dialog() != null) {
            View window = dialog().getWindow().getDecorView();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static <T> Class<? extends T> load(String name, Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The services that other apps and the system give the device, through their stand-ins: the
     * settings proxy provider, with a row for each -Dsetting.NAME=VALUE; the wakeword provider, whose
     * active model is the device's wake word -Dstandin.wake_word (default "Computer"); the smart-motion
     * service; the LED service "LedController"; and the mode-switch service "alexa_modeswitch", in the
     * mode -Dstandin.modeswitch.mode (0 tablet, default 1 multimodal), which a MODE_CHANGED broadcast
     * switches to its currentMode, as the system does before it tells the apps.
     */
    public void installServices() {
        ContentProvider settings = Robolectric.setupContentProvider(SettingsProxyProvider.class, SettingsProxyProvider.AUTHORITY);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("setting.")) {
                ContentValues row = new ContentValues();
                row.put("name", name.substring("setting.".length()));
                row.put("value", System.getProperty(name));
                settings.insert(Uri.parse("content://" + SettingsProxyProvider.AUTHORITY + "/settings"), row);
            }
        }
        ContentValues model = new ContentValues();
        model.put("model_name", System.getProperty("standin.wake_word", "Computer"));
        model.put("model_status", 1);
        Robolectric.setupContentProvider(WakewordProvider.class, WakewordProvider.AUTHORITY)
                .insert(Uri.parse("content://" + WakewordProvider.AUTHORITY + "/wakeword_model"), model);
        MotionServiceStandIn.install(app);
        ShadowServiceManager.addBinderService("LedController", ILedController.class, new LedControllerService());
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("alexa_modeswitch",
                new AlexaModeSwitchManager(Integer.getInteger("standin.modeswitch.mode", 1)));
    }

    /** A MODE_CHANGED broadcast: the system switches the mode-switch service to its currentMode before it tells the apps. */
    private void switchMode(Intent intent) {
        AlexaModeSwitchManager modeSwitch = (AlexaModeSwitchManager) app.getSystemService("alexa_modeswitch");
        if (modeSwitch != null && "com.amazon.alexa.modeswitch.MODE_CHANGED".equals(intent.getAction())) {
            modeSwitch.setMode(intent.getIntExtra("currentMode", modeSwitch.getMode()));
        }
    }
}
