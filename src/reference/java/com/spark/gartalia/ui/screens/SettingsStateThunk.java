/*
 * Captures SharedPreferences and five MutableFloatState values so that a page's column content can
 * be built later. Compose then calls invoke with a scope, a composer and change flags. invoke
 * casts those three arguments and appends them after the captured values, which keep their
 * constructor order.
 */
package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;

/**
 * Deferred page content. Both branches receive preferences and five FloatStates in constructor
 * order. Branch 0 calls monitorSettingsPage and any other value calls monitorSettingsPageB.
 */
public final class SettingsStateThunk implements Function3 {
   // picks the settings page that invoke() forwards to
   public final int branch;
   public final SharedPreferences preferences;
   public final MutableFloatState firstState;
   public final MutableFloatState secondState;
   public final MutableFloatState thirdState;
   public final MutableFloatState fourthState;
   public final MutableFloatState fifthState;

   /**
    * branch is not validated. For example, 0 builds monitorSettingsPage, while 1, 4 or -1 all
    * build monitorSettingsPageB.
    */
   public SettingsStateThunk(SharedPreferences preferences, MutableFloatState firstState, MutableFloatState secondState, MutableFloatState thirdState, MutableFloatState fourthState, MutableFloatState fifthState, int branch) {
      this.branch = branch;
      this.preferences = preferences;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      ColumnScope pageScope;
      Composer pageComposer;
      int pageChanged;
      switch(this.branch) {
      case 0:
         // A scope or composer of another type throws ClassCastException here. A null passes the
         // cast and reaches the page unchanged.
         pageScope = (ColumnScope)scope;
         pageComposer = (Composer)composer;
         // changed must be a non-null Integer, or unboxing throws.
         pageChanged = (Integer)changed;
         return SettingsScreenKt.monitorSettingsPage(this.preferences, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, pageScope, pageComposer, pageChanged);
      default:
         pageScope = (ColumnScope)scope;
         pageComposer = (Composer)composer;
         pageChanged = (Integer)changed;
         // This call's arguments match the branch 0 call exactly, so both pages must accept the
         // same parameter list.
         return SettingsScreenKt.monitorSettingsPageB(this.preferences, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, pageScope, pageComposer, pageChanged);
      }
   }
}
