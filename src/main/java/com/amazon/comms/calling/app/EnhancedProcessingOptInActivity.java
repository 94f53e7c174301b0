/*
 * Shows the Enhanced Processing opt-in screen and reports the user's choice back to whichever
 * activity started it for a result. onCreate injects metricsManager, binds to the calling service
 * and wires three buttons. Enable finishes with result code 1001 plus the launching intent's
 * extras. Later finishes with 1000. Learn more opens the learn-more activity and sets
 * learnedMoreShown, so a later enable or later click also bumps an after-learn-more counter. The
 * companion connection stores the service API and registers this activity as listener; onDestroy
 * undoes that before unbinding, and onCallRemoved closes the screen.
 */
package com.amazon.comms.calling.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.amazon.comms.R;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.DeviceCallingServiceResolver;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.metrics.MetricsManager;
import com.amazon.comms.metrics.annotation.Count;

import javax.inject.Inject;

/**
 * Activity that lets the user opt into Enhanced Processing.
 */
public class EnhancedProcessingOptInActivity extends FragmentActivity implements DeviceCallingServiceListener {
    /**
     * Package-private so the members injector in this package can assign it directly.
     */
    @Inject
    MetricsManager metricsManager;

    /**
     * Indicates if learn more activity was shown at least once
     */
    private boolean learnedMoreShown = false;

    /**
     * Calling API of the calling service.
     */
    DeviceCallingService deviceCallingApi;

    /**
     * ServiceConnection used to bind to the calling service.
     */
    private ServiceConnection connection = new EnhancedProcessingOptInActivityConnection(this);

    @Count(name="GroupCall_OptIn_OnCreate", source="GroupCall")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any button can be clicked, because every click handler below
        // dereferences metricsManager.
        CallingSingleton.getInstance().callingComponent.inject(this);

        // Resolve the calling service implementation and bind to it
        Class callingServiceClass = DeviceCallingServiceResolver.getCallingServiceImplementation(this);
        Intent callingServiceIntent = new Intent(getApplicationContext(), callingServiceClass);
        // Binding completes asynchronously, so deviceCallingApi stays null until the connection's
        // onServiceConnected runs.
        bindService(callingServiceIntent, connection, Context.BIND_AUTO_CREATE);

        setContentView(R.layout.group_calling_enhanced_processing_optin);

        Button enableButton = (Button) findViewById(R.id.enable_button);
        Button laterButton = (Button) findViewById(R.id.later_button);
        Button learnMoreButton = (Button) findViewById(R.id.learn_more_button);

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each metric uses the same three calls: add the counter, increment it by 1.0,
                // then record the GroupCall source.
                metricsManager.addCounter("GroupCall", "GroupCall_OptIn_Enable");
                metricsManager.incrementCounter("GroupCall", "GroupCall_OptIn_Enable", 1.0);
                metricsManager.record("GroupCall");

                // Once learn more has been tapped the flag stays true, so learn more, back, then
                // enable bumps both GroupCall_OptIn_Enable and
                // GroupCall_OptIn_EnableAfterLearnMore.
                if(learnedMoreShown){
                    metricsManager.addCounter("GroupCall", "GroupCall_OptIn_EnableAfterLearnMore");
                    metricsManager.incrementCounter("GroupCall", "GroupCall_OptIn_EnableAfterLearnMore", 1.0);
                    metricsManager.record("GroupCall");
                }

                Intent returnIntent = new Intent();

                // Copy the incoming extras into the result
                if ((getIntent() != null) && (getIntent().getExtras() != null)) {
                    returnIntent.putExtras(getIntent().getExtras());
                }
                // The caller tells enable (1001) from later (1000) only by this result code.
                setResult(1001, returnIntent);
                finish();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                metricsManager.addCounter("GroupCall", "GroupCall_OptIn_Later");
                metricsManager.incrementCounter("GroupCall", "GroupCall_OptIn_Later", 1.0);
                metricsManager.record("GroupCall");

                if(learnedMoreShown){
                    metricsManager.addCounter("GroupCall", "GroupCall_OptIn_LaterAfterLearnMore");
                    metricsManager.incrementCounter("GroupCall", "GroupCall_OptIn_LaterAfterLearnMore", 1.0);
                    metricsManager.record("GroupCall");
                }
                Intent returnIntent = new Intent();
                // Unlike enable, no extras are copied, so the caller receives an empty intent.
                setResult(1000, returnIntent);
                finish();
            }
        });

        learnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                metricsManager.addCounter("GroupCall", "GroupCall_OptIn_LearnMore");
                metricsManager.incrementCounter("GroupCall", "GroupCall_OptIn_LearnMore", 1.0);
                metricsManager.record("GroupCall");
                // The flag is set before the learn-more activity starts; this screen is not
                // finished, so its buttons are usable again after the user comes back.
                learnedMoreShown = true;
                Intent learnMoreIntent = new Intent(EnhancedProcessingOptInActivity.this, EnhancedProcessingOptInLearnMoreActivity.class);
                startActivity(learnMoreIntent);
            }
        });

    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Pairs with the registerListener call of the connection, once the service has connected.
        if (deviceCallingApi != null) {
            // Unregistering before unbinding stops the service from calling back into a destroyed
            // activity. The null check covers destruction before the connection ever fired.
            deviceCallingApi.unregisterListener(this);
        }
        unbindService(connection);
    }

    @Override
    public void onStateChanged(DeviceCallingService service, DeviceCallingService.State state) {
        // No-op
    }

    @Override
    public void onError(String error, ErrorCode errorCode, int statusCode, String message) {
        // No-op
    }

    @Override
    public void onAuthTokenExpiring(DeviceCallingService service, long expirationMsRemaining) {
        // No-op
    }

    @Override
    public void onCallAdded(Call call) {
        // No-op
    }

    @Override
    public void configureCall(Call call) {
        // No-op
    }

    /**
     * No result is set here, so the caller sees the default result rather than 1000 or 1001.
     */
    @Override
    public void onCallRemoved(Call call) {
        // Finish this activity when the call is removed.
        finish();
    }

}
