/*
 * Defers reading from the pin app service until invoke, picking the accessor by a kind fixed at
 * construction.
 */
package com.spark.gartalia.service;

import kotlin.jvm.functions.Function0;

/**
 * Supplier for the pin app service: kind 0 yields its prefs, any other value its publisher.
 */
public final class PinAppServiceAction implements Function0 {
    public final PinAppLiveUpdateService service;
    public final int kind;

    public PinAppServiceAction(PinAppLiveUpdateService pinAppLiveUpdateService, int kind) {
        this.kind = kind;
        // The service is stored without a null check, so a null service is passed on to the static
        // accessor.
        this.service = pinAppLiveUpdateService;
    }

    @Override // Function0
    public final Object invoke() {
        int kind = this.kind;
        PinAppLiveUpdateService pinAppLiveUpdateService = this.service;
        // Each invoke calls the accessor again instead of keeping an earlier result.
        switch (kind) {
            case 0:
                return PinAppLiveUpdateService.prefsOf(pinAppLiveUpdateService);
            default:
                return PinAppLiveUpdateService.publisherOf(pinAppLiveUpdateService);
        }
    }
}
