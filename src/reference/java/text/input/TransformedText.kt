/*
 * Data class pairing annotated text with its offset mapping, compared by both.
 */
package text.input

import text.AnnotatedText

data class TransformedText(
    val text: AnnotatedText,
    val offsetMapping: OffsetMapping
)
