/*
 * Robolectric tests of ConfigBackup. A full export survives wiping the prefs and files and then
 * re-importing, a version 1 backup has its legacy keys renamed, converted and merged, and JSON
 * that cannot be used is refused with null. Values are seeded with commit(), so they are on file
 * before ConfigBackup reads them.
 */
package app.backup

import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigBackupTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun exportedSettingsImportIntoAFreshApp() {
        // Seeds a boolean, an int and a string set, so the typed reads at the end only pass if the
        // export keeps each value's type.
        prefs("feature_preferences").edit().putBoolean("lyrics_enabled", true)
            .putInt("ram_alert_threshold", 80).putStringSet("notification_list_packages", setOf("a.b", "c.d")).commit()
        // 12.5 is read back with getFloat at the end, so both the float type and the fraction must
        // survive the round trip.
        prefs("gartalia_prefs").edit().putString("theme_mode", "dark").putFloat("theme_background_blur", 12.5f).commit()
        // the custom card page keeps its icon as a file of its own
        val icon = File(context.filesDir, "custom_card_icon.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The URI points into filesDir, which is wiped before the import. The restored URI must
        // name a file that still holds bytes 1, 2, 3, so the export has to carry the icon's
        // content and not only its path.
        prefs("feature_preferences").edit().putString("custom_card_icon_uri", Uri.fromFile(icon).toString()).commit()
        val exported = ConfigBackup.exportConfig(context).toString()

        // Clearing both prefs files and deleting every file in filesDir leaves the import nothing
        // left over to reuse.
        listOf("feature_preferences", "gartalia_prefs").forEach { prefs(it).edit().clear().commit() }
        context.filesDir.listFiles()!!.forEach { it.delete() }
        // importConfig returns null when it refuses a backup; the !! makes a refused import fail
        // right here.
        val result = ConfigBackup.importConfig(context, exported)!!
        val restoredIcon = File(Uri.parse(prefs("feature_preferences").getString("custom_card_icon_uri", null)).path!!)
        assertEquals(listOf<Byte>(1, 2, 3), restoredIcon.readBytes().toList())

        // Six keys were seeded. A lower bound of five holds whether or not the icon URI is counted
        // as applied.
        assertTrue(result.applied >= 5)
        assertTrue(prefs("feature_preferences").getBoolean("lyrics_enabled", false))
        assertEquals(80, prefs("feature_preferences").getInt("ram_alert_threshold", 0))
        assertEquals(setOf("a.b", "c.d"), prefs("feature_preferences").getStringSet("notification_list_packages", null))
        assertEquals("dark", prefs("gartalia_prefs").getString("theme_mode", null))
        assertEquals(12.5f, prefs("gartalia_prefs").getFloat("theme_background_blur", 0f))
    }

    @Test
    fun legacyKeysAreMappedAndMerged() {
        // A version 1 backup: old key names sit flat under "settings", unlike the schema_version
        // and prefs layout that the refusal test uses.
        val legacy = JSONObject().put("version", 1).put("settings", JSONObject()
            .put("charging_service_active", true)
            // OR: one true source is enough
            .put("enable_wechat_notification", false).put("intercept_show_island", true)
            .put("wechat_show_dismiss", false).put("show_close_button_in_intercept", true)
            // capsule: app name with content gives "content"
            .put("capsule_show_app_name", true).put("capsule_show_content", true)
            // seconds to milliseconds, the sms duration wins and is clamped
            .put("wechat_display_duration", 3).put("sms_display_duration", 45)
            .put("intercept_list_mode", "BLACKLIST_ONLY")
            // a blank regex gives no set entry
            .put("sms_custom_regex_verification", "")
            .put("welcomed", true)
            // plain JSON numbers, read back with getLong and getFloat
            .put("refresh_rate_lyric", 300).put("custom_background_opacity", 1))

        // The result is only required to be non-null; the assertions below read the target prefs
        // files directly.
        ConfigBackup.importConfig(context, legacy.toString())!!

        val features = prefs("feature_preferences")
        // 300 and 1 went in as plain JSON ints, yet getLong and getFloat succeed, so the import
        // converts each number to the type its target key is read with.
        assertEquals(300L, prefs("gartalia_prefs").getLong("refresh_rate_lyric", 0L))
        assertEquals(1f, prefs("gartalia_prefs").getFloat("theme_background_opacity", 0f))
        assertTrue(features.getBoolean("charging_enabled", false))
        assertTrue(features.getBoolean("notification_island_enabled", false))
        assertTrue(features.getBoolean("notification_dismiss_action_enabled", false))
        assertEquals("content", features.getString("capsule_display_mode", null))
        // The inputs are 3 s for wechat and 45 s for sms. The sms value wins and is clamped to 30
        // s, which is stored as 30000 ms.
        assertEquals(30000L, features.getLong("notification_auto_dismiss_millis", 0))
        assertTrue(features.getBoolean("notification_list_is_blacklist", false))
        // A blank regex gives an empty set: the key is present, but the set holds no empty-string
        // entry.
        assertEquals(emptySet<String>(), features.getStringSet("verification_code_regexes", null))
        assertFalse("a known unmapped key is not copied", prefs("gartalia_prefs").contains("welcomed"))
    }

    @Test
    fun unusableBackupsAreRefused() {
        // Three refusals: text that is not JSON, schema_version 0 even though a prefs object is
        // present, and schema_version 2 with no prefs object.
        assertNull(ConfigBackup.importConfig(context, "not json"))
        assertNull(ConfigBackup.importConfig(context, JSONObject().put("schema_version", 0).put("prefs", JSONObject()).toString()))
        assertNull(ConfigBackup.importConfig(context, JSONObject().put("schema_version", 2).toString()))
    }
}
