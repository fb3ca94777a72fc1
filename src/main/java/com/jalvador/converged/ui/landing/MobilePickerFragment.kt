/*
 * Shows a searchable list of preset stub users, built from a string resource array, and signs the
 * chosen one in over mobile by passing its msisdn to the sign-in view model. onCreateView builds
 * the list, the adapter and the click handlers. onActivityCreated must then set up the
 * NavController and both view models before it subscribes to the login LiveData, because the
 * observer uses all three. A successful result is stored on the app instance and leads to the
 * mobile home screen; a no-internet error shows a retry dialog, and any other error shows a dialog
 * whose listener clears mobile state and returns to landing.
 */
package com.jalvador.converged.ui.landing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.model.login.MobileAuthData
import com.jalvador.converged.model.stub.StubUser
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.landing.viewmodel.MobileSignInViewModelFactory
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.authenticationerror.AuthenticationErrorView
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.mfa.UnexpectedErrorDialogFragment
import com.jalvador.converged.util.AppSession
import com.jalvador.converged.util.IPreferenceUtils
import com.jalvador.converged.util.buildECN1ErrorExtraData
import analytics.events.AnalyticsTracker
import logging.Logger
import org.koin.android.ext.android.inject
import java.util.Locale

class MobilePickerFragment : Fragment() {
    /**
     * Set in onActivityCreated; its mobileAuthLiveData drives mobileLoginObserver, and
     * mobileLoginRequest starts a sign-in.
     */
    private lateinit var viewModel: MobileSigninFragmentViewModel

    /**
     * Carries deepLinkDestination, which is passed on unchanged to whichever screen this fragment
     * navigates to next.
     */
    val args: MobilePickerFragmentArgs by navArgs()

    private val preferenceUtils by inject<IPreferenceUtils>()

    lateinit var mainViewModel: MainActivityViewModel

    private lateinit var navController: NavController
    /**
     * Full unfiltered list built in onCreateView; search results are always computed from it, so
     * clearing or widening a query brings back entries an earlier query hid.
     */
    private lateinit var stubUsers: ArrayList<StubUser>
    private lateinit var stubUserAdapter: StubUserRecyclerViewAdapter

    /**
     * Last user handed to login; each login call replaces it with the adapter's current selection.
     */
    private var stubUser: StubUser? = null

    companion object {
        const val DIALOG_FRAGMENT = 1
    }

    /**
     * Used by the unexpected-error dialog: its retry button and a back press both abandon the
     * mobile sign-in and go back to landing.
     */
    private val dialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(retry: Boolean, errorCode: ErrorCode?) {
            // Clear the in-progress flag and the mobile data, and mark MOBILE_LOADED false, before
            // leaving, so the landing screen does not see a half-finished mobile session.
            JalvaDorApp.instance.mobileSignInInProgress = false
            mainViewModel.clearAllMobileData()
            mainViewModel.setLoaded("MOBILE_LOADED", false)
            navController.navigate(
                MobilePickerFragmentDirections.actionMobilePickerFragmentToLandingFragment(args.deepLinkDestination)
            )
            (activity as MainActivity).hideNavigationBar()
        }

        override fun onDialogButtonClick(action: Action) {
            // Retries with the adapter's current selection; with nothing selected it does nothing,
            // whereas login shows a toast.
            stubUserAdapter.selectedItem?.let { user ->
                viewModel.mobileLoginRequest(user.msisdn)
            }
        }

        override fun onBackPressed() {
            JalvaDorApp.instance.mobileSignInInProgress = false
            mainViewModel.clearAllMobileData()
            mainViewModel.setLoaded("MOBILE_LOADED", false)
            navController.navigate(
                MobilePickerFragmentDirections.actionMobilePickerFragmentToLandingFragment(args.deepLinkDestination)
            )
            (activity as MainActivity).hideNavigationBar()
        }

        override fun onHelpShiftButtonClick(returnStringResId: Int) {
            // Not needed here
        }

