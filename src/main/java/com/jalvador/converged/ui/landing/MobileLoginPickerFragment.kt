/*
 * Shows a screen where the user picks one of their mobile numbers, then signs in with the chosen
 * number. onViewCreated subscribes to the main view model's token LiveData and then asks that view
 * model to fetch login details. A SUCCESS result is turned into radio buttons by
 * populateMobileTokens. Checking any button enables the login button. Pressing login passes the
 * chosen button's tag back to the view model and sets the account type to "mobile". The listeners
 * are thin wrappers that forward to companion functions, which take the fragment as a parameter.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs

import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.oauth.MobileTokenResponse
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.allowance.DividerView
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.util.ukFormat
import kotlin.random.Random

class MobileLoginPickerFragment : Fragment() {

    /**
     * Resolved lazily from the fragment's arguments on first access, which happens in
     * onViewCreated.
     */
    val args by navArgs<MobileLoginPickerFragmentArgs>()
    private var deepLinkDestination: String? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_mobile_login_picker, container, false)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Mobile_Web_SignIn_Select_Number", this)
    }

    /**
     * Enables login on any check. Nothing in this class disables it again; it starts disabled only
     * because onViewCreated resets it.
     */
    private val radioGroupListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        pickerCheckedAction(this, group, checkedId)
    }

    /**
     * Both are set in onViewCreated. The companion actions read them, which works because every
     * listener that reaches them is attached after they are assigned.
     */
    lateinit var navController: NavController
    lateinit var mainViewModel: MainActivityViewModel

    /**
     * Forwards every emission to populateMobileTokens, which ignores anything but SUCCESS.
     */
    private val mobileTokenObserver = Observer<Resource<MobileTokenResponse>> { resource ->
        populateMobileTokens(this, resource)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copied from args and kept in this fragment.
        deepLinkDestination = args.deepLinkDestination

        // findNavController walks up from this view to the NavHost that hosts the fragment.
        navController = requireView().findViewById<View>(R.id.mobileLoginPickerLayout).findNavController()

        // Hide nav bar
        (activity as MainActivity).hideNavigationBar()

        // Init ViewModel for MainActivity
        mainViewModel = AddonViewModelCreator.createViewModel(
                JalvaDorApp,
                MainViewModelFactory
        ) as MainActivityViewModel

        // The observer is bound to the view lifecycle and registered before
        // fetchEcareLoginDetails, so the fetch result is delivered while the view exists.
        mainViewModel.mobileTokenResponseLiveData.observe(viewLifecycleOwner, mobileTokenObserver)

        // update status bar colour
        context?.let {
            // Only runs when both a context and an activity window are available, so a detached
            // fragment skips the colour change.
            activity?.window?.let { window -> // Ensure activity and window are not null
                window.statusBarColor = it.getColor(R.color.purple)
            }
        }

        // Back navigates up through the stored navController.
        requireView().findViewById<ImageButton>(R.id.backButton).setOnClickListener(backButtonClicked())

        // disable the login button until an option is selected
        requireView().findViewById<Button>(R.id.pickerLoginButton).isEnabled = false

        // The handler reads the checked button from pickerList, so it depends on the radio buttons
        // added by populateMobileTokens.
        requireView().findViewById<Button>(R.id.pickerLoginButton).setOnClickListener(
                loginButtonClicked()
        )

        // The listener is attached before any buttons exist; buttons added later still report
        // checks through it.
        requireView().findViewById<RadioGroup>(R.id.pickerList).setOnCheckedChangeListener(
                radioGroupListener
        )

        // Make request to get all mobile tokens
        mainViewModel.fetchEcareLoginDetails()
    }

    // button/action listeners and amendments
    private fun phoneOptionClicked(): View.OnClickListener? {
        // A new listener object is created on each call; populateMobileTokens asks for one per
        // generated radio button.
        return object : View.OnClickListener {

            override fun onClick(v: View) {
                phoneOptionAction(this@MobileLoginPickerFragment, v)
            }
        }
    }

    private fun backButtonClicked(): View.OnClickListener? {
        return object : View.OnClickListener {

            override fun onClick(v: View) {
                backButtonAction(this@MobileLoginPickerFragment, v)
            }
        }
    }

    private fun loginButtonClicked(): View.OnClickListener? {
        return object : View.OnClickListener {

            override fun onClick(v: View) {
                loginButtonAction(this@MobileLoginPickerFragment, v)
            }
        }
    }

    companion object {

        /**
         * group and checkedId are not inspected: any change of selection just enables the login
         * button.
         */
        private fun pickerCheckedAction(fragment: MobileLoginPickerFragment, group: RadioGroup?, checkedId: Int) {
            fragment.requireView().findViewById<Button>(
                    R.id.pickerLoginButton
            ).isEnabled = true
        }

        fun phoneOptionAction(fragment: MobileLoginPickerFragment, v: View) {
            // Records an analytics user action whose name comes from a string resource; it does
            // not change the selection.
            AnalyticsTracker.modifyUserAction(fragment.getString(R.string.dynatrace_user_action_phone))
        }

        fun backButtonAction(fragment: MobileLoginPickerFragment, v: View) {
            // Pops back to the previous destination in the graph.
            fragment.navController.navigateUp()
        }

        /**
         * The success event is logged when the button is pressed, before the token update is
         * requested.
         */
        fun loginButtonAction(fragment: MobileLoginPickerFragment, v: View) {
            AnalyticsTracker.logDynatraceAction(
                    "mobile.ecare.signin.success",
                    null
            )

            // checkedRadioButtonId is the id generated for the chosen button in
            // populateMobileTokens. Login is enabled only after a check, so a button is selected
            // when this runs.
            val radioButton =
                    fragment.requireView().findViewById<RadioGroup>(R.id.pickerList)
                            .findViewById<RadioButton>(
                                    fragment.requireView().findViewById<RadioGroup>(R.id.pickerList).checkedRadioButtonId
                            )
            // The tag holds the unformatted list item, while the visible text is the ukFormat
            // version.
            fragment.mainViewModel.updateMobileEcareToken(radioButton.tag as String)
            fragment.mainViewModel.setAccountType("mobile")
            return
        }

        /**
         * A null resource or any status other than SUCCESS leaves the list unchanged. Duplicates
         * are removed before sorting; for example, items [b, a, b] become [b, a] and then [a, b],
         * giving two buttons.
         */
        private fun populateMobileTokens(fragment: MobileLoginPickerFragment, value: Resource<MobileTokenResponse>?) {
            if (value?.status == Resource.Status.SUCCESS) {
                val list = value.data?.msisdn?.distinct()
                list?.sorted()?.forEachIndexed { index, item ->
                    // create the radio buttons inside each has the ukformat of the phone number
                    val rbn = RadioButton(
                            fragment.context,
                            null,
                            0,
                            R.style.LoginPickerRadioButton
                    )
                    // The same double spacing is applied to all four sides of each button.
                    val marginValue =
                            fragment.resources.getDimensionPixelSize(R.dimen.spacing_double)
                    val rprms = RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT
                    )
                    rprms.setMargins(
                            marginValue,
                            marginValue,
                            marginValue,
                            marginValue
                    )
                    rbn.layoutParams = rprms
                    rbn.tag = item

                    // Generated value for each id
                    val randomNumber = View.generateViewId()
                    // RadioGroup tracks the checked option by view id, so each generated button
                    // needs one. The login action finds the chosen button through
                    // checkedRadioButtonId. The id is unique among generated view ids.
                    rbn.id = randomNumber
                    // The text is for display only; the login action reads the tag set just above.
                    rbn.text = item.ukFormat()
                    fragment.requireView().findViewById<RadioGroup>(
                            R.id.pickerList
                    )
                            .addView(rbn)

                    // add a spearator/divider if the index not on the last value in the list
                    if (index < (list?.size ?: 0) - 1) {
                        fragment.requireView().findViewById<RadioGroup>(
                                R.id.pickerList
                        ).addView(
                                DividerView(
                                        fragment.requireContext()
                                )
                        )
                    }
                    // This click listener runs alongside the group's check listener and only logs
                    // analytics; enabling login comes from the check listener.
                    rbn.setOnClickListener(
                            fragment.phoneOptionClicked()
                    )
                }
            }
        }
    }
}
