/*
 * Holds one installed app's display label and package name.
 */
package com.spark.gartalia.ui.screens

data class InstalledApplication(
    val label: String,
    val packageName: String
)
