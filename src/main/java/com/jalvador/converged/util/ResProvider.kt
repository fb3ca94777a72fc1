/*
 * Resolves string resources through a weakly held Context and throws when that Context has been
 * garbage-collected. One overload formats with a single argument.
 */
package com.jalvador.converged.util

import android.content.Context
import java.lang.ref.WeakReference

class ResProvider(private val context: WeakReference<Context>): IResProvider {
    override fun getStringRes(resId: Int) =
        (context.get() ?: throw Exception("Context is null")).getString(resId)

    override fun getStringRes(resId: Int, formatArgs: String) =
        (context.get() ?: throw Exception("Context is null")).getString(resId, formatArgs)
}
