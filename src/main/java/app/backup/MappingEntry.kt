/*
 * Links a new key to a target through a ValueTransform, printed with the label Entry.
 */
package app.backup

data class MappingEntry(val newKey: String, val target: String, val transform: ValueTransform) {
    override fun toString(): String = "Entry(newKey=$newKey, target=$target, transform=$transform)"
}
