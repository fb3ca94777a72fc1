package com.jalvador.dev.virginmobile.ui.signin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.ViewIds
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.databinding.FragmentSigninBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.bindingProperty
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView

import javax.inject.Inject

/**
 * The Sign In component displaying the actual UI for signing in.
 */
class SigninFragment : Fragment(), BindingOwner {

    /**
     * This must be injected before onActivityCreated, which builds the view model from this
     * factory.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var appComponent: AppComponent

    private val bindingProperty = bindingProperty<FragmentSigninBinding>()

    var binding: FragmentSigninBinding by bindingProperty

    private val dataBindingComponent = FragmentDataBindingComponent(this)

    private lateinit var signinViewModel: SigninViewModel

    fun getDataBindingComponent(): DataBindingComponent = dataBindingComponent

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Get the binding to manage this fragment's views
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signin, container, false, dataBindingComponent)

        // read back any username argument for the view
        binding.username = arguments?.let { SigninFragmentArgs.fromBundle(it).username }

        return binding.root
    }

    /**
     * The observer added in onActivityCreated is tied to the fragment's lifecycle, which outlives
     * its view. Removing it here keeps a re-created view from adding a second one. This requires
     * onActivityCreated to have set signinViewModel.
     */
    override fun onDestroyView() {
        // stop the view model's observers for this fragment
        signinViewModel.removeObservers(this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Get the view model specific to this fragment
        signinViewModel = ViewModelProviders.of(this, viewModelFactory).get(SigninViewModel::class.java)

        // A null resource counts as LOADING, so the progress bar shows until a status arrives.
        signinViewModel.liveData.observe(this, Observer { resource ->

            val status = resource?.status() ?: Status.LOADING

            // set the progress bar (toggle visibility)
            binding.showProgress = status == Status.LOADING

        })

        // Action when clicking the sign in button
        view!!.findViewById<VMButton>(ViewIds.signin_button).setOnClickListener {
            // The click is tracked before authentication starts.
            trackEvent("clicked")
            signinViewModel.authenticateUser()
        }

        // Action when clicking the turn off WiFi link
        view!!.findViewById<VMTextView>(ViewIds.turn_off_wifi_link).setOnClickListener {
            showTurnOffWifiDialog()
        }
    }

    // Helper for displaying Turn Off WiFi dialog.
    private fun showTurnOffWifiDialog() {
        val dialog = TurnOffWifiDialog()
        // The tag is the KClass text, which is "class" followed by the dialog's qualified name.
        dialog.show(fragmentManager, TurnOffWifiDialog::class.toString())
    }

    // Track a sign-in event for analytics
    fun trackEvent(track: String) {
        // For track "clicked" this sends eVar180 = "signin:clicked".
        val data = hashMapOf("eVar180" to "signin:$track")
        AnalyticsTracker.navigateTo("home", data, true)
    }

}
