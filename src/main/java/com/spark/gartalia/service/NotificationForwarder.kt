/*
 * Reposts a source notification as a card on this app's own channel and keeps a two-way map from
 * each source key to the id it was given. post builds the card and posts it under an id from
 * forwardedIdFor, so posting the same key again replaces the earlier card. The card's click goes
 * to LiveUpdateClickProxyActivity, and its dismiss action is a broadcast to
 * LiveUpdateActionReceiver. dismiss, dismissForPackage and dismissAll cancel cards and drop their
 * map entries.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import com.spark.gartalia.R
import com.spark.gartalia.liveupdate.LiveUpdateActionReceiver
import app.backup.FreeformHelper
import java.util.concurrent.ConcurrentHashMap

internal object NotificationForwarder {
    private const val CHANNEL_ID = "gartalia_forwarded"

    /**
     * Both maps hold the same pairs in opposite directions, so each id belongs to one tracked
     * source key and every removal has to touch both maps.
     */
    private val sourceKeyToForwardedId = ConcurrentHashMap<String, Int>()
    private val forwardedIdToSourceKey = ConcurrentHashMap<Int, String>()

    /**
     * Creates the low-importance channel only if it is absent, so an existing channel keeps its
     * settings.
     */
    fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        if (nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "转发消息", NotificationManager.IMPORTANCE_LOW).apply {
                    description = "通知上岛时同步显示的消息卡片"
                }
            )
        }
    }

    fun post(context: Context, sbn: StatusBarNotification, routed: RoutedNotification) {
        ensureChannel(context)
        val notification = sbn.notification ?: return
        val appContext = context.applicationContext
        val nm = appContext.getSystemService(NotificationManager::class.java)
        val forwardedId = forwardedIdFor(sbn.key)

        val extras = notification.extras
        // A blank title falls back to the source app's label, and to the bare package name if that
        // lookup throws.
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString().orEmpty()
            .ifBlank {
                runCatching {
                    val pm = appContext.packageManager
                    pm.getApplicationLabel(pm.getApplicationInfo(sbn.packageName, 0)).toString()
                }.getOrDefault(sbn.packageName)
            }
        // Big text is preferred over plain text, and a blank body later shows a placeholder.
        val body = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)?.toString()
            ?: extras.getCharSequence(Notification.EXTRA_TEXT)?.toString()
            ?: ""
        // The source's small icon as an Icon of its own package: its bare resource id means nothing in ours.
        val icon = runCatching { notification.smallIcon?.let { IconCompat.createFromIcon(appContext, it) } }.getOrNull()

        // The forwarded id doubles as the request code, so each card gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes its extras on repost. The proxy receives the original
        // content intent plus an extracted Intent, or else the app's launch intent.
        val clickIntent = PendingIntent.getActivity(
            appContext,
            forwardedId,
            Intent(appContext, LiveUpdateClickProxyActivity::class.java)
                .putExtra("source_package", sbn.packageName)
                .putExtra("source_key", sbn.key)
                .putExtra("session_id", "notification:${sbn.packageName}:${sbn.key}")
                .putExtra("original_pi", notification.contentIntent)
                .putExtra("original_intent", notification.contentIntent?.let { FreeformHelper.extractIntent(it) }
                    ?: appContext.packageManager.getLaunchIntentForPackage(sbn.packageName)),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The broadcast carries the source key, which is the same key dismiss takes to find the
        // card.
        val dismissIntent = PendingIntent.getBroadcast(
            appContext,
            forwardedId,
            Intent(appContext, LiveUpdateActionReceiver::class.java)
                .setAction("com.spark.gartalia.action.DISMISS_FORWARDED")
                .putExtra("forwarded_source_key", sbn.key),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val compatNotification = NotificationCompat.Builder(appContext, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(body.ifBlank { "新消息" })
            .setContentIntent(clickIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .addAction(0, "关闭", dismissIntent)
            .setSmallIcon(icon ?: IconCompat.createWithResource(appContext, R.drawable.ic_notification))
            .also { builder ->
                notification.largeIcon?.let { largeIcon ->
                    runCatching {
                        builder.setLargeIcon(largeIcon)
                    }
                }
            }
        val built = compatNotification.build()

        nm.notify(forwardedId, built)
    }

    fun dismiss(context: Context, sourceKey: String) {
        // An unknown key returns at once, and the cancel is wrapped so that a failing system call
        // does not throw.
        val forwardedId = sourceKeyToForwardedId.remove(sourceKey) ?: return
        forwardedIdToSourceKey.remove(forwardedId)
        runCatching {
            context.getSystemService(NotificationManager::class.java).cancel(forwardedId)
        }
    }

    fun dismissAll(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)
        sourceKeyToForwardedId.values.forEach { nm.cancel(it) }
        sourceKeyToForwardedId.clear()
        forwardedIdToSourceKey.clear()
    }

    fun dismissForPackage(context: Context, packageName: String) {
        val nm = context.getSystemService(NotificationManager::class.java)
        // Keys are matched on the package name between pipe separators, so "0|com.example|12"
        // contains "|com.example|", while a package that is only a prefix of another does not
        // match.
        val packageMarker = "|$packageName|"
        sourceKeyToForwardedId.entries
            .filter { (sourceKey, _) -> packageMarker in sourceKey }
            .forEach { (sourceKey, forwardedId) ->
                sourceKeyToForwardedId.remove(sourceKey)
                forwardedIdToSourceKey.remove(forwardedId)
                runCatching {
                    nm.cancel(forwardedId)
                }
            }
    }

    private fun forwardedIdFor(sourceKey: String): Int {
        sourceKeyToForwardedId[sourceKey]?.let { return it }
        // The lookup is repeated inside the lock so that two threads asking for the same new key
        // get one id.
        synchronized(forwardedIdToSourceKey) {
            sourceKeyToForwardedId[sourceKey]?.let { return it }
            // Starts from the key's hash with the sign bit cleared, using 1 when that gives 0, and
            // probes upward past ids held by other keys, wrapping from Int.MAX_VALUE to 1. For
            // example, a hash of -5 gives 2147483643.
            var candidate = ((sourceKey.hashCode() and Int.MAX_VALUE).takeIf { it > 0 } ?: 1)
            while (true) {
                val existing = forwardedIdToSourceKey[candidate]
                if (existing == null || existing == sourceKey) break
                candidate = if (candidate == Int.MAX_VALUE) 1 else candidate + 1
            }
            forwardedIdToSourceKey[candidate] = sourceKey
            sourceKeyToForwardedId[sourceKey] = candidate
            return candidate
        }
    }
}
