package com.spark.gartalia.ui.screens

// Content type of an item; all items share the default null type
private class ItemsIndexedTypeLambda<T>(
    private val items: List<T?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before null is returned.
        items[index]
        return null
    }
}
