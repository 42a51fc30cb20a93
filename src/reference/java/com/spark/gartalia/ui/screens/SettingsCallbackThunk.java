/*
 * Stores four MutableState references and a branch chosen by the caller, so that one of two
 * settings calls can run later with no arguments. invoke copies the fields into locals in the same
 * order in both branches. Only the target differs, so both calls take the same parameter list.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * Zero-argument callback over four states. Branch 0 calls notificationIslandSwitches and any other
 * value calls notificationIslandHeaderB, both with the states in constructor order.
 */
public final class SettingsCallbackThunk implements Function0 {
   // picks the settings call that invoke() forwards to
   public final int branch;
   public final MutableState firstState;
   public final MutableState secondState;
   public final MutableState thirdState;
   public final MutableState fourthState;

   /**
    * branch is stored as given and never range-checked. For example, 0 selects the switches call,
    * while 1, 7 or -3 all select the header call.
    */
   public SettingsCallbackThunk(MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, int branch) {
      this.branch = branch;
      this.firstState = firstState;
      this.secondState = secondState;
      this.thirdState = thirdState;
      this.fourthState = fourthState;
   }

   @Override
   public final Object invoke() {
      MutableState first;
      MutableState second;
      MutableState third;
      MutableState fourth;
      switch(this.branch) {
      case 0:
         first = this.firstState;
         second = this.secondState;
         third = this.thirdState;
         fourth = this.fourthState;
         // Changing the order of these locals would hand each state to the wrong parameter.
         return SettingsScreenKt.notificationIslandSwitches(first, second, third, fourth);
      default:
         first = this.firstState;
         second = this.secondState;
         third = this.thirdState;
         fourth = this.fourthState;
         return SettingsScreenKt.notificationIslandHeaderB(first, second, third, fourth);
      }
   }
}
