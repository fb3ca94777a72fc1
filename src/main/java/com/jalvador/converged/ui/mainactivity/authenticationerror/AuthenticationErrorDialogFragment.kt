/*
 * Shows an authentication failure as a full-screen dialog whose texts, icon and link visibility
 * come from an AuthenticationErrorView model, and passes user taps to a
 * MainActivity.DialogListener. Factory.newInstance hands over the model and listener before the
 * fragment is shown. onCreate closes the fragment when the model is absent. onViewCreated binds
 * every model field to the inflated views. onResume logs the screen and the model's error code to
 * analytics. Back press, the OK button and the sign-in link each close the dialog and call the
 * listener, while the on-screen back arrow only closes it.
 */
package com.jalvador.converged.ui.mainactivity.authenticationerror

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo
import analytics.events.AnalyticsTracker

class AuthenticationErrorDialogFragment : DialogFragment() {
    /**
     * Set only through the setters and never saved to arguments, so a fragment the system
     * recreates starts with null here and closes itself in onCreate.
     */
    private var authenticationErrorView: AuthenticationErrorView? = null
    private var listener: MainActivity.DialogListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The anonymous Dialog makes system back both close the dialog and notify the listener;
        // dismissAllowingStateLoss keeps the close from throwing if the activity state was already
        // saved.
        return object : Dialog(requireActivity(), theme) {
            override fun onBackPressed() {
                dismissAllowingStateLoss()
                listener?.onBackPressed()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run in onCreate, because onCreateDialog runs later and reads the theme set
        // here.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // Recreated by the fragment manager (rotation, process restore), it has neither its model
        // nor its listener, so it closes instead of showing empty content whose buttons do nothing.
        if (authenticationErrorView == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_error_authentication, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Web_SignIn_Failed", this)
        // When the model is missing, the argument passed to the format is null.
        AnalyticsTracker.logAdditionalParam("Error_Full_Screen", AdditionalParamsKey.ErrorScreen_Code, String.format(AdditionalParamsValue.Error_Mobile_CODE.value, authenticationErrorView?.errorCode?.str))

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Everything except the back-arrow handler is bound only when a model exists.
        authenticationErrorView?.let { model ->
            requireView().findViewById<TextView>(R.id.dialogTitle).text = getString(model.errorTitle)
            requireView().findViewById<TextView>(R.id.dialogMessage).text = getString(model.errorMessage)
            requireView().findViewById<Button>(R.id.buttonOk).text = getString(model.buttonText)
            // The animation takes precedence over iconid, so the network variant's drawable is
            // never shown; a null iconid falls back to the default error drawable.
            if (model.showIconAnimation) {
                animateIcon()
            } else {
                if (model.iconid == null) {
                    requireView().findViewById<LottieAnimationView>(R.id.dialogIcon).setImageResource(R.drawable.ic_error_finding_details)
                } else {
                    requireView().findViewById<LottieAnimationView>(R.id.dialogIcon).setImageResource(model.iconid)
                }
            }
            requireView().findViewById<TextView>(R.id.textIconTitle).visibility =
                if (model.displayIconSubtitle) VISIBLE else GONE

            //ok button
            requireView().findViewById<Button>(R.id.buttonOk).setOnClickListener {
                // The dialog closes before the listener gets the model's errorCode.
                dismiss()
                listener?.onDialogButtonClick(errorCode = model.errorCode)
            }
            if (model.helpTextsAreVisible) {
                requireView().findViewById<Group>(R.id.groupHelpTexts).visibility =
                    VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the help texts' space in the layout, so the
                // rest of the screen does not shift.
                requireView().findViewById<Group>(R.id.groupHelpTexts).visibility = INVISIBLE
            }
            //helpshift
            if (model.moreInfoButtonVisible) {
                requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).visibility = VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).visibility = INVISIBLE
            }
            val helpShiftId = model.helpShiftId
            // The handler is attached even when the link is hidden and captures the id read above.
            requireView().findViewById<TextView>(R.id.dialogHelpShiftLink).setOnClickListener {
                listener?.onHelpShiftButtonClick(helpShiftId)
            }
            // -1 means the model has no code text, and the code line is removed.
            if (model.errorCodeText != -1) {
                requireView().findViewById<TextView>(R.id.textCode).text = getString(model.errorCodeText)
            } else {
                requireView().findViewById<TextView>(R.id.textCode).visibility = GONE
            }
            if (model.backArrowVisible) {
                // The arrow is only ever shown here; otherwise it keeps the visibility the layout
                // gives it.
                requireView().findViewById<ImageView>(R.id.backArrow).visibility = VISIBLE
            }
            //signInLink
            if (model.showSignInLink) {
                requireView().findViewById<TextView>(R.id.dialogmobileSigninLink).visibility =
                    VISIBLE

                requireView().findViewById<TextView>(R.id.dialogmobileSigninLink)
                    .setOnClickListener {
                        // Here the listener is called before dismiss, the opposite order from the
                        // OK button.
                        listener?.onSecondaryLinkTapped()
                        dismiss()
                    }
            } else {
                requireView().findViewById<TextView>(R.id.dialogmobileSigninLink).visibility = GONE
            }

        }
        // Unlike system back, this closes without calling the listener, and it is attached even
        // without a model.
        requireView().findViewById<ImageView>(R.id.backArrow).setOnClickListener {
            dismiss()
        }
    }

    private fun animateIcon() {
        try {
            requireView().findViewById<LottieAnimationView>(R.id.dialogIcon)
                .setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            // A failed asset load is only logged, and the animation below still runs on the icon
            // view.
            AnalyticsTracker.logException(e)
        }

        val callbacks: OnboardingAnimationCallbacks = object : OnboardingAnimationCallbacks {
            override fun onAnimationEnd() {
            }
        }

        // The icon is animated from 0 to 1 over 1300, and the end callback does nothing.
        animateTo(0.0f, 1.0f, 1300, callbacks, requireView().findViewById<LottieAnimationView>(R.id.dialogIcon))
    }

    /**
     * The model must be set before onCreate; otherwise the fragment closes itself.
     */
    fun setAuthenticationErrorViewModel(authenticationErrorView: AuthenticationErrorView) {
        this.authenticationErrorView = authenticationErrorView
    }

    /**
     * The listener may be null, in which case every tap only closes the dialog.
     */
    fun setListener(listener: MainActivity.DialogListener?) {
        this.listener = listener
    }

    companion object Factory {
        fun newInstance(authenticationErrorView: AuthenticationErrorView, listener: MainActivity.DialogListener?): AuthenticationErrorDialogFragment {
            return AuthenticationErrorDialogFragment().also {
                it.setListener(listener)
                it.setAuthenticationErrorViewModel(authenticationErrorView)
            }
        }
    }
}
