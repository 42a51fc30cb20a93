/*
 * Wraps a target object and a branch, and as a Function4 does one of two things. It either renders
 * an onboarding page from a List of pages, or saves a theme background into SharedPreferences. The
 * four invoke arguments are cast according to the branch.
 */
package com.spark.gartalia.ui.screens;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function4;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;

import java.util.List;

public final class ListSettingsHandler implements Function4 {
   // picks the call that invoke() forwards to
   public final int branch;
   public final Object target;

   /**
    * Branch is not checked. Branch 0 needs a List target and any other value needs
    * SharedPreferences, or invoke throws ClassCastException.
    */
   public ListSettingsHandler(int branch, Object target) {
      this.branch = branch;
      this.target = target;
   }

   @Override
   public final Object invoke(Object first, Object second, Object third, Object fourth) {
      int branch = this.branch;
      List pages;
      PagerState pagerState;
      int pageIndex;
      float secondValue;
      float firstValue;
      SharedPreferences preferences;
      switch(branch) {
      case 0:
         pages = (List)this.target;
         pagerState = (PagerState)first;
         pageIndex = (Integer)second;
         Composer composer = (Composer)third;
         int changed = (Integer)fourth;
         return OnboardingScreenKt.renderPage(pages, pagerState, pageIndex, composer, changed);
      default:
         preferences = (SharedPreferences)this.target;
         String key = (String)first;
         Integer number = (Integer)second;
         // Unboxing third and fourth throws NullPointerException on null, while a null second
         // passes through as a null Integer.
         firstValue = (Float)third;
         secondValue = (Float)fourth;
         return SettingsSubPageActivity.saveThemeBackground(preferences, key, number, firstValue, secondValue);
      }
   }
}
