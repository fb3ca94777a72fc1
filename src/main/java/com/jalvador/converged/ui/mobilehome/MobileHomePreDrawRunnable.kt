/*
 * When run, starts the fragment's postponed enter transition, letting a transition held back by
 * postponeEnterTransition proceed.
 */
package com.jalvador.converged.ui.mobilehome

import android.view.View

class MobileHomePreDrawRunnable(private val view : View, fragment: MobileHomeFragment) : Runnable  {
    private val fragment: MobileHomeFragment = fragment

    override fun run() {
        fragment.startPostponedEnterTransition()
    }
}
