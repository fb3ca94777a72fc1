/*
 * Shows a help screen about a secondary two-factor setup method, picking its title and paragraphs
 * from the setupMethod navigation argument. onCreateView inflates the layout. onViewCreated then
 * makes the back button pop the navigation stack and fills the text views by matching the argument
 * against enum constant names.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R

class TwoFactorHelpFragment : Fragment(){

    /**
     * Assigned in onViewCreated; because it is lateinit, reading it before then throws.
     */
    lateinit var navController: NavController
    /**
     * Parsed lazily from the fragment arguments on first access, so a missing or null setupMethod
     * throws at that point through TwoFactorHelpFragmentArgs.fromBundle.
     */
    private val args by navArgs<TwoFactorHelpFragmentArgs>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_two_factor_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findNavController needs the fragment to be attached inside a navigation host, so the
        // controller is looked up once the view exists.
        navController = findNavController()

        requireView().findViewById<ImageView>(R.id.backButton).setOnClickListener {
            navController.navigateUp()
        }

        // The help text depends on which secondary method the user is setting up
        when (args.setupMethod){
            SecondarySetupMethods.EMAIL.name -> {
                requireView().findViewById<TextView>(R.id.title).text =
                    getString(R.string.why_not_email_title)
                requireView().findViewById<TextView>(R.id.firstParagraph).text =
                    getString(R.string.why_not_email_first)
                requireView().findViewById<TextView>(R.id.secondParagraph).text =
                    getString(R.string.why_not_email_second)
                requireView().findViewById<TextView>(R.id.thirdParagraph).text =
                    getString(R.string.why_not_email_third)
                // Only the email branch uses a third paragraph, so every branch sets its
                // visibility explicitly instead of relying on the view's initial state.
                requireView().findViewById<TextView>(R.id.thirdParagraph).visibility = View.VISIBLE

            }
            SecondarySetupMethods.PHONE.name -> {
                requireView().findViewById<TextView>(R.id.title).text =
                    getString(R.string.why_not_voice_title)
                requireView().findViewById<TextView>(R.id.firstParagraph).text =
                    getString(R.string.why_not_voice_first)
                requireView().findViewById<TextView>(R.id.secondParagraph).text =
                    getString(R.string.why_not_phone_second)
                requireView().findViewById<TextView>(R.id.thirdParagraph).visibility = View.GONE
            }
            SecondarySetupMethods.SMS.name -> {
                requireView().findViewById<TextView>(R.id.title).text =
                    getString(R.string.why_not_phone_title)
                requireView().findViewById<TextView>(R.id.firstParagraph).text =
                    getString(R.string.why_not_phone_first)
                requireView().findViewById<TextView>(R.id.secondParagraph).text =
                    getString(R.string.why_not_phone_second)
                requireView().findViewById<TextView>(R.id.thirdParagraph).visibility = View.GONE
            }
        }


    }

}
