/*
 * Immutable counts from an import: entries applied, entries skipped and assets. Equality compares
 * all three fields, and toString lists them in that order.
 */
package app.backup;

public final class ImportResult {

    public final int applied;
    public final int skipped;
    public final int assetCount;

    public ImportResult(int applied, int skipped, int assetCount) {
        this.applied = applied;
        this.skipped = skipped;
        this.assetCount = assetCount;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ImportResult)) return false;
        ImportResult that = (ImportResult) other;
        if (this.applied != that.applied) return false;
        if (this.skipped != that.skipped) return false;
        return this.assetCount == that.assetCount;
    }

    public int hashCode() {
        int result = Integer.hashCode(this.applied);
        result = result * 31 + Integer.hashCode(skipped);
        // The fields are folded in order with multiplier 31, so (1, 2, 3) gives (1 * 31 + 2) * 31
        // + 3 = 1026.
        return result * 31 + Integer.hashCode(assetCount);
    }

    public String toString() {
        return "ImportResult(applied=" + applied + ", skipped=" + skipped + ", assetCount=" + assetCount + ")";
    }
}
