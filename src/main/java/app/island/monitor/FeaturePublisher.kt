/*
 * Turns feature status changes into publish and dismiss requests for LiveUpdateManager. Each call
 * builds its NoticeRequest on the caller's thread. The actual publish is handed to a single-thread
 * scope held in the companion object, so requests from every instance are sent one after another
 * in the order they were submitted. Settings are read only to decide whether the notice shows a
 * dismiss control.
 */
package app.island.monitor

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import app.liveupdate.LiveUpdateManager
import app.liveupdate.NoticeContent
import app.liveupdate.NoticeRequest
import app.liveupdate.PostAction
import app.settings.FeatureSettings
import java.util.concurrent.Executors

class FeaturePublisher(context: Context) {

    private val publisher = LiveUpdateManager.getInstance(context.applicationContext)
    private val settings = FeatureSettings(context.applicationContext)

    /**
     * The id adds ":dismiss:" and a timestamp so it never matches a publish id, while the shared
     * sessionId ties the dismiss to this feature's notices; content is null because nothing is
     * shown.
     */
    fun dismiss(feature: MonitorFeature) {
        val request = NoticeRequest(
            id = "${feature.id}:dismiss:${System.currentTimeMillis()}",
            sessionId = feature.id,
            source = feature.source,
            action = PostAction.DISMISS,
            content = null,
        )
        scope.launch {
            publisher.publish(request)
        }
    }

    /**
     * Only TEMPERATURE and MEMORY read a per-feature dismiss preference, defaulting to true; every
     * other feature always shows dismiss. A progress of 40 is sent as 40 of 100, and a null
     * progress leaves both progress and progressMax null.
     */
    fun publish(feature: MonitorFeature, title: String, text: String, progress: Int? = null, autoDismissMillis: Long? = null, sticky: Boolean = false) {
        val dismissVisible = when (feature) {
            MonitorFeature.TEMPERATURE -> settings.featurePrefs.getBoolean("temperature_show_dismiss", true)
            MonitorFeature.MEMORY -> settings.featurePrefs.getBoolean("memory_show_dismiss", true)
            else -> true
        }
        val request = NoticeRequest(
            id = "${feature.id}:${System.currentTimeMillis()}",
            sessionId = feature.id,
            source = feature.source,
            action = PostAction.PUBLISH,
            content = NoticeContent(
                title = title,
                text = text,
                tag = feature.tag,
                progress = progress,
                progressMax = if (progress != null) 100 else null,
                showDismiss = dismissVisible,
                sticky = sticky,
                autoDismissMillis = autoDismissMillis,
            ),
        )
        // The request, with its timestamped id, is built before launch, so the id reflects the
        // call time, not the time the worker sends it.
        scope.launch {
            publisher.publish(request)
        }
    }

    /**
     * Shared by all FeaturePublisher instances, so creating a new publisher for each call, as
     * FeatureServices does, adds no threads.
     */
    companion object {
        // Publishes run one at a time on a single worker thread
        val scope: CoroutineScope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher())
    }
}
