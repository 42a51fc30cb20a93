/*
 * Captures three ints, two Strings, a Context and a flag. When invoked with a Composer and a
 * changed Integer, it passes them unchanged to socialLinkRow or updateLinkRowBridge. Both targets
 * receive the identical argument list in the same order, so the branch is the only difference, and
 * it is set by which constructor is used.
 */
package com.spark.gartalia.ui.screens;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class SettingsInputHandler implements Function2 {
   public final String firstText;
   // picks the row builder that invoke() forwards to
   public final int branch;
   public final Context context;
   public final int firstNumber;
   public final int secondNumber;
   public final String secondText;
   public final boolean flag;
   public final int thirdNumber;

   /**
    * The number-first parameter order selects branch 1, the update link row. The Context-first
    * constructor below selects branch 0.
    */
   public SettingsInputHandler(int firstNumber, String firstText, String secondText, Context context, boolean flag, int secondNumber, int thirdNumber) {
      this.branch = 1;
      this.firstNumber = firstNumber;
      this.firstText = firstText;
      this.secondText = secondText;
      this.context = context;
      this.flag = flag;
      this.secondNumber = secondNumber;
      this.thirdNumber = thirdNumber;
   }

   public SettingsInputHandler(Context context, int firstNumber, String firstText, String secondText, boolean flag, int secondNumber, int thirdNumber) {
      this.branch = 0;
      this.context = context;
      this.firstNumber = firstNumber;
      this.firstText = firstText;
      this.secondText = secondText;
      this.flag = flag;
      this.secondNumber = secondNumber;
      this.thirdNumber = thirdNumber;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      // Branch is only ever 0 or 1, so default runs for branch 1. Unboxing a null changed argument
      // throws NullPointerException.
      switch(this.branch) {
      case 0:
         Composer rowComposer = (Composer)composer;
         int rowChanged = (Integer)changed;
         return SettingsScreenKt.socialLinkRow(this.firstNumber, this.firstText, this.secondText, this.context, this.flag, this.secondNumber, this.thirdNumber, rowComposer, rowChanged);
      default:
         Composer updateComposer = (Composer)composer;
         int updateChanged = (Integer)changed;
         return UpdateSupportKt.updateLinkRowBridge(this.firstNumber, this.firstText, this.secondText, this.context, this.flag, this.secondNumber, this.thirdNumber, updateComposer, updateChanged);
      }
   }
}
