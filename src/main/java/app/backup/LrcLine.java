package app.backup;

/**
 * One timed line of LRC lyrics: shown from timeMs on.
 */
public final class LrcLine {

    public final long timeMs;
    public final String text;

    public LrcLine(long timeMs, String text) {
        this.timeMs = timeMs;
        this.text = text;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof LrcLine)) return false;
        LrcLine that = (LrcLine) other;
        if (this.timeMs != that.timeMs) return false;
        return this.text.equals(that.text);
    }

    public int hashCode() {
        int result = Long.hashCode(timeMs);
        return result * 31 + text.hashCode();
    }

    public String toString() {
        return "LrcLine(timeMs=" + timeMs + ", text=" + text + ")";
    }
}
