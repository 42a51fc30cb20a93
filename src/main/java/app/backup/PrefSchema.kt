/*
 * Holds fixed lookup data for turning a legacy backup's preferences into current ones.
 * preferenceMappings sends each legacy key to a new key, a target file and a ValueTransform.
 * mergeStrategies says how to combine values when several legacy keys reach the same (file, key)
 * pair. longTargets and floatTargets name mapped keys whose readers need a numeric type other than
 * a plain copy, and otherPreferenceKeys lists keys with no mapping. No logic or mutable state
 * lives here: mapOf, buildMap and setOf produce read-only tables, built once when the object is
 * first accessed.
 */
package app.backup

/**
 * Lookup tables for restoring legacy backups. Every target is a (file, key) pair across
 * "feature_preferences" and "gartalia_prefs", so the same key name in the two files counts as
 * two separate targets.
 */
object PrefSchema {
    // How values are combined when several legacy keys write to the same (file, key) target.
    val mergeStrategies: Map<Pair<String, String>, MergeStrategy> = mapOf(
        ("feature_preferences" to "notification_island_enabled") to MergeStrategy.OR,
        ("feature_preferences" to "hide_original_notifications") to MergeStrategy.OR,
        ("feature_preferences" to "intercept_show_card") to MergeStrategy.OR,
        ("feature_preferences" to "notification_dismiss_action_enabled") to MergeStrategy.OR,
        ("feature_preferences" to "capsule_display_mode") to MergeStrategy.CAPSULE_MODE,
        ("feature_preferences" to "notification_auto_dismiss_millis") to MergeStrategy.AUTO_DISMISS,
    )

