/*
 * Shows the notifications how-to screen and lets the user leave it. onViewCreated looks up the
 * NavController through the howToNotificationsScreen view and wires the back button to the
 * companion onBackClicked handler, which navigates up.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dynatrace.android.callback.CallbackCore
import com.dynatrace.android.callback.CallbackCore.ListenerActionType
import com.jalvador.android.youraccount.R

class TwoFactorSetupHowToNotificationsFragment : Fragment() {

    /**
     * Assigned in onViewCreated before the back listener is installed, so a click always finds it
     * set.
     */
    lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(
        R.layout.fragment_two_factor_setup_how_to_notifications,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The howToNotificationsScreen id must exist in the inflated layout for this lookup to
        // work.
        navController =
            Navigation.findNavController(requireView().findViewById<View>(R.id.howToNotificationsScreen))
        requireView().findViewById<ImageView>(R.id.backButton)
            .setOnClickListener { onBackClicked(this, it) }
    }

    companion object {
        /**
         * onUserActionEnter and onUserActionExit bracket the click handling. The exit sits in finally, so it runs even
         * if the navigation call throws.
         */
        @JvmStatic
        fun onBackClicked(twoFactorSetupHowToNotificationsFragment: TwoFactorSetupHowToNotificationsFragment, view: View) {
            CallbackCore.onUserActionEnter(
                ListenerActionType.Clicked,
                view
            )
            try {
                // The Boolean result of navigateUp is ignored; when the previous screen is the
                // enable-notifications screen, its onResume runs again and rechecks whether
                // notifications are enabled.
                twoFactorSetupHowToNotificationsFragment.navController.navigateUp()
            } finally {
                CallbackCore.onUserActionExit(ListenerActionType.Clicked)
            }
        }
    }
}
