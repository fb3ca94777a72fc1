/*
 * Shows the secondary two-factor prompt screen: it inflates its layout, hides the host activity's
 * navigation bar, wires a radio group and an alternate-option button, and sets the app's
 * firstLaunch flag. The alternate button navigates only when a NavDirections target is held in
 * action.
 */
package com.jalvador.converged.ui.mfa.twofactorlaunch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.Navigation
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity

class TwoFactorSecondaryPromptFragment : Fragment() {

    lateinit var navController: NavController
    private var action: NavDirections? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_twofactor_secondary_prompt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The controller is looked up from the view with id twoFactorSecondaryPromptScreen;
        // requireView is valid here because onViewCreated runs after onCreateView has returned the
        // layout.
        navController = Navigation.findNavController(requireView().findViewById(R.id.twoFactorSecondaryPromptScreen))


        // The cast throws unless the fragment is attached to a MainActivity.
        val activity = this.activity as MainActivity
        activity.hideNavigationBar()

        val promptRadio: RadioGroup = requireView().findViewById(R.id.promptRadio)
        promptRadio.setOnCheckedChangeListener(radioListener)

        val promptAlternateButton = requireView().findViewById<Button>(R.id.promptUseAltButton)
        promptAlternateButton.setOnClickListener(this::onUseAltClick)

        // The flag is set each time the view is created, including after returning to this screen.
        JalvaDorApp.instance.firstLaunch = true
    }

    /**
     * Property initializers run at construction, so this listener already exists when
     * onViewCreated registers it, even though it is declared later.
     */
    private val radioListener: RadioGroup.OnCheckedChangeListener =
        RadioGroup.OnCheckedChangeListener { _: RadioGroup?, checkedId: Int -> //NOSONAR
        }

    /**
     * While action is null the click does nothing.
     */
    private fun onUseAltClick(view: View) {
        action?.let {
            navController.navigate(it)
        }
    }
}
