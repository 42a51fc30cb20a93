/*
 * Binds a one-argument callback to a LyricsLiveUpdateService and a stored value, with kind
 * choosing both the casts and the target. Kind 0 treats the value as a String and the argument as
 * a List for readRemoteSyncedLyricsLines. Kind 1 takes two strings for shouldSkipCloudLyrics. Any
 * other kind treats the value as MediaMetadata and the argument as a String for
 * handleMetadataLyrics.
 */
package com.spark.gartalia.service;

import kotlin.jvm.functions.Function1;

import android.media.MediaMetadata;

import java.util.List;

public final class LyricsFetchAction implements Function1 {
    public final LyricsLiveUpdateService service;
    public final Object value;
    public final int kind;

    public LyricsFetchAction(LyricsLiveUpdateService lyricsLiveUpdateService, Object obj, int kind) {
        this.kind = kind;
        this.service = lyricsLiveUpdateService;
        this.value = obj;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        final Object value = this.value;
        final LyricsLiveUpdateService lyricsLiveUpdateService = this.service;
        // In every branch the stored value comes before the invoke argument, and a kind that does
        // not match the stored type only shows up as a ClassCastException here.
        switch (this.kind) {
            case 0: {
                final String str = (String) value;
                final List list = (List) obj;
                return LyricsLiveUpdateService$maybeFetchCloudLyrics$1.readRemoteSyncedLyricsLines(lyricsLiveUpdateService, str, list);
            }
            case 1: {
                final String str2 = (String) value;
                final String str3 = (String) obj;
                return LyricsLiveUpdateService.shouldSkipCloudLyrics(lyricsLiveUpdateService, str2, str3);
            }
            default: {
                final MediaMetadata mediaMetadata = (MediaMetadata) value;
                final String str4 = (String) obj;
                return LyricsLiveUpdateService.handleMetadataLyrics(lyricsLiveUpdateService, mediaMetadata, str4);
            }
        }
    }
}
