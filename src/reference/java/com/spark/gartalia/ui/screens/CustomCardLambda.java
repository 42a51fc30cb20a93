/*
 * Stores the arguments for one of two settings sections and forwards them, with the three invoke
 * arguments, to a single call. The constructor used sets variant, and invoke switches on it. 0
 * calls CustomCardSettingsScreenKt.jumpSettingsSection with a FeatureSettings, and any other value
 * calls SettingsScreenKt.themeSettingsPage with a SharedPreferences. Invoke expects a ColumnScope,
 * a Composer and an Integer, in that order. No field changes after construction, so every invoke
 * passes the same stored values again.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.State;
import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

/**
 * Two constructors fix the variant: the first sets 0 and the second sets 1. Fields are typed
 * loosely, with storage as Object and the fourth to ninth settings as State, so both shapes fit one
 * class.
 */
public final class CustomCardLambda implements Function3 {
    /**
     * Only the constructors write this, so it is 0 or 1. Invoke treats every non-zero value as the
     * SharedPreferences shape.
     */
    public final int variant;
    public final Context context;
    public final Object storage;
    public final MutableState firstSetting;
    public final MutableState secondSetting;
    public final MutableState thirdSetting;
    public final State fourthSetting;
    public final State fifthSetting;
    public final State sixthSetting;
    public final State seventhSetting;
    public final State eighthSetting;
    public final State ninthSetting;

    /**
     * This variant needs storage to be a FeatureSettings. Parameter order differs from field order, and
     * thirdSetting comes last, after context.
     */
    public CustomCardLambda(MutableState firstSetting, MutableState secondSetting, FeatureSettings storage, State fourthSetting, State fifthSetting, State sixthSetting, State seventhSetting, State eighthSetting, State ninthSetting, Context context, MutableState thirdSetting) {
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
     * This variant needs storage to be a SharedPreferences. sixthSetting is a MutableFloatState, not a
     * MutableState.
     */
    public CustomCardLambda(Context context, SharedPreferences storage, MutableState firstSetting, MutableState secondSetting, MutableState thirdSetting, MutableState fourthSetting, MutableState fifthSetting, MutableFloatState sixthSetting, MutableState seventhSetting, MutableState eighthSetting, MutableState ninthSetting) {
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
                    // This cast holds whenever variant is 0, because only the first constructor
                    // sets 0 and it accepts only a FeatureSettings for storage.
                    FeatureSettings featureSettings = (FeatureSettings) storage;
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    // Unboxing happens here, so a null third argument throws NullPointerException
                    // before jumpSettingsSection runs.
                    int intValue = (Integer) p3;
                    // Returns whatever jumpSettingsSection returns. The eleven stored values are
                    // followed by the three invoke arguments.
                    return CustomCardSettingsScreenKt.jumpSettingsSection(firstSetting, secondSetting, featureSettings, fourthSetting, fifthSetting, sixthSetting, seventhSetting, eighthSetting, ninthSetting, context, thirdSetting, columnScope, composer, intValue);
                }
            default:
                {
                    SharedPreferences sharedPreferences = (SharedPreferences) storage;
                    // These casts cannot fail for a variant 1 instance, because only the second
                    // constructor sets that variant and it stores MutableState and
                    // MutableFloatState values in these fields. A null field passes a cast
                    // unchanged.
                    MutableState fourthSetting = (MutableState) this.fourthSetting;
                    MutableState fifthSetting = (MutableState) this.fifthSetting;
                    MutableFloatState sixthSetting = (MutableFloatState) this.sixthSetting;
                    MutableState seventhSetting = (MutableState) this.seventhSetting;
                    MutableState eighthSetting = (MutableState) this.eighthSetting;
                    MutableState ninthSetting = (MutableState) this.ninthSetting;
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    int intValue = (Integer) p3;
                    // Here the stored values go in field order, unlike the variant 0 call, and the
                    // three invoke arguments are appended last.
                    return SettingsScreenKt.themeSettingsPage(context, sharedPreferences, firstSetting, secondSetting, thirdSetting, fourthSetting, fifthSetting, sixthSetting, seventhSetting, eighthSetting, ninthSetting, columnScope, composer, intValue);
                }
        }
    }
}
