/*
 * Captures FeatureSettings, a Context and a state, and as a Function1 forwards them with one
 * incoming value to one of fourteen functions chosen by branch. The type of that value depends on
 * the branch: Boolean for 0 to 2 and 7 to 12, Uri for 3, and String for 4 to 6 and the default.
 * Callers must pair each branch with a callback that delivers the matching type, or the cast in
 * invoke throws ClassCastException.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.net.Uri;

import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;
import app.settings.FeatureSettings;

public final class SettingsToggleHandler implements Function1 {
   // picks the settings call that invoke() forwards to
   public final int branch;
   public final FeatureSettings settings;
   public final Context context;
   public final MutableState state;

   /**
    * The first two constructors take a caller-supplied branch and differ only in whether the
    * Context or the state comes second. Both fill the same fields, so either order works for any
    * branch.
    */
   public SettingsToggleHandler(FeatureSettings settings, Context context, MutableState state, int branch) {
      this.branch = branch;
      this.settings = settings;
      this.context = context;
      this.state = state;
   }

   public SettingsToggleHandler(FeatureSettings settings, MutableState state, Context context, int branch) {
      this.branch = branch;
      this.settings = settings;
      this.state = state;
      this.context = context;
   }

   /**
    * Fixes branch 3, which calls hyperCustomCardSettingsSubPage with a Uri.
    */
   public SettingsToggleHandler(Context context, FeatureSettings settings, MutableState state) {
      this.branch = 3;
      this.context = context;
      this.settings = settings;
      this.state = state;
   }

   /**
    * Fixes branch 13, which no case matches, so invoke runs the default powerSettingsInput with a
    * String.
    */
   public SettingsToggleHandler(MutableState state, FeatureSettings settings, Context context) {
      this.branch = 13;
      this.state = state;
      this.settings = settings;
      this.context = context;
   }

   @Override
   public final Object invoke(Object value) {
      boolean enabled;
      Context context;
      MutableState state;
      String text;
      boolean switchEnabled;
      Uri uri;
      FeatureSettings settings;
      switch(this.branch) {
      case 0:
         // The Boolean branches unbox the value, so a null value throws NullPointerException.
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return FeaturesScreenKt.togglePinApp(settings, context, state, enabled);
      case 1:
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return SettingsScreenKt.powerSettingsSwitch(settings, context, state, enabled);
      case 2:
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return SettingsScreenKt.notificationIslandSettingsEntry(settings, context, state, enabled);
      case 3:
         state = this.state;
         context = this.context;
         // The Uri cast lets null through. This call receives the Context first, not the settings.
         uri = (Uri)value;
         settings = this.settings;
         return SettingsScreenKt.hyperCustomCardSettingsSubPage(context, settings, state, uri);
      case 4:
         context = this.context;
         text = (String)value;
         settings = this.settings;
         state = this.state;
         // String branches pass settings, state, context, text, while Boolean branches pass
         // settings, context, state, enabled; keep the matching order when adding cases. The
         // String cast lets null through.
         return SettingsScreenKt.hyperCustomCardInput(settings, state, context, text);
      case 5:
         context = this.context;
         text = (String)value;
         settings = this.settings;
         state = this.state;
         return SettingsScreenKt.hyperCustomCardAction(settings, state, context, text);
      case 6:
         context = this.context;
         text = (String)value;
         settings = this.settings;
         state = this.state;
         return SettingsScreenKt.hyperCustomCardSetup(settings, state, context, text);
      case 7:
         enabled = (Boolean)value;
         state = this.state;
         context = this.context;
         // switchEnabled is a plain copy of enabled, so the call receives the same value.
         switchEnabled = enabled;
         settings = this.settings;
         return SettingsScreenKt.hyperCustomCardSwitch(settings, context, state, switchEnabled);
      case 8:
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return SettingsScreenKt.powerSettingsItem(settings, context, state, enabled);
      case 9:
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return SettingsScreenKt.onPowerBatteryToggled(settings, context, state, enabled);
      case 10:
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return SettingsScreenKt.powerSettingsToggle(settings, context, state, enabled);
      case 11:
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return SettingsScreenKt.PowerSettingsSubPage2(settings, context, state, enabled);
      case 12:
         enabled = (Boolean)value;
         settings = this.settings;
         context = this.context;
         state = this.state;
         return SettingsScreenKt.onPowerToggled(settings, context, state, enabled);
      // Runs for branch 13 and for any other unmatched value, such as 14 or -1, so the value must
      // then be a String.
      default:
         context = this.context;
         text = (String)value;
         settings = this.settings;
         state = this.state;
         return SettingsScreenKt.powerSettingsInput(settings, state, context, text);
      }
   }
}