        override fun onSecondaryLinkTapped() {
            // Not needed here
        }
    }

    private fun showErrorDialog(errorDialog: DialogFragment) {
        Logger.e("Showing main activity error dialog")
        activity?.supportFragmentManager?.let { errorDialog.show(it, "ErrorDialog") }
    }

    /**
     * Registered in onActivityCreated after navController and mainViewModel are set, so every
     * branch can use them; each branch also reads view with !!, which throws if it runs when the
     * fragment has no view.
     */
    private val mobileLoginObserver = Observer<Resource<MobileAuthData>> { resource ->
        when (resource?.status) {
            Resource.Status.LOADING -> {
                view!!.findViewById<ProgressBar>(R.id.mobile_picker_progress).visibility = View.VISIBLE
            }
            Resource.Status.SUCCESS -> {
                view!!.findViewById<ProgressBar>(R.id.mobile_picker_progress).visibility = View.GONE
                Logger.d("Auth Data received")
                // Store the auth data on the app instance and report the account type as mobile
                // before navigating, so the next screen can read both.
                JalvaDorApp.instance.mobileAuthData = resource.data
                mainViewModel.accountTypeLiveData.postValue("mobile")
                // The deep link is forwarded to mobile home together with a true flag.
                navController.navigate(
                    MobilePickerFragmentDirections.actionMobilePickerFragmentToMobileHomeFragment(
                        args.deepLinkDestination,
                        true
                    )
                )
            }
            Resource.Status.ERROR -> {
                view!!.findViewById<ProgressBar>(R.id.mobile_picker_progress).visibility = View.GONE
                // Only a NO_INTERNET error gets the network dialog; every other error code falls
                // through to the unexpected-error dialog below.
                if (resource.errorCode() == ErrorCode.NO_INTERNET) {
                    // The analytics event is logged only while the fragment still has a context.
                    context?.let { context ->
                        AnalyticsTracker.run {
                            logDynatraceMessage(
                                "error.network",
                                buildECN1ErrorExtraData(context)
                            )
                        }
                    }

                    val viewDetails = AuthenticationErrorView(
                        R.string.cannot_identify,
                        R.string.authentication_error_network_message,
                        R.string.authentication_error_network_button_text,
                        true,
                        true,
                        R.string.authentication_error_wifi_on,
                        R.string.helpshift_auth_fail_id,
                        true,
                        null,
                        showIconAnimation = true
                    )
                    // This dialog's main button calls login again with the current selection, and
                    // its help button opens the FAQ named by the string id it is given.
                    val authFailureDialog = AuthenticationErrorDialogFragment.Factory.newInstance(viewDetails, object :
                        MainActivity.DialogListener {
                        override fun onDialogButtonClick(retry: Boolean, errorCode: ErrorCode?) {
                            login()
                        }

                        override fun onDialogButtonClick(action: Action) {
                            //Not needed
                        }

                        override fun onBackPressed() {
                            //Not needed
                        }

                        override fun onSecondaryLinkTapped() {
                            //Not needed
                        }

                        override fun onHelpShiftButtonClick(returnStringResId: Int) {
                            activity?.let {
                                Support.showSingleFAQ(it as MainActivity, getString(returnStringResId), AppSession.hsConfig)
                            }
                        }
                    })
                    activity?.supportFragmentManager?.let { authFailureDialog.show(it, "WifiDialog") }
                } else {
                    // Uses dialogListener, so either button or back on this dialog resets the
                    // mobile state and returns to landing.
                    val errorDialog = UnexpectedErrorDialogFragment.Factory.newInstance(
                        resource.errorResponse,
                        dialogListener
                    )
                    activity?.supportFragmentManager?.let { errorDialog.show(it, "UnexpectedDialog") }
                }
            }
            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_picker, container, false)

        // Each entry must be a description and a value separated by a dash; for example "A-B"
        // gives description A and value B. "A-B-C" keeps only A and B, and an entry with nothing
        // after its first dash throws at index 1, because trailing empty parts are dropped.
        val headerArray = resources.getStringArray(R.array.preset_header_values)

        stubUsers = ArrayList(headerArray.size)

        for (header in headerArray) {
            val headerValues = header.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val description = headerValues[0]
            val headerValue = headerValues[1]

            val user = StubUser(description, headerValue)
            stubUsers.add(user)
        }

        if ("prod".lowercase(Locale.ROOT).contains("sit")) {
            val user = StubUser(getString(R.string.login_with_sim), "")
            stubUser = user
            stubUsers.add(0, user)
        }

        stubUserAdapter = StubUserRecyclerViewAdapter(stubUsers)

        // Keeps the sign-in button enabled only while the adapter has a selection, and rechecks
        // this whenever the adapter reports a full data change.
        stubUserAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                view.findViewById<Button>(R.id.signin_button).isEnabled = stubUserAdapter.selectedItem != null
            }
        })

        view.run {

            findViewById<RecyclerView>(R.id.user_recycler).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = stubUserAdapter
            }

            findViewById<Button>(R.id.cancel_btn).setOnClickListener {
                // Cancel just pops back; unlike dialogListener it leaves the mobile flag and data
                // as they are.
                NavHostFragment.findNavController(this@MobilePickerFragment).navigateUp()
            }

            findViewById<Button>(R.id.signin_button).setOnClickListener {
                login()
            }

            findViewById<SearchView>(R.id.user_search).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // Returning false leaves submit to the SearchView's default handling;
                    // filtering already happens as the text changes.
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Matching is a case-insensitive substring test on the description, so the
                    // query "ue" matches both "Blue" and "TRUE".
                    if (newText.isNotEmpty()) {
                        val filteredList = ArrayList<StubUser>()
                        for (stubUser in stubUsers) {
                            if (stubUser.description.contains(newText, true)) {
                                filteredList.add(stubUser)
                            }
                        }
                        stubUserAdapter.filterList(filteredList)
                    } else {
                        // If the query is empty, show the original list
                        stubUserAdapter.filterList(stubUsers)
                    }
                    return true
                }
            })

        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The NavController is found from the sign-in button inside this fragment's view; the !!
        // throws if that view is not there.
        navController = view?.findViewById<Button>(R.id.signin_button)?.run { Navigation.findNavController(this) }!!

        mainViewModel = AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel

        // The cast throws if the factory returns a different view model type.
        viewModel = MobileSignInViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MobileSigninFragmentViewModel

        // Bound to viewLifecycleOwner, so results are delivered only while the view lifecycle is
        // active, and observation ends when the view is destroyed.
        viewModel.mobileAuthLiveData.observe(viewLifecycleOwner, mobileLoginObserver)

        (activity as MainActivity).hideNavigationBar()
    }

    /**
     * Convenience method to pass the currently selected stubUser to mobileLoginRequest
     */
    fun login() {
        // The selection is copied into stubUser first, so the field reflects the last attempt,
        // including null when nothing was chosen.
        stubUser = stubUserAdapter.selectedItem
        stubUser?.let {
            viewModel.mobileLoginRequest(it.msisdn)
        } ?: let {
            // With no selection no request is sent, and the user only sees this toast, which is
            // built from the application instance.
            Toast.makeText(JalvaDorApp.instance, getString(R.string.no_user_selected_error), Toast.LENGTH_LONG)
                .show()
        }
    }
}
