/*
 * Backs up and restores the app's settings as one JSON document. exportConfig dumps two
 * SharedPreferences files as "file::key" entries holding type-tagged values from toJsonValue, and
 * embeds the custom card icon and theme background as base64 assets. importConfig reads that shape
 * back and also accepts keys without a file prefix, which it routes through PrefSchema's mapping
 * and merge rules before writing. Writes go through one Editor per file, all applied after every
 * key is handled; restored images then go to fixed filesDir names and the URI preferences are
 * pointed at them. skippedKeys lists keys that neither direction carries.
 */
package app.backup

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.util.Base64
import android.util.Log
import app.island.monitor.FeatureServices
import app.settings.FeatureSettings
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

object ConfigBackup {

    /**
     * Builds the backup document from the current preferences. The icon and background images are
     * first copied into filesDir, so their exported preference entries point at those local copies
     * rather than at the URIs the device stored.
     */
    fun exportConfig(context: Context): JSONObject {
        val prefsJson = JSONObject()

        listOf("feature_preferences", "gartalia_prefs").forEach { fileName ->
            val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
            prefs.all.forEach { (key, value) ->
                if (key in skippedKeys) return@forEach
                // The file name becomes a prefix so that importConfig can send each entry back to
                // its own file. For example, key foo in gartalia_prefs becomes
                // "gartalia_prefs::foo".
                prefsJson.put("$fileName::$key", toJsonValue(value))
            }
        }

        val assetJson = JSONObject()

        val iconUri =
            context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE)
                .getString("custom_card_icon_uri", null)

        // The image is embedded and its URI replaced only when the copy yields a non-empty file.
        // Otherwise the entry written by the loop above keeps the original URI string.
        if (!iconUri.isNullOrBlank() && copyUriToFile(context, iconUri, "config_custom_card_icon.png")) {
            putAssetBase64(assetJson, "custom_card_icon", File(context.filesDir, "config_custom_card_icon.png"))
            // This put replaces the entry written by the loop, because both use the same
            // "file::key" name.
            prefsJson.put(
                "feature_preferences::custom_card_icon_uri",
                toJsonValue(Uri.fromFile(File(context.filesDir, "config_custom_card_icon.png")).toString())
            )
        }

        val backgroundUri =
            context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
                .getString("theme_background_uri", null)

        if (!backgroundUri.isNullOrBlank() && copyUriToFile(context, backgroundUri, "config_theme_bg.jpg")) {
            putAssetBase64(assetJson, "theme_background", File(context.filesDir, "config_theme_bg.jpg"))
            prefsJson.put(
                "gartalia_prefs::theme_background_uri",
                toJsonValue(Uri.fromFile(File(context.filesDir, "config_theme_bg.jpg")).toString())
            )
        }

