/*
 * Runs the mobile profile screen: it shows the account name and Family Manager switch, and shows,
 * hides, locks or puts behind sign in each profile option according to user rules. onViewCreated
 * passes the main activity's user rules to the profile view model and subscribes three observers.
 * The state observer maps each Profile rule to its views, and the balance observer fills
 * balanceHolder, accountName and the switch. Tapping the switch opens a confirm dialog, whose
 * confirm calls setSubscriberRole. That result's observer shows success or error, starts a
 * countdown and reloads balances. Every cancel or failure flips the switch back, since the click
 * has already toggled it.
 */
package com.jalvador.converged.ui.services

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Switch
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.Resource
import com.jalvador.converged.model.mobile.Basic
import com.jalvador.converged.model.mobile.balance.BalanceHolder
import com.jalvador.converged.ui.addonconfirm.AddonViewModelCreator
import com.jalvador.converged.ui.common.dialog.WarningDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.MainActivityViewModel
import com.jalvador.converged.ui.mainactivity.model.EcareSignInDestination
import com.jalvador.converged.ui.mainactivity.viewmodel.MainViewModelFactory
import com.jalvador.converged.ui.services.model.mobileservices.AccessLevel
import com.jalvador.converged.ui.services.model.mobileservices.Profile
import com.jalvador.converged.ui.services.profile.ProfileViewState
import com.jalvador.converged.util.phoneNumberFormat
import com.jalvador.converged.ui.services.viewmodel.MobileProfileViewModelFactory
import app.api.headers.ApiRequestHeaders
import analytics.events.AnalyticsTracker

class MobileProfileFragment : Fragment() {
    /**
     * Built once, on first access, from the app-wide dependency injector. The factory result is
     * cast, so a different type throws ClassCastException on first use.
     */
    private val mobileProfileViewModel by lazy {
        MobileProfileViewModelFactory.create(JalvaDorApp.instance.dependencyInjector) as MobileProfileViewModel
    }

    /**
     * Shared main activity view model. Its balanceData carries the balance events this fragment
     * observes, and clearBalanceCache resets it.
     */
    private val mainActivityViewModel by lazy {
        AddonViewModelCreator.createViewModel(JalvaDorApp, MainViewModelFactory) as MainActivityViewModel
    }

    /**
     * Lazy, so findNavController runs only when the first navigation happens, after the fragment
     * is attached.
     */
    private val navController: NavController by lazy { findNavController() }

    /**
     * Set by the balance observer on each successful load with data. setSwitch checks
     * isInitialized before opening the confirm dialog, because reading it earlier would throw.
     */
    private lateinit var accountName: String

    /**
     * Latest loaded balances. The Family Manager confirm action passes this to setSubscriberRole,
     * and sends nothing while it or its selectedBalance is null.
     */
    private var balanceHolder: BalanceHolder? = null

    /**
     * Runs after the switch has already toggled itself on click, so isChecked here is the
     * requested new state. If the countdown is running, it shows the RUNNING dialog. If no balance
     * has loaded, it reverts at once. Otherwise it asks to turn Family Manager on (checked) or off
     * (unchecked).
     */
    private fun setFamilyManagerSwitch() {
        if (mobileProfileViewModel.isFamilyManagerCountdownRunning) {
            // Both the button and cancel revert the toggle, so during a countdown the switch
            // always returns to its prior state.
            MobileProfileDialogFragment.newInstance(MobileProfileDialogFragment.ControlsType.RUNNING,
                object : DialogListener {
                    override fun onDialogButtonClick() {
                        cancelFamilyManagerSwitch()
                    }

                    override fun onCancel() {
                        cancelFamilyManagerSwitch()
                    }
                }).show(parentFragmentManager, FAMILY_MANAGER_DIALOG)
        } else if (!::accountName.isInitialized) {
            // No balance has loaded yet, so the toggle the click made is undone.
            cancelFamilyManagerSwitch()
        } else {
            displayFamilyManagerDialog(
                accountName,
                requireView().findViewById<Switch>(R.id.familyManagerSwitch).isChecked
            )
        }
    }

    /**
     * Flips rather than sets isChecked, so it must run once per unwanted click toggle. Example:
     * the user turns the switch on (false to true), cancels, and this flips it back to false.
     */
    private fun cancelFamilyManagerSwitch() {
        with(requireView().findViewById<Switch>(R.id.familyManagerSwitch)) { isChecked = !isChecked }
    }

