/*
 * Immutable record of a transition's activity, source view, bounds, corner color, pixel radius,
 * optional snapshot and creation time, stamped by default.
 */
package app.screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View

internal data class TransitionSource(
    val activity: Activity,
    val view: View,
    val rect: Rect,
    val color: Int,
    val radiusPx: Float,
    val snapshot: Bitmap? = null,
    val createdAtMillis: Long = System.currentTimeMillis(),
)
