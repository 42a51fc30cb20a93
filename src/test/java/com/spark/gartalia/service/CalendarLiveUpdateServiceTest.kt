/*
 * Checks that the calendar service, with the permission granted and the feature on, reads meetings
 * from the instances table of a fake calendar provider. Only that table holds the next occurrence
 * of the weekly meeting, so the island shows the right start only if the service uses it.
 */
package com.spark.gartalia.service

import android.Manifest
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import androidx.test.core.app.ApplicationProvider
import com.spark.gartalia.monitor.awaitIsland
import com.spark.gartalia.monitor.text
import com.spark.gartalia.monitor.title
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CalendarLiveUpdateServiceTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A weekly meeting first held a week ago: only its occurrence in the instances table falls in the next 24 h. */
    class WeeklyMeetingProvider : ContentProvider() {
        // MatrixCursor.addRow needs one value per projected column, so the service's query must
        // ask for exactly two columns, the title first and the start time second.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(projection).apply {
                val now = System.currentTimeMillis()
                // Worked numbers: the instance starts 30 min 30 s from now and is shown as 30
                // 分钟后开始. The other row starts a week ago plus 30 min, outside the next 24 h, so
                // using it would not give this text.
                if (uri.pathSegments.first() == "instances") addRow(arrayOf("周会", now + 30 * 60_000L + 30_000L))
                else addRow(arrayOf("周会", now - 7 * 24 * 3_600_000L + 30 * 60_000L))
            }
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun startingTheServicePostsTheNextOccurrence() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.READ_CALENDAR)
        context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit().putBoolean("calendar_enabled", true).commit()
        // Registering under CalendarContract.AUTHORITY routes the service's calendar queries to
        // this provider.
        Robolectric.buildContentProvider(WeeklyMeetingProvider::class.java).create(CalendarContract.AUTHORITY)

        val service = Robolectric.buildService(CalendarLiveUpdateService::class.java).create().startCommand(0, 1)

        val island = awaitIsland(context) { it.title == "周会" }
        assertEquals("周会 · 30 分钟后开始", island?.text)
        service.destroy()
    }
}
