/*
 * Shows the screen that offers to use the email from this screen's arguments for future messages,
 * and marks the third carousel step as current. Tapping "yes please" sends the service endpoints,
 * household id and email through the view model. Each state of that request reaches
 * onUpdateUserChanged through updateUserLiveData, which is observed for the life of the view. That
 * handler shows a loading view and then opens the success screen. The awaitingUpdateResult flag,
 * kept across instance-state saves, means only a result that follows a tap can navigate, so a
 * result delivered again to a new view does not navigate twice.
 */
package com.jalvador.converged.ui.mfa.twofactorsetupsecondary.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.api.headers.ApiRequestHeaders
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.cable.manageuser.updateuser.UpdateUserResponse
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.SecondarySetupMethods
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.renderBridgeCompleted
import com.jalvador.converged.util.renderStepCompleted
import com.jalvador.converged.util.renderStepFocused
import com.jalvador.converged.util.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class TwoFactorSecondaryNewEmailFragment : Fragment() {

    /**
     * Supplied by Koin; its updateUserLiveData carries the LOADING, SUCCESS or ERROR state of the
     * update request.
     */
    private val viewModel: TwoFactorSecondaryNewEmailViewModel by viewModel()
    /**
     * Read lazily from the fragment arguments through
     * TwoFactorSecondaryNewEmailFragmentArgs.fromBundle, which throws if "email" is absent or
     * null.
     */
    private val args: TwoFactorSecondaryNewEmailFragmentArgs by navArgs()
    /**
     * Registered against viewLifecycleOwner, so it stops receiving when the view is destroyed and
     * is registered again for each new view.
     */
    private val updateUserObserver = Observer<Resource<UpdateUserResponse>> { resource ->
        onUpdateUserChanged(resource)
    }

    /** True from a tap on "yes please" until its result has been handled once. */
    private var awaitingUpdateResult = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_two_factor_secondary_new_email,
            container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the flag after recreation, such as a rotation, so a result that arrives for a
        // request already sent still navigates. A new instance would otherwise start at false and
        // ignore that result.
        savedInstanceState?.let { awaitingUpdateResult = it.getBoolean("awaitingUpdateResult") }

        // LiveData hands its latest value to a new observer, so a SUCCESS that was already handled
        // arrives again here. The flag check in onUpdateUserChanged stops it from navigating a
        // second time.
        viewModel.updateUserLiveData.observe(viewLifecycleOwner, updateUserObserver)

        val subtitleView = requireView().findViewById<TextView>(R.id.textSubtitle)
        // Inserts the email argument into the formatted subtitle string.
        subtitleView.text = getString(R.string.we_will_send_all_future, args.email)

        val backButton: ImageView = requireView().findViewById(R.id.backButton)
        backButton.setOnClickListener {
            findNavController().navigateUp()
        }

        val yesPleaseButton: Button = requireView().findViewById(R.id.yesPleaseButton)
        yesPleaseButton.setOnClickListener {
            val householdId = JalvaDorApp.instance.householdId
            // When no household id is available the tap does nothing: no request is sent and the
            // flag stays unchanged.
            householdId?.let {
                // Set before the request starts, so its result is accepted whenever it is
                // delivered.
                awaitingUpdateResult = true
                viewModel.updateUser(
                    ApiRequestHeaders.getServiceEndpoints(requireContext()),
                    it,
                    args.email
                )
            }
        }

        val noThanksButton: Button = requireView().findViewById(R.id.noThanksButton)
        noThanksButton.setOnClickListener {
            // Navigates by action id alone, so this path passes no setupMethod or
            // phoneNumberOrEmail bundle to the success screen.
            findNavController().navigate(R.id.action_twoFactorSecondaryNewEmailFragment_to_twoFactorSecondarySuccessFragment)
        }


        // Badges 1 and 2 and the bridges between them are drawn as done, and badge 3 is focused,
        // which places this screen at the third step.
        val completedBadge1: TextView = requireView().findViewById(R.id.carouselBadge1)
        completedBadge1.renderStepCompleted()

        val completedBridge1: View = requireView().findViewById(R.id.carouselBadgeBridge1)
        completedBridge1.renderBridgeCompleted()

        val completedBadge2: TextView = requireView().findViewById(R.id.carouselBadge2)
        completedBadge2.renderStepCompleted()

        val completedBridge2: View = requireView().findViewById(R.id.carouselBadgeBridge2)
        completedBridge2.renderBridgeCompleted()

        val focusedBadge: TextView = requireView().findViewById(R.id.carouselBadge3)
        focusedBadge.renderStepFocused()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The key must match the one read back in onViewCreated.
        outState.putBoolean("awaitingUpdateResult", awaitingUpdateResult)
    }

    /**
     * A null resource or any other status is ignored. SUCCESS and ERROR both hide the loading view
     * and navigate only when the flag is set.
     */
    private fun onUpdateUserChanged(resource: Resource<UpdateUserResponse>?) {
        when(resource?.status) {
            Resource.Status.LOADING -> {
                requireView().findViewById<View>(R.id.loading).visible()
            }
            Resource.Status.SUCCESS -> {
                requireView().findViewById<View>(R.id.loading).gone()
                // A replayed SUCCESS with the flag already false only hides the loading view and
                // returns here.
                if (!awaitingUpdateResult) return
                // The flag is cleared before navigating so a second delivery of the same result
                // cannot navigate again.
                awaitingUpdateResult = false
                val action = TwoFactorSecondaryNewEmailFragmentDirections
                    .actionTwoFactorSecondaryNewEmailFragmentToTwoFactorSecondarySuccessFragment(
                        setupMethod = SecondarySetupMethods.EMAIL.name,
                        phoneNumberOrEmail = args.email
                    )
                findNavController().navigate(action)
            }
            // An error also moves on to the success screen
            Resource.Status.ERROR -> {
                requireView().findViewById<View>(R.id.loading).gone()
                if (!awaitingUpdateResult) return
                awaitingUpdateResult = false
                val action = TwoFactorSecondaryNewEmailFragmentDirections
                    .actionTwoFactorSecondaryNewEmailFragmentToTwoFactorSecondarySuccessFragment(
                        setupMethod = SecondarySetupMethods.EMAIL.name,
                        phoneNumberOrEmail = args.email
                    )
                findNavController().navigate(action)
            }
            else -> {}
        }
    }
}
