/*
 * Runs one app component in Robolectric from system properties: preferences are written first, the
 * class named by start is resolved, an Intent is built from action and extras, and the component
 * is launched according to its kind. A shared settle lambda idles the main looper once after an
 * Activity is set up and again after any component, so work posted late still runs before
 * notifications are listed. For an Activity, texts walks the window's view tree, reading Compose
 * semantics where a root exposes them, before a pixel copy of the window is written to a PNG.
 */
package com.spark.gartalia

import android.app.Activity
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command: launches one component of the app in Robolectric, lets the main looper
 * settle, prints what shows (screen text, posted notifications) and saves a PNG of an Activity's window
 * under target/. -Dstart=<class> names the component, -Daction and -Dextras=k=v,k=v shape its Intent,
 * -Dprefs=<prefs file>:k=v,k=v (an item may name another file) is written before it starts.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The file name carries over between items. A name written as file:key switches the file
        // for that item and every later one. Items before the first such name use the initial
        // value. For example, -Dprefs=a:x=1,y=true writes x and y into file a.
        var prefsFile = ""
        // Items without '=' are dropped, so an unset property, which splits into a single item
        // with no '=', writes nothing.
        System.getProperty("prefs").orEmpty().split(',').filter { '=' in it }.forEach {
            val (name, value) = it.split('=', limit = 2)
            if (':' in name) prefsFile = name.substringBefore(':')
            val editor = context.getSharedPreferences(prefsFile, Context.MODE_PRIVATE).edit()
            // Only the exact strings true and false become booleans. Everything else, numbers
            // included, is stored as a String. A name with no colon is used whole as the key.
            value.toBooleanStrictOrNull()?.let { b -> editor.putBoolean(name.substringAfter(':'), b) } ?: editor.putString(name.substringAfter(':'), value)
            editor.commit()
        }
        // Falls back to MainActivity when start is unset or blank. A class name that cannot be
        // found throws ClassNotFoundException before anything is launched.
        val cls = Class.forName(System.getProperty("start").orEmpty().ifBlank { "com.spark.gartalia.MainActivity" })
        // A blank action becomes null, so the Intent carries no action rather than an empty one.
        val intent = Intent(context, cls).setAction(System.getProperty("action")?.ifBlank { null })
        System.getProperty("extras").orEmpty().split(',').filter { '=' in it }.forEach {
            val (key, value) = it.split('=', limit = 2)
            // Extras are typed by their value: true or false gives a Boolean, anything that parses
            // as a Long gives a Long (so id=5 is put as 5L, never as an Int), and the rest are put
            // as Strings.
            when (value) {
                "true", "false" -> intent.putExtra(key, value.toBoolean())
                else -> value.toLongOrNull()?.let { n -> intent.putExtra(key, n) } ?: intent.putExtra(key, value)
            }
        }
        // Three rounds of idling, each followed by a 200 ms sleep, give work queued from other
        // threads time to reach the main looper and run.
        val settle = { repeat(3) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(200) } }
        when {
            // Kinds are tested by assignability in this order. A class matching none of them ends
            // the run through error().
            Activity::class.java.isAssignableFrom(cls) -> {
                @Suppress("UNCHECKED_CAST")
                val activity = Robolectric.buildActivity(cls as Class<Activity>, intent).setup().get()
                settle()
                val root = activity.window.decorView
                println("screen text:")
                texts(root).forEach { println("  $it") }
                // A window that was never laid out has zero size, and createBitmap rejects that,
                // so in that case only the text is printed.
                if (root.width > 0 && root.height > 0) {
                    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                    // Drawn as the device draws it (hardware-rendered), so effects such as blur show as they do there.
                    System.setProperty("robolectric.pixelCopyRenderMode", "hardware")
                    // The result callback goes to a main-looper Handler and is ignored. Idling on
                    // the next line lets the request finish before the bitmap is written.
                    PixelCopy.request(activity.window, bitmap, {}, Handler(Looper.getMainLooper()))
                    shadowOf(Looper.getMainLooper()).idle()
                    // The path is relative to the working directory and named after the class's
                    // simple name, so a second run of the same component overwrites the file.
                    val file = File("target/start-${cls.simpleName}.png")
                    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    println("window saved to ${file.absolutePath}")
                }
            }
            Service::class.java.isAssignableFrom(cls) -> {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(cls as Class<Service>, intent).create().startCommand(0, 1)
            }
            // The receiver needs a no-argument constructor. onReceive is called directly on the
            // test thread, with no broadcast dispatch.
            BroadcastReceiver::class.java.isAssignableFrom(cls) ->
                (cls.getDeclaredConstructor().newInstance() as BroadcastReceiver).onReceive(context, intent)
            else -> error("$cls is not an Activity, Service or BroadcastReceiver")
        }
        settle()
        println("notifications:")
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
            // Title and text are read by their extras keys, and a missing one prints as null.
            println("  ${it.extras.getCharSequence("android.title")} | ${it.extras.getCharSequence("android.text")}")
        }
    }

    /**
     * The Compose root is tested first, because it is also a ViewGroup and would otherwise be
     * walked as plain children. With merging enabled, each merged node gives every Text entry it
     * carries.
     */
    private fun texts(view: View): List<String> = when {
        view is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
        view is TextView -> listOf(view.text.toString())
        // Children are visited depth-first in index order, so the text comes out in tree order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
