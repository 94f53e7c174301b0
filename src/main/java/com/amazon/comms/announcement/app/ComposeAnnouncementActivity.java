/*
 * Hosts the full-screen announcement compose screen and decides whether to keep it open from the
 * intent that launched it. onCreate injects dependencies, builds a TimeoutController and an
 * AnnouncementViewController around the inflated compose view, then passes the launch intent
 * through onNewIntent. onNewIntent accepts only a VIEW intent whose URI matches the expected
 * scheme and host; it stores the optional commsid query value on the controller, and any other
 * intent finishes the activity. Lifecycle, touch and key callbacks are forwarded to the controller
 * before the framework handles them.
 */
package com.amazon.comms.announcement.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.TimeoutController;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.metrics.MetricsManager;

import javax.inject.Inject;

public class ComposeAnnouncementActivity extends FragmentActivity {
    private CommsLogger log = CommsLogger.getLogger(ComposeAnnouncementActivity.class);

    private AnnouncementViewController composeAnnouncementViewController;
    private TimeoutController timeoutController;

    @Inject
    MetricsManager metricsManager;

    @Inject
    CommsLogger.CommsLoggerFactory commsLoggerFactory;

    @Log
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Injection has to come before the TimeoutController and AnnouncementViewController are
        // built, because both are given the injected commsLoggerFactory or metricsManager.
        CallingSingleton.getInstance().callingComponent.inject(this);
        setContentView(R.layout.compose_announcement_view);
        View composeView = findViewById(R.id.compose_announcement_view);
        // Controller for the compose view
        timeoutController = new TimeoutController(commsLoggerFactory, this);
        // The controller must exist before onNewIntent runs below, because that method writes
        // commsId on it.
        composeAnnouncementViewController = new AnnouncementViewController(this,
                composeView, metricsManager, timeoutController);
        // Handle the Compose Announcement intent
        onNewIntent(getIntent());
    }

    @Log
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        final Uri data = intent.getData();

        // Handle compose announcement intent
        if (Intent.ACTION_VIEW.equals(action)) {
            final boolean valid = null != data
                    && "compose".equals(data.getHost())
                    && "com.amazon.comms.announcement".equals(data.getScheme());

            if (valid) {
                // Save the commsID if it was specified.
                composeAnnouncementViewController.commsId = data.getQueryParameter("commsid");
                return;
            }
        }

        // Unknown action or invalid URI, finish the activity.
        log.e("Invalid action or URI");
        // Finishing here also ends a screen that onCreate has just set up when its launch intent
        // is rejected.
        finish();
    }


    @Log
    @Override
    protected void onStart() {
        // The flags are added on every start, so they also apply when the activity comes back from
        // being stopped.
        super.onStart();

        // Keep the screen on and show over the lock screen
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    protected void onDestroy() {
        // The controller is forwarded to before super in destroy, resume and pause, and each call
        // is skipped if the controller was never built.
        if (null != composeAnnouncementViewController) {
            composeAnnouncementViewController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        if (null != composeAnnouncementViewController) {
            composeAnnouncementViewController.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (null != composeAnnouncementViewController) {
            composeAnnouncementViewController.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (null != composeAnnouncementViewController) {
            // Every touch is reported to the controller before normal dispatch, and the
            // controller's call does not change the returned result.
            composeAnnouncementViewController.dispatchTouchEvent();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != composeAnnouncementViewController) {
            // Key presses reach the controller first. The result still comes only from the default
            // handling in super.
            composeAnnouncementViewController.onKeyDown(event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
