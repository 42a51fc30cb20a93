/*
 * Forwards a ColumnScope, a Composer and an int, plus up to nine stored values, to one of four
 * settings functions chosen by variant. 0 calls customCardSettingsSection, 1 calls
 * hyperCustomCardGroupC, 2 calls applicationPickerPage, and any other value calls
 * lyricsSettingsSubPage. The constructor must match the variant, because each branch casts fields
 * to fixed types. The first constructor sets 0, the second sets 2, and the third takes its variant
 * from the caller. A mismatch surfaces only at invoke, as a ClassCastException.
 */
package com.spark.gartalia.ui.screens;

import androidx.compose.foundation.layout.ColumnScope;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.runtime.State;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import app.settings.FeatureSettings;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

/**
 * Four call shapes share one set of Object fields, and variant decides how each field is cast
 * back. Field names do not match their contents in every variant. In variant 1 and the default
 * branch, context holds a MutableState, and source is a FeatureSettings or a SharedPreferences.
 */
public final class ScreenSettingsLambda implements Function3 {
    public final int variant;
    /**
     * Cast to FeatureSettings in variants 0, 1 and 2, and to SharedPreferences in the default
     * branch.
     */
    public final Object source;
    /**
     * Cast to State in variant 0, to ApplicationPickerMode in variant 2, and to Function1 in
     * variant 1 and the default branch.
     */
    public final Object target;
    /**
     * Cast to State in variant 0, to List in variant 2, and to MutableState in variant 1 and the
     * default branch.
     */
    public final Object items;
    /**
     * Cast to State in variant 0, to SharedPreferences in variant 2, and to MutableState in
     * variant 1 and the default branch.
     */
    public final Object preferences;
    /**
     * Declared as State so the first constructor's read-only values fit. Every branch except 0
     * casts choiceOne to choiceThree back to MutableState.
     */
    public final State choiceOne;
    public final State choiceTwo;
    public final State choiceThree;
    /**
     * Cast to Context in variants 0 and 2.
     */
    public final Object context;
    /**
     * The only field no branch casts, because all three constructors take a MutableState for it.
     */
    public final MutableState setting;

    /**
     * This constructor sets variant 0. source is a FeatureSettings, target, items and preferences are
     * State, and context is a Context.
     */
    public ScreenSettingsLambda(FeatureSettings source, Context context, State target, State items, State preferences, State choiceOne, State choiceTwo, State choiceThree, MutableState setting) {
        this.variant = 0;
        this.source = source;
        this.target = target;
        this.items = items;
        this.preferences = preferences;
        this.choiceOne = choiceOne;
        this.choiceTwo = choiceTwo;
        this.choiceThree = choiceThree;
        this.context = context;
        this.setting = setting;
    }

    /**
     * Sets variant 2. target and preferences hold an ApplicationPickerMode and a SharedPreferences
     * here, and only the variant 2 branch casts to those types.
     */
    public ScreenSettingsLambda(ApplicationPickerMode target, List items, MutableState setting, Context context, FeatureSettings source, SharedPreferences preferences, MutableState choiceOne, MutableState choiceTwo, MutableState choiceThree) {
        this.variant = 2;
        this.target = target;
        this.items = items;
        this.setting = setting;
        this.context = context;
        this.source = source;
        this.preferences = preferences;
        this.choiceOne = choiceOne;
        this.choiceTwo = choiceTwo;
        this.choiceThree = choiceThree;
    }

