/*
 * Keeps one client per process that binds to a remote service in a fixed package and runs suspend
 * calls against its binder. Every public request goes through sendRequest. It binds on demand,
 * suspends until connectionState reads Connected, then runs the call under a timeout. A refused
 * bind, a timeout, a null binder and a RemoteException all surface as SdkException with the
 * service-unavailable code. The binder, the ServiceConnection and the state flow are shared state:
 * bind and the connection callbacks set them, while unbind and a failed remote call clear them.
 */
package com.spark.gartalia.sdk

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout

/**
 * Client-side SDK for GartaLia.
 * Handles service binding and requests to the GartaLia service.
 */
class GartaLiaClient private constructor(internal val context: Context) {

    /**
     * Set only by onServiceConnected; cleared by onServiceDisconnected, unbind, or a
     * RemoteException inside sendRequest.
     */
    private var binder: IBinder? = null
    /**
     * Starts Disconnected. sendRequest suspends on this flow until it reads Connected, so every
     * path that clears binder also sets Disconnected.
     */
    private val mutableConnectionState = MutableStateFlow<ConnectionState>(ConnectionState.Disconnected.INSTANCE)
    val connectionState: StateFlow<ConnectionState> = mutableConnectionState

    /**
     * Captured once in init and sent as the caller's identity on every remote call.
     */
    internal val packageName: String

    /**
     * Non-null from the moment bindService is requested until unbind or a refused bindService, so
     * it also marks a bind still in progress.
     */
    private var connection: ServiceConnection? = null

    companion object {
        @Volatile
        private var instance: GartaLiaClient? = null

        /**
         * Uses double-checked locking: the volatile read skips the lock once an instance exists,
         * and the re-check inside synchronized stops two threads from each building one. Only the
         * application context is kept, and the context passed on later calls is ignored.
         */
        fun get(context: Context): GartaLiaClient {
            return instance ?: synchronized(this) {
                instance ?: GartaLiaClient(context.applicationContext).also { instance = it }
            }
        }
    }

    init {
        this.packageName = context.packageName
    }

    /**
     * Returns true when already bound or pending, otherwise the result of bindService; true means
     * only that the bind was accepted, since the binder arrives later.
     */
    fun bind(): Boolean {
        // A bind still waiting for its connection is waited on, not started a second time.
        if (binder != null || connection != null) return true
        // bindService rejects implicit service intents, so setPackage pins the target package.
        val intent = Intent("com.spark.gartalia.sdk.BIND").setPackage("com.spark.gartalia")
        val conn = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                // The qualifier is needed because the callback parameter named binder shadows the
                // field.
                this@GartaLiaClient.binder = binder
                mutableConnectionState.value = ConnectionState.Connected.INSTANCE
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                this@GartaLiaClient.binder = null
                // The connection stays registered after this callback, so connection remains
                // non-null and later bind calls return true without binding again.
                mutableConnectionState.value = ConnectionState.Disconnected.INSTANCE
            }
        }
        connection = conn
        // On a refused bind the connection is cleared, so the next bind tries again.
        return context.bindService(intent, conn, Context.BIND_AUTO_CREATE).also { if (!it) connection = null }
    }

    fun unbind() {
        // With no connection this is skipped and only the fields and state are reset.
        connection?.let { context.unbindService(it) }
        connection = null
        binder = null
        mutableConnectionState.value = ConnectionState.Disconnected.INSTANCE
    }

    @Throws(SdkException::class)
    suspend fun isAlive(timeoutMs: Long = 3000L) = sendRequest<Boolean>(timeoutMs) { it.isBinderAlive }

    @Throws(SdkException::class)
    suspend fun ping(timeoutMs: Long = 3000L) = sendRequest<SdkPingResult>(timeoutMs) {
        IGartaLiaSdkService.Stub.asInterface(it).ping(packageName)
    }

    @Throws(SdkException::class)
    suspend fun getCapabilities(timeoutMs: Long = 3000L) = sendRequest<List<SdkCapability>>(timeoutMs) {
        IGartaLiaSdkService.Stub.asInterface(it).getCapabilities(packageName)
    }

    @Throws(SdkException::class)
    suspend fun update(request: SdkPostRequest, timeoutMs: Long = 5000L) = sendRequest<Boolean>(timeoutMs) {
        // Yields true only when errorCode equals CODE_OK; any other code gives false, not an
        // exception.
        IGartaLiaSdkService.Stub.asInterface(it).update(packageName, request).errorCode == SdkConstants.CODE_OK
    }

    @Throws(SdkException::class)
    suspend fun postCustom(request: SdkPostRequest, timeoutMs: Long = 5000L) = sendRequest<Boolean>(timeoutMs) {
        IGartaLiaSdkService.Stub.asInterface(it).postCustom(packageName, request).errorCode == SdkConstants.CODE_OK
    }

    @Throws(SdkException::class)
    suspend fun dismiss(sessionId: String, clientTag: String? = null, timeoutMs: Long = 5000L) = sendRequest<Boolean>(timeoutMs) {
        IGartaLiaSdkService.Stub.asInterface(it).dismiss(packageName, sessionId, clientTag).errorCode == SdkConstants.CODE_OK
    }

    @Throws(SdkException::class)
    private suspend fun <T> sendRequest(timeoutMs: Long, block: (IBinder) -> T): T {
        // When binder is null, bind either starts a bind or sees one pending and returns true;
        // only a refused bindService fails here without waiting.
        if (binder == null && !bind()) throw SdkException(SdkConstants.CODE_ERROR_SERVICE_UNAVAILABLE, "Service not available")

        return try {
            // One timeout covers both waiting for the connection and the call itself; with 3000 ms
            // and a connection taking 2500 ms, the call has 500 ms left.
            withTimeout(timeoutMs) {
                // bindService connects asynchronously, so wait for the connection before calling
                mutableConnectionState.first { it == ConnectionState.Connected.INSTANCE }
                // As RemoteCallAction did: a dead binder is dropped and reported as code 4.
                val remote = binder ?: throw SdkException(SdkConstants.CODE_ERROR_SERVICE_UNAVAILABLE, "Remote binder is null")
                try {
                    block(remote)
                } catch (e: RemoteException) {
                    // With binder and state reset, later requests suspend until onServiceConnected
                    // fires again or their timeout expires.
                    binder = null
                    mutableConnectionState.value = ConnectionState.Disconnected.INSTANCE
                    throw SdkException(SdkConstants.CODE_ERROR_SERVICE_UNAVAILABLE, e.message ?: "Remote error")
                }
            }
        } catch (e: TimeoutCancellationException) {
            // withTimeout signals expiry by throwing TimeoutCancellationException; converting it
            // means callers see SdkException instead of a coroutine cancellation.
            throw SdkException(SdkConstants.CODE_ERROR_SERVICE_UNAVAILABLE, "Request timed out")
        }
    }
}
