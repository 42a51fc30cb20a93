/*
 * Captures SharedPreferences, a Context, three activity result launchers and a state. When invoked
 * with a column scope, a Composer and a changed Integer, it builds either the permission settings
 * sub-page or the debug settings sub-page. Both pages receive the same six captured values in the
 * same order, followed by the three invoke arguments.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;
import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class SettingsRowThunk implements Function3 {
   // picks the settings page that invoke() forwards to
   public final int branch;
   public final SharedPreferences preferences;
   public final Context context;
   public final ManagedActivityResultLauncher firstLauncher;
   public final ManagedActivityResultLauncher secondLauncher;
   public final ManagedActivityResultLauncher thirdLauncher;
   public final MutableState state;

   /**
    * The branch comes from the caller and is not checked. 0 selects the permission page and any
    * other value selects the debug page.
    */
   public SettingsRowThunk(SharedPreferences preferences, Context context, ManagedActivityResultLauncher firstLauncher, ManagedActivityResultLauncher secondLauncher, ManagedActivityResultLauncher thirdLauncher, MutableState state, int branch) {
      this.branch = branch;
      this.preferences = preferences;
      this.context = context;
      this.firstLauncher = firstLauncher;
      this.secondLauncher = secondLauncher;
      this.thirdLauncher = thirdLauncher;
      this.state = state;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // These casts throw ClassCastException if scope is not a ColumnScope or composer is not a
      // Composer. Unboxing a null changed argument throws NullPointerException.
      switch(this.branch) {
      case 0:
         ColumnScope permissionScope = (ColumnScope)scope;
         Composer permissionComposer = (Composer)composer;
         int permissionChanged = (Integer)changed;
         return SettingsScreenKt.permissionSettingsSubPage(this.preferences, this.context, this.firstLauncher, this.secondLauncher, this.thirdLauncher, this.state, permissionScope, permissionComposer, permissionChanged);
      default:
         ColumnScope debugScope = (ColumnScope)scope;
         Composer debugComposer = (Composer)composer;
         int debugChanged = (Integer)changed;
         return SettingsScreenKt.debugSettingsSubPage(this.preferences, this.context, this.firstLauncher, this.secondLauncher, this.thirdLauncher, this.state, debugScope, debugComposer, debugChanged);
      }
   }
}
