package com.spark.gartalia.ui.screens;

public enum ApplicationPickerMode {

    Whitelist,
    Blacklist,
    JumpTarget,
    MusicBlacklist,
    MusicWhitelist,
    NotificationList;

    /**
     * Built once from values(), so entry order follows declaration order.
     */
    private static final y3.a_2 $ENTRIES = k.a_2.x(values());

    public static y3.a_2 getEntries() {
        return $ENTRIES;
    }
}
