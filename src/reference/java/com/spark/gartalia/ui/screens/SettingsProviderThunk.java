/*
 * Binds SharedPreferences and one MutableState, and as a Function0 forwards both to one of four
 * settings functions picked by the stored branch.
 */
package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class SettingsProviderThunk implements Function0 {
   // picks the settings call that invoke() forwards to
   public final int branch;
   public final SharedPreferences preferences;
   public final MutableState state;

   /**
    * Branch is not checked. Values 0, 1 and 2 have their own targets, and any other value, such as
    * 3 or -1, runs appSettingsSetup.
    */
   public SettingsProviderThunk(SharedPreferences preferences, MutableState state, int branch) {
      this.branch = branch;
      this.preferences = preferences;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch(this.branch) {
      case 0:
         return SettingsScreenKt.heartRateDeviceSubPageAction(this.preferences, this.state);
      case 1:
         return SettingsScreenKt.themeSettings(this.preferences, this.state);
      case 2:
         return SettingsScreenKt.lyricsSettingsSetup(this.preferences, this.state);
      default:
         return SettingsScreenKt.appSettingsSetup(this.preferences, this.state);
      }
   }
}
