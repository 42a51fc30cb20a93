/*
 * Holds the main window's theme settings as Compose state. ThemePreferences copies eight values
 * out of two SharedPreferences files in reload(), and rememberThemePreferences keeps one instance
 * per Context, loads it once, then calls reload() again on every change to either file. Each
 * property is snapshot state with a private setter, so composables that read it recompose after a
 * reload, and only reload() can change the values.
 */
package uistate

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * The theme settings of the main window: read from "gartalia_prefs" (and the top-chrome blur
 * from "nf_ui_chrome"), and read again whenever one of those files changes.
 */
class ThemePreferences(private val prefs: SharedPreferences, private val chromePrefs: SharedPreferences) {
    /**
     * Null only before the first reload; reload() stores "system" when theme_mode has never been
     * written.
     */
    var themeMode by mutableStateOf<String?>(null)
        private set
    var largeCorner by mutableStateOf(false)
        private set
    var imageColorTheme by mutableStateOf(false)
        private set
    var surfaceAlpha by mutableStateOf(1f)
        private set
    var backgroundUri by mutableStateOf<String?>(null)
        private set
    var backgroundBlur by mutableStateOf(0)
        private set
    var backgroundOpacity by mutableStateOf(1f)
        private set
    var topChromeBlur by mutableStateOf(true)
        private set

    /**
     * Every call rereads all eight keys, whichever key changed. A value stored under one of these
     * keys with a different type makes the matching typed getter throw ClassCastException.
     */
    fun reload() {
        themeMode = prefs.getString("theme_mode", "system")
        largeCorner = prefs.getBoolean("theme_large_corner", false)
        imageColorTheme = prefs.getBoolean("image_color_theme_enabled", false)
        surfaceAlpha = prefs.getFloat("component_surface_alpha", 1f)
        backgroundUri = prefs.getString("theme_background_uri", null)
        backgroundBlur = prefs.getInt("theme_background_blur", 0)
        backgroundOpacity = prefs.getFloat("theme_background_opacity", 1f)
        topChromeBlur = chromePrefs.getBoolean("top_chrome_blur_enabled", true)
    }
}

@Composable
fun rememberThemePreferences(context: Context): ThemePreferences {
    // Keyed on context, so a new Context gives a new state object. The state is read once right
    // away through also, so the first frame already shows the stored values rather than the
    // defaults.
    val state = remember(context) {
        ThemePreferences(
            context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE),
            context.getSharedPreferences("nf_ui_chrome", Context.MODE_PRIVATE),
        ).also { it.reload() }
    }
    // The listener ignores which file and which key fired, so any edit to either file reloads
    // everything. Unregistering in onDispose stops reloads into a state object that is no longer
    // on screen.
    DisposableEffect(state) {
        // SharedPreferences holds listeners weakly; this one lives as long as the effect.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ -> state.reload() }
        val prefs = context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
        val chromePrefs = context.getSharedPreferences("nf_ui_chrome", Context.MODE_PRIVATE)
        prefs.registerOnSharedPreferenceChangeListener(listener)
        chromePrefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose {
            prefs.unregisterOnSharedPreferenceChangeListener(listener)
            chromePrefs.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }
    return state
}