        // A schema_version of 2 is also what importConfig assumes when a document has no version
        // field.
        return JSONObject().apply {
            put("format", "gartalia-config")
            put("schema_version", 2)
            put("app_version", "3.2.0")
            // The timestamp is local time with no zone offset.
            put("exported_at", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).format(Date()))
            put("prefs", prefsJson)
            put("assets", assetJson)
        }
    }

    /**
     * Wraps a preference value as {"t": tag, "v": value} so the import can restore its
     * SharedPreferences type. Float and Double share the "float" tag, and Float is widened to
     * Double for JSON. A set keeps only its String members. Null and any other type become a
     * string, which is empty for null.
     */
    fun toJsonValue(value: Any?): JSONObject {
        return when (value) {
            is Boolean -> JSONObject().put("t", "bool").put("v", value)
            is Int -> JSONObject().put("t", "int").put("v", value)
            is Long -> JSONObject().put("t", "long").put("v", value)
            is Float -> JSONObject().put("t", "float").put("v", value.toDouble())
            is Double -> JSONObject().put("t", "float").put("v", value)
            is String -> JSONObject().put("t", "string").put("v", value)
            is Set<*> -> JSONObject().put(
                "t",
                "string_set"
            ).put("v", JSONArray().apply { value.filterIsInstance<String>().forEach { put(it) } })

            else -> JSONObject().put("t", "string").put("v", value?.toString().orEmpty())
        }
    }

    /**
     * Writes a backup JSON into the preferences and returns counts of applied and skipped entries
     * plus restored images. It returns null when the text is not a JSON object, when the schema
     * number is below 1, or when none of prefs, settings or config holds an object. These early
     * returns happen before any Editor exists, so nothing is written in those cases.
     */
    fun importConfig(context: Context, json: String): ImportResult? {
        val root = runCatching { JSONObject(json) }.getOrElse {
            Log.e("ConfigBackup", "invalid json", it)
            return null
        }

        // schema_version takes precedence over version. A field that is present but not numeric
        // reads as 2, as does a document with neither field, so only an explicit value of 0 or
        // below is refused.
        val schema = when {
            root.has("schema_version") -> root.optInt("schema_version", 2)
            root.has("version") -> root.optInt("version", 2)
            else -> 2
        }

        if (schema < 1) {
            Log.e("ConfigBackup", "schema $schema too old")
            return null
        }

        val prefs = root.optJSONObject("prefs")
            ?: root.optJSONObject("settings")
            ?: root.optJSONObject("config")
            ?: return null

        // Each preference file gets one Editor, created on first use and then reused, so every
        // write for that file lands in a single apply at the end.
        val editors = mutableMapOf<String, SharedPreferences.Editor>()
        var applied = 0
        var skipped = 0
        // Keys that have a mapping rule are not written at once. Their values are grouped by
        // destination (file, key), because several source keys can feed one destination and are
        // combined after the loop.
        val contributions = mutableMapOf<Pair<String, String>, MutableList<Pair<String, Any>>>()

        // Each key ends in exactly one of three ways: written and counted as applied, queued as a
        // contribution, or counted as skipped by falling through to the increment at the bottom.
        prefs.keys().forEach { key ->
            val value = prefs.opt(key)
            // With "::", the part before it names the file only when it is one of the two known
            // files. "feature_preferences::foo" goes to ("feature_preferences", "foo").
            // "other::foo" and "::foo" are both stored unchanged under gartalia_prefs.
            val dividerIndex = key.indexOf("::")

            if (dividerIndex >= 0) {
                val target = when {
                    dividerIndex <= 0 -> Pair("gartalia_prefs", key)
                    key.substring(0, dividerIndex)
                        .let { it == "feature_preferences" || it == "gartalia_prefs" } ->
                        Pair(
                            key.substring(0, dividerIndex),
                            key.substring(dividerIndex + 2)
                        )

                    else -> Pair("gartalia_prefs", key)
                }
                val fileName = target.first
                val prefKey = target.second

                // The skip list is checked against the key after its prefix is removed, so
                // "gartalia_prefs::logger_exported_at" is skipped as well.
                if (prefKey !in skippedKeys) {
                    val editor = editors.getOrPut(fileName) {
                        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                    }

                    // A false result means the value was null or had an unsupported shape, and the
                    // key then counts as skipped.
                    if (putTypedValue(editor, prefKey, value)) {
                        applied++
                        return@forEach
                    }
                }
            } else if (key !in skippedKeys && key !in PrefSchema.otherPreferenceKeys) {
                // Keys listed in PrefSchema.otherPreferenceKeys never reach this lookup; the
                // condition above sends them to the skipped count.
                val rule = PrefSchema.preferenceMappings[key]

                if (rule != null) {
                    // The value is reduced to a plain Boolean, number, String or Set before
                    // merging. Tagged objects are read through "t" or "type", and a float tag
                    // yields a Float. Null and other JSON types give null, and the key then counts
                    // as skipped.
                    val parsed: Any? = when (value) {
                        null, JSONObject.NULL -> null

                        is JSONObject -> when (
                            value.optString(
                                "t",
                                value.optString("type", "")
                            ).lowercase(Locale.US)
                        ) {
                            "bool", "boolean" -> value.optBoolean("v")
                            "int", "integer" -> value.optInt("v")
                            "long" -> value.optLong("v")
                            "float", "double", "number" -> value.optDouble("v").toFloat()

                            "string_set", "set", "stringset" -> {
                                val array = value.optJSONArray("v")
                                val items = mutableListOf<String>()
                                if (array != null) {
                                    for (index in 0 until array.length()) {
                                        val item = array.optString(index)
                                        // Blank entries are dropped from sets here, so ["a", "", "
                                        // "] becomes {"a"}.
                                        if (item.isNotBlank()) {
                                            items.add(item)
                                        }
                                    }
                                }
                                items.toSet()
                            }

                            else -> value.optString("v", "")
                        }

                        is Boolean, is Int, is Long, is Double, is String -> value

                        is JSONArray -> {
                            // A bare array is read the same way as a tagged string_set, including
                            // the dropping of blank entries.
                            val items = mutableListOf<String>()
                            for (index in 0 until value.length()) {
                                val item = value.optString(index)
                                if (item.isNotBlank()) {
                                    items.add(item)
                                }
                            }
                            items.toSet()
                        }

                        else -> null
                    }

                    if (parsed != null) {
                        // When the rule's newKey is empty, the source key name is kept as the
                        // destination key.
                        val targetKey = rule.newKey.ifEmpty { key }

                        // Contributions keep the order in which prefs.keys() yields them, and the
                        // SINGLE and AUTO_DISMISS strategies depend on that order through
                        // firstOrNull and lastOrNull.
                        contributions.getOrPut(Pair(rule.target, targetKey)) { mutableListOf() }
                            .add(key to parsed)

                        return@forEach
                    }
                } else {
                    // Plain keys with no rule go to gartalia_prefs under their own name.
                    val editor = editors.getOrPut("gartalia_prefs") {
                        context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
                            .edit()
                    }

                    if (putTypedValue(editor, key, value)) {
                        applied++
                        return@forEach
                    }
                }
            }

            skipped++
        }

        // Each destination is written once, with its value derived from all its contributions by
        // the strategy PrefSchema assigns to it, or by SINGLE when none is listed. A null merged
        // value writes nothing and is counted neither as applied nor as skipped.
        contributions.forEach { (target, parts) ->
            val (fileName, targetKey) = target
            val strategy = PrefSchema.mergeStrategies[target] ?: MergeStrategy.SINGLE

            val merged: Any? = when (strategy) {
                // The result is true when any contribution is exactly Boolean true; a string such
                // as "true" does not count.
                MergeStrategy.OR -> parts.any { it.second == true }
                // Uses the last sms_display_duration contribution, or the last
                // wechat_display_duration when there is none. The value is read as seconds and
                // turned into milliseconds clamped to 1000..30000: 2.5 gives 2500, 0.2 gives 1000
                // and 45 gives 30000. A non-numeric value gives null.
                MergeStrategy.AUTO_DISMISS -> (parts.lastOrNull { it.first == "sms_display_duration" }
                    ?: parts.lastOrNull { it.first == "wechat_display_duration" })?.second
                    ?.let { (((it as? Number)?.toDouble() ?: return@let null) * 1000).toLong().coerceIn(1000L, 30000L) }

                // The sender flag takes precedence. The app name flag alone gives "app", app name
                // with content gives "content", and no true flag at all also gives "content".
                MergeStrategy.CAPSULE_MODE -> when {
                    parts.any { it.first == "capsule_show_sender_name" && it.second == true } -> "sender"

                    parts.any { it.first == "capsule_show_app_name" && it.second == true } ->
                        if (parts.any { it.first == "capsule_show_content" && it.second == true }) "content" else "app"

                    else -> "content"
                }

                // Only the first contribution is used, and any later ones for the same destination
                // are dropped. The transform from that source key's own rule converts it.
                MergeStrategy.SINGLE -> {
                    parts.firstOrNull()?.let { (originalKey, value) ->
                        val rule = PrefSchema.preferenceMappings[originalKey]

                        if (rule != null) {
                            when (rule.transform) {
                                ValueTransform.DIRECT -> value
                                // True only for a string equal, ignoring case, to "blacklist" or
                                // "BLACKLIST_ONLY"; any other string or a non-string gives false.
                                ValueTransform.MODE_STRING_TO_BOOL -> (value as? String)?.let {
                                    it.equals("blacklist", true) || it.equals(
                                        "BLACKLIST_ONLY",
                                        true
                                    )
                                } ?: false

                                // Boolean true becomes a set holding one fixed package name;
                                // anything else becomes an empty set.
                                ValueTransform.BOOL_TO_SET -> if (value == true) setOf("tv.danmaku.bili") else emptySet<String>()

                                // A non-blank string becomes a one-element set. Blank or
                                // non-string values give an empty set rather than null, so the
                                // destination is still written.
                                ValueTransform.STRING_TO_SINGLETON_SET -> (value as? String)?.takeIf {
                                    it.isNotBlank()
                                }?.let {
                                    setOf(it)
                                } ?: emptySet<String>()

                                // Follows the same seconds-to-milliseconds rule as AUTO_DISMISS: 3
                                // becomes 3000. A non-number gives null, and nothing is written.
                                ValueTransform.SECONDS_TO_MILLIS -> (value as? Number)?.toDouble()?.let {
                                    (it * 1000).toLong().coerceIn(1000L, 30000L)
                                }

                                // Stores any value through toString, so true becomes "true" and 5
                                // becomes "5".
                                ValueTransform.TO_STRING -> value?.toString()
                            }
                        } else {
                            value
                        }
                    }
                }
            }

            if (merged != null) {
                val editor = editors.getOrPut(fileName) {
                    context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit()
                }

                // A legacy JSON number reads back as Int or Double: it is written as the type its reader asks for.
                val typed = when (targetKey) {
                    in PrefSchema.longTargets -> (merged as? Number)?.toLong() ?: merged
                    in PrefSchema.floatTargets -> (merged as? Number)?.toFloat() ?: merged
                    else -> merged
                }
                // Double is narrowed to Float because SharedPreferences has no double type.
                when (typed) {
                    is Boolean -> editor.putBoolean(targetKey, typed)
                    is Int -> editor.putInt(targetKey, typed)
                    is Long -> editor.putLong(targetKey, typed)
                    is Float -> editor.putFloat(targetKey, typed)
                    is Double -> editor.putFloat(targetKey, typed.toFloat())
                    is String -> editor.putString(targetKey, typed)
                    is Set<*> -> editor.putStringSet(
                        targetKey,
                        typed.filterIsInstance<String>().toSet()
                    )

                    else -> {
                        // A merged value of any type outside this list counts as skipped.
                        skipped++
                        return@forEach
                    }
                }

                applied++
            }
        }

        // These edits are applied before the asset steps below. The later URI writes to the same
        // files therefore replace any imported theme_background_uri or custom_card_icon_uri.
        editors.values.forEach { it.apply() }

        val assets = root.optJSONObject("assets")

        // An absent or empty assets object restores nothing and leaves any existing image files
        // untouched.
        val restoredAssetCount = if (assets == null || assets.length() == 0) {
            0
        } else {
            var count = 0

            if (restoreAsset(assets, "custom_card_icon", File(context.filesDir, "config_custom_card_icon.png"))) {
                count++
            }

            // custom_app_background and theme_background share one file. When both are present,
            // theme_background overwrites it and both are counted, so the count can exceed the
            // number of distinct files.
            if (restoreAsset(assets, "custom_app_background", File(context.filesDir, "config_theme_bg.jpg"))) {
                count++
            }

            if (restoreAsset(assets, "theme_background", File(context.filesDir, "config_theme_bg.jpg"))) {
                count++
            }

            count
        }

        // The URI is set whenever the icon file exists, including a file left by an earlier export
        // or import. The preference then points at the local copy rather than at whatever URI the
        // backup carried.
        context.getSharedPreferences("feature_preferences", Context.MODE_PRIVATE).edit()
            .apply {
                val iconFile = File(context.filesDir, "config_custom_card_icon.png")
                if (iconFile.isFile) {
                    putString(
                        "custom_card_icon_uri",
                        Uri.fromFile(iconFile).toString()
                    )
                }
            }.apply()

        val backgroundFile = File(context.filesDir, "config_theme_bg.jpg")

        if (backgroundFile.isFile) {
            context.getSharedPreferences("gartalia_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString("theme_background_uri", Uri.fromFile(backgroundFile).toString())
                .apply()
        }

        // Both follow-up calls run after all writes, and their exceptions are discarded, so a
        // failure there still returns the counts.
        runCatching { FeatureSettings(context).migrateLegacyPreferences() }

        runCatching { FeatureServices.startEnabledServices(context) }

        return ImportResult(applied, skipped, restoredAssetCount)
    }

    /**
     * Writes one value under key with the SharedPreferences type that its tag or Kotlin type calls
     * for, and returns whether anything was written. Tags come from "t", falling back to "type",
     * ignoring case. A missing or unknown tag stores v as a string, and a missing v falls back to
     * false, 0, 0.0 or an empty string. Null, JSON null, arrays and other types return false.
     */
    fun putTypedValue(
        editor: SharedPreferences.Editor,
        key: String,
        value: Any?
    ): Boolean {
        return when (value) {
            null, JSONObject.NULL -> false
            is JSONObject -> when (
                value.optString("t", value.optString("type", "")).lowercase(Locale.US)
            ) {
                "bool", "boolean" -> {
                    editor.putBoolean(key, value.optBoolean("v", false))
                    true
                }

                "int", "integer" -> {
                    editor.putInt(key, value.optInt("v", 0))
                    true
                }

                "long" -> {
                    editor.putLong(key, value.optLong("v", 0))
                    true
                }

                "float" -> {
                    editor.putFloat(key, value.optDouble("v", 0.0).toFloat())
                    true
                }

                "string_set" -> {
                    val array = value.optJSONArray("v")
                    val items = mutableSetOf<String>()
                    if (array != null) {
                        for (index in 0 until array.length()) {
                            // Unlike the mapped path in importConfig, this keeps blank entries;
                            // repeated entries collapse into one.
                            items += array.optString(index)
                        }
                    }
                    editor.putStringSet(key, items)
                    true
                }

                else -> {
                    editor.putString(key, value.optString("v", ""))
                    true
                }
            }

            is Boolean -> {
                editor.putBoolean(key, value)
                true
            }

            is String -> {
                editor.putString(key, value)
                true
            }

            is Int -> {
                editor.putInt(key, value)
                true
            }

            is Long -> {
                editor.putLong(key, value)
                true
            }

            is Double -> {
                editor.putFloat(key, value.toFloat())
                true
            }

            else -> false
        }
    }

    /**
     * Embeds a non-empty file of at most 4194304 bytes (4 MiB) as base64 under key. Missing, empty
     * or larger files are left out, and so is a file whose read fails, so the export still
     * succeeds without that image. NO_WRAP keeps the data free of line breaks.
     */
    fun putAssetBase64(target: JSONObject, key: String, source: File) {
        if (!source.isFile || source.length() <= 0L) {
            return
        }

        if (source.length() > 4194304L) {
            Log.w("ConfigBackup", "skip oversized asset $key size=${source.length()}")
            return
        }

        runCatching {
            target.put(
                key, JSONObject().put("name", source.name).put("mime", "image/*")
                    .put("encoding", "base64").put(
                        "data",
                        Base64.encodeToString(source.readBytes(), Base64.NO_WRAP)
                    )
            )
        }.onFailure { Log.w("ConfigBackup", "encode asset $key failed", it) }
    }

    /**
     * Decodes the base64 data under key and overwrites targetFile with it. It returns true only
     * when a non-empty payload of at most 4194304 bytes was written. A missing entry or blank data
     * returns false; invalid base64 or a write error also returns false, after a log line.
     */
    fun restoreAsset(fromJson: JSONObject, key: String, targetFile: File): Boolean {
        val assetJson = fromJson.optJSONObject(key) ?: return false

        return runCatching {
            val base64Data = assetJson.optString("data", "")

            if (base64Data.isBlank()) {
                return false
            }

            val bytes = Base64.decode(base64Data, Base64.DEFAULT)

            if (bytes.isEmpty() || bytes.size > 4194304) {
                return false
            }

            // Creates the parent directory if needed, because the write fails when it does not
            // exist.
            targetFile.parentFile?.mkdirs()
            FileOutputStream(targetFile).use { it.write(bytes) }
            true
        }.getOrElse {
            Log.w("ConfigBackup", "restore asset $key failed", it)
            false
        }
    }

    /**
     * A file or content URI is copied into filesDir under fileName (a file already there is kept)
     * and succeeds only with a non-empty result. Other schemes fail.
     */
    fun copyUriToFile(
        context: Context,
        uriString: String,
        fileName: String
    ): Boolean {
        // A string that cannot be parsed returns false.
        val uri = runCatching { Uri.parse(uriString) }.getOrNull() ?: return false

        if (uri.scheme == "file") {
            // The custom card keeps its icon as filesDir/custom_card_icon.png: the backup needs it under fileName.
            val targetFile = File(context.filesDir, fileName)
            val source = File(uri.path ?: return false)
            // Copying a file onto itself is skipped, because copyTo with overwrite deletes the
            // target before copying and would remove the source. A failed copy is ignored, so the
            // result then depends only on what the target already holds.
            if (source != targetFile) runCatching { source.copyTo(targetFile, overwrite = true) }
            return targetFile.length() > 0L
        }

        if (uri.scheme == "content") {
            val targetFile = File(context.filesDir, fileName)
            // copied is null when the provider returns no stream or when opening, reading or
            // writing throws.
            val copied = runCatching {
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(targetFile).use { output -> input.copyTo(output) }
                }
            }.getOrNull()

            return copied != null && targetFile.length() > 0L
        }

        // Any other scheme returns false, including a bare path with no scheme.
        return false
    }

    /**
     * These keys are left out of the export and ignored on import, whether they arrive bare or
     * behind a file prefix.
     */
    val skippedKeys = setOf(
        "user_stats_device_id",
        "user_stats_reported",
        "api_island_last_raw",
        "api_island_last_error",
        "logger_exported_at",
    )
}
