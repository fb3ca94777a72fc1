/*
 * Shows three spinners of endpoint environments (mobile SIM, mobile eCare and cable) and a save
 * button, fed by a view model shared with the hosting activity. On each resume the fragment
 * cancels any earlier collector and starts a new one on the view lifecycle scope, so one coroutine
 * collects endpointsState at a time. Each WithData state rebuilds all three adapters, restores the
 * stored selection positions and reattaches the listeners, while Empty and Loading leave the views
 * untouched.
 */
package com.jalvador.converged.endpoint

import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.jalvador.android.youraccount.R
import com.jalvador.converged.databinding.FragmentEndpointPickerBinding
import com.jalvador.converged.util.viewBinding
import app.endpoint.CableSelectionListener
import app.endpoint.EndpointPickerState
import app.endpoint.MobileEcareSelectionListener
import app.endpoint.MobileSimSelectionListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import l4.BackClickListener
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EndpointPickerFragment() : Fragment(R.layout.fragment_endpoint_picker) {

    // Shared with the hosting activity.
    private val viewModel: EndpointPickerViewModel by sharedViewModel()
    val binding: FragmentEndpointPickerBinding by viewBinding(FragmentEndpointPickerBinding::bind)
    /**
     * Holds the running collector so onResume can cancel it before launching another, and stays
     * null until the first resume.
     */
    private var stateJob: Job? = null

    override fun onResume() {
        super.onResume()
        //Listen to the view model's state changes while the view's lifecycle is active.
        stateJob?.cancel()
        // The view lifecycle scope also cancels this coroutine when the view is destroyed, but
        // pausing does not stop it; only the next onResume cancels it.
        stateJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.endpointsState.collect { state ->
                Logger.log("Received state: $state")
                when (state) {
                    // Empty and Loading do nothing, so the spinners keep whatever adapter and
                    // selection the last WithData set, or stay blank if none has arrived.
                    EndpointPickerState.Empty -> {}
                    EndpointPickerState.Loading -> {}
                    is EndpointPickerState.WithData -> {
                        // Only each endpoint's environment is listed, so spinner positions line up
                        // by index with mobileSIMEndpoints.
                        binding.envPickerSimFilterSpinner.adapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            state.mobileSIMEndpoints.map { it.environment }
                        )
                        // The stored position must be a valid index into mobileSIMEndpoints, for
                        // example 0 to 2 for three endpoints, and it is applied without animation
                        // before the listener is attached.
                        binding.envPickerSimFilterSpinner.setSelection(
                            state.mobileSIMEndpointsPosition,
                            false
                        )
                        // The listener gets the fragment itself, and a new instance replaces the
                        // old one on every WithData emission.
                        binding.envPickerSimFilterSpinner.onItemSelectedListener = MobileSimSelectionListener(this@EndpointPickerFragment)
                        binding.envPickerEcareFilterSpinner.adapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            state.mobileEcareEndpoints.map { it.environment }
                        )
                        binding.envPickerEcareFilterSpinner.setSelection(
                            state.mobileEcareEndpointsPosition,
                            false
                        )
                        binding.envPickerEcareFilterSpinner.onItemSelectedListener = MobileEcareSelectionListener(this@EndpointPickerFragment)

                        binding.envPickerCableFilterSpinner.adapter = ArrayAdapter(
                            requireContext(),
                            android.R.layout.simple_spinner_dropdown_item,
                            state.cableEndpoints.map { it.environment }
                        )
                        binding.envPickerCableFilterSpinner.setSelection(
                            state.cableEndpointsPosition,
                            false
                        )
                        binding.envPickerCableFilterSpinner.onItemSelectedListener = CableSelectionListener(this@EndpointPickerFragment)
                        // Save hands the fragment to BackClickListener, and this click handler is
                        // reassigned on every WithData emission as well.
                        binding.envPickerSaveButton.setOnClickListener(BackClickListener(this@EndpointPickerFragment))
                    }
                }
            }
        }
    }
}
