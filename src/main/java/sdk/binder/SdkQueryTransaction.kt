/*
 * Wraps a binder call as a function of the IBinder and decodes the reply. Kind 0 returns a list of
 * capabilities, and any other kind returns a ping result, so callers cast the Any result by the
 * kind they chose. Each branch obtains its own two parcels and recycles both in finally, even when
 * transact or a read throws.
 */
package sdk.binder

import android.os.IBinder
import android.os.Parcel
import com.spark.gartalia.sdk.GartaLiaClient
import com.spark.gartalia.sdk.SdkCapability
import com.spark.gartalia.sdk.SdkConstants
import com.spark.gartalia.sdk.SdkPingResult

// kind 0 queries the capabilities, any other kind pings the service
class SdkQueryTransaction(
  val client: GartaLiaClient,
  val kind: Int
) : Function1<IBinder, Any> {
  override fun invoke(binder: IBinder): Any {
    when (kind) {
      0 -> {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
          data.writeString(client.context.packageName)
          // GET_CAPABILITIES sends the caller's package. The reply starts with a count followed by
          // that many capabilities.
          binder.transact(SdkConstants.TRANS_CODE_GET_CAPABILITIES, data, reply, 0)
          val count = reply.readInt()
          // A zero or negative count returns an empty list without reading further, so repeat
          // never gets a negative count.
          if (count <= 0) return emptyList<SdkCapability>()
          return buildList<SdkCapability> {
            repeat(count) {
              add(reply.readParcelable<SdkCapability>(SdkCapability::class.java.classLoader)!!)
            }
          }
        } finally {
          data.recycle()
          reply.recycle()
        }
      }
      else -> {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
          data.writeString(client.context.packageName)
          data.writeString(client.packageName)
          binder.transact(SdkConstants.TRANS_CODE_PING, data, reply, 0)
          // The reply is read in a fixed order: an int flag where any nonzero value means success,
          // then version, then message, each null turned into an empty string.
          val success = reply.readInt() != 0
          val version = reply.readString() ?: ""
          val message = reply.readString() ?: ""
          return SdkPingResult(success, version, message)
        } finally {
          data.recycle()
          reply.recycle()
        }
      }
    }
  }
}
