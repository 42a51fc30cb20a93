/*
 * Checks for a newer app version and reports it as a notification and, when asked directly, as an
 * in-app sheet opened through MainActivity. schedule hooks the process lifecycle once; onStart and
 * onStop flip isAppInForeground and call rescheduleTicker, which posts the main-thread runnable
 * only while in background, and the runnable re-posts itself every BACKGROUND_INTERVAL_MS until
 * the app returns to the foreground. Both polling and checkNow lead to postIslandUpdate,
 * deduplicated by lastNotifiedVersion for the life of the process, while checkNow also opens the
 * sheet, deduplicated by sessionSheetShownVersion, which onStop resets.
 */
package com.spark.gartalia.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.spark.gartalia.R
import com.spark.gartalia.ui.screens.UpdateInfo
import com.spark.gartalia.ui.screens.checkUpdate
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 应用更新检测工作器。
 *
 * 调度方式：
 *  - App 处于后台时定期轮询检测更新（仅发通知）
 *  - checkNow() 立即检测一次（发通知 + 弹窗）
 *
 * 检测逻辑：
 *  1. 调用 checkUpdate() API
 *  2. 若有新版（hasUpdate == true）：
 *     1. 发灵动岛通知（若有权限）
 *     2. 立即检测时检查本次会话是否已弹过弹窗 → 未弹则弹出 UpdateSheet 弹窗
 *     3. 记录已通知版本号，避免同一版本重复发通知
 *  3. 若无新版：不做任何通知，也不记录版本号
 */
object UpdateCheckWorker {

  private const val TAG = "UpdateCheck"

  private const val CHANNEL_ID = "gartalia_update"
  /**
   * A fixed id, so each new-version notification replaces the previous one instead of stacking.
   */
  private const val UPDATE_NOTIFICATION_ID = 9001
  private const val UPDATE_SESSION_ID = "internal:app_update"
  private const val MAIN_ACTIVITY = "com.spark.gartalia.MainActivity"

  /** PendingIntent / Intent Action，携带版本信息跳转 MainActivity */
  const val ACTION_SHOW_UPDATE = "com.spark.gartalia.SHOW_UPDATE"
  private const val EXTRA_VERSION = "version"
  private const val EXTRA_DESCRIBE = "describe"

  /** 后台刷新轮询间隔：3 分钟 */
  private const val BACKGROUND_INTERVAL_MS = 180_000L

  /** 上次已通知更新的版本号（避免同一版本重复发通知） */
  @Volatile private var lastNotifiedVersion: String? = null

  /**
   * 本次 App 会话中已弹出更新弹窗的版本号，App 切到后台时清空。
   * 该变量使弹窗在“同一版本、同一个 App 会话”内只弹一次。
   */
  @Volatile private var sessionSheetShownVersion: String? = null

  /** 监听 App 生命周期，控制后台刷新调度 */
  private val lifecycleHooked = AtomicBoolean(false)
  /**
   * Starts true, so nothing polls until the lifecycle observer receives onStop.
   */
  @Volatile private var isAppInForeground = true

  /**
   * Created lazily in schedule on the main looper, so the runnable and every rescheduleTicker post
   * run on the main thread.
   */
  private var handler: Handler? = null
  private var runnable: Runnable? = null

  /**
   * 使用 DefaultLifecycleObserver 监听 App 前后台切换，
   * 处于后台时立即执行一次检测，并按 BACKGROUND_INTERVAL_MS 定期轮询。
   */
  fun schedule(context: Context) {
    val applicationContext = context.applicationContext
    // 注册 Process 生命周期监听（仅首次有效；必须在主线程）
    ensureLifecycleObserver(applicationContext)
    // 懒初始化 Handler + Runnable
    if (handler == null) handler = Handler(Looper.getMainLooper())
    // Created once, so repeated schedule calls keep the same instance and removeCallbacks in
    // rescheduleTicker can still find it.
    if (runnable == null) {
      runnable = object : Runnable {
        // The foreground flag is read twice, so a switch to foreground between the check and the
        // re-post stops the loop; onStart's removeCallbacks also drops any pending post.
        override fun run() {
          // 仅在后台执行
          if (!isAppInForeground) {
            // The result goes to onScheduledUpdateChecked, which only notifies and never opens the
            // sheet.
            checkUpdate(applicationContext, "3.2.0") { info -> onScheduledUpdateChecked(applicationContext, info) }
          }
          // 继续后台轮询（仅后台时有效）
          if (!isAppInForeground) handler?.postDelayed(this, BACKGROUND_INTERVAL_MS)
        }
      }
    }
    // 进入轮询状态
    rescheduleTicker()
    Log.d(TAG, "Update check scheduled (background 30min)")
  }

