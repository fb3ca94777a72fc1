/*
 * Shows step two of the setup carousel, where the user picks between two radio options before
 * continuing. Reading an option enables Continue. The click handler then routes either to the
 * email password step, forwarding the appPassword nav argument, or to the secondary start step.
 * The handlers live in the companion and take the fragment, so they reach views only through
 * requireView(). That throws if they run when the fragment has no view.
 */
package com.jalvador.converged.ui.mfa.twofactorsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused

class TwoFactorSetupEmailProgramFragment : Fragment() {
    /**
     * Parsed lazily from the fragment's arguments on first access. It throws if appPassword is
     * missing or null.
     */
    private val args: TwoFactorSetupEmailProgramFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_two_factor_setup_email_program,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back pops one destination off the nav stack, returning to the previous setup step.
        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            navigateBack(this, it)
        }

        requireView().findViewById<Button>(R.id.buttonContinue).setOnClickListener {
            continueClicked(this, it)
        }

        // Any check change enables Continue, whichever option was picked.
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { group, checkedId ->
            radioGroupChanged(this, group, checkedId)
        }

        // Marks step one and its bridge as done and focuses step two.
        requireView().findViewById<TextView>(R.id.carouselBadge1).renderStepCompleted()
        requireView().findViewById<View>(R.id.carouselBadgeBridge1).renderBridgeCompleted()
        requireView().findViewById<TextView>(R.id.carouselBadge2).renderStepFocused()
    }

    companion object {
        private fun navigateBack(fragment: TwoFactorSetupEmailProgramFragment, it: View) {
            fragment.findNavController().navigateUp()
        }

        /**
         * The two options are checked separately, so if neither is checked the click does nothing.
         */
        private fun continueClicked(fragment: TwoFactorSetupEmailProgramFragment, it: View) {
            if (fragment.requireView().findViewById<RadioButton>(R.id.radioEmailProgram).isChecked) {
                // The appPassword received by this screen is passed on unchanged.
                val directions =
                    TwoFactorSetupEmailProgramFragmentDirections.actionTwoFactorSetupEmailProgramFragmentToTwoFactorSetupEmailPasswordFragment(
                        fragment.args.appPassword
                    )
                fragment.findNavController().navigate(directions)
            }
            if (fragment.requireView()
                    .findViewById<RadioButton>(R.id.radioNotEmailProgram).isChecked
            ) {
                // Only this branch hides the loading view and disables Continue before navigating.
                // A repeat tap then cannot fire the navigation again while this screen is still
                // showing.
                fragment.requireView().findViewById<View>(R.id.loading).gone()
                fragment.requireView().findViewById<Button>(R.id.buttonContinue).isEnabled = false
                val directions =
                    TwoFactorSetupEmailProgramFragmentDirections.actionTwoFactorSetupEmailProgramFragmentToTwoFactorSecondaryStartFragment()
                fragment.findNavController().navigate(directions)
            }
        }

        private fun radioGroupChanged(fragment: TwoFactorSetupEmailProgramFragment, group: RadioGroup, checkedId: Int) {
            fragment.requireView().findViewById<Button>(R.id.buttonContinue).isEnabled = true
        }
    }
}
