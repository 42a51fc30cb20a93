/*
 * Immutable progress reading with a current value and a completion hint. The maximum is fixed at
 * 100: toString prints it and hashCode mixes it in, so equality depends only on the two fields.
 */
package app.backup;

public final class ParsedProgress {

    public final int current;
    public final boolean completedHint;

    public ParsedProgress(int current, boolean completedHint) {
        this.current = current;
        this.completedHint = completedHint;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ParsedProgress)) return false;
        ParsedProgress that = (ParsedProgress) other;
        if (this.current != that.current) return false;
        return this.completedHint == that.completedHint;
    }

    public int hashCode() {
        int result = Integer.hashCode(current);
        // The constant term shifts every hash by the same amount, so it never separates values
        // that the other terms do not.
        result = result * 31 + Integer.hashCode(100);
        return result * 31 + Boolean.hashCode(completedHint);
    }

    public String toString() {
        return "Parsed(current=" + current + ", max=100, completedHint=" + completedHint + ")";
    }
}
