package com.amazon.alexa.multimodal.settings.mapping;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.common.annotations.VisibleForTesting;

/**
 * Builds a {@link ISettingsStoreMapping} from the information available in the {@link Context}. This class is used by outside
 * callers to get access to the settings mapping for a particular device.
 * The following metadata key is looked up to determine which type of settings mapping to use.
 * <meta-data android:name="com.amazon.alexa.multimodal.SettingsStorePolicy" android:value="STOCK_ANDROID|FOS"/>
 * We currently support STOCK_ANDROID and FOS. The default is FOS.
 */
public class SettingsMappingFactory implements ISettingsStoreMappingFactory {

    private static final String TAG = SettingsMappingFactory.class.getSimpleName();
    @VisibleForTesting
    static final String SETTINGS_STORE_POLICY_KEY =
            "com.amazon.alexa.multimodal.SettingsStorePolicy";
    @VisibleForTesting
    static final String AOSP_STORE_POLICY = "STOCK_ANDROID";
    @VisibleForTesting
    static final String FOS_STORE_POLICY = "FOS";

    // The context which has information about the settings store.
    private Context mContext;

    /**
     * Creates a SettingsMappingFactory instance which can be used to get the {@link ISettingsStoreMapping}
     * for the current platform.
     *
     * @param context used to gather information about the device.
     */
    public SettingsMappingFactory(Context context) {
        mContext = context;
    }

    /**
     * Gets the {@link ISettingsStoreMapping} specific to the device the app is running on.
     * The method looks up metadata in the AndroidManifest file for the key SETTINGS_STORE_POLICY_KEY
     * to determine which type of {@link ISettingsStoreMapping} can be built.
     *
     * @return a {@link ISettingsStoreMapping} for the specific device.
     */
    @Override
    public ISettingsStoreMapping getSettingsStoreMapping() {
        // A new mapping is built on every call. Nothing is cached, so each call re-reads the
        // manifest metadata.
        SettingsStoreMapping settingsStoreMapping;
        try {
            ApplicationInfo applicationInfo =
                    mContext.getPackageManager()
                            .getApplicationInfo(
                                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data for this application.
            final Bundle metaData = applicationInfo.metaData;
            String settingsStorePolicy = null;
            if (metaData != null) {
                // Bundle.getString returns null when the key is absent or holds a non-String
                // value. Both cases fall through to the default below.
                settingsStorePolicy = metaData.getString(SETTINGS_STORE_POLICY_KEY);
            }

            if (settingsStorePolicy == null || settingsStorePolicy.isEmpty()) {
                Log.e(TAG, "Settings Store policy is missing. Using FOS as default");
                settingsStorePolicy = FOS_STORE_POLICY;
            }

            // Only the exact, case-sensitive value STOCK_ANDROID selects the AOSP mapping. Any
            // other non-empty value, for example "stock_android" or "AOSP", gets the Fire OS
            // mapping and logs nothing.
            if (AOSP_STORE_POLICY.equals(settingsStorePolicy)) {
                settingsStoreMapping = new AOSPSettingsStoreMapping();
            } else {
                settingsStoreMapping = new FireOsSettingsStoreMapping();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(
                    TAG,
                    "Exception occurred when reading application metadata. "
                            + "Using FOS settings store policy as default.",
                    e);
            settingsStoreMapping = new FireOsSettingsStoreMapping();
        }
        return settingsStoreMapping;
    }
}
