/*
 * Feeds SmsReceiver hand-built SMS_RECEIVED broadcasts and checks what it posts. deliverPdu
 * encodes a single GSM SMS-DELIVER message byte by byte, and smsReceived wraps it in the
 * broadcast's pdus and format extras. The test follows one island from a message that holds a
 * code, through its copy action, into the clipboard. Two more broadcasts, one without a code and
 * one with a truncated PDU, must add no notification.
 */
package com.spark.gartalia.service

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Telephony
import androidx.test.core.app.ApplicationProvider
import com.spark.gartalia.monitor.awaitIsland
import com.spark.gartalia.monitor.title
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.NotificationManager
import android.os.Looper
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class SmsReceiverTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /** A GSM SMS-DELIVER PDU with a UCS-2 body, as the radio hands it over. */
    private fun deliverPdu(from: String, body: String): ByteArray = ByteArrayOutputStream().apply {
        write(0x00) // no SMSC address
        write(0x04) // SMS-DELIVER
        // The originating address starts with its length in digits, not bytes, followed by its
        // type byte.
        write(from.length); write(0x81)
        // Digits go in as swapped semi-octets. An odd-length number is padded with F and each pair
        // is swapped, so 10086 becomes 10086F, then 01 80 F6, written as the bytes 0x01, 0x80,
        // 0xF6.
        from.padEnd(from.length + from.length % 2, 'F').chunked(2).forEach { write("${it[1]}${it[0]}".toInt(16)) }
        write(0x00); write(0x08) // protocol id, UCS-2
        write(byteArrayOf(0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00)) // time stamp
        val text = body.toByteArray(Charsets.UTF_16BE)
        // With UCS-2 data the length byte counts octets, so a body of 5 characters gives 10.
        write(text.size); write(text)
    }.toByteArray()

    private fun smsReceived(body: String) = Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
        .putExtra("pdus", arrayOf<Any>(deliverPdu("10086", body))).putExtra("format", "3gpp")

    @Test
    fun codeInAnSmsPostsAnIslandWhoseActionCopiesIt() {
        // commit writes synchronously, so the flag is already on when onReceive runs.
        context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit()
            .putBoolean("notification_island_enabled", true).commit()

        SmsReceiver().onReceive(context, smsReceived("您的验证码 123456，5分钟内有效"))

        val island = awaitIsland(context) { it.title == "验证码：123456" }
        assertNotNull(island)
        island!!.actions.single { it.title == "复制" }.actionIntent.send()
        // The copy action runs through the main looper. Idling the looper lets the action reach
        // the clipboard before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("123456", context.getSystemService(ClipboardManager::class.java).primaryClip?.getItemAt(0)?.text)

        SmsReceiver().onReceive(context, smsReceived("今晚七点开会"))
        // a PDU that cannot be parsed gives no messages and no crash
        SmsReceiver().onReceive(context, Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(byteArrayOf(0x00, 0x04))).putExtra("format", "3gpp"))
        // Gives any background posting time to finish, so a stray notification would be counted.
        Thread.sleep(300)
        // Only the island from the first message may be present.
        assertEquals(1, shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }
}