    /**
     * Clears the API cache and posts an empty success before requesting balances for the
     * MOBILE_PROFILE origin. The fresh result then arrives through mobileBalanceObserver. With no
     * context (detached), no request is made.
     */
    private fun checkFamilyManagerStatus() {
        clearBalanceCache()
        context?.let { context ->
            mainActivityViewModel.getFamilyPlanBalances(
                ApiRequestHeaders.getMobileEndpoints(context),
                false,
                DataEvent.Origin.MOBILE_PROFILE
            )
        }
    }

    /**
     * Retry button handler. It records the tracking action and then reloads balances. A later
     * success swaps the retry button back for the switch.
     */
    private fun onFamilyManagerRetry(v: View) {
        mobileProfileViewModel.trackActionGA("Mobile_Profile_Family_Manager_Retry")
        checkFamilyManagerStatus()
    }

    private fun onFamilyManagerSwitch(view: View) {
        setFamilyManagerSwitch()
    }

    /**
     * Records a tracking action and a user action named by a string resource, then navigates to
     * updateNameFragment.
     */
    private fun onAccountName(v: View) {
        mobileProfileViewModel.trackActionGA("Mobile_Profile_Account_name")
        AnalyticsTracker.modifyUserAction(
            getString(
                R.string.dynatrace_user_action_account_name
            )
        )
        navController.navigate(R.id.updateNameFragment, null, null)
    }

    private fun onBillingPreferences(v: View) {
        navController.navigate(R.id.billingPreferencesFragment, null, null)
    }

    /**
     * These navigation handlers are installed as click listeners only when their option's access
     * level is FullyFunctional.
     */
    private fun onContactAddress(v: View) {
        navController.navigate(R.id.changeContactAddressFragment, null, null)
    }

    private fun onContactNumber(v: View) {
        navController.navigate(R.id.changeContactNumberFragment, null, null)
    }

    private fun onChangeEmail(v: View) {
        navController.navigate(R.id.changeEmailAddressFragment, null, null)
    }

    /**
     * Navigates by action id rather than destination id. The action is resolved from the current
     * navigation destination.
     */
    private fun onSecurityQuestion(v: View) {
        navController.navigate(R.id.action_mobileServicesFragment_to_changeSecurityQuestionFragment)
    }

    /**
     * Called after a successful role change. The switch still holds the requested state, so
     * checked means Family Manager was turned on. accountName is set by then, because the confirm
     * dialog opens only after it is initialized.
     */
    private fun displaySuccessScreen() {
        val serviceSuccessType =
            if (requireView().findViewById<Switch>(R.id.familyManagerSwitch).isChecked) {
                ServiceSuccessDialogFragment.ServiceSuccessType.FAMILY_MANAGER_ON
            } else {
                ServiceSuccessDialogFragment.ServiceSuccessType.FAMILY_MANAGER_OFF
            }

        // The dialog is shown only while the fragment is attached to an activity.
        activity?.let {
            ServiceSuccessDialogFragment(
                serviceSuccessType,
                extra = accountName
            ).show(it.supportFragmentManager, ServiceSuccessDialogFragment::class.simpleName)
        }
    }

    /**
     * Click handler installed for VisibleAuthReq options. It forwards that option's sign in
     * destination to the dialog.
     */
    private fun onEcareSignInRequested(
        ecareSignInDestination: EcareSignInDestination, view: View
    ) { // called when an ecare sign in screen is requested by clicking on one of the service items
        displayEcareSignInDialog(ecareSignInDestination)
    }

    /**
     * Click handler for VisibleLocked options. It shows the access restricted warning. If the
     * clicked view is a Switch, it undoes the toggle the click made, so a locked switch keeps its
     * state.
     */
    private fun onLockedOption(v: View) {
        displayLockedDialog()
        if (v is Switch) {
            v.isChecked = !v.isChecked
        }
    }

