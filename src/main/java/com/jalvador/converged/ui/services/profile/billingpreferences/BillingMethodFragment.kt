/*
 * Shows the billing-method choices, marks the one passed in through navigation arguments with a
 * check icon, and hands the user's choice back to the previous screen. onViewCreated runs
 * initViews before setListeners, so selectedMethod is set from the arguments before any tap can
 * read it. Tapping a row updates the icons and selectedMethod, then at once posts the result and
 * pops the back stack. The back button posts the current selection unchanged. The host's
 * navigation bar is hidden while the fragment is attached and shown again on detach.
 */
package com.jalvador.converged.ui.services.profile.billingpreferences

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.bills.BillMediumCode
import com.jalvador.converged.ui.mainactivity.NavigationBarHost

class BillingMethodFragment : Fragment() {
    private val args by navArgs<BillingMethodFragmentArgs>()

    /**
     * lateinit: first assigned in initViews during onViewCreated, and any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedMethod: BillMediumCode

    /**
     * Hides all five check icons so at most one is shown afterwards. INVISIBLE keeps each icon's
     * layout space, so rows don't shift. view!! means this may only run while the fragment has a
     * view.
     */
    private fun clearSelection() {
        view!!.findViewById<ImageView>(R.id.eBillingMethodSelectedIcon).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.paperBillingMethodSelectedIcon).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.largeBillingMethodSelectedIcon).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.brailleBillingMethodSelectedIcon).visibility = View.INVISIBLE
        view!!.findViewById<ImageView>(R.id.audioBillingMethodSelectedIcon).visibility = View.INVISIBLE
    }

    private fun initViews() {
        clearSelection()
        selectedMethod = args.billMediumCode
        // EMAIL and SMS share the single e-billing icon. Any other code falls to the empty else
        // branch and leaves every icon hidden. An incoming SMS stays SMS unless the user taps the
        // e-billing row, which sets EMAIL.
        when (selectedMethod) {
            BillMediumCode.EMAIL,
            BillMediumCode.SMS,
            -> view!!.findViewById<ImageView>(R.id.eBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            BillMediumCode.NORMAL_PAPER -> view!!.findViewById<ImageView>(R.id.paperBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            BillMediumCode.LARGE_PAPER -> view!!.findViewById<ImageView>(R.id.largeBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            BillMediumCode.BRAILLE_PAPER -> view!!.findViewById<ImageView>(R.id.brailleBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            BillMediumCode.AUDIO -> view!!.findViewById<ImageView>(R.id.audioBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            else -> {
            }
        }
    }

    private fun navigateToBillingPreferences() {
        // The receiving fragment must listen on this exact request key and read this exact bundle
        // key. The bundle carries selectedMethod.billMediumCode, not the BillMediumCode object.
        setFragmentResult(
            "REQUEST_KEY_BILLING_PREFERENCES",
            bundleOf(
                "REQUEST_KEY_BILLING_PREFERENCES_METHOD" to selectedMethod.billMediumCode,
            ),
        )
        // Popping after the result is set returns the user to the screen that registered for it.
        findNavController().popBackStack()
    }

    private fun setListeners() {
        // Back also posts a result, so the previous screen receives the selection even when
        // nothing changed.
        view!!.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            navigateToBillingPreferences()
        }
        // Every row follows the same order: clear, show its own icon, set selectedMethod,
        // navigate. selectedMethod must be assigned before navigateToBillingPreferences, because
        // that method reads it.
        view!!.findViewById<ConstraintLayout>(R.id.eBillingSection).setOnClickListener {
            clearSelection()
            view!!.findViewById<ImageView>(R.id.eBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            selectedMethod = BillMediumCode.EMAIL
            navigateToBillingPreferences()
        }
        view!!.findViewById<ConstraintLayout>(R.id.paperBillingSection).setOnClickListener {
            clearSelection()
            view!!.findViewById<ImageView>(R.id.paperBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            selectedMethod = BillMediumCode.NORMAL_PAPER
            navigateToBillingPreferences()
        }
        view!!.findViewById<ConstraintLayout>(R.id.largeBillingSection).setOnClickListener {
            clearSelection()
            view!!.findViewById<ImageView>(R.id.largeBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            selectedMethod = BillMediumCode.LARGE_PAPER
            navigateToBillingPreferences()
        }
        view!!.findViewById<ConstraintLayout>(R.id.brailleBillingSection).setOnClickListener {
            clearSelection()
            view!!.findViewById<ImageView>(R.id.brailleBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            selectedMethod = BillMediumCode.BRAILLE_PAPER
            navigateToBillingPreferences()
        }
        view!!.findViewById<ConstraintLayout>(R.id.audioBillingSection).setOnClickListener {
            clearSelection()
            view!!.findViewById<ImageView>(R.id.audioBillingMethodSelectedIcon).visibility =
                View.VISIBLE
            selectedMethod = BillMediumCode.AUDIO
            navigateToBillingPreferences()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_profile_choose_billing_method, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // initViews relies on the view existing, which holds once onCreateView has returned. Its
        // assignment of selectedMethod must come before setListeners.
        initViews()
        setListeners()
    }

    /**
     * The host activity must implement NavigationBarHost, or this cast throws ClassCastException.
     * onDetach reverses the hide.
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
        // Runs on every resume, so returning to this screen logs the screen view again.
        AnalyticsTracker.logFragmentScreen("Mobile_Profile_Billing_Method", this)
    }
}
