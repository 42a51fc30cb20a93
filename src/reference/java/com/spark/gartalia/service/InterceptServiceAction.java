/*
 * Defers a lookup on an InterceptNotificationService until invoke. Kind 0 returns
 * primaryDependencyOf and any other kind returns secondaryDependencyOf. Nothing is cached, so each
 * call goes back to the service.
 */
package com.spark.gartalia.service;

import kotlin.jvm.functions.Function0;

public final class InterceptServiceAction implements Function0 {
    public final InterceptNotificationService service;
    public final int kind;

    public InterceptServiceAction(InterceptNotificationService interceptNotificationService, int kind) {
        this.kind = kind;
        this.service = interceptNotificationService;
    }

    @Override // Function0
    public final Object invoke() {
        int kind = this.kind;
        InterceptNotificationService interceptNotificationService = this.service;
        switch (kind) {
            case 0:
                return InterceptNotificationService.primaryDependencyOf(interceptNotificationService);
            default:
                return InterceptNotificationService.secondaryDependencyOf(interceptNotificationService);
        }
    }
}
