/*
 * Defers a getter on a LyricsLiveUpdateService chosen by kind: 0 gives preferences, 1 the
 * publisher, 2 the media sessions, and any other value the listener component. Each invoke calls
 * the static accessor again, and the result is typed Object, so callers must cast it.
 */
package com.spark.gartalia.service;

import kotlin.jvm.functions.Function0;

public final class LyricsServiceAction implements Function0 {
    public final LyricsLiveUpdateService service;
    public final int kind;

    public LyricsServiceAction(LyricsLiveUpdateService lyricsLiveUpdateService, int kind) {
        this.kind = kind;
        this.service = lyricsLiveUpdateService;
    }

    @Override // Function0
    public final Object invoke() {
        int kind = this.kind;
        LyricsLiveUpdateService lyricsLiveUpdateService = this.service;
        switch (kind) {
            case 0:
                return LyricsLiveUpdateService.preferencesOf(lyricsLiveUpdateService);
            case 1:
                return LyricsLiveUpdateService.publisherOf(lyricsLiveUpdateService);
            case 2:
                return LyricsLiveUpdateService.mediaSessionsOf(lyricsLiveUpdateService);
            default:
                return LyricsLiveUpdateService.listenerComponentOf(lyricsLiveUpdateService);
        }
    }
}
