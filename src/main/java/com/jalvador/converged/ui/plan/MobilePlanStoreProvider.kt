/*
 * Each invocation calls a_2.b.a with the captured fragment and returns the result.
 */
package com.jalvador.converged.ui.plan

import androidx.fragment.app.Fragment
import viewmodel.a_2

internal class MobilePlanStoreProvider(private val thisViewModel: Fragment) :
    () -> a_2 {
    override operator fun invoke() = a_2.b.a(thisViewModel)
}
