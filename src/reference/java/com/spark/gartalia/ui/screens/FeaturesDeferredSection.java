/*
 * Captures FeatureSettings, a Context and four MutableState values. When invoked with a column
 * scope, a Composer and a changed Integer, it hands them to buildNotificationSection or
 * powerSettingsPage. Both builders take the same argument list, so the only thing that selects
 * between them is the branch set by the constructor.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;

import kotlin.jvm.functions.Function3;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import app.settings.FeatureSettings;

public final class FeaturesDeferredSection implements Function3 {
   // picks the section builder that invoke() forwards to
   public final int branch;
   public final FeatureSettings settings;
   public final Context context;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;
   public final MutableState fourthState;

   /**
    * This constructor has the same parameter types as the one below but takes settings first. That
    * order selects branch 1, the power settings page, so swapping the first two arguments at a
    * call site changes which page is built.
    */
   public FeaturesDeferredSection(FeatureSettings settings, Context context, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState) {
      this.branch = 1;
      this.settings = settings;
      this.context = context;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
   }

   /**
    * Taking the Context first selects branch 0, the notification section.
    */
   public FeaturesDeferredSection(Context context, FeatureSettings settings, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState) {
      this.branch = 0;
      this.context = context;
      this.settings = settings;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // Branch is only ever 0 or 1, so default covers branch 1. Both calls pass settings before
      // context, whichever constructor order was used.
      switch(this.branch) {
      case 0:
         ColumnScope sectionScope = (ColumnScope)scope;
         Composer sectionComposer = (Composer)composer;
         int sectionChanged = (Integer)changed;
         return FeaturesScreenKt.buildNotificationSection(this.settings, this.context, this.firstState, this.secondState, this.thirdState, this.fourthState, sectionScope, sectionComposer, sectionChanged);
      default:
         ColumnScope pageScope = (ColumnScope)scope;
         Composer pageComposer = (Composer)composer;
         int pageChanged = (Integer)changed;
         return SettingsScreenKt.powerSettingsPage(this.settings, this.context, this.firstState, this.secondState, this.thirdState, this.fourthState, pageScope, pageComposer, pageChanged);
      }
   }
}
