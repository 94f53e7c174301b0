/*
 * Shows a compose-message screen for a sender and recipient described by a JSON "payload" intent
 * extra. onCreate injects dependencies, inflates the layout, and builds a TimeoutController and a
 * MessagingViewController. It then passes the launch intent through onNewIntent, so the first
 * launch and later intents are parsed the same way. onNewIntent copies the IDs and names into the
 * view controller's fields and sets its title from the recipient name. Lifecycle, touch and key
 * callbacks go to the view controller before the superclass handles them.
 */
package com.amazon.comms.messaging.app;

import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.amazon.comms.R;
import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.calling.app.TimeoutController;
import com.amazon.comms.log.CommsLogger;
import com.amazon.comms.log.annotation.Log;
import com.amazon.comms.messaging.models.app.Name;
import com.amazon.comms.metrics.MetricsManager;
import com.google.common.base.Strings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class ComposeMessagingActivity extends FragmentActivity {
    private final CommsLogger log = CommsLogger.getLogger(ComposeMessagingActivity.class);

    @Inject
    MetricsManager metricsManager;
    @Inject
    CommsLogger.CommsLoggerFactory commsLoggerFactory;

    private MessagingViewController composeMessageViewController;

    private TimeoutController timeoutController;

    @Override
    @Log
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get the injections done before anything else!
        CallingSingleton.getInstance().callingComponent.inject(this);

        this.setContentView(R.layout.compose_message_view);

        View rootView = findViewById(R.id.compose_message_view);

        //Create a timeout controller
        timeoutController = new TimeoutController(commsLoggerFactory, this);


        //create the view controller
        composeMessageViewController = new MessagingViewController(this,
                rootView, metricsManager, timeoutController);

        // This must come after the view controller is built, because onNewIntent writes straight
        // into that controller's fields.
        onNewIntent(getIntent());
    }

    @Override
    @Log
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            log.e("Invalid intent! Exit compose message.");
            finish();
        }

        String payload =intent.getStringExtra("payload");
        String senderCommsId;
        String recipientCommsId;
        String senderFirstName;
        String senderLastName;
        String recipientFirstName;
        String recipientLastName;
        try {
            // nullToEmpty keeps the JSONObject constructor from getting null when the extra is
            // missing; text that does not parse goes to the catch block.
            JSONObject jsonObject = new JSONObject(Strings.nullToEmpty(payload));
            senderCommsId = getStringOrNull(jsonObject, "senderCommsId");
            // Keys must match exactly: this one ends in a capital "ID", unlike the sender key.
            recipientCommsId = getStringOrNull(jsonObject, "recipientCommsID");
            senderFirstName = getStringOrNull(jsonObject, "senderFirstName");
            senderLastName = getStringOrNull(jsonObject, "senderLastName");
            recipientFirstName = getStringOrNull(jsonObject, "recipientFirstName");
            recipientLastName = getStringOrNull(jsonObject, "recipientLastName");
        } catch (JSONException | ParseException jsonException) {
            log.e("Can't parse the payload! Exit compose message.");
            finish();
            // Every local is given a value here so that they are all definitely assigned, which
            // the code after the try block needs in order to compile.
            senderCommsId = null;
            recipientCommsId = null;
            senderFirstName = null;
            senderLastName = null;
            recipientFirstName = null;
            recipientLastName = null;
        }

        if (Strings.isNullOrEmpty(senderCommsId)) {
            log.e("sender identity is null or empty! Exit compose message.");
            finish();
        }
        composeMessageViewController.senderCommsId = senderCommsId;

        if (Strings.isNullOrEmpty(recipientCommsId)) {
            log.e("recipient identity is null or empty! Exit compose message.");
            finish();
        }
        composeMessageViewController.recipientCommsId = recipientCommsId;

        // A Name is built even when both parts are null, for example when the payload had neither
        // name field.
        composeMessageViewController.senderName = new Name(senderFirstName, senderLastName);
        Name recipientName = new Name(recipientFirstName, recipientLastName);
        composeMessageViewController.recipientName = recipientName;

        // The resource string is used as a format pattern, and the recipient name's toString is
        // its only argument.
        String title = String.format(
                composeMessageViewController.context.getResources().getString(R.string.compose_messaging_title_prefix),
                recipientName.toString());
        composeMessageViewController.titleText.setText(title);
    }

    /**
     * isNull is true both for a missing key and for a JSON null, so {"senderLastName": null} and a
     * payload without that key both give null; other values go through getString.
     */
    private static String getStringOrNull(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        } else {
            return jsonObject.getString(key);
        }
    }

    @Override
    @Log
    protected void onStart() {
        super.onStart();
        // addFlags ORs these bits into the window's flags, so adding them again on each start does
        // no harm; the screen stays on and shows over the lock screen.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    protected void onDestroy() {

        // Each forwarding callback checks for null, since the controller is only assigned in
        // onCreate; the controller is torn down before the activity's own onDestroy runs.
        if (composeMessageViewController != null) {
            composeMessageViewController.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {

        if (composeMessageViewController != null) {
            composeMessageViewController.onResume();
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        if (composeMessageViewController != null) {
            composeMessageViewController.onPause();
        }
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if (composeMessageViewController != null) {
            // Each touch goes to the controller before normal dispatch; only the superclass's
            // return value is used, so the controller cannot consume the event.
            composeMessageViewController.dispatchTouchEvent();
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (composeMessageViewController != null) {
            // Key presses reach the controller the same way as touches; the controller gets only
            // the KeyEvent, not the key code.
            composeMessageViewController.onKeyDown(event);
        }

        return super.onKeyDown(keyCode, event);
    }

}
