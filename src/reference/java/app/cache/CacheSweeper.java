package app.cache;

import q.B_2;
import q.G_2;

// Visits the lists held in the map's occupied slots, then calls a() on the map
public final class CacheSweeper implements ItemFactory {

    public boolean enabled = true;
    public final G_2 entries = new G_2();
    public boolean dirty = false;
    public boolean closed = false;

    /**
     * Visits every occupied slot of entries before calling a() on the map.
     */
    public final void sweep() {
        G_2 map = this.entries;
        // c holds the slot values, a the metadata bytes of each slot
        Object[] values = map.c;
        long[] metadata = map.a;

        int group = 0;
        // index is the last metadata word scanned; the final word is never read.
        int index = metadata.length - 2;
        if (index >= 0) {
            while (true) {
                long word = metadata[group];
                // Skip groups in which no slot is occupied
                if (((~word << 7) & word & -9187201950435737472L) != -9187201950435737472L) {
                    // The last scanned group (group == index) covers 7 slots, every earlier group
                    // 8.
                    int remaining = 8 - (~(group - index) >>> 31);

                    for (int j = 0; j < remaining; j++) {
                        // Eight slots per group: group 2, j 3 gives slot 19.
                        int slot = (group << 3) + j;
                        // A clear high bit marks an occupied slot
                        if ((word & 255L) < 128L) {
                            Object value = values[slot];
                            if (value instanceof B_2) {
                                B_2 list = (B_2) value;
                                Object[] items = list.a_3;
                                int size = list.b;
                                for (int k = 0; k < size; k++) {
                                    Object item = items[k];
                                }
                            }
                        }
                        // Moves the next slot's metadata byte into the low 8 bits.
                        word >>= 8;
                    }

                    // Only the last group has 7 slots, so this ends the scan there.
                    if (remaining != 8) {
                        break;
                    }
                }
                if (group == index) {
                    break;
                }
                group++;
            }
        }

        map.a();
    }
}
