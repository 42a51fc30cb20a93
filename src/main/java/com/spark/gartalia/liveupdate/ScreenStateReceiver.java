/*
 * Relays screen-state broadcasts to a LiveUpdateManager. Screen off calls onScreenOff. User
 * present, or screen on while the keyguard is not locked, calls flushPendingUpdates. A null
 * intent, a missing action or any other action does nothing. The receiver only holds the manager
 * it was built with; which intents reach it is decided where it is registered.
 */
package com.spark.gartalia.liveupdate;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.liveupdate.LiveUpdateManager;

public final class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Kept for the receiver's lifetime; onReceive reads its appContext to look up the keyguard.
     */
    public final LiveUpdateManager manager;

    public ScreenStateReceiver(LiveUpdateManager liveUpdateManager) {
        this.manager = liveUpdateManager;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            // Hash codes of SCREEN_OFF, SCREEN_ON and USER_PRESENT
            int hashCode = action.hashCode();
            final LiveUpdateManager liveUpdateManager = this.manager;
            // Each hash comparison only narrows the case, and the equals check that follows
            // confirms the action, so a different string with the same hash returns without
            // acting.
            if (hashCode != -2128145023) {
                if (hashCode != -1454123155) {
                    if (hashCode != 823795052 || !action.equals(Intent.ACTION_USER_PRESENT)) {
                        return;
                    }
                } else {
                    if (!action.equals(Intent.ACTION_SCREEN_ON)) {
                        return;
                    }
                    // Screen on only counts once the keyguard is gone
                    boolean locked = false;
                    // If the lookup or the query throws, locked stays false and the screen-on is
                    // treated as unlocked, so pending updates are still flushed.
                    try {
                        KeyguardManager keyguardManager = liveUpdateManager.appContext.getSystemService(KeyguardManager.class);
                        if (keyguardManager != null) {
                            locked = keyguardManager.isKeyguardLocked();
                        }
                    } catch (Exception ignored) {
                    }
                    if (locked) {
                        return;
                    }
                }
                // Reached by user present, and by screen on once the keyguard check passes.
                liveUpdateManager.flushPendingUpdates();
                return;
            }
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                liveUpdateManager.onScreenOff();
            }
        }
    }
}
