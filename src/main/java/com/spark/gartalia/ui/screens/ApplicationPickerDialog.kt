package com.spark.gartalia.ui.screens

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

/** The label and package name of an installed application. */
internal fun toInstalledApplication(pm: PackageManager, info: ApplicationInfo): InstalledApplication =
    InstalledApplication(pm.getApplicationLabel(info).toString(), info.packageName)

/**
 * The installed applications, system ones only when [showSystemApps]; the packages of
 * [initialSelection] come first, then by label.
 */
internal fun installedApplications(
    context: Context,
    initialSelection: Set<String>,
    showSystemApps: Boolean
): List<InstalledApplication> {
    val pm = context.packageManager
    return pm.getInstalledApplications(0)
        .filter { showSystemApps || it.flags and ApplicationInfo.FLAG_SYSTEM == 0 }
        .map { toInstalledApplication(pm, it) }
        .sortedWith(compareBy<InstalledApplication>({ it.packageName !in initialSelection }, { it.label.lowercase() }))
}

/** The icon of [packageName], or null when it has none. */
@Composable
internal fun rememberAppIcon(context: Context, packageName: String): ImageBitmap? = remember(packageName) {
    runCatching {
        val drawable = context.packageManager.getApplicationIcon(packageName)
        val size = 96
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(Canvas(bitmap))
        bitmap.asImageBitmap()
    }.getOrNull()
}
