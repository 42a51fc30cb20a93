/*
 * One timestamped sample value; voltage and current may be set only for power samples.
 */
package app.battery

data class DataPoint(
    val timestamp: Long,
    val value: Double,
    val voltageV: Double? = null,
    val currentA: Double? = null
)
