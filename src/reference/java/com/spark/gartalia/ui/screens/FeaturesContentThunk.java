/*
 * Holds the captured inputs of a column content builder. When invoked with a column scope, a
 * Composer and a changed Integer, it casts them and passes everything to one of two builders. The
 * constructor used fixes which builder runs and how the untyped source and stateOrCallback fields
 * are read. The Context-first constructor sets branch 0 for buildSensorSection, and the
 * SharedPreferences-first one sets branch 1 for themeSettingsPage. The casts in invoke depend on
 * each constructor having stored the matching types, so any new constructor must keep that
 * pairing.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

public final class FeaturesContentThunk implements Function3 {
   // picks the content builder that invoke() forwards to
   public final int branch;
   /**
    * Holds a Context in branch 0 and SharedPreferences in branch 1. invoke casts it back according
    * to the branch, so a mismatch throws ClassCastException.
    */
   public final Object source;
   public final MutableState firstState;
   public final MutableState secondState;
   /**
    * Holds a MutableState in branch 0 and a Function4 callback in branch 1.
    */
   public final Object stateOrCallback;
   public final MutableState thirdState;
   public final MutableState fourthState;
   public final MutableState fifthState;
   public final MutableState sixthState;

   /**
    * extraState is the fourth parameter and is stored in stateOrCallback. invoke passes it between
    * secondState and thirdState, in the same position it has here.
    */
   public FeaturesContentThunk(Context context, MutableState firstState, MutableState secondState, MutableState extraState, MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState) {
      this.branch = 0;
      this.source = context;
      this.firstState = firstState;
      this.secondState = secondState;
      this.stateOrCallback = extraState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
      this.sixthState = sixthState;
   }

   /**
    * MutableFloatState values are stored in fields declared as MutableState. invoke casts them back, so
    * these fields must only ever receive MutableFloatState when branch is 1.
    */
   public FeaturesContentThunk(SharedPreferences preferences, Function4 callback, MutableFloatState thirdState, MutableState firstState, MutableFloatState fourthState, MutableFloatState fifthState, MutableState secondState, MutableFloatState sixthState) {
      // Parameters arrive in a different order from the field declarations, for example thirdState
      // third and firstState fourth. invoke passes them to themeSettingsPage in this same received
      // order.
      this.branch = 1;
      this.source = preferences;
      this.stateOrCallback = callback;
      this.thirdState = thirdState;
      this.firstState = firstState;
      this.fourthState = fourthState;
      this.fifthState = fifthState;
      this.secondState = secondState;
      this.sixthState = sixthState;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // Only the two constructors set branch, so it is always 0 or 1, and default handles branch
      // 1.
      switch(this.branch) {
      case 0:
         Context context = (Context)this.source;
         MutableState extraState = (MutableState)this.stateOrCallback;
         ColumnScope sectionScope = (ColumnScope)scope;
         Composer sectionComposer = (Composer)composer;
         // Unboxing changed throws NullPointerException if it is null and ClassCastException if it
         // is not an Integer; the same holds in the other branch.
         int sectionChanged = (Integer)changed;
         return FeaturesScreenKt.buildSensorSection(context, this.firstState, this.secondState, extraState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, sectionScope, sectionComposer, sectionChanged);
      default:
         SharedPreferences preferences = (SharedPreferences)this.source;
         Function4 callback = (Function4)this.stateOrCallback;
         // These casts succeed only because the branch 1 constructor stored MutableFloatState values
         // here.
         MutableFloatState thirdFloat = (MutableFloatState)this.thirdState;
         MutableFloatState fourthFloat = (MutableFloatState)this.fourthState;
         MutableFloatState fifthFloat = (MutableFloatState)this.fifthState;
         MutableFloatState sixthFloat = (MutableFloatState)this.sixthState;
         ColumnScope pageScope = (ColumnScope)scope;
         Composer pageComposer = (Composer)composer;
         int pageChanged = (Integer)changed;
         return SettingsScreenKt.themeSettingsPage(preferences, callback, thirdFloat, this.firstState, fourthFloat, fifthFloat, this.secondState, sixthFloat, pageScope, pageComposer, pageChanged);
      }
   }
}
