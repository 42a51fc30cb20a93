/*
 * Builds ActivityOptions that ask the system to open an activity in a small, centered freeform
 * window, choosing a vendor-specific windowing mode code. resolveFreeformMode picks the preferred
 * code from a saved preference or device checks, getCandidateModes adds fallbacks, and
 * trySetWindowingMode applies the first code the platform accepts through plain reflection or
 * HiddenApiBypass. makeFreeformOptions hands such options back to the caller, while
 * startInFreeform launches the intent itself, retrying across modes and task flag sets. The shared
 * hiddenApiReady flag makes hidden API setup run until it first succeeds and be skipped
 * afterwards; extractIntent reads the Intent behind a PendingIntent.
 */
package app.backup

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.util.Log
import app.settings.FeatureSettings
import com.spark.gartalia.service.LiveUpdateClickProxyActivity
import org.lsposed.hiddenapibypass.HiddenApiBypass
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("BlockedPrivateApi", "SoonBlockedPrivateApi")
object FreeformHelper {
    private const val TAG = "FreeformHelper"

    /**
     * Read from the prefs passed in; -1, the default when the key is absent, means no saved
     * choice.
     */
    private const val PREF_FREEFORM_MODE_CODE = "freeform_mode_code"
    /**
     * Percent of each display side used by the window, read from FeatureSettings and clamped to
     * 40..85 in computeWindowBounds.
     */
    private const val KEY_SMALL_WINDOW_SIZE_PERCENT = "small_window_size_percent"
    private const val DEFAULT_SMALL_WINDOW_SIZE_PERCENT = 62
    private const val MIN_SMALL_WINDOW_SIZE_PERCENT = 40
    private const val MAX_SMALL_WINDOW_SIZE_PERCENT = 85

    private const val WINDOWING_MODE_FREEFORM = 5
    private const val HUAWEI_WINDOWING_MODE_FREEFORM = 102
    /** ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOW_ALWAYS (API 36), above the SDK this builds against. */
    private const val MODE_BACKGROUND_ACTIVITY_START_ALLOW_ALWAYS = 3
    private const val OPPO_WINDOWING_MODE_FREEFORM = 100
    private const val VIVO_WINDOWING_MODE_FREEFORM = 106
    private const val MEIZU_WINDOWING_MODE_FREEFORM = 11

    /**
     * Passed to addHiddenApiExemptions only when plain reflection on setLaunchWindowingMode
     * throws.
     */
    private val HIDDEN_API_SIGNATURES = listOf(
        "Landroid/app/ActivityOptions;",
        "Landroid/app/PendingIntent;",
        "L"
    )

    /**
     * Set only after setup completes without throwing, so a failed exemption is retried on the
     * next call.
     */
    private val hiddenApiReady = AtomicBoolean(false)

    /**
     * Preferred mode first, then standard freeform code 5, then the Huawei code on Huawei or Honor
     * devices; e.g. preferred 100 on a non-Huawei device gives [100, 5].
     */
    private fun getCandidateModes(mode: Int): List<Int> {
        return buildList {
            add(mode)
            if (mode != WINDOWING_MODE_FREEFORM) add(WINDOWING_MODE_FREEFORM)
            if (isHuaweiDevice() && mode != HUAWEI_WINDOWING_MODE_FREEFORM) {
                add(HUAWEI_WINDOWING_MODE_FREEFORM)
            }
        }.distinct()
    }

    private fun isHuaweiDevice(): Boolean {
        val manufacturer = android.os.Build.MANUFACTURER.lowercase(java.util.Locale.getDefault())
        return manufacturer.contains("huawei") || manufacturer.contains("honor")
    }

    /**
     * Runs getprop and returns its trimmed output; any failure yields an empty string, which
     * callers treat as the property being absent.
     */
    private fun getSystemProperty(key: String): String {
        return runCatching {
            val process = Runtime.getRuntime().exec(arrayOf("getprop", key))
            // destroy closes its streams and lets the process be reaped.
            try { process.inputStream.bufferedReader().use { it.readText() }.trim() } finally { process.destroy() }
        }.getOrDefault("")
    }

