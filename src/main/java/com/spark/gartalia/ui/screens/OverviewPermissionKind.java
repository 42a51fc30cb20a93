package com.spark.gartalia.ui.screens;

import entries.EntryLists;
import enums.EntryList;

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

   /**
    * Filled once from values(), which lists the constants in declaration order. Reordering the
    * constants reorders the entries and changes each ordinal.
    */
   private static final EntryList $ENTRIES = EntryLists.of(values());

   public static EntryList getEntries() {
      return $ENTRIES;
   }
}
