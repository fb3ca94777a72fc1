/*
 * Shows a full-screen loading spinner as a dialog with a transparent window. onCreate picks a
 * full-screen style, onStart clears the window background and stretches the window to match its
 * parent in both directions, and onViewCreated loads the spinner animation, logging any failure
 * instead of throwing. The companion exposes a factory and LOADING_DIALOG, a string equal to the
 * class name.
 */
package com.jalvador.converged.ui.mainactivity

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R

class LoadingDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_loading_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // dialog is null when the fragment is not shown as a dialog, and then the window setup is
        // skipped; a missing window is skipped through the safe calls.
        val dialog = dialog
        if (dialog != null) {
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            requireView().findViewById<LottieAnimationView>(R.id.loadingAnimationProgress)
                .setAnimation("loading_spinner.json")
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
    }

    companion object Factory {

        fun newInstance(): LoadingDialogFragment {
            return LoadingDialogFragment()
        }

        const val LOADING_DIALOG = "LoadingDialogFragment"
    }
}
