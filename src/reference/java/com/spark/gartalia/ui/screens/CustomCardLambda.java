package com.spark.gartalia.ui.screens;

import android.content.Context;
import android.content.SharedPreferences;

import d0.Q0_2;
import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;

/**
 * Two constructors fix the variant: the first sets 0 and the second sets 1. Fields are typed
 * loosely, with storage as Object and the fourth to ninth settings as Q0_2, so both shapes fit one
 * class.
 */
public final class CustomCardLambda implements Function3 {
    public final int variant;
    public final Context context;
    public final Object storage;
    public final d0.b0_2 firstSetting;
    public final d0.b0_2 secondSetting;
    public final d0.b0_2 thirdSetting;
    public final Q0_2 fourthSetting;
    public final Q0_2 fifthSetting;
    public final Q0_2 sixthSetting;
    public final Q0_2 seventhSetting;
    public final Q0_2 eighthSetting;
    public final Q0_2 ninthSetting;

    /**
     * This variant needs storage to be a FeatureSettings. Parameter order differs from field order, and
     * thirdSetting comes last, after context.
     */
    public CustomCardLambda(d0.b0_2 firstSetting, d0.b0_2 secondSetting, FeatureSettings storage, Q0_2 fourthSetting, Q0_2 fifthSetting, Q0_2 sixthSetting, Q0_2 seventhSetting, Q0_2 eighthSetting, Q0_2 ninthSetting, Context context, d0.b0_2 thirdSetting) {
        this.variant = 0;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
        this.storage = storage;
        this.fourthSetting = fourthSetting;
        this.fifthSetting = fifthSetting;
        this.sixthSetting = sixthSetting;
        this.seventhSetting = seventhSetting;
        this.eighthSetting = eighthSetting;
        this.ninthSetting = ninthSetting;
        this.context = context;
        this.thirdSetting = thirdSetting;
    }

    /**
     * This variant needs storage to be a SharedPreferences. sixthSetting is a d0.Z_2, not a
     * d0.b0_2.
     */
    public CustomCardLambda(Context context, SharedPreferences storage, d0.b0_2 firstSetting, d0.b0_2 secondSetting, d0.b0_2 thirdSetting, d0.b0_2 fourthSetting, d0.b0_2 fifthSetting, d0.Z_2 sixthSetting, d0.b0_2 seventhSetting, d0.b0_2 eighthSetting, d0.b0_2 ninthSetting) {
        this.variant = 1;
        this.context = context;
        this.storage = storage;
        this.firstSetting = firstSetting;
        this.secondSetting = secondSetting;
        this.thirdSetting = thirdSetting;
        this.fourthSetting = fourthSetting;
        this.fifthSetting = fifthSetting;
        this.sixthSetting = sixthSetting;
        this.seventhSetting = seventhSetting;
        this.eighthSetting = eighthSetting;
        this.ninthSetting = ninthSetting;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (variant) {
            case 0:
                {
                    FeatureSettings featureSettings = (FeatureSettings) storage;
                    B.z_2 columnScope = (B.z_2) p1;
                    d0.k_2 composer = (d0.k_2) p2;
                    int intValue = (Integer) p3;
                    // thirdSetting is passed last, after context, in the same position as in the
                    // first constructor.
                    return CustomCardSettingsScreenKt.jumpSettingsSection(firstSetting, secondSetting, featureSettings, fourthSetting, fifthSetting, sixthSetting, seventhSetting, eighthSetting, ninthSetting, context, thirdSetting, columnScope, composer, intValue);
                }
            default:
                {
                    SharedPreferences sharedPreferences = (SharedPreferences) storage;
                    // These casts always succeed, because only the second constructor sets variant
                    // 1 and it stores exactly these types.
                    d0.b0_2 fourthSetting = (d0.b0_2) this.fourthSetting;
                    d0.b0_2 fifthSetting = (d0.b0_2) this.fifthSetting;
                    d0.Z_2 sixthSetting = (d0.Z_2) this.sixthSetting;
                    d0.b0_2 seventhSetting = (d0.b0_2) this.seventhSetting;
                    d0.b0_2 eighthSetting = (d0.b0_2) this.eighthSetting;
                    d0.b0_2 ninthSetting = (d0.b0_2) this.ninthSetting;
                    B.z_2 columnScope = (B.z_2) p1;
                    d0.k_2 composer = (d0.k_2) p2;
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.themeSettingsPage(context, sharedPreferences, firstSetting, secondSetting, thirdSetting, fourthSetting, fifthSetting, sixthSetting, seventhSetting, eighthSetting, ninthSetting, columnScope, composer, intValue);
                }
        }
    }
}
