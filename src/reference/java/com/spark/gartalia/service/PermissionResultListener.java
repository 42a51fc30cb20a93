/*
 * Passes Shizuku's permission result, with the request code and grant result unchanged, to the
 * static KeepAliveShizukuManager.onPermissionResult.
 */
package com.spark.gartalia.service;

import rikka.shizuku.Shizuku;

public final class PermissionResultListener implements Shizuku.OnRequestPermissionResultListener {
    @Override // rikka.shizuku.Shizuku.OnRequestPermissionResultListener
    public final void onRequestPermissionResult(int requestCode, int grantResult) {
        KeepAliveShizukuManager.onPermissionResult(requestCode, grantResult);
    }
}
