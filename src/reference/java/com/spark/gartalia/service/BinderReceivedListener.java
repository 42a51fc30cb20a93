/*
 * Forwards Shizuku's binder-received callback to the static
 * KeepAliveShizukuManager.onBinderReceived; the listener itself holds no state.
 */
package com.spark.gartalia.service;

import rikka.shizuku.Shizuku;

public final class BinderReceivedListener implements Shizuku.OnBinderReceivedListener {
    @Override // rikka.shizuku.Shizuku.OnBinderReceivedListener
    public final void onBinderReceived() {
        KeepAliveShizukuManager.onBinderReceived();
    }
}
