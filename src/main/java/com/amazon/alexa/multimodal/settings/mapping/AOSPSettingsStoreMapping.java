/*
 * Builds the key-to-provider table for AOSP builds, sending each setting key listed here to a
 * single content provider URI. The constructor runs initSettingsMapping once. That method first
 * lets the parent class fill the table, then adds these keys through the map returned by
 * getSettingsMapping. After construction, a lookup of any listed key yields SETTINGS_PROVIDER_URI
 * as its base URI.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;

import java.util.Map;

/**
 * Represents the settings mapping/content provider for AOSP builds.
 */
final class AOSPSettingsStoreMapping extends SettingsStoreMapping {

    /**
     * Every entry added in initSettingsMapping points at this one URI, so moving these keys to
     * another provider means changing only this constant.
     */
    protected static final Uri SETTINGS_PROVIDER_URI =
            Uri.parse("content://com.amazon.multimodal.settings.provider.alexa/settings");

    /* package */ AOSPSettingsStoreMapping() {
        // Runs at construction so the table is complete before any lookup can be made on this
        // object.
        initSettingsMapping();
    }

    @Override
    protected void initSettingsMapping() {
        // Parent entries go in first, so if the parent maps a key that is also put below, the
        // later put replaces the parent's URI with SETTINGS_PROVIDER_URI.
        super.initSettingsMapping();
        // The entries below are written through this map rather than into a new one, so they end
        // up alongside the parent's entries.
        Map<String, Uri> mapping = getSettingsMapping();

        mapping.put("disable_prime_photos", SETTINGS_PROVIDER_URI);
        // The dotted key is stored as a plain string like the others, and lookups must use this
        // exact text, matching SHOW_ALL_ACTIVITY_INITIATIONS_KEY.
        mapping.put(
                "Alexa.Display.ActivityInitiations.showAllActivityInitiations",
                SETTINGS_PROVIDER_URI);
        mapping.put("disable_movie_trailers", SETTINGS_PROVIDER_URI);
        mapping.put("disable_web_browser", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_enable_restricted_mode", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_disable_video_search", SETTINGS_PROVIDER_URI);
        mapping.put("video_provides_restriction_mode", SETTINGS_PROVIDER_URI);

        // Putting a key that is already present with the same URI just replaces the value with an
        // equal one, so these repeated puts leave the table's size and contents unchanged.
        mapping.put("video_provides_restriction_mode", SETTINGS_PROVIDER_URI);
        mapping.put("video_provides_restriction_mode", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_disable_video_search", SETTINGS_PROVIDER_URI);
        mapping.put("youtube_enable_restricted_mode", SETTINGS_PROVIDER_URI);

        mapping.put("home_card_rotation", SETTINGS_PROVIDER_URI);
        mapping.put("clock_mode", SETTINGS_PROVIDER_URI);
        mapping.put("comms_touch_features", SETTINGS_PROVIDER_URI);
        mapping.put("connected_network_essid", SETTINGS_PROVIDER_URI);
        mapping.put("disable_camera", SETTINGS_PROVIDER_URI);
        mapping.put("camera_shutter_closed", SETTINGS_PROVIDER_URI);
        mapping.put("night_mode_enabled", SETTINGS_PROVIDER_URI);
        mapping.put("time_24", SETTINGS_PROVIDER_URI);
        // Keys are compared as exact, case-sensitive strings, so these mixed-case keys only match
        // callers that use the same capitalisation.
        mapping.put("LauncherPersonalPhotoId", SETTINGS_PROVIDER_URI);
        mapping.put("LauncherCanUsePersonalPhoto", SETTINGS_PROVIDER_URI);
        mapping.put("webvideos_disable_video_search", SETTINGS_PROVIDER_URI);
        mapping.put("webvideos_enable_restricted_mode", SETTINGS_PROVIDER_URI);
        mapping.put("alexa_ww_privacy_mode_enabled", SETTINGS_PROVIDER_URI);
        mapping.put("user_setup_complete", SETTINGS_PROVIDER_URI);
        mapping.put("trusted_wifi_no_show", SETTINGS_PROVIDER_URI);
        mapping.put("home_auto_cycle", SETTINGS_PROVIDER_URI);
        mapping.put("home_cards", SETTINGS_PROVIDER_URI);
        mapping.put("force_ota_complete", SETTINGS_PROVIDER_URI);
        mapping.put("device_op_mode", SETTINGS_PROVIDER_URI);
        mapping.put("active_account", SETTINGS_PROVIDER_URI);
        mapping.put("freetime_lock_mode", SETTINGS_PROVIDER_URI);
        // These two keys back the ALEXA_CAPTIONING_PREFERENCE and CALL_CAPTIONING_PREFERENCE
        // constants. A key used through those constants resolves only while it is present in this
        // table.
        mapping.put("accessibility_alexa_captioning_enabled", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_call_captioning_enabled", SETTINGS_PROVIDER_URI);
        mapping.put("messaging_touch", SETTINGS_PROVIDER_URI);
        mapping.put("launched_country", SETTINGS_PROVIDER_URI);
        mapping.put("to_be_launched_country", SETTINGS_PROVIDER_URI);
        mapping.put("dock_status", SETTINGS_PROVIDER_URI);
        // Alexa caption settings.
        mapping.put("accessibility_alexa_captioning_position", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_font_scale", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_typeface", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_type", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_window_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_foreground_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_background_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_dx", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_dy", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_color", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_edge_radius", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_typeface_style", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_typeface_caps", SETTINGS_PROVIDER_URI);
        mapping.put("accessibility_alexa_captioning_text_size", SETTINGS_PROVIDER_URI);
        // mode switch data
        mapping.put("mode_switching_started", SETTINGS_PROVIDER_URI);
        // Mode switch keys are mapped together so that start, failure, current and deferred mode
        // all resolve to the same provider.
        mapping.put("mode_switching_failed", SETTINGS_PROVIDER_URI);
        mapping.put("mss_mode", SETTINGS_PROVIDER_URI);
        mapping.put("mss_deferred_mode", SETTINGS_PROVIDER_URI);
        mapping.put("mm_d", SETTINGS_PROVIDER_URI);
        // oobe status
        mapping.put("post_oobe_user_setup_incomplete_reason", SETTINGS_PROVIDER_URI);
        // home background
        mapping.put("home_background", SETTINGS_PROVIDER_URI);
        // multilingual settings
        mapping.put("multilingual_mode_locale", SETTINGS_PROVIDER_URI);
    }
}
