package com.spark.gartalia.sdk.host

import android.content.Context
import android.content.pm.PackageManager

/**
 * The packages allowed to post islands through the SDK. Until the user changes the list, only
 * this app itself is allowed.
 */
class SdkWhitelistManager private constructor(private val context: Context) {
    internal val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** 对外 SDK: while off, calls from other packages are refused. */
    val isSdkEnabled: Boolean get() = prefs.getBoolean(KEY_SDK_ENABLED, true)

    val allowedPackages: Set<String>
        get() = prefs.getStringSet(KEY_ALLOWED, null)?.toSet() ?: setOf(context.packageName)

    fun allow(packageName: String) {
        prefs.edit().putStringSet(KEY_ALLOWED, allowedPackages + packageName).apply()
    }

    fun disallow(packageName: String) {
        prefs.edit().putStringSet(KEY_ALLOWED, allowedPackages - packageName).apply()
    }

    fun isPackageInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** The app's label, or the package name when it is not installed. */
    fun getAppName(packageName: String): String = try {
        val pm = context.packageManager
        pm.getApplicationInfo(packageName, 0).loadLabel(pm).toString()
    } catch (e: PackageManager.NameNotFoundException) {
        packageName
    }

    companion object {
        private const val PREFS_NAME = "sdk_whitelist"
        private const val KEY_ALLOWED = "allowed_packages"
        const val KEY_SDK_ENABLED = "sdk_enabled"

        @Volatile private var instance: SdkWhitelistManager? = null

        fun get(context: Context): SdkWhitelistManager =
            instance ?: synchronized(this) {
                instance ?: SdkWhitelistManager(context.applicationContext).also { instance = it }
            }
    }
}
