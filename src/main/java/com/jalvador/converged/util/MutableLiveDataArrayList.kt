/*
 * Removes the element at position, then reassigns value so observers see the change.
 */
package com.jalvador.converged.util

import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<ArrayList<T>>.delete(position: Int) {
    val list = value ?: ArrayList()
    list.removeAt(position)
    value = list
}
