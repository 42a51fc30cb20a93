/*
 * Immutable pair of character limits, one for Chinese and one for English, compared by value: two
 * instances are equal exactly when both counts match.
 */
package app.backup;

public final class CharLimits {

    public final int chineseChars;
    public final int englishChars;

    public CharLimits(int chineseChars, int englishChars) {
        this.chineseChars = chineseChars;
        this.englishChars = englishChars;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CharLimits)) return false;
        CharLimits that = (CharLimits) other;
        if (this.chineseChars != that.chineseChars) return false;
        return this.englishChars == that.englishChars;
    }

    public int hashCode() {
        int result = Integer.hashCode(chineseChars);
        // Integer.hashCode returns the int itself, so limits (2, 5) hash to 2 * 31 + 5 = 67.
        return result * 31 + Integer.hashCode(englishChars);
    }

    public String toString() {
        return "Limits(chineseChars=" + chineseChars + ", englishChars=" + englishChars + ")";
    }
}
