/*
 * Forwards Shizuku's binder-dead callback to the static KeepAliveShizukuManager.onBinderDead; the
 * listener holds no state of its own.
 */
package com.spark.gartalia.service;

import rikka.shizuku.Shizuku;

public final class BinderDeadListener implements Shizuku.OnBinderDeadListener {
    @Override // rikka.shizuku.Shizuku.OnBinderDeadListener
    public final void onBinderDead() {
        KeepAliveShizukuManager.onBinderDead();
    }
}
