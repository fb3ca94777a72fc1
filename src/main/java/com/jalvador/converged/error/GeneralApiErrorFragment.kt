/*
 * Shows a blocking API error screen where the phone's back button is swallowed. Try again hands a
 * RETRY value to the previous back stack entry and pops back. The other button opens the customer
 * community link.
 */
package com.jalvador.converged.error

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.viewBinding
import databinding.FragmentGeneralApiErrorBinding
import androidx.navigation.fragment.findNavController
import com.evdedex.lpdatepicker.UriLinks

class GeneralApiErrorFragment : Fragment(R.layout.fragment_general_api_error) {
    private val binding: FragmentGeneralApiErrorBinding by viewBinding(FragmentGeneralApiErrorBinding::bind)


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the callback to viewLifecycleOwner removes it when this view is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            //This disables back button of the phone
        }

        // Back to the screen below, telling it to load again (it reads this key from its saved state)
        binding.tryAgainButton.setOnClickListener {
            // The value is set before popping, so it is in place when that entry becomes current
            // again. With no previous entry nothing is stored, but the pop still runs.
            findNavController().previousBackStackEntry?.savedStateHandle?.set("ErrorFragment.retryClicked", GenericApiErrorAction.RETRY)
            findNavController().popBackStack()
        }

        binding.visitCustomerCommunityButton.setOnClickListener {
            startActivity(UriLinks.viewIntent(getString(R.string.new_help_customer_community_link).toUri()))
        }
    }
}
