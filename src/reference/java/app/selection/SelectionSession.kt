/*
 * Holds the classifier and the latest classification result for one text field, and builds the
 * locale list sent with classifier requests. classifyAndPublish checks the published state under
 * mutex, classifies outside the lock, then publishes under it; SuggestSelectionCoroutine writes
 * the same state under the same mutex.
 */
package app.selection

import android.content.Context
import android.os.LocaleList
import android.view.textclassifier.TextClassification
import android.view.textclassifier.TextClassifier
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.intl.LocaleList as ComposeLocaleList
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.CoroutineContext

class SelectionSession(
    val coroutineContext: CoroutineContext,
    val context: Context,
    val fieldType: TextFieldType,
    val userLocales: ComposeLocaleList?
) {
    var classifier: TextClassifier? = null
    val mutex = Mutex()
    val state = mutableStateOf<ClassificationResult?>(null)
    val lock = Any()

    suspend fun classifyAndPublish(text: CharSequence, range: TextRange, classifier: TextClassifier) {
        // Skip if cached result exists for same text+selection
        mutex.withLock {
            val existing = state.value
            if (existing != null &&
                existing.range == range &&
                existing.text == text
            ) return
        }

        val request = TextClassification.Request.Builder(text, range.start, range.end)
            .setDefaultLocales(buildLocaleList())
            .build()

        // Runs without holding the mutex, so two overlapping calls can both classify and the later
        // write wins.
        val classification = classifier.classifyText(request)

        mutex.withLock {
            state.value = ClassificationResult(text = text, range = range, textClassification = classification)
        }
    }

    fun buildLocaleList(): LocaleList {
        // User locales are passed in their given order; otherwise only the first current locale is
        // used.
        if (userLocales != null) {
            val locales = userLocales.map { it.platformLocale }.toTypedArray()
            return LocaleList(*locales)
        }
        val defaultLocale = ComposeLocaleList.current[0]
        return LocaleList(defaultLocale.platformLocale)
    }
}
