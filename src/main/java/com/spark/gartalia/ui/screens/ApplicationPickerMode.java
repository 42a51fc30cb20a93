/*
 * Six picker modes as constants, with their Kotlin EnumEntries list built once from values() and
 * returned by getEntries.
 */
package com.spark.gartalia.ui.screens;

public enum ApplicationPickerMode {

    Whitelist,
    Blacklist,
    JumpTarget,
    MusicBlacklist,
    MusicWhitelist,
    NotificationList;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
