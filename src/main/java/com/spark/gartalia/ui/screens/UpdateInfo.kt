package com.spark.gartalia.ui.screens

/** The outcome of an update check: [hasUpdate] when [version] is newer than the running one. */
data class UpdateInfo(
    val hasUpdate: Boolean,
    val version: String,
    val describe: String,
    val force: Boolean = false,
    val downloadUrl: String? = null,
)
