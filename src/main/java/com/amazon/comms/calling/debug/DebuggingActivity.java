/*
 * Shows a debug screen for the calling service. onCreate binds to the service class chosen by
 * DeviceCallingServiceResolver. Only when the connection arrives does it build a DebuggingView,
 * register it as a service listener, fill in the registration, drop-in, AOR and WebRTC stats
 * fields from the first accepted call, and set the view as content. After that the view keeps its
 * registration and call fields current through listener callbacks, and it is unregistered both on
 * disconnect and on destroy.
 */
package com.amazon.comms.calling.debug;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.CallFilters;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceResolver;
import com.amazon.comms.calling.service.ICallingApiBinder;
import com.amazon.comms.calling.service.Participant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebuggingActivity extends Activity
{
    /**
     * Null until onServiceConnected runs, which is why onDestroy checks it before unbinding.
     */
    private DebuggingView debugView;
    private DeviceCallingService deviceCallingServiceApi;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onServiceConnected(final ComponentName name, final IBinder binder) {
            // The cast needs a binder that implements ICallingApiBinder; any other binder throws
            // ClassCastException here.
            final ICallingApiBinder callingApiBinder = (ICallingApiBinder) binder;
            deviceCallingServiceApi = callingApiBinder.getCallingApi();

            // A new view is built on each connection; its exit listener finishes the activity and
            // is attached to the end_debug button below.
            debugView = new DebuggingView(DebuggingActivity.this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            // User
            debugView.findViewById(R.id.end_debug).setOnClickListener(debugView.exit);
            ((TextView) debugView.findViewById(R.id.user_apk)).setText("");

            // The service must be assigned before registering, because DebuggingView.unbind
            // unregisters through this field.
            debugView.deviceCallingService = deviceCallingServiceApi;
            debugView.deviceCallingService.registerListener(debugView);

            // Registration state
            TextView uReg = (TextView) debugView.findViewById(R.id.user_registration);
            // Uses the same mapping as DebuggingView.onStateChanged: Unregistered shows N,
            // Registered shows Y, and any other state shows N/A.
            if (debugView.deviceCallingService.getState() == DeviceCallingService.State.Unregistered) {
                uReg.setText("N");
            } else if (debugView.deviceCallingService.getState() == DeviceCallingService.State.Registered) {
                uReg.setText("Y");
            } else {
                uReg.setText("N/A");
            }

            // These stay N/A when there is no accepted call or when a participant is null.
            String dropin = "N/A";
            String userAOR = "N/A";
            String peerAOR = "N/A";

            // Only the first accepted call is shown; with none, call_id and the stats section keep
            // their layout values.
            List<Call> calls = debugView.deviceCallingService.getCalls(CallFilters.ACCEPTED_CALLS_ONLY);
            if (calls.size() > 0) {
                Call call = calls.get(0);

                ((TextView) debugView.findViewById(R.id.call_id)).setText(call.getCallId());

                dropin = call.isDropInCall() ? "Y" : "N";

                Participant localParticipant = call.getLocalParticipant();
                if (localParticipant != null) {
                    userAOR = localParticipant.getUri().toString();
                }

                Participant remoteParticipant = call.getRemoteParticipant();
                if (remoteParticipant != null) {
                    peerAOR = remoteParticipant.getUri().toString();
                }

                // WebRTC stats, one row per stats report
                if (call.getMediaStats() != null && call.getMediaStats().getMediaStats() != null) {
                    List<Map<String, String>> stats = call.getMediaStats().getMediaStats();

                    ((TextView) debugView.findViewById(R.id.webrtc)).setText(R.string.dbug_view_webrtc);

                    for (Map<String, String> backStats : stats) {
                        // The copy lets the header keys be removed without altering the call's own
                        // stats maps.
                        Map<String, String> statsCopy = new HashMap<String, String>(backStats);

                        LinearLayout table = (LinearLayout) debugView.findViewById(R.id.debug_view);
                        TableRow row = new TableRow(debugView.getContext());
                        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
                        TextView textRow = new TextView(debugView.getContext());
                        row.setLayoutParams(lp);

                        StringBuilder text = new StringBuilder();

                        // Header keys come first in a fixed order and are removed so the loop
                        // below does not repeat them. For {timestamp=5, id=a, type=b, x=1} the
                        // text is Time[5]  ID[a]  Type[b], then a line with x:  1. Only type ends
                        // the header line, so without it the first entry follows on the same line.
                        if (statsCopy.containsKey("timestamp")) {
                            text.append("Time[" + statsCopy.get("timestamp") + "]  ");
                            statsCopy.remove("timestamp");
                        }
                        if (statsCopy.containsKey("id")) {
                            text.append("ID[" + statsCopy.get("id") + "]  ");
                            statsCopy.remove("id");
                        }
                        if (statsCopy.containsKey("type")) {
                            text.append("Type[" + statsCopy.get("type") + "]\n");
                            statsCopy.remove("type");
                        }

                        // The remaining keys print in HashMap iteration order, which is unsorted.
                        for (Map.Entry<String, String> entry : statsCopy.entrySet()) {
                            text.append("    " + entry.getKey() + ":  " + entry.getValue() + "\n");
                        }

                        textRow.setText(text.toString());
                        row.addView(textRow);
                        table.addView(row);
                    }
                }
            }

            TextView dIn = (TextView) debugView.findViewById(R.id.user_dropin);
            TextView uAOR = (TextView) debugView.findViewById(R.id.user_aor);
            TextView uPff = (TextView) debugView.findViewById(R.id.peer_aor);
            dIn.setText(dropin);
            uAOR.setText(userAOR);
            uPff.setText(peerAOR);

            // Until a connection arrives no content view is set.
            setContentView(debugView);
        }

        @Override
        public final void onServiceDisconnected(final ComponentName name) {
            debugView.unbind();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onNewIntent(getIntent());

        // The resolver picks the service class; BIND_AUTO_CREATE creates the service if it is not
        // already running.
        final Class<?> serviceClass = DeviceCallingServiceResolver.getCallingServiceImplementation(this);
        final Intent intent = new Intent(getApplicationContext(), serviceClass);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stays null if the service never connected, in which case there is no listener to remove.
        if (debugView != null) {
            debugView.unbind();
        }
        unbindService(connection);
    }
}
