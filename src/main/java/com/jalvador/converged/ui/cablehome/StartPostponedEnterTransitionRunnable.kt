/*
 * Resumes the fragment's postponed enter transition when run; the view it holds is never read.
 */
package com.jalvador.converged.ui.cablehome

import android.view.View

internal class StartPostponedEnterTransitionRunnable(@Suppress("unused") private val view: View,
                                                     private val fragment: CableHomeFragment) : Runnable {

    override fun run() {
        fragment.startPostponedEnterTransition()
    }
}
