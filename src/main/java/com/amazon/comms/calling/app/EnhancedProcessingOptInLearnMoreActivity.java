/*
 * Shows the learn-more page opened from the opt-in screen. onCreate binds to the calling service
 * through its own connection, which stores the API and registers this activity as listener. It
 * then shows the layout, whose back button just finishes and returns to the opt-in screen. Most
 * listener callbacks do nothing; onCallRemoved finishes this page, and onDestroy unbinds.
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

/**
 * Activity showing the learn-more screen of the Enhanced Processing opt-in.
 */
public class EnhancedProcessingOptInLearnMoreActivity extends FragmentActivity implements DeviceCallingServiceListener {
    /**
     * Calling API of the calling service.
     */
    DeviceCallingService deviceCallingApi;

    /**
     * ServiceConnection used to bind to the calling service.
     */
    private ServiceConnection connection = new EnhancedProcessingOptInLearnMoreActivityConnection(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolve the calling service implementation and bind to it
        Class callingServiceClass = DeviceCallingServiceResolver.getCallingServiceImplementation(this);
        Intent callingServiceIntent = new Intent(getApplicationContext(), callingServiceClass);
        // This page binds separately from the opt-in screen, so it gets its own onCallRemoved and
        // can close itself even while the opt-in screen sits behind it.
        bindService(callingServiceIntent, connection, Context.BIND_AUTO_CREATE);

        setContentView(R.layout.group_calling_enhanced_processing_optin_learn_more);

        Button closeButton = (Button) findViewById(R.id.back_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, since the opt-in screen starts this page with startActivity,
                // not for a result.
                finish();
            }
        });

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

    @Override
    public void onCallRemoved(Call call) {
        // Finish this activity when the call is removed.
        finish();
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // Pairs with the bindService call in onCreate.
        unbindService(connection);
    }
}