    // Legacy backup key -> current key, preference file and value conversion.
    val preferenceMappings: Map<String, MappingEntry> = buildMap {
        // buildMap keeps only the last put for a repeated key, so a second entry with the same
        // legacy key would silently replace an earlier one; the legacy keys below are all
        // distinct, while several targets repeat. These first fourteen entries turn each *_active
        // flag into a feature_preferences toggle, copied as is.
        put("charging_service_active", MappingEntry("charging_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("temperature_service_active", MappingEntry("temperature_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("custom_service_active", MappingEntry("custom_card_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("api_island_service_active", MappingEntry("api_island_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("wifi_service_active", MappingEntry("wifi_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("ram_service_active", MappingEntry("ram_enabled", "feature_preferences", ValueTransform.DIRECT))
        // Only the on/off flag is mapped; the lan_sync_* device and display settings are listed in
        // otherPreferenceKeys instead.
        put("lan_sync_active", MappingEntry("lan_sync_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("vpn_service_active", MappingEntry("vpn_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("time_sync_service_active", MappingEntry("time_sync_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("heart_rate_service_active", MappingEntry("heart_rate_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("loudness_service_active", MappingEntry("loudness_enabled", "feature_preferences", ValueTransform.DIRECT))
        // calendar_dismissed_events is left unmapped, so only this toggle carries over for the
        // calendar island.
        put("calendar_island_active", MappingEntry("calendar_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("face_unlock_island_active", MappingEntry("face_unlock_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("headset_island_active", MappingEntry("headset_island_enabled", "feature_preferences", ValueTransform.DIRECT))

        // Shares the notification_island_enabled target with intercept_show_island further down;
        // mergeStrategies lists that target as MergeStrategy.OR, so the pair is not handled by the
        // take-the-first SINGLE rule.
        put("enable_wechat_notification", MappingEntry("notification_island_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("enable_music_lyrics", MappingEntry("lyrics_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("enable_sms_verification", MappingEntry("verification_code_island_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("enable_sms_pickup", MappingEntry("pickup_code_island_enabled", "feature_preferences", ValueTransform.DIRECT))
        // is_app_pinned becomes tile_enabled in feature_preferences, while its quick-return
        // companion on the next entry lands in gartalia_prefs.
        put("is_app_pinned", MappingEntry("tile_enabled", "feature_preferences", ValueTransform.DIRECT))
        // Goes to gartalia_prefs, unlike the other toggles in this group. Changing the file here
        // also changes the (file, key) target used for merging.
        put("pin_app_quick_return_mode", MappingEntry("tile_quick_back_enabled", "gartalia_prefs", ValueTransform.DIRECT))

        // Second source for notification_island_enabled, alongside enable_wechat_notification.
        put("intercept_show_island", MappingEntry("notification_island_enabled", "feature_preferences", ValueTransform.DIRECT))
        // Legacy key and target share a name here; forward_original_notifications also writes this
        // target, which is why it appears as OR in mergeStrategies.
        put("intercept_show_card", MappingEntry("intercept_show_card", "feature_preferences", ValueTransform.DIRECT))
        // Paired with hide_android_system_notifications, which writes the same OR-merged target.
        put("hide_original_notifications", MappingEntry("hide_original_notifications", "feature_preferences", ValueTransform.DIRECT))

        put("forward_original_notifications", MappingEntry("intercept_show_card", "feature_preferences", ValueTransform.DIRECT))
        // Joins wechat_show_dismiss on notification_dismiss_action_enabled, another OR-merged
        // target.
        put("show_close_button_in_intercept", MappingEntry("notification_dismiss_action_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("hide_android_system_notifications", MappingEntry("hide_original_notifications", "feature_preferences", ValueTransform.DIRECT))
        put("dismiss_on_foreground", MappingEntry("dismiss_on_foreground", "feature_preferences", ValueTransform.DIRECT))
        // Keeps its name but moves to gartalia_prefs, unlike the surrounding notification options.
        put("notification_scroll_step", MappingEntry("notification_scroll_step", "gartalia_prefs", ValueTransform.DIRECT))
        put("scroll_in_capsule", MappingEntry("notification_marquee_enabled", "feature_preferences", ValueTransform.DIRECT))
        // Its target is in longTargets, which matches by key name only; renaming the target here
        // without updating that set would drop it from the getLong group.
        put("refresh_rate_notification_scroll", MappingEntry("refresh_rate_notification_scroll", "gartalia_prefs", ValueTransform.DIRECT))
        // Three capsule_show_* toggles feed the one capsule_display_mode key; each is copied with
        // DIRECT, and folding them into a single value is left to MergeStrategy.CAPSULE_MODE.
        put("capsule_show_app_name", MappingEntry("capsule_display_mode", "feature_preferences", ValueTransform.DIRECT))
        put("capsule_show_content", MappingEntry("capsule_display_mode", "feature_preferences", ValueTransform.DIRECT))
        put("capsule_show_sender_name", MappingEntry("capsule_display_mode", "feature_preferences", ValueTransform.DIRECT))
        // The only MODE_STRING_TO_BOOL entry: a list-mode value becomes the boolean
        // notification_list_is_blacklist, while the package list on the next line is copied
        // unchanged.
        put("intercept_list_mode", MappingEntry("notification_list_is_blacklist", "feature_preferences", ValueTransform.MODE_STRING_TO_BOOL))
        put("intercept_selected_packages", MappingEntry("notification_list_packages", "feature_preferences", ValueTransform.DIRECT))
        put("hide_content_on_lockscreen", MappingEntry("lockscreen_hide_content", "feature_preferences", ValueTransform.DIRECT))
        // Moves to gartalia_prefs under the same name.
        put("hide_from_recents", MappingEntry("hide_from_recents", "gartalia_prefs", ValueTransform.DIRECT))
        put("open_in_freeform", MappingEntry("notification_small_window_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("freeform_mode_code", MappingEntry("freeform_mode_code", "feature_preferences", ValueTransform.DIRECT))
        put("pinned_package", MappingEntry("pinned_package", "feature_preferences", ValueTransform.DIRECT))
        put("multi_message_island", MappingEntry("single_notification_island", "feature_preferences", ValueTransform.DIRECT))

        // This key and sms_display_duration both pass through SECONDS_TO_MILLIS before reaching
        // notification_auto_dismiss_millis, whose two inputs are combined by
        // MergeStrategy.AUTO_DISMISS.
        put("wechat_display_duration", MappingEntry("notification_auto_dismiss_millis", "feature_preferences", ValueTransform.SECONDS_TO_MILLIS))
        // Second source for notification_dismiss_action_enabled, merged with OR together with
        // show_close_button_in_intercept.
        put("wechat_show_dismiss", MappingEntry("notification_dismiss_action_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("enable_progress_island", MappingEntry("progress_island_enabled", "feature_preferences", ValueTransform.DIRECT))

        // Second duration feeding the auto-dismiss target, converted the same way as the other
        // one.
        put("sms_display_duration", MappingEntry("notification_auto_dismiss_millis", "feature_preferences", ValueTransform.SECONDS_TO_MILLIS))
        // STRING_TO_SINGLETON_SET wraps the one legacy regex string into a set-valued key; the
        // pickup regex on the next line follows the same rule.
        put("sms_custom_regex_verification", MappingEntry("verification_code_regexes", "feature_preferences", ValueTransform.STRING_TO_SINGLETON_SET))
        put("sms_custom_regex_pickup", MappingEntry("pickup_code_regexes", "feature_preferences", ValueTransform.STRING_TO_SINGLETON_SET))
        put("lyric_source", MappingEntry("lyric_source", "gartalia_prefs", ValueTransform.DIRECT))
        // The only BOOL_TO_SET entry: a boolean block flag becomes the set-valued music_blacklist.
        put("music_block_bilibili", MappingEntry("music_blacklist", "gartalia_prefs", ValueTransform.BOOL_TO_SET))
        put("lyric_max_visible_chars", MappingEntry("lyric_max_visible_chars", "gartalia_prefs", ValueTransform.DIRECT))
        put("lyric_max_visible_english_chars", MappingEntry("lyric_max_visible_english_chars", "gartalia_prefs", ValueTransform.DIRECT))
        put("lyric_strict_length_mode", MappingEntry("lyric_strict_length_mode", "gartalia_prefs", ValueTransform.DIRECT))

        // Listed in longTargets, so this name must stay in step with that set.
        put("refresh_rate_lyric", MappingEntry("refresh_rate_lyric", "gartalia_prefs", ValueTransform.DIRECT))
        put("charging_only_when_plugged", MappingEntry("charging_only_when_plugged", "feature_preferences", ValueTransform.DIRECT))
        // From here to show_dismiss_action the charging options gain a charging_ prefix (some also
        // a new suffix) in feature_preferences.
        put("auto_close_when_full", MappingEntry("charging_auto_close_when_full", "feature_preferences", ValueTransform.DIRECT))
        put("reverse_current", MappingEntry("charging_reverse_current", "feature_preferences", ValueTransform.DIRECT))
        put("dual_cell", MappingEntry("charging_dual_cell", "feature_preferences", ValueTransform.DIRECT))
        put("use_virtual_voltage", MappingEntry("charging_virtual_voltage_enabled", "feature_preferences", ValueTransform.DIRECT))
        // The only TO_STRING entry, so this voltage value is the one mapped setting converted to
        // text for its target.
        put("virtual_voltage_value", MappingEntry("charging_virtual_voltage_value", "feature_preferences", ValueTransform.TO_STRING))
        put("show_battery_percent", MappingEntry("charging_show_percent", "feature_preferences", ValueTransform.DIRECT))
        put("show_voltage", MappingEntry("charging_show_voltage", "feature_preferences", ValueTransform.DIRECT))
        put("show_current", MappingEntry("charging_show_current", "feature_preferences", ValueTransform.DIRECT))
        put("show_temperature", MappingEntry("charging_show_temperature", "feature_preferences", ValueTransform.DIRECT))
        put("show_charging_progress", MappingEntry("charging_show_progress", "feature_preferences", ValueTransform.DIRECT))
        put("show_dismiss_action", MappingEntry("charging_show_dismiss", "feature_preferences", ValueTransform.DIRECT))

        // Another longTargets member, kept in gartalia_prefs under its legacy name.
        put("refresh_rate_power_temp", MappingEntry("refresh_rate_power_temp", "gartalia_prefs", ValueTransform.DIRECT))
        // Temperature mode and thresholds keep their names in feature_preferences.
        put("temp_mode", MappingEntry("temp_mode", "feature_preferences", ValueTransform.DIRECT))
        put("temp_alert_threshold", MappingEntry("temp_alert_threshold", "feature_preferences", ValueTransform.DIRECT))
        put("temp_recovery_threshold", MappingEntry("temp_recovery_threshold", "feature_preferences", ValueTransform.DIRECT))

        // RAM mode and thresholds follow the same same-name, feature_preferences pattern as the
        // temperature group.
        put("ram_mode", MappingEntry("ram_mode", "feature_preferences", ValueTransform.DIRECT))
        put("ram_alert_threshold", MappingEntry("ram_alert_threshold", "feature_preferences", ValueTransform.DIRECT))
        put("ram_recovery_threshold", MappingEntry("ram_recovery_threshold", "feature_preferences", ValueTransform.DIRECT))
        // All api_island_* request settings keep their names but go to gartalia_prefs;
        // api_island_last_error and api_island_last_raw stay unmapped in otherPreferenceKeys.
        put("api_island_url", MappingEntry("api_island_url", "gartalia_prefs", ValueTransform.DIRECT))
        put("api_island_method", MappingEntry("api_island_method", "gartalia_prefs", ValueTransform.DIRECT))
        put("api_island_authorization", MappingEntry("api_island_authorization", "gartalia_prefs", ValueTransform.DIRECT))
        put("api_island_body", MappingEntry("api_island_body", "gartalia_prefs", ValueTransform.DIRECT))
        put("api_island_interval_sec", MappingEntry("api_island_interval_sec", "gartalia_prefs", ValueTransform.DIRECT))
        put("api_island_path_title", MappingEntry("api_island_path_title", "gartalia_prefs", ValueTransform.DIRECT))
        put("api_island_path_text", MappingEntry("api_island_path_text", "gartalia_prefs", ValueTransform.DIRECT))
        put("api_island_path_critical", MappingEntry("api_island_path_critical", "gartalia_prefs", ValueTransform.DIRECT))
        // Only the MAC address is mapped; heart_rate_device_name is listed in otherPreferenceKeys.
        put("heart_rate_device_mac", MappingEntry("heart_rate_device_mac", "gartalia_prefs", ValueTransform.DIRECT))

        // The face unlock texts and locked-state flag all go to gartalia_prefs unchanged.
        put("face_show_locked_state", MappingEntry("face_show_locked_state", "gartalia_prefs", ValueTransform.DIRECT))
        put("face_unlocked_title_text", MappingEntry("face_unlocked_title_text", "gartalia_prefs", ValueTransform.DIRECT))
        put("face_unlocked_detail_text", MappingEntry("face_unlocked_detail_text", "gartalia_prefs", ValueTransform.DIRECT))
        put("face_unlocked_capsule_text", MappingEntry("face_unlocked_capsule_text", "gartalia_prefs", ValueTransform.DIRECT))
        put("face_locked_title_text", MappingEntry("face_locked_title_text", "gartalia_prefs", ValueTransform.DIRECT))
        put("face_locked_detail_text", MappingEntry("face_locked_detail_text", "gartalia_prefs", ValueTransform.DIRECT))
        put("face_locked_capsule_text", MappingEntry("face_locked_capsule_text", "gartalia_prefs", ValueTransform.DIRECT))

        // Custom card settings stay in feature_preferences with identical names.
        put("custom_card_title", MappingEntry("custom_card_title", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_text", MappingEntry("custom_card_text", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_critical_text", MappingEntry("custom_card_critical_text", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_icon_uri", MappingEntry("custom_card_icon_uri", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_target_package", MappingEntry("custom_card_target_package", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_target_activity", MappingEntry("custom_card_target_activity", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_target_name", MappingEntry("custom_card_target_name", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_jump_enabled", MappingEntry("custom_card_jump_enabled", "feature_preferences", ValueTransform.DIRECT))
        put("custom_card_island_blank_mode", MappingEntry("custom_card_island_blank_mode", "feature_preferences", ValueTransform.DIRECT))

        // refresh_rate_other and refresh_rate_clock are both longTargets members; the theme keys
        // that follow copy straight across to gartalia_prefs.
        put("refresh_rate_other", MappingEntry("refresh_rate_other", "gartalia_prefs", ValueTransform.DIRECT))
        put("refresh_rate_clock", MappingEntry("refresh_rate_clock", "gartalia_prefs", ValueTransform.DIRECT))
        put("theme_mode", MappingEntry("theme_mode", "gartalia_prefs", ValueTransform.DIRECT))
        put("image_color_theme_enabled", MappingEntry("image_color_theme_enabled", "gartalia_prefs", ValueTransform.DIRECT))
        put("component_surface_mode", MappingEntry("component_surface_mode", "gartalia_prefs", ValueTransform.DIRECT))
        put("component_surface_blur", MappingEntry("component_surface_blur", "gartalia_prefs", ValueTransform.DIRECT))
        // component_surface_alpha is in floatTargets, matched by this target name.
        put("component_surface_alpha", MappingEntry("component_surface_alpha", "gartalia_prefs", ValueTransform.DIRECT))
        // Renamed to theme_background_opacity, which floatTargets lists; renaming either side
        // alone would take the key out of the float group.
        put("custom_background_opacity", MappingEntry("theme_background_opacity", "gartalia_prefs", ValueTransform.DIRECT))
        put("custom_background_blur", MappingEntry("theme_background_blur", "gartalia_prefs", ValueTransform.DIRECT))

        // Kept in feature_preferences under the same name.
        put("block_live_update_in_landscape", MappingEntry("block_live_update_in_landscape", "feature_preferences", ValueTransform.DIRECT))

        // Renamed to battery_monitor_enabled and stored in gartalia_prefs.
        put("battery_stats_monitor_enabled", MappingEntry("battery_monitor_enabled", "gartalia_prefs", ValueTransform.DIRECT))
    }

    /** Mapped targets whose readers use getLong or getFloat. */
    val longTargets = setOf("refresh_rate_clock", "refresh_rate_lyric", "refresh_rate_notification_scroll", "refresh_rate_other", "refresh_rate_power_temp")
    /**
     * Like longTargets, this set holds bare key names with no file, so membership cannot tell the
     * two preference files apart; both names here are targets of gartalia_prefs mappings.
     */
    val floatTargets = setOf("theme_background_opacity", "component_surface_alpha")

    /**
     * Known preference keys that have no mapping in [preferenceMappings].
     */
    val otherPreferenceKeys: Set<String> = setOf(
        "api36_warned",
        "api_island_last_error",
        "api_island_last_raw",
        "bottom_bar_effect",
        "bottom_bar_style",
        "bt_device_island_display_duration",
        "bt_device_island_exclude_watch",
        "bt_device_island_last_address",
        "bt_device_island_last_raw_name",
        "calendar_dismissed_events",
        "capsule_max_length",
        "capsule_scroll_length",
        "capsule_show_avatar",
        "capsule_show_brackets",
        "card_use_app_icon_when_no_avatar",
        "component_surface_scale_v2",
        "custom_background_revision",
        "device_status_service_active",
        "disable_scroll_when_screen_off",
        "edition_promotion_auto_acknowledged",
        "enable_charging_live_update",
        "enable_music_whitelist",
        "fps_service_active",
        "freeform_default_open",
        "freeform_skip_foreground",
        "has_seen_onboarding",
        "heart_rate_device_name",
        "intercept_card_native_style",
        "intercept_forward_channel_migrated_v2",
        "intercept_forward_sound",
        "intercept_show_card_migrated_v1",
        "lan_sync_device_id",
        "lan_sync_display_duration",
        "lan_sync_include_device",
        "lan_sync_permanent_display",
        "mru_1",
        "mru_2",
        "music_compatibility_mode",
        "music_show_close_action",
        "music_use_album_cover",
        "music_whitelist_packages",
        "pending_update_describe",
        "pending_update_version",
        "permission_alert_active",
        "pinned_activity",
        "process_service_active",
        "progress_blacklist_packages",
        "quick_return_blacklist_packages",
        "show_permission_alert",
        "show_process_count",
        "show_ram_usage",
        "show_wifi_status",
        "sms_auto_copy",
        "sms_verification_service_active",
        "user_stats_device_id",
        "user_stats_reported",
        "user_stats_reported_v2",
        "user_stats_reported_v3",
        "wechat_call_island_enabled",
        "welcomed"
    )
}

/** How ConfigBackup combines the legacy values that land on one (file, key) target; SINGLE takes the first. */
enum class MergeStrategy { OR, CAPSULE_MODE, AUTO_DISMISS, SINGLE }

/** How ConfigBackup converts one legacy value for its new key. */
enum class ValueTransform { DIRECT, MODE_STRING_TO_BOOL, BOOL_TO_SET, STRING_TO_SINGLETON_SET, SECONDS_TO_MILLIS, TO_STRING }
