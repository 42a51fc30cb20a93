/*
 * Takes an UpdateInfo and hands it, with the stored Context, to UpdateCheckWorker.onUpdateChecked
 * for kind 0 or to onScheduledUpdateChecked for any other kind, returning that handler's result.
 * An argument that is not an UpdateInfo throws ClassCastException at the cast.
 */
package com.spark.gartalia.service;

import kotlin.jvm.functions.Function1;

import android.content.Context;

import com.spark.gartalia.ui.screens.UpdateInfo;

public final class UpdateCheckAction implements Function1 {
    public final Context context;
    public final int kind;

    public UpdateCheckAction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Context context = this.context;
        UpdateInfo updateInfo = (UpdateInfo) obj;
        switch (kind) {
            case 0:
                return UpdateCheckWorker.onUpdateChecked(context, updateInfo);
            default:
                return UpdateCheckWorker$schedule$1.onScheduledUpdateChecked(context, updateInfo);
        }
    }
}