    /**
     * Confirm casts the activity to MainActivity and opens the mobile login screen with the given
     * destination. Cancel does nothing.
     */
    private fun displayEcareSignInDialog(
        captureDestination: EcareSignInDestination
    ) {
        val analytics = AnalyticsTracker

        // Logs the same action name used when the Family Manager dialog opens.
        analytics.logDynatraceAction(
            "mobile.plan.spendcontrols.familyplan.dialog", null
        )

        val signInDialogFragment = SigninDialogFragment.newInstance(object :
            SigninDialogFragment.SigninDialogListener {
            override fun onDialogButtonClick() {
                (activity as MainActivity).openMobileLoginScreen(captureDestination)
            }

            override fun onCancel() {
            }

        })

        // Shown only while an activity and its fragment manager are available.
        activity?.supportFragmentManager?.let { fragmentManager ->
            signInDialogFragment.show(fragmentManager, "SigninDialog")
        }
    }

    /**
     * planName is the formatted accountName shown in the dialog. changeToAdmin selects the on or
     * off wording and the analytics tag.
     */
    private fun displayFamilyManagerDialog(planName: String, changeToAdmin: Boolean) {
        val analytics = AnalyticsTracker

        analytics.logDynatraceAction(
            "mobile.plan.spendcontrols.familyplan.dialog", null
        )

        // Example: a switch just turned on gives changeToAdmin true and the Turnon popup tag.
        val familyManagerDialogAnalytics = if (changeToAdmin) {
            "Mobile_Profile_Turnon_Family_Manager_Popup"
        } else {
            "Mobile_Profile_Turnoff_Family_Manager_Popup"
        }

        val familyManagerDialog =
            FamilyManagerDialogFragment.newInstance(
                listener = object : DialogListener {
                    // Confirm only sends the role change. The outcome arrives through
                    // setSubscriberRoleObserver, which shows success or error. If balanceHolder,
                    // its selectedBalance or the context is null, nothing is sent.
                    override fun onDialogButtonClick() {
                        balanceHolder?.selectedBalance?.let {
                            this@MobileProfileFragment.context?.let { context ->
                                mobileProfileViewModel.setSubscriberRole(
                                    balanceHolder,
                                    ApiRequestHeaders.getMobileEndpoints(context),
                                    changeToAdmin
                                )
                            }
                        }
                    }

                    // Dismissing the dialog reverts the switch to its previous state.
                    override fun onCancel() {
                        cancelFamilyManagerSwitch()
                    }
                },
                name = planName,
                changeToAdmin = changeToAdmin,
                analytics = familyManagerDialogAnalytics
            )

        activity?.supportFragmentManager?.let { fragmentManager ->
            familyManagerDialog.show(fragmentManager, FAMILY_MANAGER_DIALOG)
        }
    }

    /**
     * Shows the error returned by a failed role change, only while attached to an activity.
     */
    private fun displayErrorScreen(errorResponse: ErrorResponse) {
        val mobileServicesErrorDialogFragment =
            MobileServicesErrorDialogFragment.newInstance(errorResponse)
        activity?.let {
            mobileServicesErrorDialogFragment.show(
                it.supportFragmentManager, "MobileServicesErrorDialogFragment"
            )
        }
    }

    private fun displayLockedDialog() {
        val warningDialog =
            WarningDialogFragment.newInstance(WarningDialogFragment.Type.ACCESS_RESTRICTED)
        activity?.supportFragmentManager?.let { fragmentManager ->
            warningDialog.show(fragmentManager, "SigninDialog")
        }
    }

