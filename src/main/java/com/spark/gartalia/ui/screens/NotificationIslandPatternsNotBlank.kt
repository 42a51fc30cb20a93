/*
 * Predicate object that keeps strings containing at least one non-whitespace character.
 */
package com.spark.gartalia.ui.screens

internal object NotificationIslandPatternsNotBlank : Function1<String, Boolean> {
    override fun invoke(line: String): Boolean = line.isNotBlank()
}
