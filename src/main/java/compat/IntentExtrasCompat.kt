package compat

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi

/** Typed Parcelable extras of LiveUpdateClickProxyActivity's intent (API 33+). */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object IntentExtrasCompat {
    fun getPendingIntentExtra(intent: Intent): PendingIntent? =
        intent.getParcelableExtra("original_pi", PendingIntent::class.java)

    fun getIntentExtra(intent: Intent): Intent? =
        intent.getParcelableExtra("original_intent", Intent::class.java)
}
