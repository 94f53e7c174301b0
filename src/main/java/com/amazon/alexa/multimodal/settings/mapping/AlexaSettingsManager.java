package com.amazon.alexa.multimodal.settings.mapping;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.amazon.alexa.multimodal.settings.SettingsContentProviderClient;
import com.amazon.alexa.multimodal.settings.SettingsContentProviderClient.InternalError;
import com.amazon.alexa.multimodal.settings.SettingsContentProviderClient.NotSupportedException;

/**
 * This is the high level implementation of settings manager. It uses ISettingsStoreMapping
 * to get the content provider/base uri for the given key and uses {@link
 * SettingsContentProviderClient} to get values. AlexaSettingsManager maintains a best effort
 * semantics and performs null/error checks and logs error cases for false results if any. One
 * shouldn't rely on checking null for return value since there is a possibility that actual value
 * of setting is null.
 */
public final class AlexaSettingsManager implements IAlexaSettingsManager {

    private static final String TAG = "AlexaSettingsManager";

    /**
     * Taken once in the constructor. Every SettingsContentProviderClient this instance creates
     * shares this resolver.
     */
    private ContentResolver mContentResolver;
    /**
     * Taken once from the factory in the constructor. Every lookup on this instance goes through
     * this same mapping object.
     */
    private ISettingsStoreMapping mSettingsStoreMapping;

    /**
     * Constructor which initialises with application context and
     * ISettingsStoreMappingFactory to perform settings operations. It uses {@link
     * ISettingsStoreMappingFactory} to get the latest mapping for settings key and
     * content provider/base uri.
     *
     * @param context The application context.
     * @param storeMappingFactory The {@link ISettingsStoreMappingFactory} to query or
     *     creating {@link ISettingsStoreMapping} object.
     */
    public AlexaSettingsManager(
            Context context, ISettingsStoreMappingFactory storeMappingFactory) {
        this.mContentResolver = context.getContentResolver();
        // The mapping is read here only, so the factory is not asked again for later calls.
        this.mSettingsStoreMapping = storeMappingFactory.getSettingsStoreMapping();
    }

    @Override
    public Uri getUriFor(@NonNull String settingsKey) {
        final Uri baseUri = getBaseUri(settingsKey);
        // The key picks the provider and also becomes the path segment. For example, base
        // .../settings with key "clock_mode" gives .../settings/clock_mode. A key with no mapping
        // returns null, not a partial URI.
        return (baseUri != null) ? Uri.withAppendedPath(baseUri, settingsKey) : baseUri;
    }

    @Override
    public Uri getUriFor(@NonNull String settingsKey, @NonNull String entity) {
        final Uri baseUri = getBaseUri(settingsKey);
        // Here the key only picks the provider. The separate entity string becomes the path
        // segment, so "clock_mode" with entity "x" gives .../settings/x.
        return (baseUri != null) ? Uri.withAppendedPath(baseUri, entity) : baseUri;
    }

    /**
     * A missing mapping is logged at info level and returned as null. Both getUriFor overloads
     * pass that null straight through.
     */
    private Uri getBaseUri(@NonNull String settingsKey) {
        final Uri baseUri = mSettingsStoreMapping.getUriFor(settingsKey);
        if (baseUri == null) {
            Log.i(
                    TAG,
                    String.format(
                            "getUriFor::No mapping found for given setting: %s. Returning null",
                            settingsKey));
        }
        return baseUri;
    }

