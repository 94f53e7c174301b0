/*
 * Resolves A/B-test treatments through one lazily built mobile weblab client kept in a static
 * field. On first use, getTreatmentAndRecordTrigger calls initializeWeblab. That method sets the
 * production endpoint and a private working directory, registers every WeblabEnum name with
 * default treatment C, and keys the client to the device account with a session id from
 * getSession. Without an account no client is built, and callers get C.
 */
package com.amazon.comms.devicecalling.weblab;

import android.content.Context;
import android.os.Build;

import com.amazon.comms.log.CommsLogger;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.weblab.mobile.IMobileWeblabClient;
import com.amazon.weblab.mobile.MobileWeblabClientFactory;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabOS;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

import java.io.File;
import java.math.BigInteger;

public class WeblabUtils {

    private static final CommsLogger sLog = CommsLogger.getLogger(WeblabUtils.class);
    private static final String DEFAULT_TREATMENT = "C";
    /**
     * Stays null until initializeWeblab finds an account, so getWeblabClient can return null.
     */
    private static IMobileWeblabClient weblabClient;
    private static final String APP_NAME = "AlexaCommsCalling";
    private static final String APP_VERSION = "1.0";
    private static final String ID = "Tachyon";
    private static final String WEBLAB_WORKING_DIRECTORY = "weblab";

    public static IMobileWeblabClient getWeblabClient() {
        return weblabClient;
    }

    public static synchronized String getTreatmentAndRecordTrigger(
            final Context context,
            final String weblabName) {
        // While the client is still null, each call retries initialization; the method lock stops
        // concurrent callers of this method from building it twice.
        if (weblabClient == null) {
            initializeWeblab(context);
        }
        if (weblabClient == null) {
            sLog.d("Weblab client not initialized properly. weblabClient is null,"
                    + " return default treatment: " + DEFAULT_TREATMENT);
            return DEFAULT_TREATMENT;
        }

        // Reading a treatment here also records a trigger, on every call.
        return weblabClient
                .getWeblab(weblabName)
                .getTreatmentAndRecordTrigger()
                .getTreatment();
    }

    public static void initializeWeblab(final Context context) {
        MobileWeblabServiceEndpoint endPoint = MobileWeblabServiceEndpoint.PROD;
        Context applicationContext = context.getApplicationContext();

        File weblabDir = applicationContext.getDir(
                WEBLAB_WORKING_DIRECTORY, Context.MODE_PRIVATE);

        MobileWeblabRuntimeConfiguration runtimeConfiguration =
                new MobileWeblabRuntimeConfiguration(weblabDir.getAbsolutePath());
        runtimeConfiguration.setEndpoint(endPoint);
        runtimeConfiguration.setCleanUpAtInitEnabled(true);
        runtimeConfiguration.setUpdateAtInitEnabled(true);

        String osVersion = Integer.toString(Build.VERSION.SDK_INT);
        MobileWeblabClientAttributes clientAttributes = new MobileWeblabClientAttributes(
                ID, APP_NAME, APP_VERSION, MobileWeblabOS.ANDROID, osVersion);

        // Registers each experiment with C as its fallback treatment.
        for (WeblabEnum weblab : WeblabEnum.values()) {
            clientAttributes.addWeblab(weblab.getWeblabName(), DEFAULT_TREATMENT);
        }

        MAPAccountManager mapAccountManager = new
                MAPAccountManager(applicationContext);

        // The account id serves as directed id, device type and session seed; if it is null the
        // method returns and weblabClient keeps its old value.
        String dsn = mapAccountManager.getAccount();
        if (dsn == null) {
            sLog.d("MAPAccountManager not supported correctly, directedId is null.");
            return;
        }
        String session = getSession(dsn);
        CustomerAttributeStore customerAttributeStore = CustomerAttributeStore.getInstance(applicationContext);
        String pfm = customerAttributeStore.peekAttribute(dsn, "PFM");
        String deviceFamily = CustomerAttributeStore.getValueOrAttributeDefault(pfm);
        String deviceType = dsn;
        weblabClient = MobileWeblabClientFactory.createMobileWeblabClient(
                clientAttributes,
                runtimeConfiguration,
                session,
                deviceFamily,
                deviceType,
                context.getApplicationContext());

        weblabClient.setDirectedId(dsn);
        weblabClient.setSessionId(session);
    }

    /**
     * Derives a session id of the form NNN-NNNNNNN-NNNNNNN from the account id,
     * read as a base-36 number.
     */
    private static String getSession(final String dsn) {
        // Only dots are stripped, so an empty result or any character BigInteger cannot parse in
        // radix 36 makes it throw NumberFormatException.
        String session = dsn.replaceAll("\\.", "");
        session = (new BigInteger(session, 36)).toString(10);
        // Keeping only the last 17 decimal digits means the padding below never has to truncate.
        session = session.substring(Math.max(0, session.length() - 17));
        final int sessionIdMaxLength = 17;
        // Example: dsn a.b becomes ab, which is 371 in base 10, right-aligned into 17 zeros as
        // 00000000000000371; the two inserts then give 000-0000000-0000371.
        StringBuilder sb = new StringBuilder("0000000000000000" + "0");

        sb.replace(Math.max(0, sessionIdMaxLength - session.length()),
                sessionIdMaxLength, session);

        int firstDashIndex = 3;
        sb.insert(firstDashIndex, '-');
        int secondDashIndex = 11;
        // The index is 11 rather than 10 because the first dash has already shifted the digits by
        // one.
        sb.insert(secondDashIndex, '-');

        return sb.substring(0, 19);
    }
}
