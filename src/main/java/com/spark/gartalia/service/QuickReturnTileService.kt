package com.spark.gartalia.service

import android.content.ComponentName
import android.content.Context
import android.service.quicksettings.TileService

class QuickReturnTileService : TileService() {
    companion object {
        fun requestTileUpdate(context: Context) {
            runCatching { requestListeningState(context, ComponentName(context, QuickReturnTileService::class.java)) }
        }
    }
}
