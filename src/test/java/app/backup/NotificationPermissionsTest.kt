/*
 * Checks that getPermissionHints returns, for each feature key, the hint for every permission that
 * feature still lacks, and nothing for what is already granted. Robolectric's shadows grant
 * permissions and switch notifications off partway through, so the same call is checked before and
 * after.
 */
package app.backup

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationPermissionsTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun hintsNameWhatEachFeatureStillLacks() {
        // With nothing granted: calendar lacks one permission, heart_rate lacks the two Bluetooth
        // ones, and lyrics lacks notification-listener access.
        assertEquals(listOf("日历权限"), NotificationPermissions.getPermissionHints(context, "calendar"))
        assertEquals(listOf("蓝牙连接权限", "蓝牙扫描权限"), NotificationPermissions.getPermissionHints(context, "heart_rate"))
        assertEquals(listOf("通知使用权"), NotificationPermissions.getPermissionHints(context, "lyrics"))
        // Empty while app notifications are still enabled, which they are until the shadow
        // switches them off below.
        assertEquals(emptyList<String>(), NotificationPermissions.getPermissionHints(context, "notification"))
        assertEquals("a feature with no permission", emptyList<String>(), NotificationPermissions.getPermissionHints(context, "memory"))

        // Once calendar and Bluetooth connect are granted, headset lacks only Bluetooth scan. With
        // notifications disabled, face_unlock asks for the notification permission.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)

        assertEquals(emptyList<String>(), NotificationPermissions.getPermissionHints(context, "calendar"))
        assertEquals(listOf("蓝牙扫描权限"), NotificationPermissions.getPermissionHints(context, "headset"))
        assertEquals(listOf("通知权限"), NotificationPermissions.getPermissionHints(context, "face_unlock"))
    }
}
