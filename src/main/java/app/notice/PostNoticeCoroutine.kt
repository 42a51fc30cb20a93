/*
 * Publishes a notice request through the bridge service's publisher and turns the outcome into an
 * SdkPostResult. The variant picks both the success message and the failure error code.
 */
package app.notice

import app.liveupdate.NoticeFailure
import app.liveupdate.NoticeRequest
import app.liveupdate.NoticeSuccess

import com.spark.gartalia.sdk.SdkPostResult
import com.spark.gartalia.sdk.host.SdkBridgeService

import kotlinx.coroutines.sync.withLock

internal class PostNoticeCoroutine(
    private val service: SdkBridgeService,
    private val request: NoticeRequest,
    private val variant: Int, // 0 = Dismissed, 1 = Accepted
) {
    suspend fun post(): SdkPostResult {
        with(service) {
            // Publishing is serialized on the service's mutex.
            return mutex.withLock {
                // For example, variant 1 with a failure gives errorCode 3, a null sessionId and
                // the failure's message. Variant 0 with a success gives errorCode 0 and
                // "Dismissed". Any variant other than 0 is handled like 1.
                when (val result = publisher.publish(request)) {
                    is NoticeSuccess -> SdkPostResult(
                        errorCode = 0,
                        sessionId = result.sessionId,
                        message = if (variant == 0) "Dismissed" else "Accepted",
                    )
                    is NoticeFailure -> SdkPostResult(
                        errorCode = if (variant == 0) 5 else 3,
                        sessionId = null,
                        message = result.message,
                    )
                }
            }
        }
    }
}
