package sdk.binder

import android.os.IBinder
import android.os.Parcel
import com.spark.gartalia.sdk.GartaLiaClient
import com.spark.gartalia.sdk.SdkPostRequest
import com.spark.gartalia.sdk.SdkPostResult
import com.spark.gartalia.sdk.SdkConstants

// kind 0 sends a completed copy of the request, any other kind sends it unchanged
class SdkPostTransaction(
  val client: GartaLiaClient,
  val request: SdkPostRequest,
  val kind: Int
) : Function1<IBinder, SdkPostResult> {
  override fun invoke(binder: IBinder): SdkPostResult {
    val data = Parcel.obtain()
    val reply = Parcel.obtain()
    try {
      // The caller's package always goes first, followed by the request parcelable.
      data.writeString(client.context.packageName)
      when (kind) {
        0 -> {
          // Keeps the other fields, sets the API version and fills in a missing client tag
          data.writeParcelable(
            request.copy(apiVersion = SdkConstants.API_VERSION, clientTag = request.clientTag ?: client.packageName),
            0
          )
          // POST_CUSTOM carries the completed copy. UPDATE below carries the request as
          // given.
          binder.transact(SdkConstants.TRANS_CODE_POST_CUSTOM, data, reply, 0)
        }
        else -> {
          data.writeParcelable(request, 0)
          binder.transact(SdkConstants.TRANS_CODE_UPDATE, data, reply, 0)
        }
      }
      // The reply must hold a result. If it does not, !! throws NullPointerException.
      return reply.readParcelable<SdkPostResult>(SdkPostResult::class.java.classLoader)!!
    } finally {
      // Parcels are recycled on every path, including exceptions.
      data.recycle()
      reply.recycle()
    }
  }
}