    /**
     * The caller chooses the variant. Use 1 with a FeatureSettings source, or any value other than 0, 1
     * and 2 with a SharedPreferences source. Variants 0 and 2 belong to the other constructors,
     * and their casts expect different types.
     */
    public ScreenSettingsLambda(Object source, Function1 target, MutableState setting, MutableState items, MutableState preferences, MutableState choiceOne, MutableState choiceTwo, MutableState choiceThree, MutableState context, int variant) {
        this.variant = variant;
        this.source = source;
        this.target = target;
        this.setting = setting;
        this.items = items;
        this.preferences = preferences;
        this.choiceOne = choiceOne;
        this.choiceTwo = choiceTwo;
        this.choiceThree = choiceThree;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (variant) {
            case 0:
                {
                    // choiceOne to choiceThree and setting are not cast here, because they are
                    // already the State and MutableState types the call takes.
                    FeatureSettings source = (FeatureSettings) this.source;
                    // These casts hold for instances built by the first constructor. A
                    // third-constructor instance given variant 0 fails at the target cast, because
                    // it holds a Function1.
                    State target = (State) this.target;
                    State items = (State) this.items;
                    State preferences = (State) this.preferences;
                    Context context = (Context) this.context;
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    // A null third argument throws NullPointerException when unboxed here. The
                    // other branches do the same.
                    int intValue = (Integer) p3;
                    return CustomCardSettingsScreenKt.customCardSettingsSection(source, target, items, preferences, choiceOne, choiceTwo, choiceThree, context, setting, columnScope, composer, intValue);
                }
            case 1:
                {
                    // Variant 1 and the default branch cast the same fields to the same types,
                    // except source. source is a FeatureSettings here and a SharedPreferences
                    // there.
                    FeatureSettings source = (FeatureSettings) this.source;
                    Function1 target = (Function1) this.target;
                    MutableState items = (MutableState) this.items;
                    MutableState preferences = (MutableState) this.preferences;
                    MutableState choiceOne = (MutableState) this.choiceOne;
                    MutableState choiceTwo = (MutableState) this.choiceTwo;
                    MutableState choiceThree = (MutableState) this.choiceThree;
                    MutableState context = (MutableState) this.context;
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    int intValue = (Integer) p3;
                    // Arguments follow the third constructor's order: source, target, setting,
                    // then items to context, then the three invoke arguments.
                    return SettingsScreenKt.hyperCustomCardGroupC(source, target, setting, items, preferences, choiceOne, choiceTwo, choiceThree, context, columnScope, composer, intValue);
                }
            case 2:
                {
                    // Every field was given a concrete type by the second constructor, so these
                    // casts only undo the Object and State field declarations.
                    ApplicationPickerMode target = (ApplicationPickerMode) this.target;
                    List items = (List) this.items;
                    Context context = (Context) this.context;
                    FeatureSettings source = (FeatureSettings) this.source;
                    SharedPreferences preferences = (SharedPreferences) this.preferences;
                    MutableState choiceOne = (MutableState) this.choiceOne;
                    MutableState choiceTwo = (MutableState) this.choiceTwo;
                    MutableState choiceThree = (MutableState) this.choiceThree;
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    int intValue = (Integer) p3;
                    // setting goes third, between items and context, matching the second
                    // constructor's parameter order.
                    return SettingsScreenKt.applicationPickerPage(target, items, setting, context, source, preferences, choiceOne, choiceTwo, choiceThree, columnScope, composer, intValue);
                }
            default:
                {
                    // A third-constructor instance built with a FeatureSettings source and a
                    // variant other than 0, 1 and 2 throws ClassCastException on this line.
                    SharedPreferences source = (SharedPreferences) this.source;
                    Function1 target = (Function1) this.target;
                    MutableState items = (MutableState) this.items;
                    MutableState preferences = (MutableState) this.preferences;
                    MutableState choiceOne = (MutableState) this.choiceOne;
                    MutableState choiceTwo = (MutableState) this.choiceTwo;
                    MutableState choiceThree = (MutableState) this.choiceThree;
                    MutableState context = (MutableState) this.context;
                    ColumnScope columnScope = (ColumnScope) p1;
                    Composer composer = (Composer) p2;
                    int intValue = (Integer) p3;
                    // The call matches hyperCustomCardGroupC in shape and order, differing only in
                    // the type of source.
                    return SettingsScreenKt.lyricsSettingsSubPage(source, target, setting, items, preferences, choiceOne, choiceTwo, choiceThree, context, columnScope, composer, intValue);
                }
        }
    }
}
