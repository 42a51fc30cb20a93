package com.spark.gartalia.service;

/**
 * Declaration order fixes ordinal() and the order of getEntries().
 */
public enum NotificationRoute {
    PROGRESS,
    VERIFICATION_CODE,
    PICKUP_CODE,
    ONGOING,
    ADVANCED,
    NORMAL;

    private static final y3.EnumEntries $ENTRIES = k.a_2.x(values());

    public static y3.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
