/*
 * Declares each monitor feature with the session id its island is published under, the
 * NoticeSource it reports as and its notification tag. LiveUpdateManager.publish compares a
 * request's session id with FACE_UNLOCK.id to let that island through while the screen is off.
 */
package app.island.monitor

import app.liveupdate.NoticeSource

/**
 * The monitor features, in the order MonitorForegroundService.isEnabled maps ordinals to switches.
 * [id] is the island's session id (what a dismiss names), [tag] the notification tag.
 */
enum class MonitorFeature(val id: String, val source: NoticeSource, val tag: String) {
    CHARGING("monitor:charging", NoticeSource.CHARGING, "charging"),
    TEMPERATURE("monitor:temperature", NoticeSource.MONITOR, "temperature"),
    MEMORY("monitor:memory", NoticeSource.MONITOR, "memory"),
    NETWORK("monitor:network", NoticeSource.MONITOR, "network"),
    VPN("monitor:vpn", NoticeSource.MONITOR, "vpn"),
    TIME_SYNC("monitor:time_sync", NoticeSource.MONITOR, "time_sync"),
    LOUDNESS("monitor:loudness", NoticeSource.MONITOR, "loudness"),
    HEART_RATE("monitor:heart_rate", NoticeSource.MONITOR, "heart_rate"),
    LAN_SYNC("monitor:lan_sync", NoticeSource.MONITOR, "lan_sync"),
    PROCESS_COUNT("monitor:process_count", NoticeSource.MONITOR, "process_count"),
    /**
     * API_ISLAND and CALENDAR are the only entries with the internal: prefix and
     * NoticeSource.INTERNAL; CHARGING alone uses NoticeSource.CHARGING.
     */
    API_ISLAND("internal:api", NoticeSource.INTERNAL, "api_island"),
    CALENDAR("internal:calendar", NoticeSource.INTERNAL, "calendar"),
    FACE_UNLOCK("monitor:face_unlock", NoticeSource.MONITOR, "face_unlock"),
    HEADSET("monitor:headset", NoticeSource.MONITOR, "headset"),
    PERMISSION("monitor:permission", NoticeSource.MONITOR, "permission");

    /**
     * key is the same string as id.
     */
    val key: String get() = id
}
