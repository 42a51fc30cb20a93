package com.spark.gartalia.ui.screens;

/**
 * One class serves two callbacks that share the same five captured values. Variant 0 calls
 * featureSettingsSetup, and any other value, not only 1, calls featureSettingsSetupB.
 */
public final class SettingsDualLambda implements E3.f_2 {
    public final int variant;
    public final E3.a_2 firstState;
    public final E3.a_2 secondState;
    public final E3.a_2 thirdState;
    public final E3.a_2 fourthState;
    public final E3.a_2 fifthState;

    public SettingsDualLambda(E3.a_2 firstState, E3.a_2 secondState, E3.a_2 thirdState, E3.a_2 fourthState, E3.a_2 fifthState, int variant) {
        this.variant = variant;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (variant) {
            case 0:
                {
                    B.z_2 columnScope = (B.z_2) p1;
                    d0.k_2 composer = (d0.k_2) p2;
                    // Unboxing p3 throws NullPointerException on null and ClassCastException on a
                    // non-Integer, before the screen function runs.
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.featureSettingsSetup(firstState, secondState, thirdState, fourthState, fifthState, columnScope, composer, intValue);
                }
            default:
                {
                    B.z_2 columnScope = (B.z_2) p1;
                    d0.k_2 composer = (d0.k_2) p2;
                    int intValue = (Integer) p3;
                    return SettingsScreenKt.featureSettingsSetupB(firstState, secondState, thirdState, fourthState, fifthState, columnScope, composer, intValue);
                }
        }
    }
}
