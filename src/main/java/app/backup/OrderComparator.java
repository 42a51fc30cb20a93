package app.backup;

import java.util.Comparator;

public final class OrderComparator implements Comparator {

    public final int mode;

    public OrderComparator(int mode) {
        this.mode = mode;
    }

    // mode 0: sort by display mode of the type, descending
    // other modes: sort by timeMs ascending
    public final int compare(Object a, Object b) {
        switch (mode) {
            case 0:
                // b comes before a, so higher display modes sort first.
                return Integer.compare(
                        GartaLiaHelper.parseDisplayMode(((Announcement) b).type),
                        GartaLiaHelper.parseDisplayMode(((Announcement) a).type));
            default:
                // Any mode other than 0 expects LrcLine elements. A wrong element type throws
                // ClassCastException.
                return Long.compare(((LrcLine) a).timeMs, ((LrcLine) b).timeMs);
        }
    }
}
