/*
 * Asks the classifier for a suggested selection around the initial range, publishes a
 * classification for the suggested range to the SelectionSession's state under its mutex, and
 * returns that range. When the suggestion carries no classification, classifyAndPublish fetches
 * one instead.
 */
package app.selection

import android.view.textclassifier.TextClassifier
import android.view.textclassifier.TextSelection
import androidx.compose.ui.text.TextRange
import kotlinx.coroutines.sync.withLock

class SuggestSelectionCoroutine(
    private val initialRange: TextRange,
    private val sessionRef: SelectionSession,
    private val inputText: CharSequence
    ) {
    suspend fun run(classifier: TextClassifier): TextRange {
        val start = initialRange.start
        val end = initialRange.end

        val request = TextSelection.Request.Builder(inputText, start, end)
            .setDefaultLocales(sessionRef.buildLocaleList())
            .setIncludeTextClassification(true)
            .build()

        val selection = classifier.suggestSelection(request)
        // The suggested indices replace the initial range for both the published result and the
        // return value.
        val newRange = TextRange(selection.selectionStartIndex, selection.selectionEndIndex)

        if (selection.textClassification == null) {
            // TextClassification not returned, run separate call
            sessionRef.classifyAndPublish(inputText, newRange, classifier)
            return newRange
        }

        sessionRef.mutex.withLock {
            sessionRef.state.value = ClassificationResult(
                text = inputText,
                range = newRange,
                textClassification = selection.textClassification!!
            )
        }
        return newRange
    }
}
