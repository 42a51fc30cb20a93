/*
 * Immutable record of four permission flags that getAuthLevel reduces to a single display label by
 * priority. Root wins over Shizuku, which wins over the accessibility flag, and a fixed fallback
 * label is returned when none of them holds. Equality and hashing cover all four flags.
 */
package app.backup;

public final class KeepAliveAuthSnapshot {

    public final boolean accessibilityOn;
    public final boolean shizukuRunning;
    public final boolean shizukuGranted;
    public final boolean rootOk;

    public KeepAliveAuthSnapshot(
            boolean accessibilityOn,
            boolean shizukuRunning,
            boolean shizukuGranted,
            boolean rootOk) {
        this.accessibilityOn = accessibilityOn;
        this.shizukuRunning = shizukuRunning;
        this.shizukuGranted = shizukuGranted;
        this.rootOk = rootOk;
    }

    // Resolve highest active authorization level
    public final String getAuthLevel() {
        // Root is checked first, so it wins even when every other flag is also set.
        if (rootOk) return "Root";
        // Shizuku counts only when it is both running and granted. For example, (true, true,
        // false, false) is running without a grant, so it falls through and returns the
        // accessibility label.
        if (shizukuRunning && shizukuGranted) return "Shizuku";
        if (accessibilityOn) return "无障碍";
        return "未授权";
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof KeepAliveAuthSnapshot)) return false;
        KeepAliveAuthSnapshot that = (KeepAliveAuthSnapshot) other;
        if (this.accessibilityOn != that.accessibilityOn) return false;
        if (this.shizukuRunning != that.shizukuRunning) return false;
        if (this.shizukuGranted != that.shizukuGranted) return false;
        return this.rootOk == that.rootOk;
    }

    public int hashCode() {
        int result = Boolean.hashCode(this.accessibilityOn);
        result = result * 31 + Boolean.hashCode(this.shizukuRunning);
        result = result * 31 + Boolean.hashCode(this.shizukuGranted);
        return result * 31 + Boolean.hashCode(this.rootOk);
    }

    public String toString() {
        return "KeepAliveAuthSnapshot(accessibilityOn=" + accessibilityOn
                + ", shizukuRunning=" + shizukuRunning
                + ", shizukuGranted=" + shizukuGranted
                + ", rootOk=" + rootOk + ")";
    }
}
