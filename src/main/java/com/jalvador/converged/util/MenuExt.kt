/*
 * Removes a menu item by id only when findItem finds it.
 */
package com.jalvador.converged.util

import android.view.Menu

fun Menu.safeRemoveItem(id: Int) {
    findItem(id)?.let {
        removeItem(id)
    }
}
