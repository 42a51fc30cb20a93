package app.backup;

import android.net.TrafficStats;

public final class TrafficSpeedMonitor {

    public long lastRxBytes;
    public long lastTxBytes;
    public long lastSampleTime;
    /**
     * Returned until a first delta has been measured.
     */
    public SpeedReading speed = new SpeedReading("0.0 KB/s", "\u2007\u20070.0 KB/s");

    // Format a bytes-per-second rate as plain and padded text
    public static SpeedReading formatSpeed(double bytesPerSecond) {
        String formatted;

        // Match: bytesPerSecond >= 1048576 (MB/s)
        if (bytesPerSecond >= 1048576.0) {
            // For example, 1572864 B/s gives "1.5 MB/s".
            formatted = String.format("%.1f MB/s", bytesPerSecond / 1048576.0);
        }
        // Match: bytesPerSecond >= 1024 (KB/s)
        else if (bytesPerSecond >= 1024.0) {
            formatted = String.format("%.1f KB/s", bytesPerSecond / 1024.0);
        }
        // Match: else (B/s)
        else {
            formatted = String.format("%.1f B/s", (float) bytesPerSecond);
        }

        String padText;

        // Match: bytesPerSecond >= 1048576 (MB/s with padding)
        if (bytesPerSecond >= 1048576.0) {
            double megabytesPerSecond = bytesPerSecond / 1048576.0;
            // At 100 or more the decimal is dropped, keeping four digits wide: 150.3 gives " 150".
            if (megabytesPerSecond >= 100.0) {
                padText = String.format("%4.0f MB/s", megabytesPerSecond);
            } else {
                padText = String.format("%4.1f MB/s", megabytesPerSecond);
            }
        }
        // Match: bytesPerSecond >= 1024 (KB/s with padding)
        else if (bytesPerSecond >= 1024.0) {
            double kilobytesPerSecond = bytesPerSecond / 1024.0;
            if (kilobytesPerSecond >= 100.0) {
                padText = String.format("%4.0f KB/s", kilobytesPerSecond);
            } else {
                padText = String.format("%4.1f KB/s", kilobytesPerSecond);
            }
        }
        // Match: else (B/s padded)
        else {
            if (bytesPerSecond >= 100.0) {
                // Two spaces before B/s line the unit up with MB/s and KB/s.
                padText = String.format("%4.0f  B/s", (float) bytesPerSecond);
            } else {
                padText = String.format("%4.1f  B/s", (float) bytesPerSecond);
            }
        }

        // Replace all spaces with figure spaces for alignment
        String padded = padText.replace(' ', '\u2007');
        return new SpeedReading(formatted, padded);
    }

    // Compute current speed, return SpeedReading
    public static SpeedReading sampleSpeed(TrafficSpeedMonitor monitor) {
        // Total bytes for all interfaces, sampled at least 0.8 s apart.
        try {
            long now = android.os.SystemClock.elapsedRealtime();

            long currentRx = TrafficStats.getTotalRxBytes();
            long currentTx = TrafficStats.getTotalTxBytes();

            // UNSUPPORTED sentinel — API not available on this device
            if (currentRx == -1L || currentTx == -1L) {
                return monitor.speed;
            }

            // Both zero after having a sample? keep last value
            if (currentRx == 0L && currentTx == 0L && monitor.lastSampleTime > 0L) {
                return monitor.speed;
            }

            // First sample — initialize baseline
            if (monitor.lastSampleTime <= 0L) {
                monitor.lastRxBytes = currentRx;
                monitor.lastTxBytes = currentTx;
                monitor.lastSampleTime = now;
                return monitor.speed;
            }

            // Seconds since boot, so a change of the wall clock cannot stall or skew the speed.
            double elapsed = (now - monitor.lastSampleTime) / 1000.0;

            // Too short interval — skip
            if (elapsed < 0.8) {
                // The baseline is kept, so the next call measures over the longer interval.
                return monitor.speed;
            }

            // Delta RX
            long rxDelta = currentRx - monitor.lastRxBytes;
            // A counter below its baseline counts as no traffic.
            if (rxDelta < 0L) rxDelta = 0L;

            // Delta TX
            long txDelta = currentTx - monitor.lastTxBytes;
            if (txDelta < 0L) txDelta = 0L;

            long totalDelta = rxDelta + txDelta;

            // Sanity cap: ignore a total delta of 250 MB or more
            if (totalDelta < 262144000L) {
                // For example, 2048000 bytes over 2.0 s gives 1024000 B/s, shown as "1000.0 KB/s".
                monitor.speed = formatSpeed(((double) totalDelta) / elapsed);
            }

            // The baseline advances even when the cap skipped the update, so that burst is never
            // counted.
            monitor.lastRxBytes = currentRx;
            monitor.lastTxBytes = currentTx;
            monitor.lastSampleTime = now;

            return monitor.speed;
        } catch (Exception e) {
            // Any failure returns a fresh N/A reading and leaves speed and baselines unchanged.
            return new SpeedReading("N/A", "N/A");
        }
    }
}
