/*
 * Stores a Context and an integer branch, and when invoked as a Function0 passes the Context to
 * one of eighteen screen functions chosen by that branch. The choice is fixed at construction, so
 * this one class backs many different zero-argument callbacks. Whatever the chosen function
 * returns becomes the result of invoke.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class ContextProviderThunk implements Function0 {
   // picks the screen action that invoke() forwards to
   public final int branch;
   public final Context context;

   /**
    * The branch is stored without a check: values 0 to 16 each pick their own target, and every
    * other value picks the default.
    */
   public ContextProviderThunk(Context context, int branch) {
      this.branch = branch;
      this.context = context;
   }

   @Override
   public final Object invoke() {
      // Example: branch 16 calls updateSettingsAction, while 17, 42 or -1 all fall through to
      // aboutSettingsActionItemB.
      return switch(this.branch) {
         case 0 -> OnboardingScreenKt.openNotificationListenerSettings(this.context);
         case 1 -> OnboardingScreenKt.openAppNotificationSettings(this.context);
         case 2 -> OverviewScreenKt.restartApp(this.context);
         case 3 -> OverviewScreenKt.openAppNotificationSettings(this.context);
         case 4 -> SettingsScreenKt.appSettingsSubPage(this.context);
         case 5 -> SettingsScreenKt.openRewardAuthor(this.context);
         case 6 -> SettingsScreenKt.aboutSettingsActionItem(this.context);
         case 7 -> SettingsScreenKt.keepAliveSwitchAction(this.context);
         case 8 -> SettingsScreenKt.debugSettingsContextAction(this.context);
         case 9 -> SettingsScreenKt.debugSettingsAction(this.context);
         case 10 -> SettingsScreenKt.powerSettingsAction(this.context);
         case 11 -> SettingsScreenKt.keepAliveAction(this.context);
         case 12 -> SettingsScreenKt.keepAliveActionItem(this.context);
         case 13 -> SettingsScreenKt.monitorSettingsAction(this.context);
         case 14 -> SettingsScreenKt.lyricsSettingsAction(this.context);
         case 15 -> SettingsScreenKt.moreResourcesAction(this.context);
         case 16 -> SettingsScreenKt.updateSettingsAction(this.context);
         default -> SettingsScreenKt.aboutSettingsActionItemB(this.context);
      };
   }
}
