/*
 * Reads feature switches, thresholds and lists from two private preference files. Most reads take
 * the feature file and fall back to the legacy file for each key the feature file lacks.
 * migrateLegacyPreferences copies legacy values into the feature file in one batched edit, so
 * reads that skip the legacy file still see old values. Numeric getters clamp stored values into
 * fixed ranges, and recovery thresholds are derived from their alert thresholds and kept below
 * them. A few getters write a derived value back the first time they compute it.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences

class FeatureSettings(context: Context) {
    /**
     * Both files are opened through the application context, so holding this object does not keep
     * an Activity alive.
     */
    val featurePrefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)
    val legacyPrefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)

    /** Copies values that only exist under legacy keys into the feature preferences. */
    fun migrateLegacyPreferences() {
        // One editor gathers every copy and is applied at the end, so nothing reaches featurePrefs
        // until the final apply.
        val editor = featurePrefs.edit()
        // A key is copied only when the feature file lacks it and the legacy file has it, so
        // running this again never overwrites values already set in the feature file.
        MIGRATED_BOOLEAN_KEYS.forEach { (newKey, legacyKey) ->
            if (!featurePrefs.contains(newKey) && legacyPrefs.contains(legacyKey)) {
                editor.putBoolean(newKey, legacyPrefs.getBoolean(legacyKey, false))
            }
        }
        // MIGRATED_INT_KEYS is empty, so this loop copies nothing.
        MIGRATED_INT_KEYS.forEach { (newKey, legacyKey) ->
            if (!featurePrefs.contains(newKey) && legacyPrefs.contains(legacyKey)) {
                editor.putInt(newKey, legacyPrefs.getInt(legacyKey, 0))
            }
        }
        MIGRATED_STRING_KEYS.forEach { (newKey, legacyKey) ->
            if (!featurePrefs.contains(newKey) && legacyPrefs.contains(legacyKey)) {
                editor.putString(newKey, legacyPrefs.getString(legacyKey, null))
            }
        }
        // This covers the case the boolean loop skips, so after apply the notification island key
        // is stored in either case: the legacy value when there is one, otherwise false.
        if (!featurePrefs.contains("notification_island_enabled") && !legacyPrefs.contains("enable_wechat_notification")) {
            editor.putBoolean("notification_island_enabled", false)
        }
        editor.apply()
    }

    /**
     * The file is chosen by whether the feature key exists, not by its value, so a stored feature
     * value wins over any legacy one; default is returned only when the chosen file lacks the key.
     */
    fun getIntPreference(default: Int, newKey: String, legacyKey: String): Int =
        if (featurePrefs.contains(newKey)) featurePrefs.getInt(newKey, default)
        else legacyPrefs.getInt(legacyKey, default)

    fun getBooleanPreference(default: Boolean, newKey: String, legacyKey: String): Boolean =
        if (featurePrefs.contains(newKey)) featurePrefs.getBoolean(newKey, default)
        else legacyPrefs.getBoolean(legacyKey, default)

    /**
     * Unlike the other two getters, default comes last; orEmpty ensures the result is a non-null
     * String.
     */
    fun getStringPreference(newKey: String, legacyKey: String, default: String): String =
        if (featurePrefs.contains(newKey)) {
            featurePrefs.getString(newKey, default).orEmpty()
        } else {
            legacyPrefs.getString(legacyKey, default).orEmpty()
        }

    /**
     * These switches read only the feature file, so legacy values count only after
     * migrateLegacyPreferences has copied them.
     */
    val isHeartRateEnabled: Boolean get() = featurePrefs.getBoolean("heart_rate_enabled", false)
    val isRamEnabled: Boolean get() = featurePrefs.getBoolean("ram_enabled", false)
    /**
     * Clamped to 50..99: a stored 30 reads as 50, and with the key in neither file the default 90
     * is returned.
     */
    val ramAlertThreshold: Int get() = getIntPreference(RAM_ALERT_THRESHOLD_DEFAULT, "ram_alert_threshold", "ram_alert_threshold").coerceIn(50, 99)

    /**
     * The default is alert minus 5, capped at 94, and the result is clamped to 40..min(alert-1,
     * 94). With alert 90 the default is 85 and the range 40..89; with alert 99 the default and
     * upper bound are both 94; with alert 50 a stored 60 reads as 49. Recovery therefore stays
     * below alert.
     */
    val ramRecoveryThreshold: Int get() {
        val alertThreshold = ramAlertThreshold
        return getIntPreference(
            (alertThreshold - RAM_RECOVERY_GAP).coerceAtMost(94),
            "ram_recovery_threshold",
            "ram_recovery_threshold",
        ).coerceIn(40, (alertThreshold - 1).coerceAtMost(94))
    }
    val isWifiEnabled: Boolean get() = featurePrefs.getBoolean("wifi_enabled", false)
    val isProcessCountEnabled: Boolean get() = featurePrefs.getBoolean("process_count_enabled", false)
    val isLyricsEnabled: Boolean get() = featurePrefs.getBoolean("lyrics_enabled", false)
    /**
     * Both files use the same key name here, so the legacy value counts until the feature file
     * stores one.
     */
    val isDismissOnForeground: Boolean get() = getBooleanPreference(false, "dismiss_on_foreground", "dismiss_on_foreground")
    val isApiIslandEnabled: Boolean get() = featurePrefs.getBoolean("api_island_enabled", false)
    val isTileEnabled: Boolean get() = featurePrefs.getBoolean("tile_enabled", false)
    /**
     * Writes only to the feature file; the legacy tile key is never updated.
     */
    fun setTileEnabled(enabled: Boolean) { featurePrefs.edit().putBoolean("tile_enabled", enabled).apply() }
    val isHeadsetIslandEnabled: Boolean get() = featurePrefs.getBoolean("headset_island_enabled", false)
    val isLoudnessEnabled: Boolean get() = featurePrefs.getBoolean("loudness_enabled", false)
    val isTimeSyncEnabled: Boolean get() = featurePrefs.getBoolean("time_sync_enabled", false)
    val isLanSyncEnabled: Boolean get() = featurePrefs.getBoolean("lan_sync_enabled", false)
    val isCalendarEnabled: Boolean get() = featurePrefs.getBoolean("calendar_enabled", false)
    /**
     * Unlike most switches, this one defaults to true.
     */
    val isPermissionMonitorEnabled: Boolean get() = featurePrefs.getBoolean("permission_monitor_enabled", true)
    /**
     * When the boolean key is missing, it is derived from the older mode string. Only a true
     * result is written back, so a false result is recomputed on every read until the key is
     * stored.
     */
    val isNotificationListBlacklist: Boolean get() = if (featurePrefs.contains("notification_list_is_blacklist")) {
        featurePrefs.getBoolean("notification_list_is_blacklist", false)
    } else {
        val migrated = featurePrefs.getString("notification_list_mode", null) == "BLACKLIST_ONLY"
        if (migrated) featurePrefs.edit().putBoolean("notification_list_is_blacklist", true).apply()
        migrated
    }

    /**
     * A stored combined set wins. Otherwise the blacklist or whitelist set is picked by the
     * current mode and, if non-empty, saved as the combined set so later reads skip the mode
     * check. An empty set is not saved and is recomputed each time.
     */
    val notificationListPackages: Set<String> get() = featurePrefs.getStringSet("notification_list_packages", null)
        ?: (if (isNotificationListBlacklist) featurePrefs.getStringSet("notification_blacklist", emptySet()).orEmpty()
        else featurePrefs.getStringSet("notification_whitelist", emptySet()).orEmpty())
            .also { packages ->
                if (packages.isNotEmpty()) {
                    featurePrefs.edit().putStringSet("notification_list_packages", packages).apply()
                }
            }
    /**
     * Default 10000 ms, clamped to 1000..30000 ms.
     */
    val notificationAutoDismissMillis: Long get() = featurePrefs.getLong(
        "notification_auto_dismiss_millis",
        10000L,
    ).coerceIn(1000L, 30000L)
    val isPickupCodeIslandEnabled: Boolean get() = featurePrefs.getBoolean("pickup_code_island_enabled", true)
    /**
     * The built-in pattern set is used only when the key is missing; a stored set, even an empty
     * one, replaces it entirely.
     */
    val pickupCodeRegexes: Set<String> get() = featurePrefs.getStringSet("pickup_code_regexes", PICKUP_CODE_PATTERNS).orEmpty()
    val isVerificationCodeIslandEnabled: Boolean get() = featurePrefs.getBoolean("verification_code_island_enabled", true)
    val verificationCodeRegexes: Set<String> get() = featurePrefs.getStringSet("verification_code_regexes", VERIFICATION_CODE_PATTERNS).orEmpty()
    val isCustomCardEnabled: Boolean get() = featurePrefs.getBoolean("custom_card_enabled", false)
    val isFaceUnlockEnabled: Boolean get() = featurePrefs.getBoolean("face_unlock_enabled", false)
    val isChargingEnabled: Boolean get() = featurePrefs.getBoolean("charging_enabled", false)
    val isVpnEnabled: Boolean get() = featurePrefs.getBoolean("vpn_enabled", false)
    val isTemperatureEnabled: Boolean get() = featurePrefs.getBoolean("temperature_enabled", false)
    /**
     * Clamped to 35..60, with default 45 when neither file has the key.
     */
    val tempAlertThreshold: Int get() = getIntPreference(TEMP_ALERT_THRESHOLD_DEFAULT, "temp_alert_threshold", "temp_alert_threshold").coerceIn(35, 60)

    /**
     * The default is alert minus 2, capped at 57, and the result is clamped to 30..min(alert-1,
     * 59). With alert 45 the default is 43 and the range 30..44; with alert 60 the default is 57
     * and the upper bound 59.
     */
    val tempRecoveryThreshold: Int get() {
        val alertThreshold = tempAlertThreshold
        return getIntPreference(
            (alertThreshold - TEMP_RECOVERY_GAP).coerceAtMost(57),
            "temp_recovery_threshold",
            "temp_recovery_threshold",
        ).coerceIn(30, (alertThreshold - 1).coerceAtMost(59))
    }
    /**
     * An unparsable string falls back to 4.0, and a parsable one is clamped to 2.5..20.0; for
     * example, "25" reads as 20.0.
     */
    val chargingVirtualVoltage: Double get() = getStringPreference(
        "charging_virtual_voltage_value",
        "virtual_voltage_value",
        "4.0",
    ).toDoubleOrNull()?.coerceIn(2.5, 20.0) ?: 4.0
    /**
     * The first non-null value wins, in this order: the feature key, the legacy tile key, then the
     * legacy pinned key.
     */
    val pinnedPackage: String? get() = featurePrefs.getString("pinned_package", null) ?: legacyPrefs.getString("tile_pinned_package", null) ?: legacyPrefs.getString("pinned_package", null)
    /**
     * A stored mode wins; otherwise hide_capsule_content set to true in either file gives "app",
     * and anything else gives "content".
     */
    val capsuleDisplayMode: String get() = featurePrefs.getString("capsule_display_mode", null)
        ?: if (legacyPrefs.getBoolean("hide_capsule_content", false) || featurePrefs.getBoolean("hide_capsule_content", false)) "app" else "content"

    companion object {
        private const val RAM_ALERT_THRESHOLD_DEFAULT = 90
        /**
         * The default RAM recovery threshold sits this many units below the alert threshold.
         */
        private const val RAM_RECOVERY_GAP = 5
        private const val TEMP_ALERT_THRESHOLD_DEFAULT = 45
        private const val TEMP_RECOVERY_GAP = 2

        /**
         * (?i) makes the match case-insensitive; group 1 captures at least four letters, digits or
         * hyphens after a keyword and an optional colon or whitespace.
         */
        val PICKUP_CODE_PATTERNS = setOf("(?i)(?:取件码|提货码|取货码|驿站码)[：:\\s]*([A-Z0-9-]{4,})")
        /**
         * Group 1 captures four to eight digits or letters after a keyword and an optional colon
         * or whitespace.
         */
        val VERIFICATION_CODE_PATTERNS = setOf("(?i)(?:验证码|校验码|动态码)[：:\\s]*([0-9A-Z]{4,8})")

        /** Feature key to legacy key, for boolean settings. */
        val MIGRATED_BOOLEAN_KEYS = mapOf(
            "notification_island_enabled" to "enable_wechat_notification",
            "lyrics_enabled" to "enable_music_lyrics",
            "charging_enabled" to "charging_service_active",
            "temperature_enabled" to "temperature_service_active",
            "ram_enabled" to "ram_service_active",
            "lan_sync_enabled" to "lan_sync_active",
            "vpn_enabled" to "vpn_service_active",
            "heart_rate_enabled" to "heart_rate_service_active",
            "loudness_enabled" to "loudness_service_active",
            "wifi_enabled" to "wifi_service_active",
            "time_sync_enabled" to "time_sync_service_active",
            "process_count_enabled" to "process_count_service_active",
            "custom_card_enabled" to "custom_service_active",
            "api_island_enabled" to "api_island_service_active",
            "calendar_enabled" to "calendar_island_active",
            "tile_enabled" to "tile_pinned_enabled",
            "face_unlock_enabled" to "face_unlock_island_active",
            "headset_island_enabled" to "headset_island_active",
            "permission_monitor_enabled" to "permission_monitor_enabled",
            "lockscreen_hide_content" to "hide_content_on_lockscreen",
            "single_notification_island" to "multi_message_island",
            "charging_only_when_plugged" to "charging_only_when_plugged",
            "charging_show_percent" to "show_battery_percent",
            "charging_show_voltage" to "show_voltage",
            "charging_show_current" to "show_current",
            "charging_show_temperature" to "show_temperature",
            "charging_show_progress" to "show_charging_progress",
            "charging_show_dismiss" to "show_dismiss_action",
            "charging_dual_cell" to "dual_cell",
            "charging_reverse_current" to "reverse_current",
            "charging_virtual_voltage_enabled" to "use_virtual_voltage",
        )

        /** Feature key to legacy key, for int settings. */
        val MIGRATED_INT_KEYS: Map<String, String> = emptyMap()

        /** Feature key to legacy key, for string settings. */
        val MIGRATED_STRING_KEYS = mapOf(
            "pinned_package" to "tile_pinned_package",
            "pinned_label" to "pinned_app_name",
            "charging_virtual_voltage_value" to "virtual_voltage_value",
        )
    }
}
