/*
 * Shows a full-screen error dialog for a failed cable sign-in, taking its error code, help link
 * and back-button behavior from an ErrorResponse and reporting taps to a
 * MainActivity.DialogListener. A factory or the setters store the response and listener in plain
 * fields before the fragment is shown. Nothing here writes them to saved state, so a fragment the
 * framework recreates has neither: it hides the code line, wires no help link and ignores the back
 * button. onViewCreated loads and starts the animation, wires both buttons and fills the code
 * text. onResume logs the screen and the sign-in failure parameters to analytics on every resume.
 */
package com.jalvador.converged.ui.mainactivity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.util.animateTo

class CableTokenFailDialogFragment : DialogFragment() {

    private var listener: MainActivity.DialogListener? = null
    private var errorResponse: ErrorResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a full-screen platform theme with no title bar, which onCreateDialog passes on to
        // the Dialog through the theme property.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                // The safe call turns a missing response into null, so the back press is swallowed
                // unless isDismissible is explicitly true.
                val backButtonEnabled = errorResponse?.isDismissible
                if (backButtonEnabled == true) {
                    // Dismissing while allowing state loss lets the back press close the dialog
                    // even after the activity's state was saved; the listener then hears the
                    // no-argument onDialogButtonClick.
                    dismissAllowingStateLoss()
                    listener?.onDialogButtonClick()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_error_cable_token_fail, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen(
            "Error_Full_Screen",
            this
        )
        AnalyticsTracker.logAdditionalParams(
            "Error_Full_Screen",
            Pair(AdditionalParamsKey.ErrorScreen_NoCode, AdditionalParamsValue.Error_Cable_Sign_In_Failed)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A failure to set the animation asset is logged, not rethrown, so the dialog still opens
        // and animateTo still runs on the same view.
        try {
            requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView).setAnimation("whoops_animation.json")
        } catch (ex: Exception) {
            AnalyticsTracker.logException(ex)
        }
        val callbacks = CableTokenFailAnimationCallbacks()
        // Animates the view over the range 0 to 1 with the value 1300, using a callback whose end
        // handler is empty.
        animateTo(
            0f,
            1f,
            1300,
            callbacks,
            requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
        )
        // The help link gets a click listener only when the response carries a helpShiftId,
        // converted with toInt; its visibility is left as the layout defines it.
        errorResponse?.helpShiftId?.let { shiftId ->
            val helpShiftId = shiftId.toInt()
            requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).setOnClickListener {
                listener?.onHelpShiftButtonClick(helpShiftId)
            }
        }
        // The main button passes true to onDialogButtonClick, unlike the back press, which calls
        // the overload with no argument.
        requireView().findViewById<Button>(R.id.dialogButton).setOnClickListener {
            dismiss()
            listener?.onDialogButtonClick(true)
        }
        // When the response or its error code is null, the run branch hides the code view instead.
        errorResponse?.errorCode?.let { errorCode ->
            requireView().findViewById<TextView>(R.id.textCode).text = errorCode.str
        } ?: run {
            requireView().findViewById<TextView>(R.id.textCode).visibility = View.GONE
        }
    }

    fun setErrorResponse(errorResponse: ErrorResponse?) {
        this.errorResponse = errorResponse
    }

    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }

    companion object Factory {

        /**
         * Both factories set the fields directly; the one without a listener leaves every tap
         * unreported until setListener is called.
         */
        fun newInstance(errorResponse: ErrorResponse?, listener: MainActivity.DialogListener?): CableTokenFailDialogFragment {
            val fragment = CableTokenFailDialogFragment()
            fragment.listener = listener
            fragment.errorResponse = errorResponse
            return fragment
        }

        fun newInstance(errorResponse: ErrorResponse?): CableTokenFailDialogFragment {
            val fragment = CableTokenFailDialogFragment()
            fragment.errorResponse = errorResponse
            return fragment
        }
    }

}
