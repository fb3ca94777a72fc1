/*
 * Shows a full-screen error dialog with an animated image and a single OK button, and reports its
 * display to analytics. onCreate picks the full-screen theme that onCreateDialog then reads,
 * onCreateView inflates the layout, and onViewCreated loads the animation and wires the button.
 * Both the OK button and the back key dismiss the dialog and then call the optional
 * DialogListener, so callers get the same callback whichever way the user leaves.
 */
package com.jalvador.converged.ui.mainactivity

import analytics.events.AnalyticsTracker
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo
import kotlin.Pair

class AEMErrorDialogFragment : DialogFragment() {

    /**
     * Null until setListener or the listener-taking newInstance sets it; every callback uses a
     * safe call, so without a listener the dialog still closes but nobody is notified.
     */
    private var listener: DialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which passes the inherited theme to the Dialog
        // constructor.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(requireActivity(), theme) {
            // Overridden so the back key behaves exactly like the OK button instead of a plain
            // cancel.
            override fun onBackPressed() {
                dismissAllowingStateLoss()
                listener?.onDialogButtonClick()
            }
        }


        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_error_aem, container, false)
    }

    override fun onResume() {
        super.onResume()
        val analyticsTracker = AnalyticsTracker
        // Runs on every resume, so returning to the dialog from the background logs the screen
        // again.
        analyticsTracker.logFragmentScreen("Error_Full_Screen", this)
        analyticsTracker.logAdditionalParams("Error_Full_Screen", Pair(AdditionalParamsKey.ErrorScreen_NoCode, AdditionalParamsValue.Error_Cable_Package_Details))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failure to load the animation asset is only logged, and the button below is still
        // wired.
        try {
            view.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
                .setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }
        animateTo(
            0f,
            1f,
            duration = 1300,
            object : OnboardingAnimationCallbacks {

                override fun onAnimationEnd() {

                }

            },
            this.view?.findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
        )

        view.findViewById<Button>(R.id.buttonOk)
            .setOnClickListener {
                dismissAllowingStateLoss()
                listener?.onDialogButtonClick()
            }
    }


    fun setListener(listener: DialogListener?){
        this.listener = listener
    }

    interface DialogListener{
        fun onDialogButtonClick()
    }

    companion object Factory {
        /**
         * Leaves the listener null.
         */
        fun newInstance() = AEMErrorDialogFragment()

        fun newInstance(listener : AEMErrorDialogFragment.DialogListener?) : AEMErrorDialogFragment {
            val fragment = AEMErrorDialogFragment()
            fragment.setListener(listener)
            return fragment
        }
    }
}
