/*
 * Defers a lookup on a ChargingLiveUpdateService until invoke. Kind 0 returns featurePreferencesOf
 * and any other kind returns publisherOf. Each call asks the service again rather than keeping a
 * result.
 */
package com.spark.gartalia.service;

import kotlin.jvm.functions.Function0;

public final class ChargingServiceAction implements Function0 {
    public final ChargingLiveUpdateService service;
    public final int kind;

    public ChargingServiceAction(ChargingLiveUpdateService chargingLiveUpdateService, int kind) {
        this.kind = kind;
        this.service = chargingLiveUpdateService;
    }

    @Override // Function0
    public final Object invoke() {
        int kind = this.kind;
        ChargingLiveUpdateService chargingLiveUpdateService = this.service;
        switch (kind) {
            case 0:
                return ChargingLiveUpdateService.featurePreferencesOf(chargingLiveUpdateService);
            default:
                return ChargingLiveUpdateService.publisherOf(chargingLiveUpdateService);
        }
    }
}