    private fun resolveFreeformMode(
        activity: LiveUpdateClickProxyActivity,
        prefs: android.content.SharedPreferences
    ): Int {
        // Checks run in order and the first match wins: saved code, Huawei/Honor, the OPPO family
        // (safe center, manufacturer or opporom property), a vivo OS property, a Flyme display
        // string, then code 5.
        val prefMode = prefs.getInt(PREF_FREEFORM_MODE_CODE, -1).takeIf { it != -1 }
        if (prefMode != null) {
            return prefMode
        }

        if (isHuaweiDevice()) {
            return HUAWEI_WINDOWING_MODE_FREEFORM
        }

        val isOppo = NotificationPermissions.hasOplusSafeCenter(activity) ||
                      android.os.Build.MANUFACTURER.lowercase(java.util.Locale.getDefault()).let { 
                          it.contains("oppo") || it.contains("realme") || it.contains("oneplus") || it.contains("tcl")
                      } || 
                      getSystemProperty("ro.build.version.opporom").isNotBlank()

        if (isOppo) {
            return OPPO_WINDOWING_MODE_FREEFORM
        }

        val isVivo = getSystemProperty("ro.vivo.os.version").isNotBlank()
        if (isVivo) {
            return VIVO_WINDOWING_MODE_FREEFORM
        }

        if (android.os.Build.DISPLAY.uppercase(java.util.Locale.getDefault()).contains("FLYME")) {
            return MEIZU_WINDOWING_MODE_FREEFORM
        }

        return WINDOWING_MODE_FREEFORM
    }

    @SuppressLint("PrivateApi", "BlockedPrivateApi")
    private fun ensureHiddenApiAccess(options: ActivityOptions?) {
        if (hiddenApiReady.get()) return
        // Reflection succeeding shows access already works; only its failure triggers the
        // exemption. With options passed in, this also sets mode 5 on them, which later
        // trySetWindowingMode calls overwrite.
        runCatching {
            val target = options ?: ActivityOptions.makeBasic()
            try {
                ActivityOptions::class.java.getMethod("setLaunchWindowingMode", Int::class.javaPrimitiveType)
                    .invoke(target, WINDOWING_MODE_FREEFORM)
            } catch (e: Throwable) {
                HiddenApiBypass.addHiddenApiExemptions(*HIDDEN_API_SIGNATURES.toTypedArray())
            }
            hiddenApiReady.set(true)
        }.exceptionOrNull()?.let { Log.w(TAG, "hidden API setup failed", it) }
    }

    fun makeFreeformOptions(
        activity: LiveUpdateClickProxyActivity,
        prefs: android.content.SharedPreferences
    ): ActivityOptions {
        val options = ActivityOptions.makeBasic()
        ensureHiddenApiAccess(options)
        val preferredMode = resolveFreeformMode(activity, prefs)
        // Stops at the first accepted mode; if none is accepted the options are still returned
        // without a windowing mode.
        for (mode in getCandidateModes(preferredMode)) {
            if (trySetWindowingMode(options, mode)) {
                break
            }
        }
        if (preferredMode == HUAWEI_WINDOWING_MODE_FREEFORM || isHuaweiDevice()) {
            applyLaunchStackId(options)
        }
        // A failure here is swallowed so the caller still gets usable options.
        runCatching {
            options.setLaunchBounds(computeWindowBounds(activity))
        }
        return options
    }

