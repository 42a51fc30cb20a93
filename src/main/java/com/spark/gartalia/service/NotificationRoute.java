/*
 * Lists six routes a notification can take; the last three share names with NotificationBaseType,
 * and getEntries returns the cached list.
 */
package com.spark.gartalia.service;

public enum NotificationRoute {
    PROGRESS,
    VERIFICATION_CODE,
    PICKUP_CODE,
    ONGOING,
    ADVANCED,
    NORMAL;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
