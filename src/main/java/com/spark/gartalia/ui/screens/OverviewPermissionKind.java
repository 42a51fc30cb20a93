/*
 * Nine enum constants in declaration order, exposed as one EnumEntries list that is built once
 * from values() when the class is initialized and then returned by getEntries.
 */
package com.spark.gartalia.ui.screens;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum OverviewPermissionKind {
   Notification,
   Promoted,
   Battery,
   Accessibility,
   NotificationListener,
   UsageStats,
   Sms,
   Bluetooth,
   Microphone;

   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries getEntries() {
      return ENTRIES;
   }
}
