/*
 * Looks up string resources by id, either plain or with one format argument.
 */
package com.jalvador.converged.util

interface IResProvider {
    fun getStringRes(resId: Int): String
    fun getStringRes(
        resId: Int,
        formatArgs: String
    ): String
}
