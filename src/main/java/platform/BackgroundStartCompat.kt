package platform

import android.app.ActivityOptions
import android.os.Build
import androidx.annotation.RequiresApi

/** Lets a PendingIntent sent with these options start an activity from the background (API 34+). */
object BackgroundStartCompat {
    @RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    fun allowBackgroundStart(options: ActivityOptions) {
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
    }
}
