package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import app.settings.FeatureSettings;

/**
 * Fields are shared between two pages, so owner and secondItem change type with the branch. In
 * branch 0, several MutableState fields actually hold MutableFloatState.
 */
public final class SettingsContentThunk implements Function3 {
   // picks the settings page that invoke() forwards to
   public final int branch;
   public final Object owner;
   public final MutableState firstState;
   public final Object secondItem;
   public final MutableState thirdState;
   public final MutableState fourthState;
   public final MutableState fifthState;
   public final MutableState sixthState;

   /**
    * Branch 1: owner is SharedPreferences and secondItem a Function1. fourthState comes before
    * thirdState here, and invoke passes them in that same order.
    */
   public SettingsContentThunk(SharedPreferences preferences, Function1 callback, MutableState firstState, MutableState fourthState, MutableState thirdState, MutableState fifthState, MutableState sixthState) {
      this.branch = 1;
      this.owner = preferences;
      this.secondItem = callback;
      this.firstState = firstState;
      this.fourthState = fourthState;
      this.thirdState = thirdState;
      this.fifthState = fifthState;
      this.sixthState = sixthState;
   }

   /**
    * Branch 0: owner is FeatureSettings, and secondItem, thirdState, fifthState and sixthState
    * hold MutableFloatState. Only firstState and fourthState are plain MutableState.
    */
   public SettingsContentThunk(FeatureSettings settings, MutableState firstState, MutableFloatState secondFloat, MutableFloatState thirdFloat, MutableState fourthState, MutableFloatState fifthFloat, MutableFloatState sixthFloat) {
      this.branch = 0;
      this.owner = settings;
      this.firstState = firstState;
      this.secondItem = secondFloat;
      this.thirdState = thirdFloat;
      this.fourthState = fourthState;
      this.fifthState = fifthFloat;
      this.sixthState = sixthFloat;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      ColumnScope pageScope;
      Composer pageComposer;
      int pageChanged;
      switch(this.branch) {
      case 0:
         FeatureSettings settings = (FeatureSettings)this.owner;
         MutableFloatState secondFloat = (MutableFloatState)this.secondItem;
         // These casts succeed only for values stored by the branch 0 constructor.
         MutableFloatState thirdFloat = (MutableFloatState)this.thirdState;
         MutableFloatState fifthFloat = (MutableFloatState)this.fifthState;
         MutableFloatState sixthFloat = (MutableFloatState)this.sixthState;
         pageScope = (ColumnScope)scope;
         pageComposer = (Composer)composer;
         pageChanged = (Integer)changed;
         return SettingsScreenKt.featureMonitorSettingsPage(settings, this.firstState, secondFloat, thirdFloat, this.fourthState, fifthFloat, sixthFloat, pageScope, pageComposer, pageChanged);
      default:
         SharedPreferences preferences = (SharedPreferences)this.owner;
         Function1 callback = (Function1)this.secondItem;
         pageScope = (ColumnScope)scope;
         pageComposer = (Composer)composer;
         pageChanged = (Integer)changed;
         // Passing fourthState before thirdState keeps the branch 1 constructor's parameter order.
         return SettingsScreenKt.lyricsSettingsSubPageContent(preferences, callback, this.firstState, this.fourthState, this.thirdState, this.fifthState, this.sixthState, pageScope, pageComposer, pageChanged);
      }
   }
}
