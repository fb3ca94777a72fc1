/*
 * Shows an interim screen for the chosen phone or SMS method, then moves on by itself to the
 * one-time passcode screen. When the view is created, the icon and texts are filled from the setup
 * method in the navigation arguments. A delayed runnable is then posted on a handler; it navigates
 * to the passcode screen with the method, phone number and pairing session id. Pressing back
 * cancels that runnable before going up. Destroying the view clears every pending callback, so no
 * navigation fires once the view is gone.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import kotlinx.android.synthetic.main.fragment_twofactor_contact_user.*

class TwoFactorContactUserFragment : Fragment() {

    // Read from the fragment's arguments through the navArgs delegate; fromBundle throws if any of
    // the three strings is missing or null.
    private val args: TwoFactorContactUserFragmentArgs by navArgs()

    // Created with no Looper argument, so it posts to the thread that builds the fragment; it
    // holds the pending auto-navigation so the runnable can be cancelled.
    private val autoNavigationHandler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_twofactor_contact_user, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setUpUi()
        val handler = autoNavigationHandler
        val runnable = navigateToOtpScreen()
        // After 5000 ms the runnable navigates on, unless back or onDestroyView removes it first.
        handler.postDelayed(runnable, TIME_INTERVAL_TO_SHOW_THIS_SCREEN)
        // The same runnable instance is handed over so that removeCallbacks can match it.
        backButton.setOnClickListener { onBackClicked(handler, runnable) }
    }

    override fun onDestroyView() {
        // A null token removes every pending callback and message, so the delayed navigation
        // cannot touch views that no longer exist.
        autoNavigationHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Function to react to back click by removing the call back for auto navigation at the same time
     */

    private fun onBackClicked(handler: Handler, runnable: Runnable) {
        // Cancel first so the timer cannot navigate again after navigateUp has already left this
        // screen.
        handler.removeCallbacks(runnable)
        twoFactorPhoneCallLayout.findNavController().navigateUp()
    }

    /**
     * Action to navigate to Enter OTP screen
     */

    private fun navigateToOtpScreen() = Runnable {
        // phoneNumber fills the phoneNumberOrEmail slot, and isNewEmail keeps its default of
        // false.
        twoFactorPhoneCallLayout.findNavController().navigate(
            TwoFactorContactUserFragmentDirections.actionTwoFactorContactUserFragmentToTwoFactorOtpFragment(
                args.setupMethod,
                args.phoneNumber,
                args.pairingSessionId
            )
        )
    }

    /**
     * Function to setup UI based on the secondary verification chosen by user
     */

    private fun setUpUi() {
        val secondarySetupMethod = args.setupMethod

        // Compared with the enum constant's built-in name, so a setupMethod of "PHONE" picks this
        // branch; a value matching no branch leaves the layout as inflated.
        if (secondarySetupMethod == SecondarySetupMethods.PHONE.name) {
            imageIcon.setImageDrawable(imageIcon.context.getDrawable(R.drawable.ic_phone))
            textTitle.text =
                String.format(getString(R.string.mfa_contact_user_screen_phone_title), args.phoneNumber)
            textSubtitle.text = getString(R.string.mfa_contact_user_screen_phone_subTitle)
        } else if (secondarySetupMethod == SecondarySetupMethods.EMAIL.name) {

        } else if (secondarySetupMethod == SecondarySetupMethods.SMS.name) {
            imageIcon.setImageDrawable(imageIcon.context.getDrawable(R.drawable.ic_texts))
            textTitle.text =
                String.format(getString(R.string.mfa_contact_user_screen_sms_title), args.phoneNumber)
            textSubtitle.text = getString(R.string.mfa_contact_user_screen_sms_subTitle)
        }
    }

    companion object {
        private const val TIME_INTERVAL_TO_SHOW_THIS_SCREEN: Long = 5000
    }
}
