/*
 * Loading screen that tints the activity's status bar, starts the logo's animated drawable once
 * the view exists, and logs an analytics screen view on every resume. The drawable is found once
 * in setUpAnimation and kept in a field, which startAnimation then uses.
 */
package com.jalvador.converged.ui.loading

import analytics.events.AnalyticsTracker
import android.graphics.drawable.Animatable
import android.graphics.drawable.Animatable2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.jalvador.android.youraccount.R

class LoadingFragment : Fragment() {

    /**
     * Stays null when the logo's drawable is not animatable, and then nothing plays.
     */
    private var animatable: Animatable2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.also {
            // Changes the status bar colour of the hosting activity's window, not just this
            // fragment's view.
            activity?.window?.statusBarColor = it.getColor(R.color.purple)
        }
        setUpAnimation()
        startAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from the background, so a single visit can log
        // more than one event.
        AnalyticsTracker.logFragmentScreen("App_Launch_Loading_Screen_Animation", this)
    }

    private fun setUpAnimation() {
        val tempDrawable = (view?.findViewById<View>(R.id.imageJalvaDorLogo) as ImageView).drawable
        if (tempDrawable is Animatable) {
            animatable = (view?.findViewById<View>(R.id.imageJalvaDorLogo) as ImageView).drawable as Animatable2
        }
    }

    private fun startAnimation() {
        // Does nothing when no animatable drawable was found.
        animatable?.start()
    }
}
