/*
 * Turns a key function taking an index and an item into an index-only lookup over a list.
 */
package com.spark.gartalia.ui.screens

private class ItemsIndexedKeyLambda<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
