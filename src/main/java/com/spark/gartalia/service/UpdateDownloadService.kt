/*
 * Downloads an APK from a URL through the system DownloadManager, shows its percent progress as
 * LiveUpdate notices, and on completion posts an install notice and tries to open the installer.
 * startDownload sends the intent; onStartCommand reads the url and version and enqueues the
 * request. A coroutine then polls the download row every 500 ms, while the receiver registered in
 * onCreate waits for the completion broadcast that matches downloadId. downloadId, version and
 * progressJob are mutable state shared by the start path, the poller and the receiver. Every
 * notice uses SESSION_ID and gets a timestamp-based id.
 */
package com.spark.gartalia.service

import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSource
import app.liveupdate.PostAction
import android.app.DownloadManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class UpdateDownloadService : Service() {
    private val scope = CoroutineScope(Dispatchers.Default)
    private val publisher by lazy { LiveUpdateManager.getInstance(this) }
    private var downloadManager: DownloadManager? = null
    /**
     * -1 marks that nothing is enqueued; it is also the fallback when the manager is null.
     */
    private var downloadId: Long = -1L
    /**
     * Used in the request title, the APK file name and every notice text; each start command
     * overwrites it.
     */
    private var version: String = ""
    private var progressJob: Job? = null

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            // Only the completion broadcast for this service's own download is handled; broadcasts
            // for other downloads are ignored. The poller is cancelled first so it publishes no
            // further progress.
            if (id == downloadId) {
                progressJob?.cancel()
                handleDownloadComplete()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        downloadManager = getSystemService(DOWNLOAD_SERVICE) as DownloadManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The completion comes from the download provider, another app: a not-exported receiver never hears it.
            registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), RECEIVER_EXPORTED)
        } else {
            registerReceiver(downloadReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without a url the service does nothing for this start; START_NOT_STICKY keeps the system
        // from recreating it after it is killed.
        val url = intent?.getStringExtra(EXTRA_URL) ?: return START_NOT_STICKY
        version = intent.getStringExtra(EXTRA_VERSION) ?: "最新版"
        
        startDownloadTask(url)
        return START_NOT_STICKY
    }

    private fun startDownloadTask(url: String) {
        try {
            // The system notification is hidden because progress is shown through the publisher
            // instead. For version "1.2" the file is LiveUpdate_1.2.apk in the app's external
            // Downloads folder.
            val request = DownloadManager.Request(Uri.parse(url))
                .setTitle("正在下载 LiveUpdate $version")
                .setDescription("下载中...")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "LiveUpdate_$version.apk")
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

            // When there is no id, no tracking starts.
            downloadId = downloadManager?.enqueue(request) ?: -1L
            if (downloadId != -1L) {
                startProgressTracking()
            }
        } catch (e: Exception) {
            // DownloadManager.Request rejects URLs that are not http or https with an exception,
            // which lands here; the notice is dismissed and the service stops.
            Log.e("UpdateDownload", "Download failed to start", e)
            dismissProgress()
            stopSelf()
        }
    }

    private fun startProgressTracking() {
        // Cancelling the previous loop keeps a single poller querying downloadId.
        progressJob?.cancel()
        progressJob = scope.launch {
            while (isActive) {
                val query = DownloadManager.Query().setFilterById(downloadId)
                val cursor = downloadManager?.query(query)
                if (cursor != null && cursor.moveToFirst()) {
                    val bytesIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                    val totalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                    val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                    
                    // getColumnIndex returns -1 for a missing column, so the row is skipped for
                    // that tick.
                    if (bytesIndex >= 0 && totalIndex >= 0 && statusIndex >= 0) {
                        val downloaded = cursor.getInt(bytesIndex)
                        val total = cursor.getInt(totalIndex)
                        val status = cursor.getInt(statusIndex)
                        
                        // On success the loop ends and the receiver takes over. The cursor is
                        // closed here because break skips the close below.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            cursor.close()
                            break
                        }
                        
                        // The total is -1 until the size is known, so nothing is published yet.
                        // For 3,000,000 of 12,000,000 bytes: 300,000,000 / 12,000,000 = 25; the
                        // 100L makes the product a Long so it cannot overflow Int.
                        if (total > 0) {
                            val progress = (downloaded * 100L / total).toInt()
                            publishProgress(progress)
                        }
                    }
                }
                cursor?.close()
                delay(500)
            }
        }
    }

    /**
     * Publishes a sticky notice with progressMax 100; the millisecond timestamp makes each id
     * distinct.
     */
    private fun publishProgress(progress: Int) {
        scope.launch {
            publisher.publish(
                NoticeRequest(
                    id = "internal:update:${System.currentTimeMillis()}",
                    sessionId = SESSION_ID,
                    source = NoticeSource.INTERNAL,
                    action = PostAction.PUBLISH,
                    content = NoticeContent(
                        title = "下载更新",
                        text = "LiveUpdate $version · $progress%",
                        subText = "应用更新",
                        progress = progress,
                        progressMax = 100,
                        sticky = true
                    )
                )
            )
        }
    }

    private fun handleDownloadComplete() {
        // DownloadManager returns null here when the download did not succeed, because the
        // completion broadcast is also sent for failures.
        val uri = downloadManager?.getUriForDownloadedFile(downloadId)
        if (uri != null) {
            showInstallNotification(uri)
        } else {
            Log.e("UpdateDownload", "Download complete but URI is null")
            dismissProgress()
        }
        // Runs in both branches, so the service ends after either outcome.
        stopSelf()
    }

    private fun showInstallNotification(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // NEW_TASK is required to start an activity from a Service; the read grant lets the
            // installer open the content URI.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // IMMUTABLE is required on recent Android versions; with request code 0 and
        // UPDATE_CURRENT, a later install intent replaces the extras of this one.
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        scope.launch {
            publisher.publish(
                NoticeRequest(
                    id = "internal:update:done:${System.currentTimeMillis()}",
                    sessionId = SESSION_ID,
                    source = NoticeSource.INTERNAL,
                    action = PostAction.PUBLISH,
                    content = NoticeContent(
                        title = "下载完成",
                        text = "LiveUpdate $version 已下载完成，点击安装",
                        subText = "应用更新",
                        guideIntent = pendingIntent
                    )
                )
            )
        }
        
        // 尝试自动打开安装界面
        try {
            // If this throws, for example when no installer activity is found, only a log entry is
            // written and the tap-to-install notice remains.
            startActivity(intent)
        } catch (e: Exception) {
            Log.e("UpdateDownload", "Failed to auto-start install", e)
        }
    }

    /**
     * Sends a DISMISS for SESSION_ID with no content.
     */
    private fun dismissProgress() {
        scope.launch {
            publisher.publish(
                NoticeRequest(
                    id = "internal:update:dismiss:${System.currentTimeMillis()}",
                    sessionId = SESSION_ID,
                    source = NoticeSource.INTERNAL,
                    action = PostAction.DISMISS
                )
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        progressJob?.cancel()
        // unregisterReceiver throws if the receiver is not registered; the exception is swallowed
        // so onDestroy still completes.
        try { unregisterReceiver(downloadReceiver) } catch (e: Exception) {}
        super.onDestroy()
    }

    companion object {
        private const val TAG = "UpdateDownload"
        private const val SESSION_ID = "internal:update"
        private const val EXTRA_URL = "url"
        private const val EXTRA_VERSION = "version"

        /**
         * Starts the service with a plain startService call, not as a foreground service.
         */
        fun startDownload(context: Context, url: String, version: String) {
            val intent = Intent(context, UpdateDownloadService::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_VERSION, version)
            }
            context.startService(intent)
        }
    }
}
