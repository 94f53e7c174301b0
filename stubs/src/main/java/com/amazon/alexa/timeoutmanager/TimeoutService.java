/*
 * Stand-in for the device's timeout service (not the real thing). The timeout client binds it as
 * the in-package TimeoutService. It keeps each registered client, and when a client times out it
 * asks that client to dismiss itself.
 */
package com.amazon.alexa.timeoutmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.os.RemoteException;
import android.util.Log;

import com.amazon.alexa.timeoutclient.ITimeoutClient;
import com.amazon.alexa.timeoutclient.ITimeoutService;
import com.amazon.knight.ecs.TimeoutPolicy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeoutService extends Service {

    private static final String TAG = "TimeoutServiceStandIn";

    private final Map<ParcelUuid, ITimeoutClient> mClients = new ConcurrentHashMap<>();

    private final ITimeoutService.Stub mBinder = new ITimeoutService.Stub() {
        @Override
        public void register(ParcelUuid id, ITimeoutClient client, TimeoutPolicy policy,
                             long startedAtMs) {
            Log.d(TAG, "register " + id + " " + policy);
            mClients.put(id, client);
        }

        @Override
        public void setTimeout(ParcelUuid id, TimeoutPolicy policy, long startedAtMs) {
            Log.d(TAG, "setTimeout " + id + " " + policy);
        }

        @Override
        public void timeout(ParcelUuid id) {
            ITimeoutClient client = mClients.get(id);
            if (client == null) {
                Log.w(TAG, "timeout from an unregistered client " + id);
                return;
            }
            Log.d(TAG, "timeout " + id + ": dismissing it");
            try {
                client.dismiss();
            } catch (RemoteException e) {
                Log.w(TAG, "Could not dismiss " + id, e);
            }
        }

        @Override
        public void onBroughtToFront(ParcelUuid id) {
            Log.d(TAG, "in front: " + id);
        }

        @Override
        public void onDestroy(ParcelUuid id) {
            Log.d(TAG, "destroyed: " + id);
            mClients.remove(id);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
