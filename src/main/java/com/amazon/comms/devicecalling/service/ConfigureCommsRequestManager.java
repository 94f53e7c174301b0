/*
 * Sends a ConfigureCommsRequest through a pluggable sender and keeps resending it on an exact
 * wakeup alarm with growing, randomised delays until onReceivedConfigureComms reports a reply.
 * Each send first draws the next delay from TableDrivenBackOff, posts the alarm change to a
 * private handler thread, then calls the sender. When the alarm fires,
 * onConfigureCommsRequestAlarmFired resends only while the retry count is non-zero, so the count
 * doubles as the in-progress flag. initialize must run before any send or cancel, because those
 * post to the handler it creates, and a sender must be set before the first send.
 */
package com.amazon.comms.devicecalling.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.amazon.comms.devicecalling.receiver.ConfigureCommsAlarmBroadcastReceiver;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.metrics.MetricsManager;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Managers the sending and retries of ConfigureCommsRequest.
 */
public class ConfigureCommsRequestManager {

    /**
     * Interface to send ConfigureCommsRequest.
     */
    public interface ConfigureCommsRequestSender {
        void deliverConfigureCommsRequest(String reason);
    }

    // RetryTable in milliseconds
    private static int[] retryTable = new int[] { 10000, 30000, 60000, 2 * 60000, 5 * 60000,
            7 * 60000, 10 * 60000, 15 * 60000 };
    private static double randRetryFactor = 0.25; // randomization factor

    private static final CommsLogger sLog = CommsLogger.getLogger(ConfigureCommsRequestManager.class);

    private ConfigureCommsRequestSender configureCommsRequestSender;
    private MetricsManager metricsManager;
    private final TableDrivenBackOff backOffRetry;
    private DeviceCallingAndroidService service;
    private Handler handler;
    private HandlerThread handlerThread;
    private final PendingIntent configureCommsAlarmIntent;
    private final AlarmManager alarmManager;

    private static final String CONFIG_COMMS_REQUEST_METRICS_SOURCE = "ConfigureCommsRequest";
    private static final String CONFIG_COMMS_REQUEST_METRICS_COUNTER = "RetryCount";

    public ConfigureCommsRequestManager(DeviceCallingAndroidService service, MetricsManager metricsManager) {
        this.service = service;
        this.metricsManager = metricsManager;
        this.backOffRetry = new TableDrivenBackOff(retryTable, randRetryFactor);
        // The same request code and action are used every time, so arming or cancelling with this
        // PendingIntent replaces or removes the single pending alarm.
        this.configureCommsAlarmIntent = PendingIntent.getBroadcast(service, 0,
                new Intent("com.amazon.comms.devicecalling.CONFIGURE_COMMS_ALARM")
                        .setClass(service, ConfigureCommsAlarmBroadcastReceiver.class),
                0);
        this.alarmManager  = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
    }

