/*
 * Enumerates the settings pages as a fixed set of constants, exposed both through values() and
 * through a Kotlin EnumEntries list built once.
 */
package com.spark.gartalia.ui.screens;

public enum SettingsPage {
    FeatureSettings,
    PowerSettings,
    CustomCard,
    App,
    Island,
    Theme,
    Update,
    Debug,
    About,
    MoreResources,
    RewardAuthor,
    OpenSource,
    NotificationIsland,
    LyricsSettings,
    SmsSettings,
    TileSettings,
    RefreshRate,
    Scroll,
    Announcements,
    SdkWhitelist,
    ApiIsland,
    CalendarIsland,
    BetaFeature,
    MonitorSettings,
    FaceUnlock,
    Headset,
    ApplicationPicker,
    KeepAlive,
    HeartRateDevice;

    /**
     * Built from one values() call during class initialization, so every getEntries() call returns
     * this same list object.
     */
    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
