/*
 * Shows the plan control tab: roaming and role-type toggles, the spend-cap widget and alert, a
 * username row, and Wi-Fi and roaming help links. onActivityCreated gets PlanControlTabViewModel
 * and a PlanControlTabPresenter, applies any current uiState, subscribes to the view model's
 * LiveData and wires the click, touch and checked-change listeners. Observers pass results through
 * the presenter into views fetched with findCachedView. A switch change only acts after a touch
 * has set the interacted flag, and it then goes through a confirm or hold-on dialog before the
 * view model is called. A roaming cooldown, measured from a date kept in PreferenceStore, hides
 * the roaming switch and drives countdown labels until it has passed.
 */
package com.jalvador.dev.virginmobile.ui.plan.control

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.binding.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.data.enumtype.MAAccountType
import com.jalvador.dev.virginmobile.data.enumtype.MARoamingGet
import com.jalvador.dev.virginmobile.data.enumtype.MASetRequestType
import com.jalvador.dev.virginmobile.data.enumtype.VMAlertDialogType
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.model.VMDataModel
import com.jalvador.dev.virginmobile.data.model.capping.SpendCapModel
import com.jalvador.dev.virginmobile.data.uimodel.PlanUiState
import com.jalvador.dev.virginmobile.databinding.FragmentPlanTabControlBinding
import com.jalvador.dev.virginmobile.di.BindingOwner
import com.jalvador.dev.virginmobile.network.Resource2
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.ui.common.AlertDialogFragment
import com.jalvador.dev.virginmobile.ui.plan.PlanNavigation
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.CircularProgressBar
import com.jalvador.dev.virginmobile.util.ErrorMapper
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.util.PreferenceStore
import com.jalvador.dev.virginmobile.util.bindingProperty
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView
import java.util.Date
import java.util.concurrent.TimeUnit

class PlanControlTabFragment : Fragment(), BindingOwner {

    /**
     * Assigned in onCreateView from the inflated layout; the spend-cap and roaming observers and
     * the capping alert code read it.
     */
    var binding: FragmentPlanTabControlBinding by bindingProperty(this)

    /**
     * Must be assigned before onActivityCreated runs; otherwise reading the lateinit property
     * there throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    lateinit var appComponent: AppComponent

    private lateinit var viewModel: PlanControlTabViewModel
    private lateinit var presenter: PlanControlTabPresenter

    /**
     * Set to true when a finger lifts from either switch, and set back to false once a dialog is
     * shown or cancelled. The checked-change handlers ignore changes while it is false, so changes
     * made in code (presenter binding, reverts on cancel or error) do not open dialogs.
     */
    private var interacted: Boolean = false
    /**
     * Maps view ids to views found in the current view hierarchy. It is created lazily by
     * findCachedView and emptied in onDestroyView, so views from a destroyed hierarchy are not
     * served later.
     */
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Handed to DataBindingUtil.inflate so the layout's binding adapters get this fragment's
     * component.
     */
    private val dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    fun getDataBindingComponent(): DataBindingComponent {
        return dataBindingComponent
    }

    /**
     * Holds the balance model's refresh date from the last successful balance load, or an empty
     * string. It is passed as the argument when navigating to the spend-cap screen.
     */
    var refreshDate: String = ""
    /**
     * Cooldown length in seconds between roaming changes. It starts at DEFAULT_COOLDOWN and is
     * replaced by any non-zero value from the config.
     */
    private var roamingToggleCooldown: Int = DEFAULT_COOLDOWN

    /**
     * Called by the touch listeners with true and by the dialog paths with false; see interacted.
     */
    fun setInteracted(hasInteracted :Boolean) {
        interacted = hasInteracted
    }

    fun isInteracted(): Boolean { return interacted }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates with the fragment's DataBindingComponent and does not attach to the container,
        // since the fragment manager adds the returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_plan_tab_control, container, false, getDataBindingComponent())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The spending-cap icon is hidden on every new view. The safe call covers layouts without
        // it.
        val cappingImageView = view.findViewById<ImageView>(R.id.spending_cap_icon)
        cappingImageView?.visibility =  View.GONE

