/*
 * A table layout inflated from debugging_view that listens to the calling service. It refreshes
 * the registration field on state changes and the drop-in and AOR fields whenever a call is added;
 * its other callbacks do nothing.
 */
package com.amazon.comms.calling.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.amazon.comms.R;
import com.amazon.comms.calling.service.Call;
import com.amazon.comms.calling.service.DeviceCallingService;
import com.amazon.comms.calling.service.DeviceCallingServiceListener;
import com.amazon.comms.calling.service.ErrorCode;
import com.amazon.comms.calling.service.Participant;

public final class DebuggingView extends TableLayout implements DeviceCallingServiceListener
{
    View.OnClickListener exit;
    /**
     * Set by the creating activity after construction; unbind dereferences it, so calling unbind
     * before it is set throws NullPointerException.
     */
    DeviceCallingService deviceCallingService;

    public DebuggingView(final Context context, final View.OnClickListener exit) {
        super(context);

        this.exit = exit;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating with this as root adds the layout's views as children, so findViewById on this
        // view finds them.
        layoutInflater.inflate(R.layout.debugging_view, this);
    }

    public void unbind() {
        deviceCallingService.unregisterListener(this);
    }

    @Override
    public void configureCall(final Call call) { }

    @Override
    public void onError(final String incomingCallId, final ErrorCode errorCode, final int errorNumber,
            final String errorMessage) { }

    @Override
    public void onAuthTokenExpiring(final DeviceCallingService deviceCallingService, final long timeToExpiry) { }

    @Override
    public void onStateChanged(final DeviceCallingService deviceCallingService, final DeviceCallingService.State state) {
        TextView uReg = (TextView)findViewById(R.id.user_registration);

        if (state == DeviceCallingService.State.Registered) {
            uReg.setText("Y");
        } else if (state == DeviceCallingService.State.Unregistered) {
            uReg.setText("N");
        } else {
            uReg.setText("N/A");
        }
    }

    @Override
    public void onCallAdded(final Call call) {
        // Assign DropIn value
        TextView dIn = (TextView)findViewById(R.id.user_dropin);
        if (call.isDropInCall()) {
            dIn.setText("Y");
        } else {
            dIn.setText("N");
        }

        // Get Users AOR
        String uaor = "N/A";
        Participant uparticipant = call.getLocalParticipant();
        // A null participant leaves N/A in place.
        if (uparticipant != null) {
            uaor = uparticipant.getUri().toString();
        }

        // Get PFF AOR
        String paor = "N/A";
        Participant pparticipant = call.getRemoteParticipant();
        if (pparticipant != null) {
            paor = pparticipant.getUri().toString();
        }

        // Assign AOR values
        TextView uAOR = (TextView)findViewById(R.id.user_aor);
        uAOR.setText(uaor);

        TextView uPff = (TextView)findViewById(R.id.peer_aor);
        uPff.setText(paor);
    }

    @Override
    public void onCallRemoved(final Call call) { }
}
