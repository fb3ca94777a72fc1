/*
 * Shows the last page of the username flow. onCreateView inflates the data-bound layout and stores
 * the binding; onActivityCreated then fills its title and subtitle from the navigation arguments
 * and wires the done button, so those two lifecycle steps must run in that order.
 */
package com.jalvador.dev.virginmobile.ui.plan.control

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.databinding.FragmentUsernameTwoSuccessBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.util.BindingProperty
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.views.VMButton

/**
 * Confirms the successful entry of a user's new username. Can return to the plan screen.
 */
class UsernameTwoSuccessFragment : Fragment(), BindingOwner {

    // BindingOwner overrides.
    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    private val bindingDelegate: BindingProperty<FragmentUsernameTwoSuccessBinding> = BindingPropertyFactory.create(this)
    var binding: FragmentUsernameTwoSuccessBinding by bindingDelegate

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attach leaves adding the root to the container to the fragment
        // manager.
        val b = DataBindingUtil.inflate<FragmentUsernameTwoSuccessBinding>(
            inflater,
            R.layout.fragment_username_two_success,
            container,
            false,
            dataBindingComponent
        )

        // The binding is assigned here because onActivityCreated writes through it later.
        binding = b

        return b.root
    }

    /**
     * If no arguments bundle was passed, the title and subtitle stay unset, but the done button is
     * still wired.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Gather arguments.
        arguments?.let { bundle ->
            val args = UsernameTwoSuccessArgs.fromBundle(bundle)

            binding.title = args.title
            binding.subtitle = args.subtitle

        }

        // Return to the plan screen.
        view?.findViewById<VMButton>(R.id.username_two_success_done)?.setOnClickListener {
            // With inclusive set to false, the destinations above navigation_plan are popped and
            // the plan screen itself stays.
            findNavController().popBackStack(R.id.navigation_plan, false);
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