    /**
     * consume() may return null, which makes status null; the event is then ignored by the else
     * branch.
     */
    private val mobileBalanceObserver = Observer<DataEvent<Resource<BalanceHolder>>> {
        val resource = it.consume()
        when (resource?.status) {
            Resource.Status.SUCCESS -> {
                // Null data, as posted by clearBalanceCache before each reload, is ignored
                // entirely, including the refresh callback.
                val response: BalanceHolder? = resource.data
                if (response != null) {
                    balanceHolder = response
                    // Access levels for the options are recomputed from the new data first. They
                    // come back through stateObserver as UpdateProfileOptionsVisibility.
                    mobileProfileViewModel.showOptionsForSelectedUser(response)// determine access levels for mobile options based on user role
                    mobileProfileViewModel.setSelectedMsisdn(response.selectedBalance.msisdn)
                    // The countdown is reset and then checked against this data. The
                    // isFamilyManagerCountdownRunning read further down follows these calls.
                    mobileProfileViewModel.resetFamilyManagerCountDown()
                    mobileProfileViewModel.checkFamilyManagerCountDown()

                    val selectedBalance = response.selectedBalance
                    val primaryUser = response.primaryUser
                    primaryUser.roleType?.let { userRole ->
                        mobileProfileViewModel.logRoleAdditionalParams(
                            userRole
                        )
                    }

                    //set account name here so it can be passed to the displayFamilyManagerDialog fun
                    accountName =
                        selectedBalance.username ?: response.selectedMsisdn ?: ""
                    accountName = accountName.phoneNumberFormat()
                    requireView().findViewById<Button>(R.id.accountNameButton).text =
                        accountName

                    // The switch is synced to the server only while no countdown runs. It is
                    // checked exactly when roleType equals "FullAccess"; any other value, or null,
                    // unchecks it.
                    if (!mobileProfileViewModel.isFamilyManagerCountdownRunning) {
                        requireView().findViewById<Switch>(R.id.familyManagerSwitch).isChecked =
                            selectedBalance.roleType == "FullAccess"
                    }
                    // Once the Family Manager state is known, show the toggle again and hide the retry button
                    if (requireView().findViewById<ConstraintLayout>(R.id.familyManagerSection).isVisible) {
                        requireView().findViewById<Switch>(R.id.familyManagerSwitch).isVisible = true
                        requireView().findViewById<Button>(R.id.familyManagerRetry).isVisible = false
                    }

                    // Notifies the refresh listener only for a success that carries data.
                    refreshCompleteListener?.refreshComplete()
                }
            }

            // On failure the refresh still completes, and the retry button replaces the switch if
            // the section is shown.
            Resource.Status.ERROR -> {
                refreshCompleteListener?.refreshComplete()
                if (requireView().findViewById<ConstraintLayout>(R.id.familyManagerSection).isVisible) {
                    requireView().findViewById<Switch>(R.id.familyManagerSwitch).isVisible = false
                    requireView().findViewById<Button>(R.id.familyManagerRetry).isVisible = true
                }
            }

            else -> {}
        }
    }

    /**
     * Handles the result of setSubscriberRole. Success shows the success dialog, starts a 60
     * countdown and reloads balances. Error shows the error dialog, when the response carries one,
     * and always reverts the switch.
     */
    private val setSubscriberRoleObserver = Observer<DataEvent<Resource<Basic>>> {
        it.consume()?.let { response ->
            when (response.status) {
                Resource.Status.SUCCESS -> {
                    displaySuccessScreen()
                    mobileProfileViewModel.startFamilyManagerCountDown(60, true)
                    checkFamilyManagerStatus()
                }

                Resource.Status.ERROR -> {
                    response.errorResponse?.let { errorResponse -> displayErrorScreen(errorResponse) }
                    cancelFamilyManagerSwitch()
                }

                else -> {}
            }
        }
    }

    /**
     * Only UpdateProfileOptionsVisibility is handled; any other state is ignored.
     */
    private val stateObserver = Observer<ProfileViewState> {
        if (it is ProfileViewState.UpdateProfileOptionsVisibility) {
            updateProfileOptions(it.rules)
        }
    }

