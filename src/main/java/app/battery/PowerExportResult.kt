/*
 * Where a CSV export was written and how many points it holds.
 */
package app.battery

data class PowerExportResult(
    val filePath: String,
    val fileName: String,
    val pointCount: Int
)