        // Applies the roaming cooldown state to the new view at once, before any roaming data
        // arrives.
        refreshSwipeRefresh(view)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Re-checks the roaming cooldown each time the tab becomes visible, but only while a view
        // exists.
        if(isVisibleToUser) {
            view?.let { refreshSwipeRefresh(it) }
        }
    }

    /**
     * Applies the roaming cooldown to the tab. It reads the first date stored under
     * ROAMING_LAST_SET_DATE, which the roaming confirm button writes. It does nothing if there is
     * no date, no spinner or no activity. While the cooldown is running and the spinner is not
     * already counting, it starts the countdown from the seconds remaining. Once the cooldown is
     * over, it hides the countdown label and shows the switch.
     */
    private fun refreshSwipeRefresh(view: View) {
        // The view parameter is only used for its context when building the seconds label.
        val lastDatePlusOne = (PreferenceStore.getDateList("ROAMING_LAST_SET_DATE").firstOrNull() as Date?)
        lastDatePlusOne?.let { date ->
            (findCachedView(R.id.control_roaming_spinner) as CircularProgressBar?)?.let {cpb ->
                val roamingAction = findCachedView(R.id.control_roaming_switch) as Switch
                val countDown = (findCachedView(R.id.roaming_countdown) as VMTextView)
                activity?.let {
                    val cooldownElapsed =
                        hasCooldownElapsed(date, roamingToggleCooldown, TimeUnit.SECONDS)
                    if (!cooldownElapsed) {
                        val diff = (Date().time - date.time)
                        val isShowing = cpb.isCountingDown.value ?: false
                        if (!isShowing) {
                            // Remaining seconds equal the cooldown minus whole elapsed seconds.
                            // Example: cooldown 60, set 25,400 ms ago gives 25 s elapsed (convert
                            // truncates), so startCountdown(60, 35).
                            cpb.startCountdown(roamingToggleCooldown , roamingToggleCooldown - TimeUnit.SECONDS.convert(diff , TimeUnit.MILLISECONDS).toInt())
                            // Each tick rewrites the label as the number plus a short seconds
                            // suffix. At 0 it hides the label and gives the switch back to the
                            // user.
                            cpb.timeLeft.observe(this, Observer { timeLeft ->
                                countDown.setStyles(
                                    arrayListOf(
                                        VMStyle.BodyHeavy("$timeLeft "),
                                        VMStyle.BodyNormal(view.context.getString(R.string.roaming_sec_short)).withSize(14)
                                    )
                                ).apply {
                                    if (timeLeft == 0L) {
                                        countDown.visibility = View.INVISIBLE
                                        roamingAction.visibility = View.VISIBLE
                                    }
                                }
                            })
                        }
                    } else {
                        countDown.visibility = View.INVISIBLE
                        roamingAction.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Observers are detached before super so no update reaches views that are being torn down.
        // The cache is cleared afterwards so the next view hierarchy is looked up fresh.
        viewModel.removeObservers(this)
        super.onDestroyView()
        clearViewCache()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to this fragment, so it survives configuration changes together
        // with its LiveData.
        viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(PlanControlTabViewModel::class.java)

        presenter = PlanControlTabPresenter()

        // Applies any uiState already held by a surviving view model before the observers are
        // attached.
        viewModel.uiState.value?.let { handleUiState(it) }

        observeViewModel()

        // The setup calls below look views up through findCachedView, which needs getView(). They
        // therefore rely on onCreateView having returned a view.
        setupCappingChangeButton()
        setupUsernameClick()
        setupRoleTooltip()
        setupWifiSettings()
        setupWifiMoreInfo()
        setupRoamingMoreInfo()
        setupSwitchListeners()

        (findCachedView(R.id.control_tab_swipe) as SwipeRefreshLayout).setOnRefreshListener {
            viewModel.refresh()
        }
    }

    /**
     * Subscribes to every view model stream and to the session's lastLoggedInMsisdn. The balance
     * and roaming observers re-apply uiState after each update so the request spinners and toggles
     * follow the newest data. The spend-cap, balance and roaming observers end by recomputing the
     * pull-to-refresh indicator.
     */
    private fun observeViewModel() {
        viewModel.msisdn.observe(this, Observer {
            // Nothing is bound until an msisdn exists. After that the role row and username row
            // come from the session subscriber, not from the emitted value.
            if (it == null) return@Observer
            val subscriberModel = MASession.subscriber
            subscriberModel?.let { myAvSubscriberModel ->
                resources?.let { res ->
                    val balance = MASession.balance
                    val roleType = findCachedView(R.id.control_role_type)!!
                    val roleTypeSpace = findCachedView(R.id.control_role_type_space)!!
                    val roleTypeSwitch = findCachedView(R.id.control_role_type_switch) as Switch
                    val roleTypeStateLabel = findCachedView(R.id.control_role_type_state_label) as VMTextView

                    presenter.bindRoleType(res, myAvSubscriberModel, balance, roleType, roleTypeSpace, roleTypeSwitch, roleTypeStateLabel)
                }
                val currentUserModel = MASession.getCurrentUserMSISDN.value
                // The username row shows only when the current user has FullAccess; every other
                // role, or no user, hides it.
                if (currentUserModel?.roleTypeEnum() == MAAccountType.FullAccess) {
                    findCachedView(R.id.control_username_view)!!.visibility = View.VISIBLE
                    findCachedView(R.id.control_username_space)!!.visibility = View.VISIBLE
                } else {
                    findCachedView(R.id.control_username_view)!!.visibility = View.GONE
                    findCachedView(R.id.control_username_space)!!.visibility = View.GONE
                }

                val label = findCachedView(R.id.control_username_label) as VMTextView
                // Falls back to the msisdn when the subscriber has no username.
                label.text = myAvSubscriberModel.getUsername() ?: myAvSubscriberModel.getMsisdn()
            }
        })

        viewModel.spendCap.observe(this, Observer { resource ->
            resource?.data?.let { model ->
                if (!io.realm.a.a_2.a(model))
                    return@Observer
                // Spend-cap data is only applied on SUCCESS. A loading or error resource still
                // reaches updateSwipeRefresh below.
                if (resource.status == Status.SUCCESS) {
                    b.a.a_2.a("### CAPPING: msisdn - %s", model.getMsisdn())
                    handleSpendCap(resource)
                }
            }

            updateSwipeRefresh()
        })

        viewModel.balance.observe(this, Observer { resource ->
            resource?.data?.let { model ->
                if (!io.realm.a.a_2.a(model))
                    return@Observer

                if (resource.status == Status.SUCCESS) {
                    // onBalanceLoaded is only signalled when the balance state is OK. refreshDate
                    // is updated on any SUCCESS, and an empty string is used when the model has
                    // none.
                    if (model.getState().isOK()) {
                        viewModel.onBalanceLoaded()
                    }

                    b.a.a_2.a("### BALANCE: msisdn - %s", model.getMsisdn())
                    refreshDate = model.getRefreshDate() ?: ""
                }
            }

            viewModel.uiState.value?.let { handleUiState(it) }
            updateSwipeRefresh()
        })

        viewModel.roamingProfile.observe(this, Observer { resource ->
            resource?.data?.let { model ->
                if (!io.realm.a.a_2.a(model))
                    return@Observer

                when(resource.status) {
                    Status.SUCCESS -> {
                        // Any SUCCESS ends the loading state, even when the state is not OK or
                        // belongs to another msisdn.
                        binding.controlRoaming.setLoading(false)
                        if (model.getState().isOK()) {
                            b.a.a_2.a("### ROAMING: msisdn - %s", model.getMsisdn())

                            val currentUserModel = MASession.subscriber
                            // Roaming results are only applied when they belong to the session's
                            // current subscriber, so data for another line does not move this
                            // switch.
                            if (currentUserModel?.getMsisdn() == model.getMsisdn()) {
                                // The switch shows only when the spinner reports false. A null
                                // isCountingDown leaves it as it was.
                                if ((findCachedView(R.id.control_roaming_spinner) as CircularProgressBar).isCountingDown.value == false) {
                                    val roamingSwitch = findCachedView(R.id.control_roaming_switch) as Switch
                                    roamingSwitch.visibility = View.VISIBLE
                                }

                                resources?.let { res ->
                                    val roamingSwitch = findCachedView(R.id.control_roaming_switch) as Switch
                                    val roamingStateLabel = findCachedView(R.id.control_roaming_state_label) as VMTextView

                                    presenter.bindRoaming(res, roamingSwitch, roamingStateLabel, model.getRoamingFlagEnum())
                                }

                                // Re-runs the cooldown check once roaming data is bound, so a
                                // running cooldown hides the switch again or starts its countdown.
                                refreshSwipeRefresh((findCachedView(R.id.control_roaming_spinner) as CircularProgressBar).rootView)
                            }
                        }
                    }
                    Status.ERROR -> {
                        // On error the spinner is hidden and the switch shown, so the user can try
                        // again.
                        binding.controlRoaming.setLoading(false)
                        (findCachedView(R.id.control_roaming_spinner) as CircularProgressBar).visibility = View.GONE
                        (findCachedView(R.id.control_roaming_switch) as Switch).visibility = View.VISIBLE
                    }
                    Status.LOADING -> {
                        binding.controlRoaming.setLoading(true)
                    }
                    else -> {
                    }
                }
            }

            viewModel.uiState.value?.let { handleUiState(it) }
            updateSwipeRefresh()
        })

        viewModel.uiState.observe(this, Observer{
            if (it != null) {
                handleUiState(it)
            }
        })

        // This one observer is tied to viewLifecycleOwner; a non-empty value shows the capping
        // alert and an empty or null one hides it.
        MASession.lastLoggedInMsisdn.observe(viewLifecycleOwner, Observer{
            setRefreshDateFromString(it)
        })

        viewModel.error.observe(this, Observer{
            it?.let{
                if (!io.realm.a.a_2.a(it))
                    return@Observer

                val errorParcelable = ErrorMapper.getErrorParcelable(it)
                // Only a fatal mapped error stops the refresh indicator; any other error leaves it
                // to updateSwipeRefresh.
                if (errorParcelable.isFatal()) {
                    (findCachedView(R.id.control_tab_swipe) as SwipeRefreshLayout).isRefreshing = false
                }
            }
        })

        viewModel.config.observe(this, Observer {
            val model = it.data
            if (model != null) {
                val cooldown = model.getRoamingToggleCooldown()
                // A config cooldown of 0 is ignored, so the current value (initially 60) stays in
                // force.
                if (cooldown != roamingToggleCooldown && cooldown != 0) {
                    roamingToggleCooldown = cooldown
                }
            }
        })
    }

    /**
     * Sends each pending set-request in uiState to updateRequestState, keyed by msisdn, for
     * roaming and role type. The enabled argument is the value a toggle returns to on error. For
     * roaming it is whether the loaded roaming profile is Enabled. For role type it is whether
     * that msisdn's subscriber is Restricted, and true when no subscriber matches.
     */
    private fun handleUiState(it: PlanUiState){
        it.let{
            it.control[MASetRequestType.Roaming]?.forEach { entry ->
                val roamingEnabled = viewModel.roamingProfile.value?.data?.getRoamingFlagEnum() == MARoamingGet.Enabled
                // The roaming request uses the spinner_no_count progress bar, not the countdown
                // spinner.
                updateRequestState(entry.key, entry.value, (findCachedView(R.id.spinner_no_count) as ProgressBar), (findCachedView(R.id.control_roaming_switch) as Switch), (findCachedView(R.id.control_roaming_state_label) as VMTextView), roamingEnabled, MASetRequestType.Roaming )
            }

            it.control[MASetRequestType.RoleType]?.forEach { entry ->
                val roleEnabled = MASession.subscribers.value?.firstOrNull { model -> model.getMsisdn() == entry.key }?.let { model -> model.roleTypeEnum() == MAAccountType.Restricted } ?: true
                updateRequestState(entry.key, entry.value, (findCachedView(R.id.control_role_type_spinner) as ProgressBar), (findCachedView(R.id.control_role_type_switch) as Switch), (findCachedView(R.id.control_role_type_state_label) as VMTextView), roleEnabled, MASetRequestType.RoleType )
            }
        }
    }

    /**
     * Shows a set-request's progress on the toggle row, but only when s matches the view model's
     * current msisdn. On ERROR the toggle is reset to enabled, and on ERROR or SUCCESS the state
     * label is rebuilt from the toggle. Whether or not the msisdn matches, a finished request is
     * reported to MASession. A successful role-type change also triggers viewModel.refresh(true).
     */
    private fun updateRequestState(s: String, resource2: Resource2<out VMDataModel>, progressBar: ProgressBar, toggle: Switch, stateView: VMTextView, enabled: Boolean, requestType: MASetRequestType) {
        val msisdnFromSubscriberModel = viewModel.msisdn.value
        if (s == msisdnFromSubscriberModel) {
            presenter.showRequestState(progressBar, toggle, stateView, resource2.status, getString(R.string.control_tab_roaming_loading))
            if (resource2.status == Status.ERROR) {
                toggle.isChecked = enabled
            }
            if (resource2.status == Status.ERROR || resource2.status == Status.SUCCESS) {
                resources?.let { presenter.updateStateLabel(toggle.isChecked, it, stateView, toggle) }
            }
        }

        //Update the SetRequests in MASession
        if (resource2.status == Status.ERROR || resource2.status == Status.SUCCESS) {
            if (resource2.status == Status.SUCCESS && requestType == MASetRequestType.RoleType){
                viewModel.refresh(true)
            }

            // Handler() uses the calling thread's looper. The post runs onSetRequestFinished on a
            // later message, after the current handleUiState pass has finished iterating the
            // request map.
            Handler().post({
                MASession.onSetRequestFinished(requestType, s)
            })
        }
    }

    /**
     * Shows or hides the capping alert from the string value. "OFF" gives the switched-off title
     * with no body line. Any other non-empty value gives the thank-you title, with a body whose
     * styled tail is the value itself. The view model's onSpendCapUpdated is posted so it runs
     * after this call returns.
     */
    private fun setRefreshDateFromString(s: String?) {
        if (!s.isNullOrEmpty()) {
            Handler().post({
                viewModel.onSpendCapUpdated()
            })
            val cappingAlertText1 = binding.cappingAlert.cappingAlertText1
            val cappingAlertText1a = binding.cappingAlert.cappingAlertText2
            var titleText = ""
            var bodyText = ""

            if (s == "OFF") {
                titleText = context?.getString(R.string.capping_success_off_title) ?: ""
                bodyText = ""
                cappingAlertText1a.visibility = View.GONE
            } else {
                titleText = context?.getString(R.string.capping_thankyou_set_1) ?: ""
                // A null context would yield the text "null " here, because the string template
                // concatenation does not use the empty-string fallback.
                bodyText = context?.getString(R.string.capping_thankyou_set_2) + " "
                cappingAlertText1a.visibility = View.VISIBLE
            }

            // The close button hands an empty string to MASession.lastLoggedInMsisdn.
            binding.cappingAlert.cappingAlertClose.setOnClickListener({
                MASession.lastLoggedInMsisdn.b("")
            })

            cappingAlertText1.text = NameStyleFactory.toStyledText(titleText)

            val bodyStyles = arrayListOf<VMStyle>(VMStyle.Body(bodyText).withTextColour(R.color.white))
            // The value itself is appended after the body text in TitleBar style.
            bodyStyles.add(VMStyle.TitleBar(s))

            cappingAlertText1a.setStyles(bodyStyles)

            binding.cappingAlert.root.visibility = View.VISIBLE
        } else {
            binding.cappingAlert.root.visibility = View.GONE
        }
    }

    /**
     * If any request is loading, the indicator is re-evaluated after 200 ms rather than set at
     * once, so it then shows true only if loading is still in progress. With nothing loading, it
     * is cleared straight away. The safe casts cover a view that has gone.
     */
    private fun updateSwipeRefresh() {
        val handler = Handler()
        if (isAnyRequestLoading()) {
            handler.postDelayed({
                (findCachedView(R.id.control_tab_swipe) as SwipeRefreshLayout?)?.isRefreshing = isAnyRequestLoading()
            }, 200)
        } else {
            (findCachedView(R.id.control_tab_swipe) as SwipeRefreshLayout?)?.isRefreshing = false
        }
    }

    /**
     * A stream with no value counts as not loading. Only balance, spend cap and roaming profile
     * are checked; set-requests in uiState are not.
     */
    private fun isAnyRequestLoading(): Boolean {
        val balanceStatus = viewModel.balance.value?.status == Status.LOADING
        val capReq = viewModel.spendCap.value?.status == Status.LOADING
        val roamingReq = viewModel.roamingProfile.value?.status == Status.LOADING

        if (balanceStatus || capReq || roamingReq) {
            return true
        }
        return false
    }

    private fun setupCappingChangeButton() {
        (findCachedView(R.id.capping_widget_change_button) as VMButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val spendCap = viewModel.spendCap
                val currentUserModel = MASession.getCurrentUserMSISDN.value
                // Restricted users only see an info dialog. Otherwise users with change access or
                // an existing spend cap go to the spend-cap screen with refreshDate, and everyone
                // else goes to the spend-cap setup screen.
                if (currentUserModel?.roleTypeEnum() == MAAccountType.Restricted) {
                    showRestrictedCappingDialog()
                } else if(MASession.isChangeSpendLimitAvailable || AlertDialogFactory.hasSpendCap(spendCap.value?.data)) {
                    activity?.let {
                        val navController = Navigation.findNavController(it, R.id.nav_container)
                        val directions = PlanNavigation.actionToSpendCap(refreshDate)
                        navController.navigate(directions)
                    }
                } else {
                    activity?.let {
                        val navController = Navigation.findNavController(it, R.id.nav_container)
                        val directions = PlanNavigation.actionToSpendCapSetup()
                        navController.navigate(directions)
                    }
                }
            }

        })
    }

    private fun setupUsernameClick() {
        // The non-null assertion makes setup throw if the layout lacks control_username_view.
        findCachedView(R.id.control_username_view)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(button: View?) {
                activity?.let {
                    val navController = Navigation.findNavController(it, R.id.nav_container)
                    val directions = PlanNavigation.actionToUsername()
                    navController.navigate(directions)
                }
            }

        })
    }

    private fun setupRoleTooltip() {
        val roleTypeToolTip = findCachedView(R.id.control_role_type_tooltip) as ImageView
        roleTypeToolTip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@PlanControlTabFragment.context?.also {
                    // The presenter shows the tooltip under the "role_type_tooltip_key" tag
                    // through the fragment manager.
                    presenter.showRoleTypeTooltip(it, layoutInflater, fragmentManager, "role_type_tooltip_key")
                }
            }

        })
    }

    private fun setupWifiSettings() {
        val wifiGetSettings = findCachedView(R.id.control_wifi_get_settings) as RelativeLayout
        wifiGetSettings.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@PlanControlTabFragment.context?.also { context ->
                    activity?.also { activity ->
                        val sectionId = context.getString(R.string.hs_section_id_wifi_get_settings)
                        // Opens a single FAQ, chosen by a section id from string resources, with
                        // AlertDialogFactory's FAQ config.
                        Support.showSingleFAQ(activity, sectionId, AlertDialogFactory.faqConfig())
                    }
                }
            }

        })
    }

    private fun setupWifiMoreInfo() {
        // Context and activity are captured when the listener is attached. If either is null at
        // that point, no listener is set and the row does nothing.
        this@PlanControlTabFragment.context?.also { context ->
            this@PlanControlTabFragment.activity?.also { activity ->
                (findCachedView(R.id.control_wifi_more_info) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val sectionId = context.getString(R.string.hs_section_id_wifi_more_info)
                        Support.showFAQSection(activity, sectionId)
                    }
                })
            }
        }
    }

    private fun setupRoamingMoreInfo() {
        val moreInfo = findCachedView(R.id.control_roaming_more) as RelativeLayout
        moreInfo.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val currentActivity = activity
                // The roaming FAQ opens only when the host activity is MainActivity; otherwise the
                // click does nothing.
                if (currentActivity is MainActivity) {
                    Support.showSingleFAQ(currentActivity, getString(R.string.hs_faq_id_plan_controls_roaming), AlertDialogFactory.faqConfig())
                }
            }
        })
    }

    /**
     * Attaches checked-change and touch listeners to both switches, or none at all if there is no
     * context. The touch listeners return false so the switch still handles the touch and toggles;
     * they only record, on ACTION_UP, that the user interacted.
     */
    private fun setupSwitchListeners() {
        this@PlanControlTabFragment.context?.also {
            (findCachedView(R.id.control_roaming_switch) as Switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                    val currentUserModel = MASession.getCurrentUserMSISDN.value
                    val roleTypeEnum = currentUserModel?.roleTypeEnum()
                    // Restricted users cannot change roaming. After a touch they see an info
                    // dialog, and the switch and its label are set back to the previous value.
                    if (roleTypeEnum == MAAccountType.Restricted) {
                        if (isInteracted()) {
                            showRestrictedRoamingDialog()
                            p0?.isChecked = !p1
                            resources?.let {presenter.updateStateLabel(!p1, it, findCachedView(R.id.control_roaming_state_label) as VMTextView,
                                findCachedView(R.id.control_roaming_switch) as Switch)}
                        }
                    } else {
                        // Other users go through the cooldown check and confirm dialog in
                        // handleRoamingToggle.
                        handleRoamingToggle(it, findCachedView(R.id.control_roaming_switch) as Switch, p1)
                    }
                }

            })

            (findCachedView(R.id.control_role_type_switch) as Switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(p0: CompoundButton?, p1: Boolean) {
                    // Every role-type change goes to the confirm dialog, which does nothing unless
                    // the change came from a touch.
                    showRoleTypeConfirmDialog(it, findCachedView(R.id.control_role_type_switch) as Switch, p1)
                }
            })

            (findCachedView(R.id.control_roaming_switch) as Switch).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    b.a.a_2.a("Roaming touch listener event ${event?.action}")
                    if (event?.action == MotionEvent.ACTION_UP) {
                        setInteracted(true)
                    }
                    return false
                }
            })

            (findCachedView(R.id.control_role_type_switch) as Switch).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    if (event?.action == MotionEvent.ACTION_UP) {
                        setInteracted(true)
                    }
                    return false
                }
            })
        }
    }

    /**
     * Info dialog shown when a restricted user taps the capping change button, tagged
     * "restricted_capping_key".
     */
    private fun showRestrictedCappingDialog(){
        val layoutInflater = layoutInflater
        val title = getString(R.string.control_tab_capping_restricted_title)
        val body = getString(R.string.control_tab_capping_restricted_description)
        val positiveButtonButton = getString(R.string.ok_mixed_case)

        presenter.showInfoDialog(layoutInflater, title, body, positiveButtonButton, fragmentManager, "restricted_capping_key")
    }

    /**
     * Info dialog shown when a restricted user touches the roaming switch, tagged
     * "restricted_roaming_key".
     */
    private fun showRestrictedRoamingDialog(){
        val layoutInflater = layoutInflater
        val title = getString(R.string.control_tab_roaming_restricted_title)
        val body = getString(R.string.control_tab_roaming_restricted_description)
        val positiveButtonButton = getString(R.string.ok_mixed_case)

        presenter.showInfoDialog(layoutInflater, title, body, positiveButtonButton, fragmentManager, "restricted_roaming_key")
    }

    /**
     * Only acts on touched changes. With no stored date, or once the cooldown has passed, it asks
     * for confirmation. During the cooldown it shows the hold-on dialog. Example: cooldown 60 s,
     * last set 30 s ago, so the hold-on dialog opens.
     */
    private fun handleRoamingToggle(context: Context, switch: Switch, enabled: Boolean) {
        if (isInteracted()) {
            val lastDatePlusOne = (PreferenceStore.getDateList("ROAMING_LAST_SET_DATE").firstOrNull() as Date?)
            if (lastDatePlusOne == null) {
                showRoamingConfirmDialog(context, enabled, switch)
            } else {
                val cooldownElapsed =
                    hasCooldownElapsed(lastDatePlusOne, roamingToggleCooldown, TimeUnit.SECONDS)
                if(!cooldownElapsed) {
                    showHoldOnDialog(context, switch, true, false)
                } else {
                    showRoamingConfirmDialog(context, enabled, switch)
                }
            }
        }
    }

    /**
     * Shows a countdown of the seconds left in the cooldown. Its OK button undoes the user's
     * toggle and moves the countdown onto the tab. With no stored date, diff is 0 and the
     * countdown starts at the full cooldown.
     */
    private fun showHoldOnDialog(context : Context, switch: Switch, isRoaming : Boolean, isWifiHotspot:Boolean) {
        val lastDatePlusOne = getCooldownDate(isRoaming, isWifiHotspot)
        val diff = if(lastDatePlusOne == null) {
            0L
        } else {
            (Date().time - lastDatePlusOne.time)
        }
        val okButton = AlertDialogFactory.createPrimaryButton(layoutInflater, context.getString(R.string.roaming_hold_got_it))
        val dialogFragment = AlertDialogFragment()
        val customView = layoutInflater.inflate(R.layout.roaming_hold_on, null)

        val cpb = customView.findViewById<CircularProgressBar>(R.id.roaming_hold_on_progress)
        // Same remaining-seconds formula as refreshSwipeRefresh: cooldown 60 and 45,000 ms elapsed
        // gives 15.
        cpb.startCountdown(roamingToggleCooldown, roamingToggleCooldown - TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS).toInt())
        val timeLeft = (customView.findViewById<CircularProgressBar>(R.id.roaming_hold_on_progress)).timeLeft
        timeLeft.observe(this, Observer { timeLeftSeconds ->
            val secondsLabel = context.getString(R.string.roaming_sec)
            val secondsLeftStringBuilder = StringBuilder(" $secondsLabel")
            // The seconds label gets a plural "s" for every value except exactly 1, including 0.
            if (timeLeftSeconds != 1L) {
                secondsLeftStringBuilder.append("s")
            }

            customView.findViewById<VMTextView>(R.id.time_left).setStyles(arrayListOf(VMStyle.H1("$timeLeftSeconds").withSize(45)))
            customView.findViewById<VMTextView>(R.id.seconds_left).setStyles(arrayListOf(VMStyle.BodyNormal(secondsLeftStringBuilder.toString()).withSize(20)))
        })

        okButton.setOnClickListener {
            // Runs on the UI thread. interacted is cleared before the switch is flipped back, so
            // the checked-change listener ignores this flip. The switch is then hidden while the
            // tab spinner counts down.
            activity?.let{
                it.runOnUiThread {
                    val cpb = findCachedView(R.id.control_roaming_spinner) as CircularProgressBar?
                    setInteracted(false)
                    switch.isChecked = !switch.isChecked
                    switch.visibility = View.INVISIBLE
                    val timeLeftValue = timeLeft.value
                    timeLeftValue?.let {
                        b.a.a_2.a("PlanControltabFragment.timeLeft.value: ${timeLeftValue}" )
                        // The tab countdown restarts from the dialog's last tick, and only if time
                        // is left.
                        if (it > 0) {
                            if (cpb != null) {
                                cpb.startCountdown(roamingToggleCooldown, it.toInt())
                            }
                        }
                    }
                    // Earlier observers on the spinner are dropped first so the label is not
                    // driven twice.
                    cpb?.timeLeft?.removeObservers(this@PlanControlTabFragment)
                    cpb?.timeLeft?.observe(this@PlanControlTabFragment, Observer { timeLeftInSeconds ->
                        b.a.a_2.a("Update Roaming toggle countdown")
                        if (timeLeftInSeconds > 0) {
                            val countDown = findCachedView(R.id.roaming_countdown) as VMTextView?
                            countDown?.visibility =  View.VISIBLE
                        }

                        val countDown = findCachedView(R.id.roaming_countdown) as VMTextView?
                        countDown?.let {
                            it.setStyles(arrayListOf(VMStyle.BodyHeavy("$timeLeftInSeconds "),
                                VMStyle.BodyNormal(context.getString(R.string.roaming_sec_short)).withSize(14))
                            )
                        }

                        // At zero the countdown label is removed from the layout and the switch is
                        // shown again.
                        if (timeLeftInSeconds != null && timeLeftInSeconds == 0L) {
                            val hiddenCountDown = findCachedView(R.id.roaming_countdown) as VMTextView?
                            hiddenCountDown?.visibility = View.GONE
                            switch.visibility = View.VISIBLE
                        }
                    })
                }
            }
            dialogFragment.close()
        }

        // The body text follows the same branches as getCooldownDate: roaming text, empty text
        // when neither flag is set, otherwise Wi-Fi hotspot text.
        val description = if(isRoaming) {
            context.getString(R.string.control_tab_roaming_delay_body)
        } else if(!isWifiHotspot){
            ""
        } else {
            context.getString(R.string.control_tab_wifi_delay_body)
        }
        val title = context.getString(R.string.control_tab_roaming_delay_title)
        dialogFragment.setDialogType(VMAlertDialogType.Custom(
            VMStyle.MainTitle(title),
            arrayListOf<VMStyle>(VMStyle.Body(description)),
            okButton,
            null,
            customView,
            false))
        // The hold-on dialog is always shown under the "holding" tag.
        dialogFragment.show(fragmentManager, "holding")
    }

    /**
     * Picks the cooldown start date: the roaming key when isRoaming is set, null when neither flag
     * is set, otherwise the Wi-Fi hotspot key. Only the first stored date is used.
     */
    private fun getCooldownDate(isRoaming:Boolean, isWifiHotspot:Boolean):Date? {
        return if(isRoaming) {
            PreferenceStore.getDateList("ROAMING_LAST_SET_DATE").firstOrNull() as Date?
        } else if(!isWifiHotspot) {
            null
        } else {
            PreferenceStore.getDateList("WIFI_HOTSPOT_LAST_SET_DATE").firstOrNull() as Date?
        }
    }

    /**
     * Converts secondsToHold from timeUnit into milliseconds and needs strictly more time than
     * that to have passed. Example: 60 seconds becomes 60,000 ms, so exactly 60,000 ms elapsed
     * still counts as not elapsed.
     */
    private fun hasCooldownElapsed(lastAttemptDate : Date,  secondsToHold: Int, timeUnit: TimeUnit): Boolean {
        val secondsInTimeUnit = TimeUnit.MILLISECONDS.convert(secondsToHold * 1L, timeUnit)
        return ((Date().time - lastAttemptDate.time) > secondsInTimeUnit)
    }

    /**
     * Builds the roaming confirm dialog from the presenter's details: first is the title, second
     * the body, third the OK label. If the details are null, no dialog is shown. interacted is
     * cleared right after showing, so a cancel revert does not re-enter this method.
     */
    private fun showRoamingConfirmDialog(context: Context, turnOn : Boolean, switch: Switch) {
        if (isInteracted()) {
            val confirmDialogDetails = presenter.getConfirmDialogDetails(context, "roaming_key", turnOn)
            confirmDialogDetails?.let {
                val dialogFragment = AlertDialogFragment()
                val okButton = AlertDialogFactory.createPrimaryButton(layoutInflater, it.third)

                okButton.setOnClickListener({
                    // The cooldown start is stored before the request is made, so later toggles
                    // are measured from this confirmation.
                    PreferenceStore.setDateList("ROAMING_LAST_SET_DATE", arrayListOf(Date()))
                    viewModel.setRoaming(turnOn, this@PlanControlTabFragment.context as AppCompatActivity)
                    dialogFragment.close()
                })

                val cancelButton = AlertDialogFactory.createSecondaryButton(layoutInflater, getString(R.string.cancel))

                cancelButton.setOnClickListener {
                    // Cancel puts the switch back to the state it had before the user toggled it.
                    switch.isChecked = !turnOn
                    dialogFragment.close()
                    setInteracted(false)
                }

                val customView = layoutInflater.inflate(R.layout.dialog_boarded_additonal_view, null)

                presenter.showConfirmDialog(dialogFragment, VMStyle.MainTitle(it.first), arrayListOf<VMStyle>(VMStyle.Body(it.second)), okButton, cancelButton, fragmentManager, "roaming_key", customView)
            }
            setInteracted(false)
        }
    }

    /**
     * Role-type version of the confirm dialog, with the same title/body/label details and the same
     * interacted handling. OK calls setRoleType only when the context is an AppCompatActivity;
     * otherwise the dialog stays open.
     */
    private fun showRoleTypeConfirmDialog(context: Context, button: CompoundButton, enabled: Boolean) {
        if (isInteracted()) {
            val confirmDialogDetails = presenter.getConfirmDialogDetails(context, "role_type_key", enabled)
            confirmDialogDetails?.let {
                val dialogFragment = AlertDialogFragment()
                val okButton = AlertDialogFactory.createPrimaryButton(layoutInflater, it.third)
                okButton.setOnClickListener({
                    this@PlanControlTabFragment.context?.also{
                        when (it) {
                            is AppCompatActivity -> {
                                viewModel.setRoleType(enabled, it)
                                dialogFragment.close()
                            }
                        }
                    }
                })

                val cancelButton = AlertDialogFactory.createSecondaryButton(layoutInflater, getString(R.string.cancel))

                cancelButton.setOnClickListener {
                    // Cancel puts the role switch back to its previous state.
                    button.isChecked = !enabled
                    dialogFragment.close()
                    setInteracted(false)
                }

                presenter.showConfirmDialog(dialogFragment, VMStyle.MainTitle(it.first), arrayListOf<VMStyle>(VMStyle.Body(it.second)), okButton, cancelButton, fragmentManager, "role_type_key")
            }
            setInteracted(false)
        }
    }

    /**
     * Posting with a 0 ms delay applies the spend-cap model on a later message of the main looper.
     * The widget container is then invalidated and its drawable state refreshed.
     */
    private fun handleSpendCap(it: Resource2<out SpendCapModel>?){
        val model = it?.data
        Handler().postDelayed(Runnable {
            model?.let{
                binding.setSpendCap(presenter.getSpendCapUiModel(model, VirginMobileApp.instance))

                (findCachedView(R.id.capping_widget_container) as ConstraintLayout?)?.postInvalidate()
                (findCachedView(R.id.capping_widget_container) as ConstraintLayout?)?.refreshDrawableState()
            }
        }, 0)
    }

    /**
     * Returns the view with this id from the current view, looking it up at most once per view
     * lifetime. It returns null when there is no view or no such id, and null results are not
     * cached, so a later call tries again.
     */
    fun findCachedView(id: Int) : View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }

        var view = viewCache?.get(id)
        if(view == null) {
            view = getView()?.findViewById(id) ?: return null
            viewCache?.put(id, view)
        }

        return view
    }

    /**
     * Must run when the view is destroyed. Otherwise findCachedView would return views from the
     * old hierarchy.
     */
    fun clearViewCache(){
        viewCache?.clear()
    }

    companion object {
        /**
         * Seconds between roaming changes until the config provides a non-zero value.
         */
        private const val DEFAULT_COOLDOWN = 60
    }
}
