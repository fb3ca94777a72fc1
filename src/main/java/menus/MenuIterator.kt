/*
 * Adds a mutable index-based iterator to Menu that rereads size() on each step, so removing items
 * shortens the loop.
 */
package menus

import android.view.Menu
import android.view.MenuItem

inline operator fun Menu.iterator(): MutableIterator<MenuItem> {
    return object : MutableIterator<MenuItem> {
        var index = 0

        override fun hasNext(): Boolean = index < size()
        override fun next(): MenuItem = getItem(index++) ?: throw IndexOutOfBoundsException()
        /**
         * Stepping the index back first means that, after removing A from A,B,C, the index is 0
         * and next() returns B.
         */
        override fun remove() = removeItem(getItem(--index).itemId)
    }
}
