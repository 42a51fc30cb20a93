/*
 * Checks the update and announcement paths against the local server of UpdateServerRule. check
 * turns the callback of checkUpdate into a blocking return; the worker test waits on the
 * notification shade instead. Each test serves a file first, then clears the server to show that
 * the cached copy still answers. The announcement test also reads the marks that GartaLiaHelper
 * stores in the same preferences file where the rule writes update_base_url.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.backup.Announcement
import app.backup.GartaLiaHelper
import app.backup.OrderComparator
import com.spark.gartalia.ui.screens.UpdateInfo
import com.spark.gartalia.ui.screens.checkUpdate
import java.util.Optional
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("gartalia_announcement", Context.MODE_PRIVATE)
    @get:Rule val updateServer = UpdateServerRule()
    /**
     * A getter, so every access reaches the map of the rule instance that belongs to the current
     * test.
     */
    private val files get() = updateServer.files

    private fun check(currentVersion: String): UpdateInfo? {
        // Capacity one is enough for the single callback. Optional is needed because the queue
        // rejects null, while the callback may pass null.
        val result = ArrayBlockingQueue<Optional<UpdateInfo>>(1)
        checkUpdate(context, currentVersion) { result.put(Optional.ofNullable(it)) }
        // Waits at most 10 s. If no callback came, poll returns null and !! throws, which fails
        // the test.
        return result.poll(10, TimeUnit.SECONDS)!!.orElse(null)
    }

    @Test
    fun newerVersionIsNotifiedAndOfferedSameVersionIsNot() {
        files["/raw/config/stable.json"] =
            """{"latestVersion":"3.10.0","describe":"修复若干问题","force":false,"downloadUrl":"http://127.0.0.1/a.apk"}"""
        UpdateCheckWorker.checkNow(context)
        val shade = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Up to 100 sleeps of 50 ms give the notification about 5 s to appear. Once it is there,
        // the remaining passes do not sleep.
        repeat(100) { if (shade.allNotifications.isEmpty()) Thread.sleep(50) }
        assertEquals("发现新版本 3.10.0", shade.allNotifications.single().extras.getCharSequence(Notification.EXTRA_TITLE).toString())

        // versions compare by number: 3.10.0 is newer than 3.2.0
        val info = check("3.2.0")!!
        assertTrue(info.hasUpdate)
        assertEquals("http://127.0.0.1/a.apk", info.downloadUrl)
        assertFalse(check("3.10.0")!!.hasUpdate)
        // with the server gone, the cached config still answers
        files.clear()
        assertEquals("3.10.0", check("3.2.0")!!.version)
    }

    @Test
    fun announcementsAreFilteredCachedAndOrderedAndMarksAreKept() {
        // The test expects c to be filtered out, the bare 7 to be skipped, and the empty url of d
        // to be read as null.
        files["/raw/announcements/index.json"] = """{"items":[
            {"id":"a","title":"A"},
            {"id":"b","title":"B","type":"force","target":"stable"},
            {"id":"c","title":"C","type":"force","target":"pengpai"},
            {"id":"d","title":"D","type":"dismissible","url":""},
            7]}"""
        val fetched = GartaLiaHelper.fetchAnnouncements(context)
        // The expected order puts the force item first, the dismissible one next and the untyped
        // one last.
        assertEquals(listOf("b", "d", "a"), fetched.sortedWith(OrderComparator(0)).map(Announcement::id))
        assertEquals(null, fetched.first { it.id == "d" }.url)

        files.clear()
        // This fetch is served from the cache and must equal the first fetch.
        assertEquals(fetched, GartaLiaHelper.fetchAnnouncements(context))

        GartaLiaHelper.markDismissed(context, "d")
        GartaLiaHelper.markDismissed(context, "a")
        GartaLiaHelper.markShownOnce(context, "a")
        // The two marks on a stay apart: dismissing adds a to one set, and showing once adds it to
        // another.
        assertEquals(setOf("d", "a"), prefs.getStringSet("dismissed_ids", null))
        assertEquals(setOf("a"), prefs.getStringSet("shown_once_ids", null))
    }
}