    /**
     * The same string is both the mapping key and the setting name read from the provider.
     */
    @Override
    public Integer getInt(@NonNull String settingKey, int defaultValue) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        return getInt(settingsUri, settingKey, defaultValue);
    }

    /**
     * mappingKey selects the provider URI, and settingKey is the name read from it. This lets a
     * setting be read from the provider of a different mapped key.
     */
    @Override
    public Integer getInt(
            @NonNull String mappingKey, @NonNull String settingKey, int defaultValue) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(mappingKey);
        return getInt(settingsUri, settingKey, defaultValue);
    }

    /**
     * Unlike the defaulted overloads, failures reach the caller. A key with no mapping arrives as
     * NotSupportedException.
     */
    @Override
    public Integer getInt(@NonNull String settingKey)
            throws InternalError, NotSupportedException {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        return getInt(settingsUri, settingKey);
    }

    /**
     * Turns both client exceptions into the default value. A null URI also ends up here as
     * NotSupportedException, so it is logged twice: info from the inner method, then error here.
     */
    private Integer getInt(Uri settingsUri, @NonNull String settingKey, int defaultValue) {
        // Starts at the default, so a caught exception leaves the default as the result.
        int value = defaultValue;
        try {
            value = getInt(settingsUri, settingKey);
        } catch (InternalError e) {
            Log.e(
                    TAG,
                    "getInt:: Get operation failed due to internal error. Returning default value",
                    e);
        } catch (NotSupportedException e) {
            // String.format prints a null URI as "null". That is the value seen here when the
            // mapping has no entry.
            Log.e(
                    TAG,
                    String.format(
                            "getInt:: Given settings: %s is not supported in %s. Returning default value",
                            settingKey, settingsUri));
        }
        return value;
    }

    /**
     * A missing mapping is signalled by throwing NotSupportedException instead of returning a
     * value. Both callers then handle "no mapping" and "provider does not support the key" in the
     * same catch.
     */
    private Integer getInt(Uri settingsUri, @NonNull String settingKey)
            throws NotSupportedException, InternalError {
        if (settingsUri == null) {
            Log.i(TAG, "getInt::Uri for setting is null. Returning default value");
            throw new NotSupportedException("Setting is not supported in content provider");
        }
        return new SettingsContentProviderClient(settingsUri, mContentResolver)
                .getInteger(settingKey);
    }

    /**
     * The null URI is checked before any client is built, so a missing mapping returns the default
     * with only an info log.
     */
    @Override
    public long getLong(@NonNull String settingKey, long defaultValue) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        if (null == settingsUri) {
            Log.i(TAG, "getLong::Uri for setting is null. Returning default value");
            return defaultValue;
        }
        // Stays at the default if either client exception is caught below.
        long value = defaultValue;
        try {
            value = new SettingsContentProviderClient(settingsUri, mContentResolver)
                            .getLong(settingKey);
        } catch (InternalError e) {
            Log.e(
                    TAG,
                    "getLong:: Get operation failed due to internal error. Returning default value",
                    e);
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "getLong:: Given settings: %s is not supported in %s. Returning default value.",
                            settingKey, settingsUri.toString()));
        }
        return value;
    }

    /**
     * Same flow as getLong: default on a missing mapping, on InternalError and on
     * NotSupportedException.
     */
    @Override
    public float getFloat(@NonNull String settingKey, float defaultValue) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        if (null == settingsUri) {
            Log.i(TAG, "getFloat::Uri for setting is null. Returning default value");
            return defaultValue;
        }
        float value = defaultValue;
        try {
            value = new SettingsContentProviderClient(settingsUri, mContentResolver)
                            .getFloat(settingKey);
        } catch (InternalError e) {
            Log.e(
                    TAG,
                    "getFloat:: Get operation failed due to internal error. Returning default value",
                    e);
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "getFloat:: Given settings: %s is not supported in %s. Returning default value",
                            settingKey, settingsUri.toString()));
        }
        return value;
    }

    /**
     * Never throws. A missing mapping and both client failures all return defaultValue, so a false
     * result cannot be told apart from a stored false when defaultValue is false.
     */
    @Override
    public boolean getBoolean(@NonNull String settingKey, boolean defaultValue) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        if (null == settingsUri) {
            Log.i(TAG, "getBoolean::Uri for setting is null. Returning default value");
            return defaultValue;
        }
        boolean value = defaultValue;
        try {
            value = new SettingsContentProviderClient(settingsUri, mContentResolver)
                            .getBoolean(settingKey);
        } catch (InternalError e) {
            Log.e(
                    TAG,
                    "getBoolean:: Get operation failed due to internal error. "
                    + "Returning default value",
                    e);
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "getBoolean:: Given settings: %s is not supported in %s. Returning default value",
                            settingKey, settingsUri.toString()));
        }
        return value;
    }

    /**
     * Throwing variant. A missing mapping becomes NotSupportedException, and client exceptions are
     * logged and then rethrown unchanged.
     */
    @Override
    public boolean getBoolean(@NonNull String settingKey)
            throws NotSupportedException, InternalError {
        // This initial value is never returned on failure, because every failure path below
        // throws.
        boolean value = false;
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        if (null == settingsUri) {
            Log.i(TAG, "getBoolean::Uri for setting is null.");
            throw new NotSupportedException("Setting is not supported");
        }

        try {
            value = (new SettingsContentProviderClient(settingsUri, mContentResolver)
                            .getBoolean(settingKey));
        } catch (InternalError e) {
            Log.e(TAG, "getBoolean::Get operation failed due to internal error. ", e);
            throw e;
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "getBoolean:: Given settings: %s is not supported in %s. Returning default value",
                            settingKey, settingsUri.toString()));
            throw e;
        }
        return value;
    }

    /**
     * A null result can mean no mapping, a client exception, or a stored null value. Callers
     * cannot tell these apart.
     */
    @Override
    public String getString(@NonNull String settingKey) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        if (null == settingsUri) {
            Log.i(TAG, "getString::Uri for setting is null. Returning null");
            return null;
        }
        String value = null;
        try {
            value = new SettingsContentProviderClient(settingsUri, mContentResolver)
                            .getString(settingKey);
        } catch (InternalError e) {
            Log.e(TAG, "getString:: Get operation failed due to internal error. Returning null.");
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "getString:: Given settings: %s is not supported in %s."
                                    + "Returning null",
                            settingKey, settingsUri.toString()));
        }
        return value;
    }

    /**
     * Same contract as getString: null covers a missing mapping, both client failures and a stored
     * null array.
     */
    @Override
    public String[] getStringArray(@NonNull String settingKey) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        if (null == settingsUri) {
            Log.i(TAG, "getStringArray::Uri for setting is null. Returning null");
            return null;
        }
        String[] value = null;
        try {
            value = new SettingsContentProviderClient(settingsUri, mContentResolver)
                            .getStringArray(settingKey);
        } catch (InternalError e) {
            Log.e(
                    TAG,
                    "getStringArray:: Get operation failed due to internal error. Returning null.");
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "getStringArray:: Given settings: %s is not supported in %s."
                                    + "Returning null",
                            settingKey, settingsUri.toString()));
        }
        return value;
    }

    /**
     * Returns true only when the client call returns without throwing. Either client exception
     * gives false.
     */
    @Override
    public boolean putInt(@NonNull String settingKey, int value) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        return putInt(settingsUri, settingKey, value);
    }

    @Override
    public boolean putInt(@NonNull String mappingKey, @NonNull String settingKey, int value) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(mappingKey);
        return putInt(settingsUri, settingKey, value);
    }

    /**
     * Shared by both putInt overloads. The URI is passed to the client as given, with no null
     * check before construction.
     */
    private boolean putInt(Uri settingsUri, @NonNull String settingKey, int value) {
        try {
            new SettingsContentProviderClient(settingsUri, mContentResolver)
                    .putInteger(settingKey, value);
        } catch (InternalError e) {
            Log.e(TAG, "putInt::Put operation failed due to internal error");
            return false;
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "putInt::Given settings: %s is not supported in %s.",
                            settingKey, settingsUri.toString()));
            return false;
        }
        return true;
    }

    /**
     * Looks up the URI by the key itself. Returns false on either client exception and true
     * otherwise.
     */
    @Override
    public boolean putLong(@NonNull String settingKey, long value) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        try {
            new SettingsContentProviderClient(settingsUri, mContentResolver)
                    .putLong(settingKey, value);
        } catch (InternalError e) {
            Log.e(TAG, "putLong::Put operation failed due to internal error");
            return false;
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "putLong::Given settings: %s is not supported in %s.",
                            settingKey, settingsUri.toString()));
            return false;
        }
        return true;
    }

    /**
     * Same contract as putLong: true only when the client call completes without throwing.
     */
    @Override
    public boolean putFloat(@NonNull String settingKey, float value) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        try {
            new SettingsContentProviderClient(settingsUri, mContentResolver)
                    .putFloat(settingKey, value);
        } catch (InternalError e) {
            Log.e(TAG, "putFloat::Put operation failed due to internal error");
            return false;
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "putFloat::Given settings: %s is not supported in %s.",
                            settingKey, settingsUri.toString()));
            return false;
        }
        return true;
    }

    /**
     * Same contract as putLong: true only when the client call completes without throwing.
     */
    @Override
    public boolean putBoolean(@NonNull String settingKey, boolean value) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        try {
            new SettingsContentProviderClient(settingsUri, mContentResolver)
                    .putBoolean(settingKey, value);
        } catch (InternalError e) {
            Log.e(TAG, "putBoolean::Put operation failed due to internal error");
            return false;
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "putBoolean::Given settings: %s is not supported in %s.",
                            settingKey, settingsUri.toString()));
            return false;
        }
        return true;
    }

    /**
     * The value may be null and is passed to the client unchanged. Returns true only when the
     * client call completes without throwing.
     */
    @Override
    public boolean putString(@NonNull String settingKey, String value) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        try {
            new SettingsContentProviderClient(settingsUri, mContentResolver)
                    .putString(settingKey, value);
        } catch (InternalError e) {
            Log.e(TAG, "putString::Put operation failed due to internal error");
            return false;
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "putString::Given settings: %s is not supported in %s.",
                            settingKey, settingsUri.toString()));
            return false;
        }
        return true;
    }

    /**
     * The array may be null and is passed to the client unchanged. Returns true only when the
     * client call completes without throwing.
     */
    @Override
    public boolean putStringArray(@NonNull String settingKey, String[] value) {
        Uri settingsUri = mSettingsStoreMapping.getUriFor(settingKey);
        try {
            new SettingsContentProviderClient(settingsUri, mContentResolver)
                    .putStringArray(settingKey, value);
        } catch (InternalError e) {
            Log.e(TAG, "putStringArray::Put operation failed due to internal error");
            return false;
        } catch (NotSupportedException e) {
            Log.e(
                    TAG,
                    String.format(
                            "putStringArray::Given settings: %s is not supported in %s.",
                            settingKey, settingsUri.toString()));
            return false;
        }
        return true;
    }

    /**
     * Helper class encapsulating all settings keys exposed by AlexaSettingsManager.
     *
     * <p>A new key also needs an entry in the settings store mappings that map it to its
     * content provider.
     */
    public final class SettingsKey {

        /**
         * Alexa captioning preference settings key.
         */
        public static final String ALEXA_CAPTIONING_PREFERENCE =
                "accessibility_alexa_captioning_enabled";

        /**
         * Call captioning preference settings key.
         */
        public static final String CALL_CAPTIONING_PREFERENCE =
                "accessibility_call_captioning_enabled";

        /**
         * Constant for settings key for closed shutter state.
         */
        public static final String CAMERA_SHUTTER_CLOSED = "camera_shutter_closed";

        /**
         * Constant for settings key for time format.
         */
        public static final String TIME_24 = "time_24";

        /**
         * Constant for settings key for device operation mode.
         */
        public static final String DEVICE_OP_MODE = "device_op_mode";

        /**
         *  Constant for settings key for privacy mode state.
         */
        public static final String PRIVACY_MODE_KEY = "alexa_ww_privacy_mode_enabled";

        /**
         * Constant for settings key for clock mode state.
         */
        public static final String CLOCK_MODE = "clock_mode";

        /**
         * Constant for settings key for Earcon wake word state.
         */
        public static final String EARCON_WAKEWORD_KEY = "earcon_wakeword";

        /**
         * Constant for settings key for Earcon end of speech state.
         */
        public static final String EARCON_END_OF_SPEECH = "earcon_end_speech";

        /**
         * Constant for settings key for automatic mode switching state.
         */
        public static final String AUTOMATIC_MODE_SWITCHING = "mm_d";

        /**
         * Constant for settings key for comms touch.
         */
        public static final String COMMS_TOUCH_FEATURES = "comms_touch_features";

        /**
         * Constant for settings key for locale.
         */
        public static final String LOCALE_KEY = "device_locale";

       /**
        * Constant for settings key for provisioned account.
        */
        public static final String ACTIVE_ACCOUNT = "active_account";

        /**
        * Constant for settings key for launched country.
        */
        public static final String LAUNCHED_COUNTRY = "launched_country";

        /**
        * Constant for settings key for pending launch country.
        */
        public static final String TO_BE_LAUNCHED_COUNTRY = "to_be_launched_country";

        /**
         * Constant for settings key for forced OTA completion.
         */
        public static final String FORCED_OTA_COMPLETE = "force_ota_complete";

        /**
         * Constant for settings key for video content provider restriction mode.
         */
        public static final String VIDEO_PROVIDERS_RESTRICTION_MODE =
                "video_provides_restriction_mode";

        /**
         * Constant for settings key for the trusted wifi no show state.
         */
        public static final String TRUSTED_WIFI_NO_SHOW = "trusted_wifi_no_show";

        /**
         * Constant for settings key to signal the OOBE status.
         */
        public static final String OOBE_STATUS = "user_setup_complete";

        /**
         * Constant for settings key to channel the mode switch start.
         */
         public static final String MODE_SWITCH_START = "mode_switching_started";

         /**
          * Constant for settings key to channel the mode switch failure.
          */
          public static final String MODE_SWITCH_FAILURE = "mode_switching_failed";

          /**
           * Constant for settings key to channel the current mode.
           */
          public static final String CURRENT_MODE = "mss_mode";

          /**
           * Constant for settings key to channel the deferred mode.
           */
          public static final String DEFERRED_MODE = "mss_deferred_mode";

          /**
           * Constant for settings key to channel the connected network information.
           */
          public static final String CONNECTED_NETWORK_ESSID = "connected_network_essid";

          /**
           * Constant for settings key to signal whether prime photos are disabled.
           */
          public static final String DISABLE_PRIME_PHOTOS_KEY = "disable_prime_photos";

        /**
         * Constant for settings key to signal whether all activity initiations are shown.
         */
        public static final String SHOW_ALL_ACTIVITY_INITIATIONS_KEY =
            "Alexa.Display.ActivityInitiations.showAllActivityInitiations";

        /**
         * Constant for settings key to signal whether movie trailers are disabled.
         */
        public static final String DISABLE_MOVIE_TRAILERS_KEY = "disable_movie_trailers";

         /**
          * Constant for settings key to set whether WebVideo is able to search videos or not.
          */
         public static final String WEBVIDEOS_DISABLE_SEARCH_KEY = "webvideos_disable_video_search";

         /**
          * Constant for settings key to set whether WebVideo is in restricted mode or not.
          */
         public static final String WEBVIDEOS_ENABLE_RESTRICTED_MODE_KEY =
                 "webvideos_enable_restricted_mode";

         /**
          * Constant for settings key to indicate if web browsing is allowed or not.
          */
         public static final String DISABLE_WEB_BROWSER = "disable_web_browser";

         /**
          * Constant for settings key to indicate if restricted mode is enabled or not.
          */
         public static final String YOUTUBE_ENABLE_RESTRICTED_MODE =
                 "youtube_enable_restricted_mode";

         /**
          * Constant for settings key to indicate if video search is allowed or not.
          */
         public static final String YOUTUBE_DISABLE_VIDEO_SEARCH = "youtube_disable_video_search";

         /**
          * Constant for settings key for Alexa caption background color.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_BACKGROUND_COLOR =
                 "accessibility_alexa_captioning_background_color";

         /**
          * Constant for settings key for Alexa caption window color.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_WINDOW_COLOR =
                 "accessibility_alexa_captioning_window_color";

         /**
          * Constant for settings key for Alexa caption edge color.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_EDGE_COLOR =
                 "accessibility_alexa_captioning_edge_color";

         /**
          * Constant for settings key for Alexa caption edge type.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_EDGE_TYPE =
                 "accessibility_alexa_captioning_edge_type";

         /**
          * Constant for settings key for Alexa caption typeface.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_TYPEFACE =
                 "accessibility_alexa_captioning_typeface";

         /**
          * Constant for settings key for Alexa caption typeface style.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_TYPEFACE_STYLE =
                 "accessibility_alexa_captioning_typeface_style";

         /**
          * Constant for settings key for Alexa caption typeface caps.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_TYPEFACE_CAPS =
                 "accessibility_alexa_captioning_typeface_caps";

         /**
          * Constant for settings key for Alexa caption text size.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_TEXT_SIZE =
                 "accessibility_alexa_captioning_text_size";

         /**
          * Constant for settings key for Alexa caption edge x.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_EDGE_DX =
                 "accessibility_alexa_captioning_edge_dx";

         /**
          * Constant for settings key for Alexa caption font scale.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_FONT_SCALE =
                 "accessibility_alexa_captioning_font_scale";

         /**
          * Constant for settings key for Alexa caption edge y.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_EDGE_DY =
                 "accessibility_alexa_captioning_edge_dy";

        /**
         * Constant for settings key for Alexa caption edge radius.
         */
        public static final String ACCESSIBILITY_ALEXA_CAPTIONING_EDGE_RADIUS =
                                     "accessibility_alexa_captioning_edge_radius";
        /**
         * Constant for settings key for Alexa caption foreground color.
         */
        public static final String ACCESSIBILITY_ALEXA_CAPTIONING_FOREGROUND_COLOR =
                 "accessibility_alexa_captioning_foreground_color";

         /**
          * Constant for settings key for Alexa caption position.
          */
         public static final String ACCESSIBILITY_ALEXA_CAPTIONING_POSITION =
                 "accessibility_alexa_captioning_position";

        /**
          * Constant for settings key for Home Background Key.
          */
        public static final String HOME_BACKGROUND_KEY = "home_background";

        /**
         * Settings to indicate the reason post OOBE user setup is incomplete.
         */
        public static final String POST_OOBE_USER_SETUP_INCOMPLETE_REASON =
        "post_oobe_user_setup_incomplete_reason";

        /**
          * Constant for settings key for user selected locales for multilingual mode.
          */
        public static final String MULTILINGUAL_MODE_LOCALE_KEY = "multilingual_mode_locale";

         /**
         * Constant for settings key for night mode state.
         */
        public static final String NIGHT_MODE_ENABLED = "night_mode_enabled";

        /**
         * Constant for settings key for home card rotation.
         */
        public static final String HOME_CARD_ROTATION = "home_card_rotation";

        /**
         * Constant for settings key to Launcher personal photo id
         */
        public static final String HOME_PERSONAL_IMAGE_ID = "LauncherPersonalPhotoId";

        /**
         * Constant for settings key for Launcher can use personal photo.
         */
        public static final String HOME_CAN_USE_PERSONAL_PHOTO = "LauncherCanUsePersonalPhoto";

        /**
         * Constant for settings key for Cards rendered in Launcher.
         */
        public static final String HOME_CARDS = "home_cards";

        /**
         * Constant for settings key for Launcher auto cycling.
         */
        public static final String HOME_AUTO_CYCLE = "home_auto_cycle";

        /**
         * Constant for key to detect if dock is in placed or removed state.
         */
        public static final String DOCK_STATUS = "dock_status";

        /**
         * Constant for settings key to check if the camera is enabled or not.
         */
        public static final String DISABLE_CAMERA = "disable_camera";

        /**
         * Private constructor so SettingsKey serves only as a holder of string constants and is
         * never instantiated.
         */
        private SettingsKey() {}
    }
}
