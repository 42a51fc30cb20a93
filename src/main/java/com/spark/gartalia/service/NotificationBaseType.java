/*
 * Lists three base kinds of notification, with the entries list built once and returned by
 * getEntries.
 */
package com.spark.gartalia.service;

public enum NotificationBaseType {
    ONGOING,
    ADVANCED,
    NORMAL;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
