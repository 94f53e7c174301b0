/*
 * A TextView that shows a call's elapsed time as a counting clock. startTimer seeds the Period
 * from the call's connected and completed times. It then schedules a task that adds one second
 * each tick and posts renderView to the UI thread; stopTimer cancels that task. renderView
 * normalizes the period into hours, minutes and seconds, prints it with the Joda formatter and
 * wraps it in the format string. The timerHasStarted flag turns repeated start or stop calls into
 * no-ops.
 */
package com.amazon.comms.calling.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.sipclient.CallDetails;

import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * A simple counting timer View.
 */
public class CallDurationView extends TextView {
    private PeriodFormatter durationFormatter;
    /**
     * Period is immutable, so each tick on the Timer thread replaces this reference instead of
     * changing it.
     */
    Period duration = new Period();
    /**
     * The default "%s" shows the formatted duration unchanged. A template passed to setFormat
     * receives the duration text through its single %s.
     */
    private String durationFormat = "%s";
    private boolean timerHasStarted = false;
    private TimerTask timerTask;

    private final Timer timer;

    public CallDurationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, new Timer());
    }

    CallDurationView(Context context, AttributeSet attributeSet, final Timer timer) {
        super(context, attributeSet);

        this.timer = timer;
        // The formatter is built before the first renderView, which prints the zero-length period
        // set in the field initializer.
        this.durationFormatter = buildDurationFormatter(false);
        renderView();
    }

    public void setFormat(final String durationFormat) {
        this.durationFormat = durationFormat;
    }

    public final void startTimer(final CallDetails callDetails) {
        if (!timerHasStarted) {
            // The count resumes from the call's recorded connected-to-completed span instead of
            // restarting at zero.
            setDuration(callDetails);
            this.timerTask = new CallDurationTimerTask();
            // The first tick comes one second after scheduling and later ticks follow at a fixed
            // one-second delay.
            timer.schedule(timerTask, 1000, 1000);

            timerHasStarted = true;
        }
    }

    public final void stopTimer() {
        if (timerHasStarted) {
            // Cancelling the task and purging drops it from the Timer's queue. The Timer itself
            // stays usable, so a later startTimer can schedule a new task.
            timerTask.cancel();
            timer.purge();

            timerHasStarted = false;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Accessibility services receive a "duration" type plus "hms" or "ms", depending on
        // whether the duration reaches an hour.
        info.getExtras().putString("com.lab126.fireos.type", "duration");
        info.getExtras().putString("duration.format", getDurationFormat());
    }

    final class CallDurationTimerTask extends TimerTask {
        public final void run() {
            // This runs on the Timer's background thread, so the text update is posted to the
            // view's UI thread.
            CallDurationView.this.duration = CallDurationView.this.duration.plusSeconds(1);
            CallDurationView.this.post(new Runnable() {
                public final void run() {
                    CallDurationView.this.renderView();
                }
            });
        }
    }

    public final void renderView() {
        PeriodType periodType = PeriodType.time();
        // Normalizing to the time type carries overflow into larger fields. For example, 3725
        // seconds becomes 1 hour 2 minutes 5 seconds.
        Period normalizedStandard = this.duration.normalizedStandard(periodType);
        String durationText = this.durationFormatter.print(normalizedStandard);
        String outText = String.format(this.durationFormat, durationText);
        setText(outText);
    }

    /**
     * Only the formatter is swapped, so the text changes at the next renderView.
     */
    public void setAlwaysDisplayHours(boolean alwaysDisplayHrs) {
        durationFormatter = buildDurationFormatter(alwaysDisplayHrs);
    }

    private PeriodFormatter buildDurationFormatter(boolean displayHours) {
        String delimeter = getResources().getString(R.string.call_duration_separator);

        PeriodFormatterBuilder periodFormatterBuilder =
                new PeriodFormatterBuilder().minimumPrintedDigits(2);

        // Here printZeroAlways precedes hours, so zero hours still print. Taking the separator as
        // ":", 65 seconds prints "00:01:05".
        if (displayHours) {
            periodFormatterBuilder = periodFormatterBuilder.printZeroAlways().appendHours();
            return periodFormatterBuilder.appendSuffix(delimeter)
                    .appendMinutes()
                    .appendSuffix(delimeter)
                    .appendSeconds()
                    .toFormatter();
        } else {
            // Here printZeroAlways follows hours, so zero hours are left out while minutes and
            // seconds always print two digits. Taking the separator as ":", 65 seconds prints
            // "01:05".
            return periodFormatterBuilder.appendHours()
                    .printZeroAlways()
                    .appendSuffix(delimeter)
                    .appendMinutes()
                    .appendSuffix(delimeter)
                    .appendSeconds()
                    .toFormatter();
        }
    }

    void setDuration(final CallDetails callDetails) {
        duration = new Period(callDetails.getCallConnectedTime(), callDetails.getCallCompletedTime(), PeriodType.time());
    }

    private String getDurationFormat() {
        // The hours check uses the normalized period, so 3600 seconds or more gives "hms".
        if(this.duration.normalizedStandard(PeriodType.time()).getHours() >= 1) {
            return "hms";
        } else {
            return "ms";
        }
    }
}
