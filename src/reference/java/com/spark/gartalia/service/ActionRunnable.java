/*
 * Stores four values and a kind, and on run casts the values and forwards them to one of three
 * targets. Kind 0 passes a service, two strings and a StatusBarNotification to
 * InterceptNotificationService.processNotification. Kind 1 passes a Context, a Uri and two
 * MutableStates to CustomCardSettingsScreenKt.copyIconToFiles. Any other kind calls
 * SettingsScreenKt.hyperCustomCardClickAction. The stored types must match the kind, or run throws
 * ClassCastException.
 */
package com.spark.gartalia.service;

import android.content.Context;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.spark.gartalia.ui.screens.CustomCardSettingsScreenKt;
import com.spark.gartalia.ui.screens.SettingsScreenKt;

import androidx.compose.runtime.MutableState;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Comparable key;
    public final Object receiver;
    public final Object argument;
    public final Object payload;

    /**
     * With kind 0 the context argument must really be an InterceptNotificationService, because run
     * casts receiver to that type.
     */
    public ActionRunnable(Context context, Comparable comparable, Object obj, Object obj2, int kind) {
        this.kind = kind;
        this.receiver = context;
        this.key = comparable;
        this.argument = obj;
        this.payload = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object payload = this.payload;
        Object receiver = this.receiver;
        Comparable comparable = this.key;
        // Any kind other than 0 or 1 takes the default branch, which reads the fields back in a
        // different order for the settings call.
        switch (kind) {
            case 0:
                InterceptNotificationService.processNotification((InterceptNotificationService) receiver, (String) comparable, (String) argument, (StatusBarNotification) payload);
                break;
            case 1:
                CustomCardSettingsScreenKt.copyIconToFiles((Context) receiver, (Uri) comparable, (MutableState) argument, (MutableState) payload);
                break;
            default:
                String str = (String) comparable;
                X2.FeatureSettings featureSettings = (X2.FeatureSettings) receiver;
                Context context = (Context) argument;
                SettingsScreenKt.hyperCustomCardClickAction(featureSettings, (MutableState) payload, context, str);
                break;
        }
    }

    /**
     * Fixes kind at 2 and stores each value where the default branch reads it: the string as key,
     * the settings as receiver, the context as argument and the state as payload.
     */
    public ActionRunnable(X2.FeatureSettings featureSettings, MutableState mutableState, Context context, String str) {
        this.kind = 2;
        this.key = str;
        this.receiver = featureSettings;
        this.argument = context;
        this.payload = mutableState;
    }
}
