package app.backup

/** One network speed sample from TrafficSpeedMonitor: plain text, and the same padded with figure spaces. */
data class SpeedReading(val text: String, val paddedText: String)
