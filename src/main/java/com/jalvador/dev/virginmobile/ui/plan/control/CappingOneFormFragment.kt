/*
 * Shows a spend-cap form, loads the current and pending caps and the allowed cap amounts from
 * CapFormViewModel, and lets the user pick an amount, confirm it, or switch the cap off.
 * CapFormPresenter builds and styles the views, and the fragment looks views up by id through
 * findCachedView. The presenter is created in onViewCreated and the view model in
 * onActivityCreated, and only then are listeners and observers bound. Each request goes through
 * showLoadingState, then a LiveData observer, then hideLoadingState, and a success navigates to
 * the cap-success screen. The cap-off and increase dialogs route their buttons through the nested
 * listener classes.
 */
package com.jalvador.dev.virginmobile.ui.plan.control

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.Observable
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.R.id as ViewIds
import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.binding.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.core.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MACappingChange
import com.jalvador.dev.virginmobile.data.enumtype.MAStateCode
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.data.enumtype.VMAlertDialogType
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.uimodel.CappingSuccessUIModel
import com.jalvador.dev.virginmobile.databinding.FragmentCappingOneFormBinding
import com.jalvador.dev.virginmobile.network.AnalyticsEvents
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.ui.common.AlertDialogFragment
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NameStyleFactory
import com.jalvador.dev.virginmobile.views.SelectablesCircleView
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView
import javax.inject.Inject

/**
 * Views are reached through findCachedView rather than through fields of the binding, so each
 * lookup is cast to its expected widget type at the call site.
 */
class CappingOneFormFragment : Fragment(), BindingOwner {

    /**
     * Read in onActivityCreated, so it must be injected before that callback runs, or the lateinit
     * access throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var injector: AppComponent

    /**
     * Assigned in onActivityCreated, and every listener, observer and dialog handler reads it, so
     * none of them may run before that point.
     */
    private lateinit var capFormVM: CapFormViewModel

    /**
     * Created in onViewCreated, which runs before onActivityCreated, so it already exists when the
     * observers bound in bindListeners first deliver data.
     */
    private lateinit var capFormPresenter: CapFormPresenter
    /**
     * Filled from the navigation arguments in onCreateView, or set to an empty string when there
     * are none. It is passed to getBubbleStyles and is the fallback bubble text in
     * navigateToSuccess.
     */
    private lateinit var refreshDate: String

    /**
     * True between showLoadingState and hideLoadingState. While it is set, taps on the amount
     * circles are ignored.
     */
    private var isLoading: Boolean = false

    /**
     * Created lazily and maps a view id to the view found for it. onDestroyView clears it so that
     * a recreated view hierarchy is searched afresh.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Set once in onCreateView. The loading-state methods reach the title bar through it.
     */
    var binding: FragmentCappingOneFormBinding by BindingPropertyFactory.create(this)

    /**
     * Passed to DataBindingUtil.inflate so that the layout's binding adapters get this fragment's
     * component.
     */
    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
        get() = field

    private val capOffTag = "capping_off"

    private val capIncreaseTag = "capping_increase"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned root view
        // itself.
        val dataBinding = DataBindingUtil.inflate<FragmentCappingOneFormBinding>(inflater, R.layout.fragment_capping_one_form, container, false, dataBindingComponent)

        // The subscriber is read once, when the view is created. A family plan gets the formatted
        // "you" title and isFamily true, while a null subscriber or a non-family plan gets the
        // plain capping title.
        val subscriber = MASession.subscriber().value
        if (subscriber != null && subscriber.isFamPlan) {
            dataBinding.setTitle(NameStyleFactory.formatName(getString(R.string.user_you)))
            dataBinding.setIsFamily(true)
        } else {
            dataBinding.setTitle(getString(R.string.capping_title))
            dataBinding.setIsFamily(false)
        }

        ViewCompat.setElevation(dataBinding.root, MAViewElevation.FirstLayer.value)

