/*
 * Maps setting names to the content URI of the store that serves them on Fire OS, which is the
 * proxy provider URI, the Settings.Secure content URI or the Settings.Global content URI.
 * Construction fills the table by running initSettingsMapping, which first lets the parent class
 * add its entries and then writes the Fire OS entries into the same map returned by
 * getSettingsMapping. Callers then look a setting up by its exact name to learn which store to
 * query. SettingsMappingFactory builds this class when the manifest policy is absent, empty,
 * anything other than STOCK_ANDROID, or unreadable.
 */
package com.amazon.alexa.multimodal.settings.mapping;

import android.net.Uri;
import android.provider.Settings;

import java.util.Map;

/**
 * Package private class used to implement a setting store mapping class to retrieve settings on
 * Fire OS devices. Settings are served either by the proxy provider or by the stock android
 * Secure and Global settings stores.
 */
final class FireOsSettingsStoreMapping extends SettingsStoreMapping {
    /**
     * Create the supported settings mappings.
     */
    FireOsSettingsStoreMapping() {
        super();
        // Fills the map here so that the mapping is complete as soon as construction returns,
        // before any caller can look a setting up.
        this.initSettingsMapping();
    }

    @Override
    protected void initSettingsMapping() {
        // The parent entries go in first, so any key that is put again below ends up with the Fire
        // OS URI, because Map.put replaces the value already stored under an equal key.
        super.initSettingsMapping();
        // Entries are written straight into the map that getSettingsMapping returns rather than
        // into a copy, so that map must accept put calls and these additions are what later
        // lookups see.
        Map<String, Uri> settingsMapping = getSettingsMapping();
        // Keys routed to PROXY_PROVIDER_URI are served by the proxy provider instead of the stock
        // Android stores; the constant comes from the parent class.
        settingsMapping.put(
                "youtube_disable_video_search", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "youtube_enable_restricted_mode", PROXY_PROVIDER_URI);
        // Keys routed to Settings.Secure.CONTENT_URI are read from the stock Android secure
        // settings table.
        settingsMapping.put(
                "disable_prime_photos", Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "disable_movie_trailers", Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "disable_web_browser", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "video_provides_restriction_mode", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "youtube_disable_video_search", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "youtube_enable_restricted_mode", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "home_card_rotation", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "clock_mode", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "comms_touch_features", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "connected_network_essid", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "disable_camera", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "camera_shutter_closed", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "night_mode_enabled", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "time_24", PROXY_PROVIDER_URI);
        // Keys are matched as whole, case-sensitive strings, so this dotted name must be looked up
        // exactly as written, dots included.
        settingsMapping.put(
                "Alexa.Display.ActivityInitiations.showAllActivityInitiations", PROXY_PROVIDER_URI);
        settingsMapping.put(
                "LauncherPersonalPhotoId", Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "LauncherCanUsePersonalPhoto", Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "webvideos_disable_video_search", Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "webvideos_enable_restricted_mode",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "alexa_ww_privacy_mode_enabled",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "user_setup_complete",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "trusted_wifi_no_show",
                Settings.Secure.CONTENT_URI);
        // Only home_auto_cycle and home_cards are routed to Settings.Global.CONTENT_URI; every
        // other key in this method goes to the secure store or the proxy provider.
        settingsMapping.put(
                "home_auto_cycle",
                Settings.Global.CONTENT_URI);
        settingsMapping.put(
                "home_cards",
                Settings.Global.CONTENT_URI);
        settingsMapping.put(
                "force_ota_complete",
                Settings.Secure.CONTENT_URI);
        // device_op_mode, active_account and freetime_lock_mode all resolve to the proxy provider,
        // so a read of any of them goes to that provider and not to the stock tables.
        settingsMapping.put(
                "device_op_mode",
                PROXY_PROVIDER_URI);
        settingsMapping.put(
                "active_account",
                PROXY_PROVIDER_URI);
        settingsMapping.put(
                "freetime_lock_mode",
                PROXY_PROVIDER_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_enabled",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_call_captioning_enabled",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "messaging_touch",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "launched_country",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "to_be_launched_country",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "dock_status",
                PROXY_PROVIDER_URI);

        //Closed Caption Settings
        settingsMapping.put(
                "accessibility_alexa_captioning_position",
                Settings.Secure.CONTENT_URI);
        // Every captioning key in this group resolves to the secure store, so the whole set of
        // caption attributes is read from one table.
        settingsMapping.put(
                "accessibility_alexa_captioning_font_scale",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_typeface",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_edge_type",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_window_color",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_foreground_color",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_background_color",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_edge_dx",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_edge_dy",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_edge_color",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_edge_radius",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_typeface_style",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_typeface_caps",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "accessibility_alexa_captioning_text_size",
                Settings.Secure.CONTENT_URI);

        // The two mode switching keys both map to the secure store, so both are read from the same
        // table.
        settingsMapping.put(
                "mode_switching_started",
                Settings.Secure.CONTENT_URI);
        settingsMapping.put(
                "mode_switching_failed",
                Settings.Secure.CONTENT_URI);

        settingsMapping.put(
                "mss_mode",
                Settings.Secure.CONTENT_URI);

        settingsMapping.put(
                "mss_deferred_mode",
                Settings.Secure.CONTENT_URI);

        // This short key is stored verbatim like the others, and a lookup must use exactly this
        // string.
        settingsMapping.put(
                "mm_d",
                Settings.Secure.CONTENT_URI);

        settingsMapping.put(
                "post_oobe_user_setup_incomplete_reason",
                Settings.Secure.CONTENT_URI);

        settingsMapping.put(
                "home_background",
                Settings.Secure.CONTENT_URI);

        // This is the final entry. A name that was never put here or by the parent has no mapping,
        // and a lookup for it finds no URI in this map.
        settingsMapping.put(
                "multilingual_mode_locale",
                Settings.Secure.CONTENT_URI);
    }
}
