package com.jalvador.converged.error

import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.viewBinding
import databinding.FragmentGeneralApiErrorBinding
import listener.CapConfirmClickListener

class GeneralApiErrorFragment : Fragment(R.layout.fragment_general_api_error) {
    private val binding: FragmentGeneralApiErrorBinding by viewBinding(FragmentGeneralApiErrorBinding::bind)


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The empty callback consumes back presses while the view is alive. It is removed with the
        // view lifecycle.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            //This disables back button of the phone
        }

        // The second argument tells the two buttons apart: 0 here, 1 below.
        binding.tryAgainButton.setOnClickListener(CapConfirmClickListener(this, 0))

        binding.visitCustomerCommunityButton.setOnClickListener(CapConfirmClickListener(this, 1))
    }
}