        binding = dataBinding
        val args = arguments
        // With no arguments bundle, refreshDate is the empty string, not null, so later reads
        // never fail on an uninitialised lateinit.
        refreshDate = args?.let { CappingOneFormFragmentArgs.fromBundle(it).refreshDate } ?: ""

        return dataBinding.root
    }

    override fun onDestroyView() {
        // Observers owned by this fragment are detached before the view goes away. The cache is
        // cleared after super so that stale views are not returned once the view is recreated.
        capFormVM.removeObservers(this)
        super.onDestroyView()
        clearViewCache()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same CapFormViewModel instance is returned for as long
        // as the fragment lives.
        this.capFormVM = ViewModelProviders.of(this, this.viewModelFactory).get(CapFormViewModel::class.java)
        // Must run after onCreateView, because findCachedView returns null while getView is null,
        // and the non-null casts in bindListeners would then throw.
        bindListeners()
        val toggle = findCachedView<View>(ViewIds.capping_switch) as SwitchCompat
        toggle.thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(VirginMobileApp.getInstance(), R.color.white))
        // Matches the initial checked state that onResume enforces, giving the purple track.
        setSwitchTint(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        capFormPresenter = CapFormPresenter()
        //Analytics
        AnalyticsTracker.trackPage("spendingcap", null, true)
    }

    override fun onResume() {
        super.onResume()

        // Re-checked on every resume. If the switch was off, this fires the change listener with
        // true, which only re-tints it and opens no dialog.
        val toggle = findCachedView<View>(ViewIds.capping_switch) as SwitchCompat
        toggle.isChecked = true
    }

    /**
     * Wires the navigation clicks, the spend-cap and config observers, the selection callback, the
     * switch and the confirm button. Each observer uses this fragment as its lifecycle owner.
     */
    private fun bindListeners() {
        // Back button
        (findCachedView<View>(ViewIds.back_button) as RelativeLayout).setOnClickListener {
            getNavController().navigateUp()
        }
        // How this works button
        (findCachedView<View>(ViewIds.how_this_works_container) as View).setOnClickListener {
            getNavController().navigate(R.id.action_cappingOneFormFragment_to_howItWorksFragment)
            // The page name is built from the two parts "spendingcap" and "how".
            AnalyticsTracker.trackPage(AnalyticsEvents.buildName(arrayOf<String>("spendingcap", "how")), null, true)
        }

        // Once the spend cap has loaded, show the current and pending caps

        this.capFormVM.spendCap().observe(this, Observer { capping ->
            if (capping != null) {
                // Emissions with null data or a status other than SUCCESS change nothing.
                // refreshCapState then reads the caps from the view model rather than from this
                // payload.
                capping.data?.let {
                    if (io.realm.a.a_2.a(it)) {
                        if (capping.status == Status.SUCCESS) {
                            refreshCapState()

                        }
                    }
                }
            }
        })

        // Once the config has loaded, populate the selectable cap amounts
        this.capFormVM.config().observe(this, Observer { mpSubscriberModel ->
            if (mpSubscriberModel != null) {
                mpSubscriberModel.data?.let {
                    if (io.realm.a.a_2.a(it)) {
                        if (mpSubscriberModel.status == Status.SUCCESS) {
                            // The allowed amounts come from the config payload. Each SUCCESS
                            // emission repopulates the circles and rebinds their clicks.
                            val allowedCosts = it.availableCappingValues
                            // Initialise the overlay amounts
                            val layout = findCachedView<View>(ViewIds.selections) as LinearLayout?
                            layout?.let {
                                // populateSelections must come first, because bindSelectionClicks
                                // only covers the children that exist when it runs.
                                capFormPresenter.populateSelections(it, allowedCosts)
                                // Bind click listeners
                                bindSelectionClicks(it)
                            }
                        }
                    }
                }
            }
        })

        // Update the selections whenever the selected cap changes
        observeSelectedCap()

        // Cap on/off listener
        (findCachedView<View>(ViewIds.capping_switch) as SwitchCompat).setOnCheckedChangeListener { _, isChecked ->
            run {
                // The track tint always follows the new state. The cap-off dialog opens only when
                // turning the switch off while the form is editable, and turning it back on has no
                // other effect.
                setSwitchTint(isChecked)
                if (!isChecked && this.capFormVM.isEditable()) {
                    showCapOffDialog()
                }
            }
        }

        // Confirmation button
        (findCachedView<View>(ViewIds.confirm_cap_button) as VMButton).setOnClickListener {
            // Nothing happens unless the form is editable and an amount above zero is selected.
            // submitCapIncrease sets editable to false, so repeat taps during a request are
            // dropped.
            if (this.capFormVM.isEditable() && this.capFormVM.selectedCap().get() > 0) {
                // The selection is scaled by 100 before it is compared with the current and
                // pending caps, so a selection of 20 becomes 2000.
                val amount = this.capFormVM.selectedCap().get() * 100
                val changeType = capFormPresenter.getCappingChange(this.capFormVM.currentCap(), amount, this.capFormVM.pendingCap())
                // Only the two immediate change kinds ask for confirmation first. Any other change
                // kind is sent straight away.
                if (changeType == MACappingChange.IMMEDIATE || changeType == MACappingChange.IMMEDIATE_NO_PREVIOUS_ALLOWANCE) {
                    showIncreaseDialog()
                } else {
                    submitCapIncrease()
                }
                val assetData = hashMapOf("eVar180" to "spendingcap:confirm")
                // This action is tracked whenever the checks above pass, before any request result
                // is known.
                AnalyticsTracker.trackAction("spendingcap", assetData, true)
            }
        }
    }

    /**
     * Every child of the layout is treated as a SelectablesCircleView. A tap sets selectedCap,
     * which triggers the callback from observeSelectedCap, and then moves the selection marker.
     */
    private fun bindSelectionClicks(layout: LinearLayout) {
        // Click listeners for each amount button
        (0 until layout.childCount).forEach {
            layout.getChildAt(it).setOnClickListener { v ->
                // If the request is in progress, disable the buttons
                if (isLoading) return@setOnClickListener
                val root = v as SelectablesCircleView

                this.capFormVM.selectedCap().set(root.getAmount())
                val coordinates = IntArray(2)
                // Fills coordinates with the tapped circle's x and y position in the window, which
                // moveSelection uses to place the marker.
                v.getLocationInWindow(coordinates)
                capFormPresenter.moveSelection(coordinates, v, layout)
            }
        }
    }

    /**
     * Runs on every property-change notification from selectedCap. It restyles the circles, the
     * bubble and the confirm buttons through getBubbleStyles.
     */
    private fun observeSelectedCap() {
        this.capFormVM.selectedCap().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                val selectedValue = capFormVM.selectedCap().get()
                val selections: MutableList<View> = ArrayList()
                val layout = findCachedView<View>(ViewIds.selections) as LinearLayout
                // Only touchable views are scanned, and of those only SelectablesCircleView
                // instances are passed on.
                for (pos in layout.touchables) {
                    if (pos is SelectablesCircleView) {
                        selections.add(pos)
                    }
                }

                // Either cap may be null here. The maps let the presenter pick the current or
                // pending cap and the enabled or disabled button by key.
                val dates = mapOf("current" to capFormVM.currentCap(), "pending" to capFormVM.pendingCap())
                val buttons = mapOf("enabled" to (findCachedView<View>(ViewIds.confirm_cap_button) as VMButton), "disabled" to (findCachedView<View>(ViewIds.confirm_cap_button_disabled) as VMButton))

                // When the presenter returns null, the bubble is left exactly as it was.
                val textStyle = capFormPresenter.getBubbleStyles(selectedValue, selections, dates, refreshDate, VirginMobileApp.getInstance(), buttons)

                if (textStyle != null) {
                    val textView = findCachedView<View>(ViewIds.selections_bubble) as VMTextView?
                    textView?.let {
                        it.setStyles(textStyle)
                    }
                    // Once shown, the bubble stays visible, because nothing in this callback hides
                    // it again.
                    val selectionsBubble = findCachedView<View>(ViewIds.selections_bubble) as VMTextView
                    selectionsBubble.visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Without a fragment manager no dialog appears and the switch stays unchecked. Continue starts
     * the delete request, and Cancel turns the switch back on.
     */
    private fun showCapOffDialog() {
        val manager = fragmentManager
        if (manager != null) {
            val dialog = AlertDialogFragment()

            val button = AlertDialogFactory.createPrimaryButton(layoutInflater, getString(R.string.capping_off_dialog_continue))
            val cancelButton = AlertDialogFactory.createSecondaryButton(layoutInflater, getString(R.string.cancel))

            button.setOnClickListener(CapOffConfirmListener(dialog, this))
            cancelButton.setOnClickListener(CapOffCancelListener(dialog, this))

            val titleList = VMStyle.MainTitle(getString(R.string.capping_off_dialog_title))
            val messageList = arrayListOf<VMStyle>(VMStyle.Body(getString(R.string.capping_off_dialog_message)))
            dialog.setDialogType(VMAlertDialogType.DoubleButton(titleList, messageList, button, cancelButton))

            dialog.show(manager, capOffTag)
        }
    }

    /**
     * Blanks both confirm buttons, shows the spinner, and makes the switch, the help link and the
     * back button inactive until hideLoadingState runs.
     */
    private fun showLoadingState() {
        this.isLoading = true
        (findCachedView<View>(ViewIds.confirm_cap_button) as VMButton).text = ""
        (findCachedView<View>(ViewIds.confirm_cap_button_disabled) as VMButton).text = ""
        (findCachedView<View>(ViewIds.confirm_button_spinner) as ContentLoadingProgressBar).visibility = View.VISIBLE
        (findCachedView<View>(ViewIds.capping_switch) as SwitchCompat).isClickable = false
        (findCachedView<View>(ViewIds.how_this_works_container) as View).isClickable = false

        binding.titleBar.setBackEnabled(false)

        MASession.cappingIdle().b(false)
    }

    /**
     * Reverses showLoadingState and also makes the form editable again. It is called for every
     * terminal outcome of both the set and the delete requests.
     */
    private fun hideLoadingState() {
        this.capFormVM.setEditable(true)
        this.isLoading = false

        (findCachedView<View>(ViewIds.confirm_cap_button) as VMButton).text = getString(R.string.confirm)
        (findCachedView<View>(ViewIds.confirm_cap_button_disabled) as VMButton).text = getString(R.string.confirm)
        (findCachedView<View>(ViewIds.confirm_cap_button) as VMButton).isClickable = true
        (findCachedView<View>(ViewIds.capping_switch) as SwitchCompat).isClickable = true
        (findCachedView<View>(ViewIds.how_this_works_container) as View).isClickable = true
        (findCachedView<View>(ViewIds.confirm_button_spinner) as ContentLoadingProgressBar).visibility = View.INVISIBLE

        binding.titleBar.setBackEnabled(true)
        MASession.cappingIdle().b(true)
    }

    /**
     * Checked gives a purple track and unchecked a grey one. The thumb colour is set once in
     * onActivityCreated.
     */
    private fun setSwitchTint(isChecked: Boolean) {
        val switch = findCachedView<View>(ViewIds.capping_switch) as SwitchCompat
        if (isChecked) {
            switch.trackTintList = ColorStateList.valueOf(ContextCompat.getColor(VirginMobileApp.getInstance(), R.color.vm_purple))
        } else {
            switch.trackTintList = ColorStateList.valueOf(ContextCompat.getColor(VirginMobileApp.getInstance(), R.color.ma_greyDE))
        }
    }

    /**
     * A null current cap hides its holder and skips the warning. A null pending cap hides the
     * pending layout. The switch container is shown when at least one cap exists, so with only a
     * pending cap it is still visible.
     */
    private fun refreshCapState() {
        val currentCap = this.capFormVM.currentCap()
        if (currentCap != null) {
            val layout = findCachedView<View>(ViewIds.current_cap_holder) as ConstraintLayout
            capFormPresenter.bindCurrentCap(layout, currentCap, VirginMobileApp.getInstance())
            val warningMet = findCachedView<View>(ViewIds.capping_warning_container) as View
            capFormPresenter.bindWarning(warningMet, VirginMobileApp.getInstance(), currentCap)
        } else {
            (findCachedView<View>(ViewIds.current_cap_holder) as ConstraintLayout).visibility = View.GONE
        }

        val pendingCap = this.capFormVM.pendingCap()
        if (pendingCap != null) {
            val pending = findCachedView<View>(ViewIds.capping_pending_layout) as View
            capFormPresenter.bindPendingCap(pending, pendingCap, VirginMobileApp.getInstance())
        } else {
            (findCachedView<View>(ViewIds.capping_pending_layout) as View).visibility = View.GONE
        }

        val switchLayout = findCachedView<View>(ViewIds.capping_switch_container) as ConstraintLayout
        switchLayout.visibility = if (currentCap != null || pendingCap != null) View.VISIBLE else View.GONE
    }

    /**
     * Confirm submits the selected cap. Cancel only closes the dialog and keeps the selection.
     */
    private fun showIncreaseDialog() {
        val manager = fragmentManager

        if (manager != null) {
            val dialog = AlertDialogFragment()
            val button = AlertDialogFactory.createPrimaryButton(layoutInflater, getString(R.string.capping_off_dialog_continue))
            val cancelButton = AlertDialogFactory.createSecondaryButton(layoutInflater, getString(R.string.cancel))

            button.setOnClickListener(IncreaseConfirmListener(dialog, this))
            cancelButton.setOnClickListener(IncreaseCancelListener(dialog))

            val titleList = VMStyle.MainTitle(getString(R.string.capping_increase_dialog_title))
            val messageList = arrayListOf<VMStyle>(VMStyle.Body(getString(R.string.capping_increase_dialog_message)))
            dialog.setDialogType(VMAlertDialogType.DoubleButton(titleList, messageList, button, cancelButton))

            dialog.show(manager, capOffTag)
        }
    }

    private fun submitCapIncrease() {

        // Editing is switched off before the request starts, which makes the confirm button's own
        // check reject further taps.
        this.capFormVM.setEditable(false)
        showLoadingState()

        this.capFormVM.setCap()?.observe(this, Observer { resource ->
            when (resource?.status) {
                Status.SUCCESS -> resource?.data?.let {
                    if (io.realm.a.a_2.a(it)) {
                        // Only OK leads to the success screen. ChangeQueued and any other state
                        // just restore the form.
                        when (it.state) {

                            MAStateCode.OK -> {
                                hideLoadingState()
                                navigateToSuccess()
                            }
                            MAStateCode.ChangeQueued -> hideLoadingState()
                            else -> hideLoadingState()
                        }
                    }
                }
                // LOADING emissions are ignored, and the spinner stays up until a terminal status
                // arrives.
                Status.LOADING -> {
                }
                else -> {
                    // Any status other than SUCCESS or LOADING, including a null resource,
                    // restores the form.
                    hideLoadingState()
                    b.a.a_2.a("Error in Set Cap request")
                }
            }
        })
    }

    /**
     * Rebuilds the success model from the view model's current state rather than from the
     * response.
     */
    private fun navigateToSuccess() {

        MASession.cappingIdle().b(true)

        // The amount is scaled by 100 the same way as on the confirm button before it is
        // formatted.
        val capAmount = this.capFormVM.selectedCap().get() * 100
        val amountText = AlertDialogFactory.formatAmount(capAmount)
        val bubbleText = this.capFormVM.pendingCap()?.startDate ?: this.refreshDate
        val changeType = this.capFormPresenter.getCappingChange(this.capFormVM.currentCap(), capAmount, this.capFormVM.pendingCap())
        val capOff = changeType == MACappingChange.OFF
        val noRollover: Boolean = changeType == MACappingChange.IMMEDIATE_NO_PREVIOUS_ALLOWANCE
        // Immediate changes show a fixed bubble string. Other changes show the pending cap's start
        // date, or refreshDate when there is no pending cap.
        val bubble = if (changeType == MACappingChange.IMMEDIATE || noRollover) getString(R.string.capping_bubble_6) else bubbleText

        val model = CappingSuccessUIModel(amountText, bubble, capOff, noRollover)
        val direction = CappingOneFormFragmentDirections.actionToCappingSuccess(model)
        getNavController().navigate(direction)
    }

    /**
     * findNavController throws IllegalStateException when the fragment is not hosted inside a
     * NavHostFragment.
     */
    fun getNavController(): NavController {
        return findNavController()
    }

    /**
     * The type argument does not change the return type, so callers cast the result. Before the
     * view exists this returns null and caches nothing. For example, the first call for
     * capping_switch searches the view tree, and later calls read the map.
     */
    fun <T : View> findCachedView(viewId: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }

        var view: View? = viewCache!!.get(viewId)

        // A cached null is looked up again on the next call, because null is treated as a cache
        // miss.
        if (view == null) {
            val contentView = getView() ?: return null
            view = contentView.findViewById(viewId)
            viewCache!!.put(viewId, view)
        }

        return view
    }

    fun clearViewCache() {

        viewCache?.clear()
    }

    /**
     * Closes the dialog, enters the loading state and observes the delete request. Because it is a
     * nested class, it can reach the fragment's private members.
     */
    class CapOffConfirmListener(
        private val alertDialog: AlertDialogFragment,
        private val fragment: CappingOneFormFragment
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            this.alertDialog.close()
            fragment.showLoadingState()

            this.fragment.capFormVM.deleteCap()?.observe(this.fragment, Observer { observable ->
                val status = observable?.status
                status?.let {
                    when (it) {
                        Status.SUCCESS -> {
                            observable?.data?.let { model ->
                                if (io.realm.a.a_2.a(model)) {
                                    when (model.state) {
                                        MAStateCode.OK -> {
                                            this.fragment.hideLoadingState()
                                            // noRollover is worked out from the current selection,
                                            // even though the cap is being removed.
                                            val noRollover = this.fragment.capFormPresenter.getCappingChange(this.fragment.capFormVM.currentCap(), this.fragment.capFormVM.selectedCap().get() * 100, this.fragment.capFormVM.pendingCap()) == MACappingChange.IMMEDIATE_NO_PREVIOUS_ALLOWANCE
                                            // The amount and the bubble are empty, and capOff is
                                            // true for the success screen.
                                            val successModel = CappingSuccessUIModel("", "", true, noRollover)
                                            val direction = CappingOneFormFragmentDirections.actionToCappingSuccess(successModel)
                                            this.fragment.getNavController().navigate(direction)
                                        }
                                        MAStateCode.ChangeQueued -> this.fragment.hideLoadingState()
                                        else -> {
                                            this.fragment.hideLoadingState()
                                        }
                                    }
                                }
                            }
                        }
                        // LOADING and any other status fall into the empty branch below, so the
                        // spinner stays up.
                        Status.ERROR -> {
                            this.fragment.hideLoadingState()
                            b.a.a_2.a("Error in Delete Cap request")
                        }
                        else -> {
                        }
                    }
                }
            })

        }
    }

    /**
     * Turning the switch back on fires its change listener with true, which only re-tints the
     * track.
     */
    class CapOffCancelListener(
        private val alertDialog: AlertDialogFragment,
        private val fragment: CappingOneFormFragment
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            this.alertDialog.close()
            val toggle = this.fragment.findCachedView<View>(ViewIds.capping_switch) as SwitchCompat
            toggle.isChecked = true
        }
    }

    class IncreaseConfirmListener(
        private val alertDialog: AlertDialogFragment,
        private val fragment: CappingOneFormFragment
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            this.alertDialog.close()
            this.fragment.submitCapIncrease()
        }
    }

    /**
     * Only closes the dialog. The selection and the switch are left unchanged.
     */
    class IncreaseCancelListener(
        private val alertDialog: AlertDialogFragment
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            this.alertDialog.close()
        }
    }
}