    private fun computeWindowBounds(activity: LiveUpdateClickProxyActivity): Rect {
        val metrics = activity.resources.displayMetrics
        val scale = FeatureSettings(activity).featurePrefs.getInt(KEY_SMALL_WINDOW_SIZE_PERCENT, DEFAULT_SMALL_WINDOW_SIZE_PERCENT)
            .coerceIn(MIN_SMALL_WINDOW_SIZE_PERCENT, MAX_SMALL_WINDOW_SIZE_PERCENT) / 100f
        // With a 1080x2400 display and the default 62 percent, width is 669 and height 1488,
        // giving Rect(205, 456, 874, 1944); sizes below 240 wide or 400 high are raised to those
        // minimums.
        var width = (metrics.widthPixels * scale).toInt()
        if (width < 240) width = 240
        var height = (metrics.heightPixels * scale).toInt()
        if (height < 400) height = 400
        val left = (metrics.widthPixels - width) / 2
        val top = (metrics.heightPixels - height) / 2
        val right = (metrics.widthPixels + width) / 2
        val bottom = (metrics.heightPixels + height) / 2
        return Rect(left, top, right, bottom)
    }

    private fun trySetWindowingMode(options: ActivityOptions, mode: Int): Boolean {
        // runCatching is inline, so return true exits the function directly; if plain reflection
        // throws, HiddenApiBypass retries the call, and false means both failed.
        runCatching {
            ActivityOptions::class.java.getMethod("setLaunchWindowingMode", Int::class.javaPrimitiveType)
                .invoke(options, mode)
            return true
        }
        return runCatching {
            HiddenApiBypass.invoke(
                ActivityOptions::class.java,
                options,
                "setLaunchWindowingMode",
                mode
            )
            true
        }.getOrDefault(false)
    }

    private fun applyLaunchStackId(options: ActivityOptions) {
        // Any error is ignored, including the method being absent on this platform.
        runCatching {
            ActivityOptions::class.java.getMethod("setLaunchStackId", Int::class.javaPrimitiveType)
                .invoke(options, 2)
        }
    }

    fun startInFreeform(
        activity: LiveUpdateClickProxyActivity,
        baseIntent: Intent,
        prefs: android.content.SharedPreferences
    ): Boolean {
        ensureHiddenApiAccess(null)
        val preferredMode = resolveFreeformMode(activity, prefs)
        // Each mode is tried with every flag set, most specific first, before moving on to the
        // next mode.
        val flagSets = listOf(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK,
            Intent.FLAG_ACTIVITY_NEW_TASK
        )
        for (mode in getCandidateModes(preferredMode)) {
            for (flags in flagSets) {
                runCatching {
                    // A fresh Intent copy and fresh options per attempt keep flags and settings
                    // from earlier attempts out of this one.
                    val launchIntent = Intent(baseIntent).apply { addFlags(flags) }
                    val options = ActivityOptions.makeBasic().also { ensureHiddenApiAccess(it) }
                    if (!trySetWindowingMode(options, mode)) {
                        // A mode that cannot be set counts as not started, so nothing is launched
                        // for this attempt.
                        return@runCatching false
                    }
                    if (mode == HUAWEI_WINDOWING_MODE_FREEFORM || isHuaweiDevice()) {
                        applyLaunchStackId(options)
                    }
                    runCatching {
                        options.setLaunchBounds(computeWindowBounds(activity))
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        runCatching { options.setPendingIntentBackgroundActivityStartMode(MODE_BACKGROUND_ACTIVITY_START_ALLOW_ALWAYS) }
                    }
                    // If this throws, the mode is logged and the next combination tried; the first
                    // launch that returns normally makes the function return true.
                    activity.startActivity(launchIntent, options.toBundle())
                    true
                }.onSuccess { started -> if (started) return true }
                    .onFailure { error -> Log.w(TAG, "freeform mode=$mode failed: ${error.message}") }
            }
        }
        // Reached only when every mode and flag set combination failed or was skipped.
        return false
    }

    fun extractIntent(intent: PendingIntent): Intent? {
        ensureHiddenApiAccess(null)
        // HiddenApiBypass is tried before plain reflection; null results when both throw or the
        // value is not an Intent.
        return runCatching {
            (HiddenApiBypass.invoke(PendingIntent::class.java, intent, "getIntent") as? Intent)
        }.getOrNull() ?: runCatching {
            PendingIntent::class.java.getMethod("getIntent").invoke(intent) as? Intent
        }.getOrNull()
    }
}
