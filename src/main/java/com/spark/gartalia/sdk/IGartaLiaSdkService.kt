package com.spark.gartalia.sdk

import android.os.Binder
import android.os.IBinder
import android.os.Parcel

/**
 * The calls a client makes on the host's binder. The wire format is the one SdkPostTransaction
 * and SdkQueryTransaction write: no interface token, the caller's package first, the codes of
 * SdkConstants, and results read straight from the reply (no exception header).
 */
interface IGartaLiaSdkService {
    fun ping(packageName: String): SdkPingResult
    fun getCapabilities(packageName: String): List<SdkCapability>
    fun postCustom(packageName: String, request: SdkPostRequest): SdkPostResult
    fun update(packageName: String, request: SdkPostRequest): SdkPostResult
    fun dismiss(packageName: String, sessionId: String, clientTag: String?): SdkPostResult

    /** The host side: reads each call from the parcel and writes the answer back. */
    abstract class Stub : Binder(), IGartaLiaSdkService {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            when (code) {
                SdkConstants.TRANS_CODE_PING -> {
                    val caller = data.readString()!!
                    // The client's package follows; it is the caller's own.
                    data.readString()
                    val result = ping(caller)
                    reply!!.writeInt(if (result.success) 1 else 0)
                    reply.writeString(result.version)
                    reply.writeString(result.message)
                }
                SdkConstants.TRANS_CODE_GET_CAPABILITIES -> {
                    val capabilities = getCapabilities(data.readString()!!)
                    reply!!.writeInt(capabilities.size)
                    capabilities.forEach { reply.writeParcelable(it, 0) }
                }
                SdkConstants.TRANS_CODE_POST_CUSTOM, SdkConstants.TRANS_CODE_UPDATE -> {
                    val caller = data.readString()!!
                    val request = data.readParcelable<SdkPostRequest>(SdkPostRequest::class.java.classLoader)!!
                    val result = if (code == SdkConstants.TRANS_CODE_UPDATE) update(caller, request) else postCustom(caller, request)
                    reply!!.writeParcelable(result, 0)
                }
                SdkConstants.TRANS_CODE_DISMISS -> {
                    val result = dismiss(data.readString()!!, data.readString()!!, data.readString())
                    reply!!.writeParcelable(result, 0)
                }
                else -> return super.onTransact(code, data, reply, flags)
            }
            return true
        }

        companion object {
            /** Every call goes through the parcel, also in the host's own process. */
            fun asInterface(binder: IBinder): IGartaLiaSdkService = Proxy(binder)
        }
    }

}

/** The client side: writes each call as SdkPostTransaction and SdkQueryTransaction do. */
private class Proxy(private val remote: IBinder) : IGartaLiaSdkService {
    private fun <T> call(code: Int, write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            write(data)
            remote.transact(code, data, reply, 0)
            return read(reply)
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    private fun readResult(reply: Parcel): SdkPostResult =
        reply.readParcelable<SdkPostResult>(SdkPostResult::class.java.classLoader)!!

    override fun ping(packageName: String): SdkPingResult = call(
        SdkConstants.TRANS_CODE_PING,
        { it.writeString(packageName); it.writeString(packageName) },
        { SdkPingResult(it.readInt() != 0, it.readString() ?: "", it.readString() ?: "") },
    )

    override fun getCapabilities(packageName: String): List<SdkCapability> = call(
        SdkConstants.TRANS_CODE_GET_CAPABILITIES,
        { it.writeString(packageName) },
        { reply ->
            val count = reply.readInt()
            List(count.coerceAtLeast(0)) { reply.readParcelable<SdkCapability>(SdkCapability::class.java.classLoader)!! }
        },
    )

    override fun postCustom(packageName: String, request: SdkPostRequest): SdkPostResult = call(
        SdkConstants.TRANS_CODE_POST_CUSTOM,
        { it.writeString(packageName); it.writeParcelable(request, 0) },
        ::readResult,
    )

    override fun update(packageName: String, request: SdkPostRequest): SdkPostResult = call(
        SdkConstants.TRANS_CODE_UPDATE,
        { it.writeString(packageName); it.writeParcelable(request, 0) },
        ::readResult,
    )

    override fun dismiss(packageName: String, sessionId: String, clientTag: String?): SdkPostResult = call(
        SdkConstants.TRANS_CODE_DISMISS,
        { it.writeString(packageName); it.writeString(sessionId); it.writeString(clientTag) },
        ::readResult,
    )
}
