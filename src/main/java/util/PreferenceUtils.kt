/*
 * Writes one boolean to a SharedPreferences file with apply(), which does not wait for the disk
 * write.
 */
package util

import android.content.SharedPreferences

object PreferenceUtils {
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
