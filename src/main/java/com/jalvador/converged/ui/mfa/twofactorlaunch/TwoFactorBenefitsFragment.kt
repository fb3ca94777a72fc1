/*
 * Shows a static benefits screen for two-factor setup, whose only action is a back button that
 * navigates up. The layout is inflated in onCreateView, and onViewCreated then finds the
 * NavController through the screen's root view and wires the back button to it.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jalvador.android.youraccount.R

class TwoFactorBenefitsFragment : Fragment() {
    /**
     * Assigned in onViewCreated, so reading it before the view exists throws.
     */
    lateinit var navController: NavController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(R.layout.fragment_twofactor_benefits, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller is found from a view inside this layout, so the lookup has to run after
        // inflation.
        navController = Navigation.findNavController(requireView().findViewById(R.id.twoFactorBenefitsScreen))
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }
    }
}
