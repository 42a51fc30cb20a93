/*
 * Lists ten reasons a notification is allowed or dropped, from feature and content checks through
 * list matches to the default outcomes; getEntries returns the cached list in declaration order.
 */
package com.spark.gartalia.service;

public enum NotificationDecisionReason {
    FEATURE_DISABLED,
    SELF_NOTIFICATION,
    PROMOTED_ONGOING,
    EMPTY_CONTENT,
    FOREGROUND_SERVICE_FILTERED,
    MEDIA_ADVANCED_FILTERED,
    WHITELISTED,
    BLACKLISTED,
    DEFAULT_ALLOWED,
    DEFAULT_DENIED;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
