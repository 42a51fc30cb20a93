/*
 * Captures FeatureSettings, a column scope, a state and a Context. As a Function1 it takes one
 * Boolean and forwards all five values to one of four settings functions chosen by branch. Every
 * target takes the same order: settings, scope, state, context, then the Boolean.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.MutableState;
import app.settings.FeatureSettings;

public final class SettingsSwitchHandler implements Function1 {
   // picks the settings call that invoke() forwards to
   public final int branch;
   public final FeatureSettings settings;
   public final ColumnScope scope;
   public final MutableState state;
   public final Context context;

   /**
    * The branch is supplied by the caller and not checked. 0, 1 and 2 have their own targets, and
    * 3 or any other value runs keepAliveSetup.
    */
   public SettingsSwitchHandler(FeatureSettings settings, ColumnScope scope, MutableState state, Context context, int branch) {
      this.branch = branch;
      this.settings = settings;
      this.scope = scope;
      this.state = state;
      this.context = context;
   }

   /**
    * Fixes branch 3, which invoke handles in its default case.
    */
   public SettingsSwitchHandler(FeatureSettings settings, Context context, ColumnScope scope, MutableState state) {
      this.branch = 3;
      this.settings = settings;
      this.context = context;
      this.scope = scope;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      int branch = this.branch;
      // The value is unboxed before the switch, so every branch needs a Boolean. A null value
      // throws NullPointerException, and any other type throws ClassCastException.
      boolean enabled = (Boolean)value;
      FeatureSettings settings;
      Context context;
      ColumnScope scope;
      MutableState state;
      switch(branch) {
      case 0:
         settings = this.settings;
         scope = this.scope;
         state = this.state;
         context = this.context;
         return SettingsScreenKt.notificationIslandActionItemB(settings, scope, state, context, enabled);
      case 1:
         settings = this.settings;
         scope = this.scope;
         state = this.state;
         context = this.context;
         return SettingsScreenKt.notificationIslandActionItem(settings, scope, state, context, enabled);
      case 2:
         settings = this.settings;
         scope = this.scope;
         state = this.state;
         context = this.context;
         return SettingsScreenKt.toggleNotificationIsland(settings, scope, state, context, enabled);
      default:
         settings = this.settings;
         context = this.context;
         scope = this.scope;
         state = this.state;
         // The fields are read in a different order here, but the call still passes scope before
         // state, like the other branches.
         return SettingsScreenKt.keepAliveSetup(settings, scope, state, context, enabled);
      }
   }
}
