/*
 * Holds state for network clients, copied once from the CallingSingleton at construction, and
 * builds a User-Agent header value from the app version name and device model. The constructor
 * fills the context that getUserAgent reads, and subclasses can reach each field directly because
 * all are protected.
 */
package com.amazon.comms.common.network;

import android.content.Context;
import android.os.Build;

import com.amazon.comms.calling.app.CallingSingleton;
import com.amazon.comms.common.utils.Utils;
import com.amazon.identity.auth.device.api.MAPAccountManager;

public class NetworkClient {

    protected String clientId;
    protected Utils utils;
    protected MAPAccountManager mapAccountManager;
    protected Context context;

    public NetworkClient() {
        final CallingSingleton sInstance =  CallingSingleton.getInstance();
        clientId = sInstance.mInstanceID;
        context = sInstance.mApplication.getApplicationContext();
        mapAccountManager = sInstance.getMapAccountManager();
        utils = new Utils();
    }

    /**
     * Generate the user agent property based off the version name and device model.
     *
     * @return value for the "User-Agent" header.
     */
    public final String getUserAgent() {
        final String versionName = Utils.getVersionName(context);
        final String userAgent = String.format("FacesApp/%s", versionName);
        final String model = Build.MODEL;
        // For version name 2.0 and model X1, this returns FacesApp/2.0/X1.
        return String.format("%s/%s", userAgent, model);
    }
}
