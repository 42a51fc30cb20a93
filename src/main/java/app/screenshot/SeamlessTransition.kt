/*
 * Starts an activity with a system seamless view animation when the device and window allow it,
 * and with a plain startActivity in every other case. startSeamlessActivity checks the
 * manufacturer and window mode and loads the animation class by reflection. buildSeamlessBundle
 * then checks the class version, fills a Bundle with keys read from the class's static String
 * fields and registers the source view. Only a non-null bundle is passed as launch options; any
 * reflection failure ends in the plain start.
 */
package app.screenshot

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import java.lang.ref.WeakReference

internal object SeamlessTransition {
    private const val TAG = "OplusViewSeamless"
    private const val MIN_VERSION = 38001
    private const val SEAMLESS_CLASS_NAME = "com.oplus.animation.OplusViewSeamless"

    /**
     * Weak references to views launched with a seamless bundle, appended in launch order; holding
     * them weakly lets the views be collected while still queued.
     */
    val sourceViews = ArrayDeque<WeakReference<View>>()

    fun startSeamlessActivity(
        activity: Activity,
        sourceView: View,
        sourceRect: Rect,
        coverBitmap: Bitmap?,
        intent: Intent,
        cornerColor: Int,
        cornerRadius: Float,
    ) {
        // Case-insensitive match on two manufacturer names; any other device, or one in
        // multi-window or picture-in-picture mode, goes straight to a plain start.
        val isOppo =
            Build.MANUFACTURER.equals("OPPO", ignoreCase = true) ||
                Build.MANUFACTURER.equals("OnePlus", ignoreCase = true)
        val seamlessBundle =
            if (isOppo && !activity.isInMultiWindowMode() && !activity.isInPictureInPictureMode()) {
                // A missing seamless class falls back to a plain start without logging.
                val seamlessClass = runCatching { Class.forName(SEAMLESS_CLASS_NAME) }.getOrNull()
                seamlessClass?.let { foundClass ->
                    runCatching {
                        // Any exception thrown by the reflection calls inside, such as a missing
                        // method or field or a failed cast, is logged at debug level and becomes
                        // null.
                        buildSeamlessBundle(
                            seamlessClass = foundClass,
                            activity = activity,
                            sourceView = sourceView,
                            sourceRect = sourceRect,
                            coverBitmap = coverBitmap,
                            cornerColor = cornerColor,
                            cornerRadius = cornerRadius,
                        )
                    }.onFailure { error ->
                        Log.d(TAG, "View 无缝动画不可用，使用普通跳转", error)
                    }.getOrNull()
                }
            } else {
                null
            }

        if (seamlessBundle == null) {
            activity.startActivity(intent)
        } else {
            // The view is queued only on the seamless path, and before the launch call.
            sourceViews.addLast(WeakReference(sourceView))
            activity.startActivity(intent, seamlessBundle)
        }
    }

    private fun buildSeamlessBundle(
        seamlessClass: Class<*>,
        activity: Activity,
        sourceView: View,
        sourceRect: Rect,
        coverBitmap: Bitmap?,
        cornerColor: Int,
        cornerRadius: Float,
    ): Bundle? {
        // getVersion is invoked as a static method; a result that is not an Int returns null, so
        // the caller falls back. For example, 38000 also returns null on the next line, while
        // 38001 or higher continues.
        val currentVersion = seamlessClass.getMethod("getVersion").invoke(null) as? Int ?: return null
        if (currentVersion < MIN_VERSION) return null

        val bundle =
            Bundle().apply {
                putBoolean(seamlessClass.getStringField("VIEW_SEAMLESS_OPEN"), true)
                putInt(seamlessClass.getStringField("BUNDLE_COLOR"), cornerColor)
                putFloat(seamlessClass.getStringField("BUNDLE_RADIUS"), cornerRadius)
                putBoolean(seamlessClass.getStringField("BUNDLE_VIEW_VISIBLE"), true)
                putParcelable(seamlessClass.getStringField("BUNDLE_RECT"), sourceRect)
                coverBitmap?.let {
                    putParcelable(seamlessClass.getStringField("BUNDLE_BITMAP"), it)
                }
            }

        val callbackClass = Class.forName("$SEAMLESS_CLASS_NAME\$AnimationCallback")
        // setSeamlessView is invoked statically with a null callback; a non-Boolean or false
        // result makes this method return null, so the filled bundle is discarded.
        val isSet =
            seamlessClass
                .getMethod(
                    "setSeamlessView",
                    View::class.java,
                    Context::class.java,
                    Bundle::class.java,
                    callbackClass,
                ).invoke(null, sourceView, activity, bundle, null) as? Boolean
                ?: false
        return bundle.takeIf { isSet }
    }

    /**
     * Reads a public static field by name and casts it to String; a missing or non-String field
     * throws, which startSeamlessActivity's runCatching catches when called from
     * buildSeamlessBundle.
     */
    fun Class<*>.getStringField(name: String): String =
        getField(name).get(null) as String
}
