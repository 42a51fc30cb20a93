/*
 * Calls one of several static handlers, chosen by the integer type fixed at construction. The
 * constructor stores the type, a receiver and an extra argument. invoke casts these, together with
 * its own parameter, to the types that branch expects and forwards them, returning whatever the
 * handler returns. Any type other than 0 to 5 falls to the default branch, which treats the
 * receiver as a Function1, the argument as a String and the parameter as an o3.b_2.
 */
package com.spark.gartalia.ui.screens;

import kotlin.jvm.functions.Function1;
import app.settings.FeatureSettings;
import androidx.compose.runtime.MutableFloatState;

public final class BoundFloatAction implements Function1
{
    /**
     * Final, so one instance always routes to the same branch of invoke.
     */
    public final int type;
    /**
     * Receiver and argument are cast separately in each branch, so a non-null object whose class
     * does not match the selected type makes invoke throw ClassCastException.
     */
    public final Object receiver;
    public final Object argument;

    @Override
    public final Object invoke(final Object o) {
        final int type = this.type;
        final Object argument = this.argument;
        final Object receiver = this.receiver;
        final Object p0 = o;
        switch (type) {
            default:
                return UpdateSupportKt.checkUpdateResult$lambda$57$lambda$56((Function1)receiver, (String)argument, (o3.b_2)p0);
            case 5:
                // Types 0 to 5 share one shape: a FeatureSettings receiver, a MutableFloatState argument and the
                // Float passed in.
                return SettingsScreenKt.monitorSettingsSubPageFloat$lambda$84$lambda$83((FeatureSettings)receiver, (MutableFloatState)argument, (Float)p0);
            case 4:
                return SettingsScreenKt.monitorSettingsSlider$lambda$77$lambda$76((FeatureSettings)receiver, (MutableFloatState)argument, (Float)p0);
            case 3:
                return SettingsScreenKt.notificationIslandSlider$lambda$72$lambda$70((FeatureSettings)receiver, (MutableFloatState)argument, (Float)p0);
            case 2:
                return SettingsScreenKt.showNotificationIslandSettingsSubPage$lambda$68$lambda$67((FeatureSettings)receiver, (MutableFloatState)argument, (Float)p0);
            case 1:
                return SettingsScreenKt.notificationIslandSettingsEntry$lambda$60((FeatureSettings)receiver, (MutableFloatState)argument, (Float)p0);
            case 0:
                return SettingsScreenKt.monitorSettingsEntry$lambda$103((FeatureSettings)receiver, (MutableFloatState)argument, (Float)p0);
        }
    }

    public BoundFloatAction(final int type, final Object receiver, final Object argument) {
        this.type = type;
        this.receiver = receiver;
        this.argument = argument;
    }
}
