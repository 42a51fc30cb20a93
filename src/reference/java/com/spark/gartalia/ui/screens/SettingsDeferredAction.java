/*
 * Holds the inputs of one deferred settings call and runs it with no arguments. Branch 0 passes a
 * BluetoothDevice, preferences, FeatureSettings, a Context and a state to heartRateDeviceItem.
 * Branch 1 passes preferences, a String key and three states to textSettingItem. The constructor
 * used fixes the branch, and invoke casts the Object fields back by branch.
 */
package com.spark.gartalia.ui.screens;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;
import app.settings.FeatureSettings;

public final class SettingsDeferredAction implements Function0 {
   // picks the settings call that invoke() forwards to
   public final int branch;
   /**
    * Holds a BluetoothDevice in branch 0 and a String key in branch 1.
    */
   public final Object subject;
   public final SharedPreferences preferences;
   /**
    * Together with thirdArgument, holds the settings and Context in branch 0, or two MutableState
    * values in branch 1.
    */
   public final Object secondArgument;
   public final Object thirdArgument;
   public final MutableState state;

   public SettingsDeferredAction(BluetoothDevice device, SharedPreferences preferences, FeatureSettings settings, Context context, MutableState state) {
      this.branch = 0;
      this.subject = device;
      this.preferences = preferences;
      this.secondArgument = settings;
      this.thirdArgument = context;
      this.state = state;
   }

   public SettingsDeferredAction(SharedPreferences preferences, String key, MutableState state, MutableState firstState, MutableState secondState) {
      this.branch = 1;
      this.preferences = preferences;
      this.subject = key;
      this.state = state;
      this.secondArgument = firstState;
      this.thirdArgument = secondState;
   }

   @Override
   public final Object invoke() {
      switch(this.branch) {
      case 0:
         BluetoothDevice device = (BluetoothDevice)this.subject;
         FeatureSettings settings = (FeatureSettings)this.secondArgument;
         Context context = (Context)this.thirdArgument;
         // state is typed MutableState in both branches, so it needs no cast.
         MutableState deviceState = this.state;
         return SettingsScreenKt.heartRateDeviceItem(device, this.preferences, settings, context, deviceState);
      default:
         String key = (String)this.subject;
         MutableState firstState = (MutableState)this.secondArgument;
         MutableState secondState = (MutableState)this.thirdArgument;
         return SettingsScreenKt.textSettingItem(this.preferences, key, this.state, firstState, secondState);
      }
   }
}
