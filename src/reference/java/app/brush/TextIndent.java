/*
 * Immutable pair of packed indent values, one for the first line and one for the rest. Zero builds
 * both from k_2.K(0), while equality and toString handle each field through o_2.
 */
package app.brush;

import app.trie.k_2;
import p1.o_2;

// First-line and rest-line indents

public final class TextIndent {

    // Packed TextUnits
    public final long firstLine;
    public final long restLine;

    public TextIndent(long firstLine, long restLine) {
        this.firstLine = firstLine;
        this.restLine = restLine;
    }

    public static final TextIndent Zero = new TextIndent(
            k_2.K(0),
            k_2.K(0));

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TextIndent)) return false;
        TextIndent that = (TextIndent) other;
        // firstLine is compared first and returns false early, so restLine is compared only when
        // the first lines match.
        if (!o_2.a(this.firstLine, that.firstLine)) return false;
        return o_2.a(this.restLine, that.restLine);
    }

    public int hashCode() {
        // 31 * Long.hashCode(firstLine) + Long.hashCode(restLine)
        int h = Long.hashCode(firstLine);
        return h * 31 + Long.hashCode(restLine);
    }

    public String toString() {
        return "TextIndent(firstLine=" + o_2.d(firstLine)
                + ", restLine=" + o_2.d(restLine) + ")";
    }
}
