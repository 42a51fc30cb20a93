package app.screenshot;

public final class ScreenshotCache {

    public static final ScreenshotCache INSTANCE = new ScreenshotCache();

    /**
     * Written under the INSTANCE lock, the same lock take() holds.
     */
    public static TransitionSource pending;

    // Hands out the pending source once, and only if it was recorded within the last second.
    public final synchronized TransitionSource take() {
        TransitionSource transitionSource = pending;
        // Cleared even when stale, so an expired source is never handed out later.
        pending = null;
        if (transitionSource != null && System.currentTimeMillis() - transitionSource.getCreatedAtMillis() <= 1000) {
            return transitionSource;
        }
        return null;
    }
}