    /**
     * Each Profile maps to an ordered view list. The first view gets the click handling, and the
     * second is the padlock only when hasHiddenDetails is true. Views not found are filtered out,
     * which shifts the positions. Example: without familyManagerSwitch, the padlock becomes the
     * primary view.
     */
    private fun updateProfileOptions(rulesDataEvent: DataEvent<Set<Profile>>) {
        rulesDataEvent.consume()?.let { viewProfiles ->
            viewProfiles.forEach {
                when (it) {

                    // call updateViewsForAccessLevel with data set for Family Manager
                    is Profile.ManageFPAdmin -> {
                        updateViewsForAccessLevel(
                            it.accessLevel, listOf<View?>(
                                view?.findViewById(R.id.familyManagerSwitch),
                                view?.findViewById(R.id.familyManagerPadLock),
                                view?.findViewById(R.id.familyManagerSection),
                                view?.findViewById(R.id.familyManagerRetry)
                            ).filterNotNull(), clickAction = { view ->
                                onFamilyManagerSwitch(view)
                            }, hasHiddenDetails = true
                        )
                        // FullyFunctional has just made every listed view visible, including
                        // retry, so retry is hidden again here. Only a balance error shows it
                        // later.
                        if (it.accessLevel == AccessLevel.FullyFunctional) {
                            view?.findViewById<Button>(R.id.familyManagerRetry)?.isVisible = false
                        }
                    }
                    // call updateViewsForAccessLevel with data set for Change Account Name
                    is Profile.ManageMyAccountNickname -> {
                        updateViewsForAccessLevel(
                            it.accessLevel, listOf<View?>(
                                view?.findViewById(R.id.accountNameButton),
                                view?.findViewById(R.id.accountNamePadLock),
                                view?.findViewById(R.id.accountNameSection)
                            ).filterNotNull(), clickAction = { view ->
                                onAccountName(
                                    view
                                )
                            }, hasHiddenDetails = true
                        )
                    }
                    // call updateViewsForAccessLevel with data set for Billing Preferences (Hidden Rule)
                    is Profile.ManageMyBillingPreferences -> {
                        // Always passes Hidden, whatever the rule's accessLevel, so the
                        // destination and click action given here take no effect.
                        updateViewsForAccessLevel(
                            AccessLevel.Hidden, listOf<View?>(
                                view?.findViewById(R.id.billingPrefsTitle),
                                view?.findViewById(R.id.dividerbillingPrefs)
                            ).filterNotNull(), EcareSignInDestination.BILLING_PREFERENCES, { view ->
                                onBillingPreferences(
                                    view
                                )
                            }
                        )
                    }
                    // call updateViewsForAccessLevel with data set for contact address
                    is Profile.ManageMyContactDetailsAddress -> {
                        updateViewsForAccessLevel(
                            it.accessLevel, listOf<View?>(
                                view?.findViewById(R.id.contactAddressTitle),
                                view?.findViewById(R.id.dividerContactAddress)
                            ).filterNotNull(), EcareSignInDestination.CHANGE_CONTACT_ADDRESS, { view ->
                                onContactAddress(
                                    view
                                )
                            }
                        )
                    }
                    // call updateViewsForAccessLevel with data set for contact number
                    is Profile.ManageMyContactDetailsNumber -> {
                        updateViewsForAccessLevel(
                            it.accessLevel, listOf<View?>(
                                view?.findViewById(R.id.contactNumberTitle),
                                view?.findViewById(R.id.dividerContactNumber)
                            ).filterNotNull(), EcareSignInDestination.CHANGE_CONTACT_NUMBER, { view ->
                                onContactNumber(
                                    view
                                )
                            }
                        )
                    }
                    // call updateViewsForAccessLevel with data set for changing Email
                    is Profile.ManageMyEmail -> {
                        // Email is always hidden, whatever its rule's level.
                        updateViewsForAccessLevel(
                            AccessLevel.Hidden, listOf<View?>(
                                view?.findViewById(R.id.emailAddressTitle),
                                view?.findViewById(R.id.dividerEmailAddress)
                            ).filterNotNull(), EcareSignInDestination.CHANGE_EMAIL_ADDRESS, { view ->
                                onChangeEmail(
                                    view
                                )
                            }
                        )
                    }
                    // call updateViewsForAccessLevel with data set for Change Password (Hidden Rule)
                    is Profile.ManageMyPassword -> {
                        // Password is always hidden, and gets no destination or click action.
                        updateViewsForAccessLevel(
                            AccessLevel.Hidden, listOf<View?>(
                                view?.findViewById(R.id.changePasswordTitle),
                                view?.findViewById(R.id.dividerChangePassword)
                            ).filterNotNull()
                        )
                    }
                    is Profile.ManageMySecurity -> {
                        // Security has a single view and no padlock, so VisibleLocked only
                        // replaces its click handling.
                        updateViewsForAccessLevel(
                            it.accessLevel, listOf<View?>(
                                view?.findViewById(R.id.securityQuestionTitle)
                            ).filterNotNull(), EcareSignInDestination.SET_SECURITY_QUESTION, { view ->
                                onSecurityQuestion(
                                    view
                                )
                            }
                        )
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Applies the access level to the given views: hides them, dims them behind a sign in prompt,
     * shows them locked, or makes them fully functional with the given click action.
     */
    private fun updateViewsForAccessLevel(
        accessLevel: AccessLevel,
        viewList: List<View>,
        ecareSignInDestination: EcareSignInDestination = EcareSignInDestination.SERVICES,
        clickAction: View.OnClickListener? = null,
        hasHiddenDetails: Boolean = false
    ) {
        // An empty list, such as when the view is gone and every lookup returns null, changes
        // nothing.
        if (viewList.isEmpty()) return
        val primaryView = viewList.first()
        // Example: [switch, padlock, section, retry] with hasHiddenDetails gives the padlock view.
        // [title, divider] without it gives null, so a divider is never treated as a padlock.
        val paddyLockView = if (viewList.size > 1 && hasHiddenDetails) viewList[1] else null  // second view is the padlock icon

        when (accessLevel) {

            // All views become visible, then the padlock is hidden. The primary view gets
            // clickAction, and a null clickAction clears any earlier listener.
            AccessLevel.FullyFunctional -> {
                // Show all items
                viewList.forEach {
                    it.apply {
                        isVisible = true
                    }
                }

                //hide lock icon
                paddyLockView?.let { view ->
                    view.apply {
                        isVisible = false
                    }
                }

                primaryView.apply {
                    setOnClickListener(clickAction)
                }
            }


            // Every listed view is hidden, and click listeners are left as they were.
            AccessLevel.Hidden ->
                viewList.forEach {
                    it.apply {
                        isVisible = false
                    }
                }


            // Visibility of the other views is unchanged. Only the padlock is shown, and clicks
            // route to onLockedOption.
            AccessLevel.VisibleLocked -> {
                //show lock icon
                paddyLockView?.let { view ->
                    view.apply {
                        isVisible = true
                    }
                }
                primaryView.apply {
                    setOnClickListener { view: View -> onLockedOption(view) }
                }
            }

            // Dims only the primary view, and sends its clicks to the sign in dialog for this
            // option's destination.
            AccessLevel.VisibleAuthReq -> {
                primaryView.apply {
                    alpha = .5f
                    setOnClickListener { view: View ->
                        onEcareSignInRequested(ecareSignInDestination, view)
                    }
                }
            }
        }
    }

    /**
     * Public. It clears the shared API cache and posts a success with null data, which
     * mobileBalanceObserver ignores. Setting LiveData.value must happen on the main thread.
     */
    fun clearBalanceCache() {
        mainActivityViewModel.apiCacheRepo.clearAll()
        mainActivityViewModel.balanceData.value = DataEvent(Resource.success(null))
    }

    /**
     * Optional callback, notified after a balance success with data or a balance error.
     */
    private var refreshCompleteListener: RefreshListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching; the fragment framework adds the view to the container.
        return inflater.inflate(R.layout.fragment_mobile_profile, container, false)
    }

    /**
     * Logs the screen on every resume, not only the first.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsTracker.logFragmentScreen("Nav_Mobile_Profile", this)
        // Lay the view out again when the screen is shown again
        view?.requestLayout()
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are removed when the view is destroyed.
     * LiveData delivers any current value on observe, so already loaded balances apply at once.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainActivityViewModel.getUserRules()?.let { mobileProfileViewModel.setUserRules(it) }
        mobileProfileViewModel.state.observe(viewLifecycleOwner, stateObserver)

        mainActivityViewModel.balanceData.observe(viewLifecycleOwner, mobileBalanceObserver)

        mobileProfileViewModel.setSubscriberRoleData
            .observe(viewLifecycleOwner, setSubscriberRoleObserver)

        // Only the retry button gets a listener here. The other options get theirs from the access
        // rules in updateViewsForAccessLevel.
        requireView().findViewById<Button>(R.id.familyManagerRetry)
            .setOnClickListener { v -> onFamilyManagerRetry(v) }
    }


    /**
     * Implemented by whoever hosts a refresh, to learn when a balance load finished.
     */
    interface RefreshListener {
        fun refreshComplete()
    }

    /**
     * Holds a single listener; each call replaces the previous one.
     */
    fun setRefreshListener(listener: RefreshListener) {
        refreshCompleteListener = listener
    }

    /**
     * Shared by the running-countdown and confirm Family Manager dialogs.
     */
    interface DialogListener {
        fun onDialogButtonClick()
        fun onCancel()
    }


    companion object {
        /**
         * Same tag for both Family Manager dialogs.
         */
        const val FAMILY_MANAGER_DIALOG = "FamilyManagerDialog"
        private const val PADLOCK_VIEW_INDEX = 1
    }
}
