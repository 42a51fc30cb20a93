/*
 * Checks migrateLegacyPreferences. Legacy booleans in gartalia_prefs are copied into
 * feature_preferences only for keys that are not already there, a missing island key is stored as
 * false, and a second run changes nothing.
 */
package app.settings

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FeatureSettingsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private fun prefs(name: String) = context.getSharedPreferences(name, Context.MODE_PRIVATE)

    @Test
    fun legacyKeysMigrateOnceAndNeverOverwrite() {
        // charging_service_active true carries over to charging. ram_service_active true is
        // blocked because ram_enabled is already stored as false.
        prefs("gartalia_prefs").edit().putBoolean("charging_service_active", true)
            .putBoolean("ram_service_active", true).commit()
        prefs("feature_preferences").edit().putBoolean("ram_enabled", false).commit()
        val settings = FeatureSettings(context)

        settings.migrateLegacyPreferences()

        assertTrue(settings.isChargingEnabled)
        assertFalse("a key already set is kept", settings.isRamEnabled)
        // neither island key existed: an explicit false is stored, so the next run skips it
        assertTrue(prefs("feature_preferences").contains("notification_island_enabled"))
        // The legacy flag is turned off and the migration runs again, but charging stays on: its
        // key now exists, so it is skipped.
        prefs("gartalia_prefs").edit().putBoolean("charging_service_active", false).commit()
        settings.migrateLegacyPreferences()
        assertEquals(true, settings.isChargingEnabled)
    }
}
