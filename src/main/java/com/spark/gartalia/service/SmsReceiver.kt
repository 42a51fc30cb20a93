/*
 * Listens for incoming SMS broadcasts, pulls verification and pickup codes out of the message text
 * with regular expressions from settings, and publishes one live-update notice per code. onReceive
 * first checks several feature preferences and the screen orientation, then joins the message
 * parts into one body. It passes that body to extractAllCodes, which gathers results from
 * collectMatches for each enabled code type, drops repeats and caps the count. Each code that
 * survives goes to publish, which builds a NoticeRequest and hands it to LiveUpdateManager on a
 * background coroutine.
 */
package com.spark.gartalia.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.provider.Telephony
import android.telephony.SmsMessage
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.PostAction
import app.settings.FeatureSettings

class SmsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent also fails this check, so nothing else runs.
        if (intent?.action != Telephony.Sms.Intents.SMS_RECEIVED_ACTION) return

        val appContext = context.applicationContext
        val settings = FeatureSettings(appContext)
        if (!settings.getBooleanPreference(false, "notification_island_enabled", "enable_wechat_notification")) return
        // Islands are suppressed while the device is in landscape, but only when this option is
        // set.
        if (settings.featurePrefs.getBoolean("block_live_update_in_landscape", false) &&
            appContext.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        ) return
        // With both code kinds disabled there is nothing to extract.
        if (!settings.isVerificationCodeIslandEnabled && !settings.isPickupCodeIslandEnabled) return

        // A failure while parsing the intent is treated the same as an empty message list.
        val messages = runCatching { getMessages(intent) }.getOrNull().orEmpty()
        if (messages.isEmpty()) return
        // A long SMS arrives as several parts, and joining them without a separator restores the
        // full text, so a code split across parts still matches.
        val body = messages.joinToString(separator = "") { it.messageBody.orEmpty() }
        if (body.isBlank()) return

        val matches = extractAllCodes(body, settings)
        // The sender is read from the first part only.
        val sender = messages.first().originatingAddress.orEmpty()

        Log.d(TAG, "SMS codes detected: ${matches.map { it.second }} from ${sender.take(32)}")
        for ((type, code) in matches) {
            publish(appContext, type, code, sender)
        }
    }

    /**
     * requireNoNulls throws if any part failed to parse, and the runCatching in onReceive turns
     * that into an empty result.
     */
    private fun getMessages(intent: Intent?): Array<SmsMessage> =
        Telephony.Sms.Intents.getMessagesFromIntent(intent)?.requireNoNulls() ?: emptyArray()

    private fun extractAllCodes(body: String, settings: FeatureSettings): List<Pair<String, String>> {
        // Caps the islands per SMS at a default of 5, clamped to 1..10, so a stored 0 becomes 1
        // and a stored 25 becomes 10.
        val maxCodes = settings.featurePrefs.getInt("sms_code_max_islands", 5).coerceIn(1, 10)
        // Shared by both types, so a code already found as a verification code is not added again
        // as a pickup code.
        val seen = mutableSetOf<String>()
        val result = mutableListOf<Pair<String, String>>()

        if (settings.isVerificationCodeIslandEnabled) {
            for (code in collectMatches(body, settings.verificationCodeRegexes, "verification")) {
                if (seen.add(code)) result += "verification" to code
            }
        }
        if (settings.isPickupCodeIslandEnabled) {
            for (code in collectMatches(body, settings.pickupCodeRegexes, "pickup")) {
                if (seen.add(code)) result += "pickup" to code
            }
        }
        // Verification codes are added first, so the cap trims pickup codes before any
        // verification code.
        return result.take(maxCodes)
    }

    private fun collectMatches(body: String, patterns: Set<String>, @Suppress("UNUSED_PARAMETER") type: String): List<String> {
        // The set drops strings that several patterns or matches produce more than once, and it
        // keeps the order in which each first appeared.
        val codes = mutableSetOf<String>()
        for (pattern in patterns) {
            // Invalid patterns are skipped silently.
            runCatching {
                Regex(pattern).findAll(body).forEach { match ->
                    // Prefer the first non-blank capture group, else the whole match.
                    val code = match.groupValues.drop(1).firstOrNull { it.isNotBlank() } ?: match.value
                    if (code.isNotBlank()) codes += code
                }
            }
        }
        return codes.toList()
    }

    private fun publish(context: Context, type: String, code: String, sender: String) {
        val route = when (type) {
            "pickup" -> "PICKUP_CODE"
            else -> "VERIFICATION_CODE"
        }
        val title = when (type) {
            "pickup" -> "取件码"
            else -> "验证码"
        }
        // The session id groups notices for the same code. The request id adds a timestamp, so
        // each publish is distinct.
        val sessionId = "smscode:$type:$code"
        val settings = FeatureSettings(context)
        // The auto-dismiss delay is passed only when its toggle is on; otherwise the value is
        // null.
        val autoDismissMillis = if (settings.featurePrefs.getBoolean("notification_auto_dismiss_enabled", false)) {
            settings.notificationAutoDismissMillis
        } else {
            null
        }
        // Publishing runs on a new Default-dispatcher scope, so onReceive does not wait for it.
        CoroutineScope(Dispatchers.Default).launch {
            LiveUpdateManager.getInstance(context).publish(
                NoticeRequest(
                    id = "$sessionId:${System.currentTimeMillis()}",
                    sessionId = sessionId,
                    source = NoticeSource.NOTIFICATION,
                    action = PostAction.PUBLISH,
                    content = NoticeContent(
                        title = "$title：$code",
                        text = sender.takeIf { it.isNotBlank() }?.let { "来自 $it" }.orEmpty(),
                        appName = "短信识别",
                        route = route,
                        autoDismissMillis = autoDismissMillis,
                        showDismiss = settings.featurePrefs.getBoolean("notification_dismiss_action_enabled", false),
                        copyCode = code,
                    ),
                ),
            )
        }
    }

    private companion object {
        const val TAG = "GartaLiaSmsReceiver"
    }
}
