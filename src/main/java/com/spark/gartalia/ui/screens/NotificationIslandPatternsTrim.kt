/*
 * Function object that returns its input with leading and trailing whitespace removed.
 */
package com.spark.gartalia.ui.screens

internal object NotificationIslandPatternsTrim : Function1<String, String> {
    override fun invoke(line: String): String = line.trim()
}
