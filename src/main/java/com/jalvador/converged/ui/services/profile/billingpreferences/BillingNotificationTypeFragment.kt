/*
 * Lets the user pick email or text as the channel for bill notifications and hands the choice back
 * to the screen that opened it. The incoming navigation argument decides which option starts out
 * selected. Tapping an option updates the selection, posts it as a fragment result and pops the
 * back stack. The back button posts the current selection the same way. The host's navigation bar
 * is hidden while this fragment is attached and shown again when it detaches.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.bills.BillMediumCode
import com.jalvador.converged.ui.mainactivity.NavigationBarHost

class BillingNotificationTypeFragment : Fragment() {

    private val args by navArgs<BillingNotificationTypeFragmentArgs>()

    /**
     * Set by initViews through selectEmail or selectText before any listener is attached, so
     * navigateToBillingPreferences always finds it initialised.
     */
    lateinit var selectedType: BillMediumCode

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_profile_choose_billing_notification_type, container, false)

    /**
     * The host activity must implement NavigationBarHost or this cast throws. Hiding here pairs
     * with showing in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as NavigationBarHost).hideNavigationBar()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as NavigationBarHost).showNavigationBar()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Profile_Billing_Notification", this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setListeners()
    }

    /**
     * The select methods only mark one option and never unmark the other, so this must run first
     * to keep exactly one option marked.
     */
    private fun clearSelection() {
        requireView().findViewById<TextView>(R.id.billingNotificationEmailType).isSelected = false
        requireView().findViewById<TextView>(R.id.billingNotificationTextType).isSelected = false
        // Zeros remove the start, top, end and bottom drawables, which drops the radio indicator.
        requireView().findViewById<TextView>(R.id.billingNotificationEmailType).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        requireView().findViewById<TextView>(R.id.billingNotificationTextType).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }

    private fun initViews() {
        clearSelection()
        // Only SMS selects the text option; EMAIL and every other code fall back to email.
        when (args.billMediumCode) {
            BillMediumCode.SMS -> selectText()
            else -> selectEmail()
        }
    }

    /**
     * The bundle carries selectedType.billMediumCode rather than the enum value itself. A listener
     * registered under the same request key gets it once navigateUp returns to that screen.
     */
    private fun navigateToBillingPreferences() {
        setFragmentResult("REQUEST_KEY_BILLING_PREFERENCES",
            bundleOf("REQUEST_KEY_BILLING_PREFERENCES_NOTIFICATION_TYPE" to selectedType.billMediumCode)
        )
        findNavController().navigateUp()
    }

    private fun selectEmail() {
        requireView().findViewById<TextView>(R.id.billingNotificationEmailType).isSelected = true
        // Puts the selected radio icon in the end (relative) position and leaves the other three
        // positions empty.
        requireView().findViewById<TextView>(R.id.billingNotificationEmailType)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_radio_btn_red_selected_24dp, 0)
        selectedType = BillMediumCode.EMAIL
    }
    private fun selectText() {
        requireView().findViewById<TextView>(R.id.billingNotificationTextType).isSelected = true
        requireView().findViewById<TextView>(R.id.billingNotificationTextType)
            .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_radio_btn_red_selected_24dp, 0)
        selectedType = BillMediumCode.SMS
    }

    private fun setListeners() {
        // Going back still reports a result, so leaving without a tap returns the preselected
        // code.
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            navigateToBillingPreferences()
        }
        requireView().findViewById<TextView>(R.id.billingNotificationEmailType).setOnClickListener {
            clearSelection()
            selectEmail()
            navigateToBillingPreferences()
        }
        requireView().findViewById<TextView>(R.id.billingNotificationTextType).setOnClickListener {
            clearSelection()
            selectText()
            navigateToBillingPreferences()
        }
    }
}