    public void initialize() {
        sLog.i("initialize");
        handlerThread = new HandlerThread(ConfigureCommsRequestManager.class.getSimpleName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Sets the sender used to send a ConfigureCommsRequest.
     */
    public void setConfigureCommsRequestSender(ConfigureCommsRequestSender configureCommsRequestSender) {
        sLog.i("configureCommsRequestSender initialized");
        this.configureCommsRequestSender = configureCommsRequestSender;
    }

    /**
     * Preparing for shutdown of service
     */
    public void shutdown() {
        sLog.i("shutdown");
        stopConfigureCommsRequest();
        // quitSafely still runs messages that are already due, so the cancel posted by
        // stopConfigureCommsRequest above executes before the thread ends.
        handlerThread.quitSafely();
        service = null;
        configureCommsRequestSender = null;
        metricsManager = null;
    }

    /**
     * Called when configureCommsAlarm set by calling code vai setConfigureCommsAlarm() goes outs
     */
    public void onConfigureCommsRequestAlarmFired() {
        // A retry count of 0 means no request is pending, so an alarm firing after a reply or a
        // reset only cancels itself.
        if (!configureCommsRequestInProgress()) {
            sLog.i("We are not in the middle of ConfigureCommsRequest, ignoring configureCommsRequestAlarm; " +
                    "older alarm fired probably due to service restart");
            stopConfigureCommsRequest();
        } else {
            sendConfigureCommsRequestNow("ConfigureCommsRequest Alarm");
        }
    }

    /**
     * Sends a ConfigureCommsRequest immediately to record heartbeat and reset the configureCommsAlarm
     * with calculated retry time.
     */
    private void sendConfigureCommsRequestNow(String reason) {
        // Drawing the delay also increments the retry count, which makes
        // configureCommsRequestInProgress true from the first send onward.
        long retry = backOffRetry.getNextRetryTime();
        sLog.i("sendConfigureCommsRequestNow reason:" + reason + ", next retry in:" + retry + "ms");
        setConfigureCommsAlarm(retry);
        // Delivered at once on the caller's thread, while the alarm is set later on the handler
        // thread.
        configureCommsRequestSender.deliverConfigureCommsRequest(reason);
    }


    /**
     * Sends ConfigureCommsRequest immediately to record heartbeat and reset the configureCommsAlarm
     */
    public void sendConfigureCommsRequest(String reason) {
        // Cancel and set are both posted to the same handler, so the cancel runs before the new
        // alarm is armed.
        cancelConfigureCommsAlarm();
        sendConfigureCommsRequestNow(reason);
    }

    /**
     * Stops further retries and records metrics
     */
    public void onReceivedConfigureComms() {
        // The first send counts as one, so only later resends are retries: after an initial send
        // and two alarm resends the count is 3 and retryAttempts is 2.
        int retryAttempts = backOffRetry.getRetryCount() != 0 ? backOffRetry.getRetryCount() - 1: 0;
        sLog.i("onReceivedConfigureComms, retryAttempts:" + retryAttempts);
        stopConfigureCommsRequest();
        if (retryAttempts > 0) {
            recordRetryMetrics(retryAttempts);
        }
    }

    private void stopConfigureCommsRequest() {
        sLog.i("stopConfigureCommsRequest");
        backOffRetry.reset();
        cancelConfigureCommsAlarm();
    }

    private void setConfigureCommsAlarm(final long intervalInMilliSeconds) {
        sLog.i("setConfigureCommsAlarm");
        // Runs on the handler thread; ELAPSED_REALTIME_WAKEUP measures time since boot, including
        // sleep, and wakes the device when the alarm is due.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sLog.i("setConfigureCommsAlarm - setting alarm with AlarmManager");
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + intervalInMilliSeconds, configureCommsAlarmIntent);
            }
        });
    }

    public void cancelConfigureCommsAlarm() {
        sLog.i("cancelConfigureCommsAlarm");
        handler.post(new Runnable() {
            @Override
            public void run() {
                sLog.i("cancelConfigureCommsAlarm - canceling alarm with AlarmManager");
                alarmManager.cancel(configureCommsAlarmIntent);
            }
        });
    }

    /**
     * True from the first send until onReceivedConfigureComms or shutdown resets the count.
     */
    public boolean configureCommsRequestInProgress() {
        return backOffRetry.getRetryCount() != 0;
    }

    private void recordRetryMetrics(int retryAttempts) {
        // shutdown clears metricsManager, so a reply arriving after shutdown records nothing.
        if (metricsManager != null) {
            sLog.d("MetricLogged:" + CONFIG_COMMS_REQUEST_METRICS_SOURCE + ":" + CONFIG_COMMS_REQUEST_METRICS_COUNTER + ":" + retryAttempts);
            metricsManager.addCounter(CONFIG_COMMS_REQUEST_METRICS_SOURCE, CONFIG_COMMS_REQUEST_METRICS_COUNTER);
            metricsManager.incrementCounter(CONFIG_COMMS_REQUEST_METRICS_SOURCE, CONFIG_COMMS_REQUEST_METRICS_COUNTER, retryAttempts);
            metricsManager.record(CONFIG_COMMS_REQUEST_METRICS_SOURCE);
        }
    }

    /**
     * The retry count here both picks the next delay and marks a request as in progress for the
     * manager.
     */
    private static class TableDrivenBackOff {
        private final int[] retryTable;
        private int retryCount = 0;
        private final double randRetryFactor;

        /**
         * Creates a table driven back-off that randomizes the retries using randFactor.
         *
         * @param retryTable : values are expected ascending w/o multiplication by randFactor
         * @param randFactor : Only positive values supported
         */
        public TableDrivenBackOff(int[] retryTable, double randFactor) {
            this.retryTable = retryTable;
            this.randRetryFactor = randFactor;
        }

        public long getNextRetryTime() {
            // The index is clamped to the last entry, so the ninth and every later call use 900000
            // ms.
            long retry = retryTable[Math.min(retryCount, retryTable.length-1)];
            retryCount++;
            // randomizing with randFactor
            // do min & max operations on double floating point as multiplying with randRetryFactor may exceed Long.MAX_VALUE as well as truncation effects
            return ThreadLocalRandom.current().nextLong((long)(retry/(1+randRetryFactor)), (long)(retry*(1+randRetryFactor)));
        }

        public int getRetryCount() {
            return retryCount;
        }

        public void reset() {
            retryCount = 0;
        }
    }
}