  /**
   * 注册 App 生命周期监听，控制轮询启停。
   * 使用 DefaultLifecycleObserver + ProcessLifecycleOwner。
   * 通过 compareAndSet 确保只注册一次。
   *
   * Handler 使用 Main 线程的新 Handler。
   */
  private fun ensureLifecycleObserver(context: Context) {
    // compareAndSet lets only the first caller register the observer; later schedule calls return
    // here even if the posted registration has not run yet.
    if (!lifecycleHooked.compareAndSet(false, true)) return
    val mainHandler = Handler(Looper.getMainLooper())
    mainHandler.post {
      ProcessLifecycleOwner.get().lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
          isAppInForeground = true
          rescheduleTicker()
        }

        override fun onStop(owner: LifecycleOwner) {
          isAppInForeground = false
          // 清除本次会话的弹窗记录，下次回到前台时可再次弹窗。
          sessionSheetShownVersion = null
          // rescheduleTicker posts the runnable without delay, so the first background check runs
          // right after the app is stopped.
          rescheduleTicker()
        }
      })
    }
  }

  /**
   * 根据当前状态启停轮询。
   * 后台时启动轮询，前台时停止。
   */
  private fun rescheduleTicker() {
    val r = runnable ?: return
    val h = handler ?: return
    // Removing first keeps at most one pending runnable; without it each onStart/onStop pair would
    // start another self-reposting loop.
    h.removeCallbacks(r)
    // 后台时启动轮询
    if (!isAppInForeground) {
      h.post(r)
    }
  }

  /**
   * 取消后台轮询
   */
  fun cancel(context: Context) {
    // Only pending posts are removed; the lifecycle observer stays registered, so a later onStop
    // starts polling again.
    runnable?.let { handler?.removeCallbacks(it) }
    Log.d(TAG, "Update check canceled")
  }

  /**
   * 立即执行一次更新检测。
   * 若检测到新版 → 弹出更新弹窗（同一版本、同一会话只弹一次）+ 发通知。
   */
  fun checkNow(context: Context) {
    checkUpdate(context, "3.2.0") { info ->
      if (info != null && info.hasUpdate) {
        // Sheet and notification are deduplicated separately: for a version already notified, only
        // the sheet can still appear, for example after onStop cleared the session record.
        showUpdateSheetOnce(context.applicationContext, info)
        postIslandUpdate(context.applicationContext, info)
      }
    }
  }

  private fun onScheduledUpdateChecked(context: Context, info: UpdateInfo?) {
    if (info?.hasUpdate == true) {
      // 后台轮询：只发灵动岛通知，不弹窗
      postIslandUpdate(context, info)
    }
  }

  /**
   * 标记本次会话已弹出该版本的更新弹窗，防止重复。
   */
  fun markSheetShownForSession(version: String?) {
    // Null or blank values are ignored, so this can set but never clear the session record; only
    // onStop clears it.
    if (!version.isNullOrBlank()) sessionSheetShownVersion = version
  }

  /** 从 Activity Intent 提取更新描述 */
  fun extractDescribe(intent: Intent?): String? = intent?.getStringExtra(EXTRA_DESCRIBE)

  /** 从 Activity Intent 提取版本号 */
  fun extractVersion(intent: Intent?): String? = intent?.getStringExtra(EXTRA_VERSION)

  /**
   * 直接通过 Intent 唤起 MainActivity（携带 version/describe）。
   * 启动失败时忽略。
   */
  fun showUpdateSheet(context: Context, info: UpdateInfo) {
    val intent = Intent().setClassName(context, MAIN_ACTIVITY).apply {
      action = ACTION_SHOW_UPDATE
      putExtra(EXTRA_VERSION, info.version)
      putExtra(EXTRA_DESCRIBE, info.describe)
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
    // Exceptions from startActivity are swallowed, and showUpdateSheetOnce has already recorded
    // the version, so a failed launch is not retried this session.
    runCatching { context.startActivity(intent) }
  }

  /** 以「版本号 + 会话」为维度仅弹出一次更新弹窗 */
  fun showUpdateSheetOnce(context: Context, info: UpdateInfo) {
    // Example: after the sheet for version X is shown, a second checkNow with X returns here; once
    // onStop resets the record to null, the next check with X shows it again.
    if (sessionSheetShownVersion == info.version) return
    sessionSheetShownVersion = info.version
    showUpdateSheet(context, info)
  }

  /**
   * 发送系统通知（灵动岛底层）：
   * - 仅当版本号变化时才发（避免重复发相同版本）
   * - 无通知权限时不发，也不记录版本号
   * - 点击通知打开 MainActivity 并显示更新信息
   */
  private fun postIslandUpdate(context: Context, info: UpdateInfo) {
    // 避免同一版本重复发通知
    if (lastNotifiedVersion == info.version) return

    val nm = context.getSystemService(NotificationManager::class.java) ?: return

    // 每次创建渠道（已存在时不会重复创建）
    nm.createNotificationChannel(
      NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_DEFAULT)
    )

    // Checked before lastNotifiedVersion is set, so while notifications are disabled every later
    // check retries the same version.
    if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return

    lastNotifiedVersion = info.version

    // 通知 PendingIntent：使用 MainActivity 携带版本信息，供灵动岛点击后跳转应用内
    val openIntent = Intent().setClassName(context, MAIN_ACTIVITY).apply {
      action = ACTION_SHOW_UPDATE
      putExtra(EXTRA_VERSION, info.version)
      putExtra(EXTRA_DESCRIBE, info.describe)
      // FLAG_ACTIVITY_CLEAR_TOP + SINGLE_TOP：复用已存在实例
      flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
    }
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
    // with the latest version; FLAG_IMMUTABLE prevents the sender from changing them.
    val contentIntent = PendingIntent.getActivity(
      context, 0, openIntent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val builder = NotificationCompat.Builder(context, CHANNEL_ID)
    builder.setSmallIcon(R.drawable.ic_stat_notify)
    builder.setContentTitle("发现新版本 ${info.version}")
    builder.setContentText("点击查看更新")
    val style = NotificationCompat.BigTextStyle()
    // A blank description falls back to the same prompt as the content text.
    style.bigText(info.describe.ifBlank { "点击查看更新" })
    builder.setStyle(style)
    builder.setContentIntent(contentIntent)
    // 点击后自动取消
    builder.setAutoCancel(true)
    val notification = builder.build()

    notify(context, UPDATE_NOTIFICATION_ID, notification)
  }

  /** 发送更新通知 */
  private fun notify(context: Context, notificationId: Int, notification: Notification) {
    // On Android 13 and later posting needs the POST_NOTIFICATIONS permission; postIslandUpdate
    // gates this call with areNotificationsEnabled.
    NotificationManagerCompat.from(context).notify(notificationId, notification)
  }
}
