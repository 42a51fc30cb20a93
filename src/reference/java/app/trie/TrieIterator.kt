package app.trie

import java.util.NoSuchElementException

class TrieIterator(root: Array<Any?>?, index: Int, size: Int, height: Int) : a_2(index, size) {
    var depth: Int
    var path: Array<Any?>? = arrayOfNulls(height)
    var leafPending: Boolean

    init {
        depth = height
        leafPending = index == size
        path!![0] = root
        // Starting at the end has no element at index, so the path is built for index - 1 and the first
        // previous() reuses it unchanged.
        initPath(index - if (leafPending) 1 else 0, 1)
    }

    fun currentElement(): Any? {
        // Low five bits select the leaf slot; index 37 reads slot 5.
        val mask = this.i and 0x1f
        return (path!![depth - 1] as Array<Any?>)[mask]
    }

    // Refills the path from level startLevel down to the leaf for the given index.
    fun initPath(index: Int, startLevel: Int) {
        var shift = (depth - startLevel) * 5
        for (idx in startLevel until depth) {
            path!![idx] = (path!![idx - 1] as Array<Any?>)[k_2.L(index, shift)]
            shift -= 5
        }
    }

    fun shiftPath(boundary: Int) {
        var shift = 0
        while (k_2.L(this.i, shift) == boundary) {
            shift += 5
        }
        if (shift > 0) {
            val from = depth - 1 - shift / 5
            initPath(this.i, from + 1)
        }
    }

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()

        val value = currentElement()
        i++
        if (i == j) {
            // The path is left on the last leaf so previous() can read it without rebuilding.
            leafPending = true
        } else {
            shiftPath(0)
        }
        return value
    }

    override fun previous(): Any? {
        if (!hasPrevious()) throw NoSuchElementException()
        i--
        if (leafPending) {
            leafPending = false
        } else {
            shiftPath(31)
        }
        return currentElement()
    }
}
