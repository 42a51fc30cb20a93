/*
 * Summarises an export: the output file name plus counts of keys and assets written.
 */
package app.backup

data class ExportResult(val fileName: String, val keyCount: Int, val assetCount: Int)
