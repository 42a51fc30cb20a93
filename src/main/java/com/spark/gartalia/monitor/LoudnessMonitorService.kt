/*
 * Launches one coroutine in serviceScope that checks for RECORD_AUDIO, then opens a mono 16-bit
 * AudioRecord at 44.1 kHz. It repeatedly reads a buffer, turns it into a dB figure, publishes it
 * and sleeps for the configured refresh interval. The finally block stops and releases the
 * recorder when the loop ends or throws.
 */
package com.spark.gartalia.monitor

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.IBinder
import app.island.monitor.MonitorFeature
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.log10
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Measures the microphone level with AudioRecord and shows it in dB.
 */
class LoudnessMonitorService : MonitorForegroundService() {
    override val feature = MonitorFeature.LOUDNESS

    private var measureJob: Job? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startMonitorForeground(feature.name)
        if (!isEnabled()) stopSelf()
        else if (measureJob == null) measureJob = serviceScope.launch { measure() }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private suspend fun measure() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            publisher.publish(feature, title = "环境响度", text = "需要麦克风权限")
            return
        }
        // The minimum buffer is raised to at least a tenth of a second of samples: 4410 samples ×
        // 2 bytes = 8820 bytes.
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            .coerceAtLeast(SAMPLE_RATE / 10 * 2)
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
        )
        // Each 16-bit sample takes two bytes, so an 8820-byte buffer holds 4410 shorts.
        val buffer = ShortArray(bufferSize / 2)
        try {
            record.startRecording()
            while (currentCoroutineContext().isActive) {
                val read = record.read(buffer, 0, buffer.size)
                // read returns a sample count or a negative error code; only positive counts are
                // published.
                if (read > 0) publisher.publish(feature, title = "${decibels(buffer, read)} dB", text = "环境响度")
                // Same interval and clamp as the other monitors: 200..10000 ms, default 1000.
                delay(getSharedPreferences("gartalia_prefs", MODE_PRIVATE).getLong("refresh_rate_other", 1000L).coerceIn(200L, 10_000L))
            }
        } finally {
            // stop can throw if recording never started, so it is wrapped so that release still
            // runs.
            runCatching { record.stop() }
            record.release()
        }
    }

    private companion object {
        const val SAMPLE_RATE = 44_100

        /** 20·log10 of the RMS of 16-bit samples: 0 for silence, about 90 at full scale. */
        fun decibels(samples: ShortArray, count: Int): Int {
            var sum = 0.0
            for (i in 0 until count) sum += samples[i].toDouble() * samples[i]
            val rms = sqrt(sum / count)
            // For example, an RMS of 1000 gives 20·log10(1000) = 60. An RMS below 1, including
            // silence, returns 0, so log10 never sees zero.
            return if (rms < 1.0) 0 else (20 * log10(rms)).roundToInt()
        }
    }
}
