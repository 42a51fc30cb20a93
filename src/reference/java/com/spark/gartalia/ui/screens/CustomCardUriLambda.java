/*
 * Turns a one-argument callback into a call to one of two screen functions, picked by the
 * constructor that built the object. Variant 0 forwards a FeatureSettings, six MutableState
 * captures and the argument to customCardEffect. Variant 1 forwards a SharedPreferences, a
 * Function4 handler, a Context, a setting, three float states and the picked Uri to
 * handlePickedUri. Each branch casts the shared fields back to the types its own constructor
 * stored and returns the function's result unchanged.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import app.settings.FeatureSettings;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

/**
 * The first constructor sets variant 0, with all-MutableState captures. The second sets variant 1, with
 * a SharedPreferences, a Function4 handler, a Context and three MutableFloatState values.
 */
public final class CustomCardUriLambda implements Function1 {
    /**
     * Only the constructors set this, so it is 0 or 1, and any value other than 0 reaches the
     * default branch.
     */
    public final int variant;
    public final Object source;
    public final MutableState setting;
    public final Object handler;
    public final Object context;
    /**
     * These three are typed MutableState so they can hold plain states in variant 0 and
     * MutableFloatState values in variant 1, which are MutableState too.
     */
    public final MutableState firstSetting;
    public final MutableState secondSetting;
    public final MutableState thirdSetting;

    public CustomCardUriLambda(FeatureSettings source, MutableState setting, MutableState handler, MutableState context, MutableState firstSetting, MutableState secondSetting, MutableState thirdSetting) {
        this.variant = 0;
        this.source = source;
        this.setting = setting;
        this.handler = handler;
        this.context = context;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
        this.thirdSetting = thirdSetting;
    }

    /**
     * The parameter order differs from the first constructor: setting comes after context here,
     * but right after source there.
     */
    public CustomCardUriLambda(SharedPreferences source, Function4 handler, Context context, MutableState setting, MutableFloatState firstSetting, MutableFloatState secondSetting, MutableFloatState thirdSetting) {
        this.variant = 1;
        this.source = source;
        this.handler = handler;
        this.context = context;
        this.setting = setting;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
        this.thirdSetting = thirdSetting;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (variant) {
            case 0:
                {
                    // In variant 0, p1 must be a d0.z_2. Here handler and context hold MutableState
                    // values, not a Function4 or a Context.
                    FeatureSettings featureSettings = (FeatureSettings) source;
                    MutableState handler = (MutableState) this.handler;
                    MutableState context = (MutableState) this.context;
                    // thirdSetting needs no cast in this branch, because its field type already
                    // matches what customCardEffect takes.
                    MutableState thirdSetting = this.thirdSetting;
                    d0.z_2 effectScope = (d0.z_2) p1;
                    return CustomCardSettingsScreenKt.customCardEffect(featureSettings, setting, handler, context, firstSetting, secondSetting, thirdSetting, effectScope);
                }
            default:
                {
                    // In variant 1, p1 must be a Uri. These casts hold for objects from the second
                    // constructor, which stores exactly these types.
                    SharedPreferences sharedPreferences = (SharedPreferences) source;
                    Function4 handler = (Function4) this.handler;
                    Context context = (Context) this.context;
                    MutableFloatState firstSetting = (MutableFloatState) this.firstSetting;
                    MutableFloatState secondSetting = (MutableFloatState) this.secondSetting;
                    MutableFloatState thirdSetting = (MutableFloatState) this.thirdSetting;
                    Uri uri = (Uri) p1;
                    // setting is forwarded uncast in both branches, since both constructors store
                    // it as a MutableState.
                    return SettingsScreenKt.handlePickedUri(sharedPreferences, handler, context, setting, firstSetting, secondSetting, thirdSetting, uri);
                }
        }
    }
}
