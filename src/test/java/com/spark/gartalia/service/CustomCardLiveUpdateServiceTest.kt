/*
 * Checks that the custom card service posts the title, text and capsule text stored in
 * preferences, and that blank mode posts a card with all three empty even after the user has
 * dismissed it.
 */
package com.spark.gartalia.service

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.liveupdate.LiveUpdateManager
import com.spark.gartalia.monitor.awaitIsland
import com.spark.gartalia.monitor.text
import com.spark.gartalia.monitor.title
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CustomCardLiveUpdateServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)

    /**
     * Runs before each test, so both tests start from the same stored card.
     */
    @Before
    fun card() {
        prefs.edit().putString("custom_card_title", "Gym").putString("custom_card_text", "Leg day")
            .putString("custom_card_critical_text", "18:30").commit()
    }

    @Test
    fun startingTheServicePostsTheCardWithItsTexts() {
        Robolectric.buildService(CustomCardLiveUpdateService::class.java).create().startCommand(0, 1)

        val island = awaitIsland(context) { it.title == "Gym" }!!
        assertEquals("Leg day", island.text)
        assertEquals("18:30", island.extras.getString("android.shortCriticalText"))
    }

    @Test
    fun blankModeShowsNoTextEvenAfterTheUserDismissedTheCard() {
        prefs.edit().putBoolean("custom_card_island_blank_mode", true).commit()
        // Dismissing the session first stands for the user closing the card; starting the service
        // must still post it again.
        LiveUpdateManager.getInstance(context).dismiss(CustomCardLiveUpdateService.SESSION_ID)

        Robolectric.buildService(CustomCardLiveUpdateService::class.java).create().startCommand(0, 1)

        // The match is on an empty capsule string, not a missing one, so the blank card still
        // carries the extra.
        val island = awaitIsland(context) { it.extras.getString("android.shortCriticalText") == "" }!!
        assertEquals("", island.title.orEmpty())
        assertEquals("", island.text.orEmpty())
    }
}
