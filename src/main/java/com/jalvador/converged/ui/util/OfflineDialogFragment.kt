/*
 * Shows a full-screen offline error screen with a Lottie animation and a try-again button, and
 * logs that error screen to analytics each time it resumes. A DialogListener set through
 * newInstance or setListener hears both the try-again button and the back key. A DismissListener,
 * set directly or read from the arguments Bundle in onViewCreated, is told in onDismiss when the
 * dialog goes away.
 */
package com.jalvador.converged.ui.util

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import analytics.events.AnalyticsTracker
import com.airbnb.lottie.LottieAnimationView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragmentArgs
import com.jalvador.converged.ui.accountpicker.DismissListener
import com.jalvador.converged.ui.onboarding.OnboardingAnimationCallbacks
import com.jalvador.converged.util.animateTo

class OfflineDialogFragment : DialogFragment() {

    interface DialogListener {
        fun onDialogPrimaryButtonClick()
    }

    companion object Factory {

        /**
         * Default factory method to create a new instance of an offline dialog fragment.
         */
        fun newInstance(): OfflineDialogFragment {
            return OfflineDialogFragment()
        }

        /**
         * Factory method that creates a new instance of an offline dialog
         * with the given listener.
         */
        fun newInstance(
            listener: DialogListener?
        ): OfflineDialogFragment {
            val fragment = OfflineDialogFragment()
            // The listener lives only in a field, so a fragment recreated by the system comes back
            // without it, and its try-again button then only dismisses.
            fragment.setListener(listener)

            return fragment
        }
    }

    private var listener: DialogListener? = null

    private var dismissListener: DismissListener? = null

    fun setDismissListener(listener: DismissListener) {
        this.dismissListener = listener
    }

    fun setListener(listener: DialogListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreateDialog runs after onCreate, so the theme set here is the one handed to the
        // Dialog built there.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onResume() {
        super.onResume()

        AnalyticsTracker.apply {
            logFragmentScreen("Error_Full_Screen", this@OfflineDialogFragment)
            // The error code is filled into the template held by Error_Cable_CODE with
            // String.format before it is attached as an extra parameter.
            logAdditionalParam(
                "Error_Full_Screen",
                AdditionalParamsKey.ErrorScreen_Code,
                String.format(AdditionalParamsValue.Error_Cable_CODE.value, "EC:N2")
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

            val view = inflater.inflate(R.layout.dialog_offline, container, false)

            return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the animation cannot be loaded, the exception is logged and the screen still shows
        // without it.
        try {
            requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
                .setAnimation("whoops_animation.json")
        } catch (e: Exception) {
            AnalyticsTracker.logException(e)
        }

        animateTo(
            0f,
            1f,
            1300L,
            object : OnboardingAnimationCallbacks {
                // Nothing runs when the animation ends.
                override fun onAnimationEnd() {
                }
            },
            requireView().findViewById<LottieAnimationView>(R.id.googlyEyesAnimationView)
        )

        arguments?.let {
            // A listener found in the arguments replaces one set earlier through
            // setDismissListener; when the Bundle holds none, the earlier one is kept.
            AccountPickerDialogFragmentArgs.fromBundle(it).dismissListener?.let {
                setDismissListener(it)
            }
        }

        requireView().findViewById<Button>(R.id.tryAgainBtn).setOnClickListener {
            dismiss()
            listener?.onDialogPrimaryButtonClick()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireActivity(), theme) {
            /**
             * super.onBackPressed is not called, so the back key does not cancel the dialog; it
             * calls the listener first and then dismisses, the reverse of the try-again button's
             * order.
             */
            override fun onBackPressed() {
                listener?.onDialogPrimaryButtonClick()
                dismiss()
            }
        }
    }

    /**
     * Runs after the try-again button, the back key and any other dismissal, so the dismiss
     * listener hears every one of them.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss()
    }

}
