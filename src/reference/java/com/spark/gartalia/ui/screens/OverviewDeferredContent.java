/*
 * Holds the inputs of one of three column content builders until a column scope, a Composer and a
 * changed Integer arrive, keeping them in shared, loosely typed fields. The constructor fixes the
 * branch and what each field holds. Branch 0 keeps a Context and five MutableState values for
 * buildNetworkSection. Branch 1 keeps a Context, three result launchers and two states for
 * renderPermissionSection. Branch 2 keeps SharedPreferences, a float state, a key and three states
 * for headsetSettingsPage. invoke reverses the casts by branch, so field contents and branch must
 * stay paired.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function3;
import androidx.activity.compose.ManagedActivityResultLauncher;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

public final class OverviewDeferredContent implements Function3 {
   // picks the content builder that invoke() forwards to
   public final int branch;
   /**
    * Holds a Context in branches 0 and 1 and SharedPreferences in branch 2.
    */
   public final Object host;
   public final MutableState firstState;
   public final MutableState secondState;
   /**
    * thirdItem, fourthItem and fifthItem are typed Object because they hold states in branch 0,
    * launchers in branch 1 and a mix of types in branch 2.
    */
   public final Object thirdItem;
   public final Object fourthItem;
   public final Object fifthItem;

   public OverviewDeferredContent(Context context, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState) {
      this.branch = 0;
      this.host = context;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdItem = thirdState;
      this.fourthItem = fourthState;
      this.fifthItem = fifthState;
   }

   public OverviewDeferredContent(ManagedActivityResultLauncher firstLauncher, Context context, ManagedActivityResultLauncher secondLauncher, ManagedActivityResultLauncher thirdLauncher, MutableState firstState, MutableState secondState) {
      this.branch = 1;
      // The first launcher goes into thirdItem, not a leading slot. invoke reads it back from
      // there and passes it ahead of the Context.
      this.thirdItem = firstLauncher;
      this.host = context;
      this.fourthItem = secondLauncher;
      this.fifthItem = thirdLauncher;
      this.firstState = firstState;
      this.secondState = secondState;
   }

   /**
    * Branch 2: host is SharedPreferences, fourthItem a MutableFloatState, fifthItem the String key, and
    * thirdItem the final MutableState parameter.
    */
   public OverviewDeferredContent(SharedPreferences preferences, MutableFloatState floatState, MutableState firstState, String key, MutableState secondState, MutableState thirdState) {
      this.branch = 2;
      this.host = preferences;
      this.fourthItem = floatState;
      this.firstState = firstState;
      this.fifthItem = key;
      this.secondState = secondState;
      this.thirdItem = thirdState;
   }

   @Override
   public final Object invoke(Object scope, Object composer, Object changed) {
      // Each constructor sets a fixed branch of 0, 1 or 2, so default runs only for branch 2.
      switch(this.branch) {
      case 0:
         Context context = (Context)this.host;
         MutableState thirdState = (MutableState)this.thirdItem;
         MutableState fourthState = (MutableState)this.fourthItem;
         MutableState fifthState = (MutableState)this.fifthItem;
         ColumnScope networkScope = (ColumnScope)scope;
         Composer networkComposer = (Composer)composer;
         // Unboxing a null changed argument throws NullPointerException, and the same holds in
         // every branch.
         int networkChanged = (Integer)changed;
         return FeaturesScreenKt.buildNetworkSection(context, this.firstState, this.secondState, thirdState, fourthState, fifthState, networkScope, networkComposer, networkChanged);
      case 1:
         ManagedActivityResultLauncher firstLauncher = (ManagedActivityResultLauncher)this.thirdItem;
         Context launcherContext = (Context)this.host;
         ManagedActivityResultLauncher secondLauncher = (ManagedActivityResultLauncher)this.fourthItem;
         ManagedActivityResultLauncher thirdLauncher = (ManagedActivityResultLauncher)this.fifthItem;
         ColumnScope permissionScope = (ColumnScope)scope;
         Composer permissionComposer = (Composer)composer;
         int permissionChanged = (Integer)changed;
         // The argument order matches the branch 1 constructor: first launcher, Context, the other
         // two launchers, then both states.
         return OverviewScreenKt.renderPermissionSection(firstLauncher, launcherContext, secondLauncher, thirdLauncher, this.firstState, this.secondState, permissionScope, permissionComposer, permissionChanged);
      default:
         SharedPreferences preferences = (SharedPreferences)this.host;
         MutableFloatState floatState = (MutableFloatState)this.fourthItem;
         String key = (String)this.fifthItem;
         MutableState lastState = (MutableState)this.thirdItem;
         ColumnScope pageScope = (ColumnScope)scope;
         Composer pageComposer = (Composer)composer;
         int pageChanged = (Integer)changed;
         // The argument order matches the branch 2 constructor: preferences, float state,
         // firstState, key, secondState, then the state read from thirdItem.
         return SettingsScreenKt.headsetSettingsPage(preferences, floatState, this.firstState, key, this.secondState, lastState, pageScope, pageComposer, pageChanged);
      }
   }
}
