/*
 * Hosts the home screen. onCreateView inflates the data-binding layout. onActivityCreated creates
 * HomePresenter, gets HomeViewModel from the injected factory, then subscribes to the view model's
 * LiveData and wires the click listeners; that order matters because both steps use the lateinit
 * fields. BalanceObserver and the click listeners read and write the shared internal fields
 * (syncHandler, popupsEnabled, elementViews, refreshDate). Lifecycle callbacks are paired:
 * onStart/onStop register and clear the Helpshift inbox delegate and clear disposables, while
 * onResume/onPause subscribe to and clear session sync events. updateRefreshing and isAnyLoading
 * drive the pull-to-refresh spinner from the balance and spend cap statuses.
 */
package com.jalvador.dev.virginmobile.ui.home

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.g.s
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.helpshift.campaigns.Campaigns
import com.helpshift.campaigns.delegates.InboxMessageDelegate
import com.helpshift.campaigns.models.InboxMessage
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.MAAccountType
import com.jalvador.dev.virginmobile.data.enumtype.VMAlertDialogType
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.databinding.FragmentHomeBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.ui.common.AlertDialogFragment
import com.jalvador.dev.virginmobile.ui.plan.PlanNavigation
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.BindingPropertyFactory
import com.jalvador.dev.virginmobile.util.ErrorMapper
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.PreferenceStore
import com.jalvador.dev.virginmobile.util.TooltipProvider

import io.reactivex.disposables.CompositeDisposable
import io.realm.kotlin.isValid
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : Fragment(), BindingOwner {
    // Must be injected before onActivityCreated, which passes it to ViewModelProviders.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var homeComponent: AppComponent

    private val bindingDelegate = BindingPropertyFactory.autoCleared<FragmentHomeBinding>(this)
    private var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)

    internal lateinit var homePresenter: HomePresenter
    internal lateinit var homeViewModel: HomeViewModel

    // Cleared in onStop; it holds the LastSyncListener subscription made in setupListeners.
    internal val disposables = CompositeDisposable()
    // Cleared in onPause; it holds the sync subscription made in onResume.
    private val resumeDisposables = CompositeDisposable()

    // Set in onViewCreated; BalanceObserver checks it before showing a popup.
    internal var viewCreated = false

    // Created by BalanceObserver on the first successful balance. Until then, the sync-related
    // blocks in setupListeners and onResume are skipped.
    internal var syncHandler: Handler? = null
    // BalanceObserver sets this to false after it shows a popup automatically.
    internal var popupsEnabled = true
    internal var elementViews: Map<String, View> = mapOf()
    // Filled from the balance and passed to plan navigation when the capping change button is
    // tapped.
    var refreshDate = ""

    internal var binding by bindingDelegate

    override fun onViewCreated(view: View, savedInstance: Bundle?) {
        this.viewCreated = true
        super.onViewCreated(view, savedInstance)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstance: Bundle?): View? {
        val fragmentHomeBinding = DataBindingUtil.inflate<FragmentHomeBinding>(
            inflater,
            R.layout.fragment_home,
            container,
            false,
            dataBindingComponent
        )
        // The hidden curve is flipped only for a family-plan subscriber; with no current
        // subscriber the value is false.
        fragmentHomeBinding.hiddenCurve.setViewFlipping(MASession.currentSubscriber.value?.isFamPlan ?: false)
        this.binding = fragmentHomeBinding
        return fragmentHomeBinding.root
    }

    override fun onDestroyView() {
        homeViewModel.detachLiveData(this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstance: Bundle?) {
        super.onActivityCreated(savedInstance)
        homePresenter = HomePresenter()
        // Scoped to this fragment, so the same HomeViewModel is returned for as long as the
        // fragment's ViewModelStore lives.
        homeViewModel = ViewModelProviders.of(this, viewModelFactory)[HomeViewModel::class.java]
        // homePresenter and homeViewModel are lateinit and used by both calls, so they must be
        // assigned first.
        observeViewModel()
        setupListeners()
    }


    private fun observeViewModel() {
        // The user is identified for analytics only from a valid auth object that has an msisdn.
        homeViewModel.auth.observe(this, Observer {
            val auth = it?.data
            if (auth != null && auth.isValid()) {
                auth.msisdn?.let { msisdn ->
                    this@HomeFragment.trackScreen(msisdn)
                }
            }
        })
        homeViewModel.balance.observe(this, BalanceObserver(this))
        // Covers the case where the spend cap arrives after the balance. The model is built only
        // when both objects are valid, a Context exists and the balance is not VMB; an invalid
        // object returns before updateRefreshing.
        homeViewModel.spendCap.observe(this, Observer {
            val capping = it?.data
            if (capping != null) {
                if (!capping.isValid()) return@Observer
                val balance = homeViewModel.balance.value?.data
                if (balance != null) {
                    if (!balance.isValid()) return@Observer
                    val context = context
                    if (context != null && !balance.isVMB) {
                        binding.spendCapModel = homePresenter.createSpendCapModel(context, capping, balance)
                    }
                }
            }
            updateRefreshing()
        })

        // This observer and the currentSubscriber one both rebind with the latest subscribers,
        // current id and selected tag, so the selector is redrawn whichever value changes. Nothing
        // is drawn while subscribers is null.
        homeViewModel.subscribers.observe(this, Observer { subscribers ->
            subscribers?.let {
                val currentId = homeViewModel.currentSubscriber.value
                val tag = homeViewModel.selectedAccount.value
                home_user_account_selection.bindSubscribers(it, currentId, tag)
            }
        })
        homeViewModel.currentSubscriber.observe(this, Observer { currentId ->
            val subscribers = homeViewModel.subscribers.value
            val tag = homeViewModel.selectedAccount.value
            subscribers?.let {
                home_user_account_selection.bindSubscribers(it, currentId, tag)
            }
        })
        // The selector is always updated, but the view model is told about a selection only for a
        // non-null tag.
        homeViewModel.selectedAccount.observe(this, Observer { tag ->
            home_user_account_selection.selectSubscriber(tag)
            if (tag != null) {
                homeViewModel.onAccountSelected()
            }
        })
        homeViewModel.error.observe(this, Observer { error ->
            error?.let {
                if (it.isValid()) {
                    // The spinner is stopped only for errors whose mapped form reports
                    // stopsRefresh; other errors leave it to updateRefreshing.
                    if (ErrorMapper.map(it).stopsRefresh()) {
                        home_refresh_layout.isRefreshing = false
                    }
                }
            }
        })
        homeViewModel.config.observe(this, Observer  {
            val config = it.data
            // The upgrade prompt needs a valid config with showUpgrade set and PreferenceStore
            // agreeing.
            if (config != null && config.isValid() && config.showUpgrade && PreferenceStore.shouldShowUpgrade()) {
                val view = activity?.findViewById<View>(R.id.upgrade_background)
                view?.let{
                    s.b(it, 5.0f)
                }
                // Called even when the upgrade_background view is not found, in which case view is
                // null.
                homePresenter.showUpgradePrompt(activity, view, context)
            }
        })
    }

    private fun setupListeners() {
        home_refresh_layout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Marks the refresh as user-requested before asking the view model to reload, then
                // shows the next queued popup, if any, straight away.
                homePresenter.setRefreshRequested(true)
                homeViewModel.refresh()

                homeViewModel.popups.value?.next()?.show(childFragmentManager, "NONE")
            }
        })

        helpshift_inbox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsTracker.trackEvent("inbox", null, true)
                Campaigns.showInbox(activity)
            }
        })


        // Both last-sync labels show the same LAST_SYNCED tooltip: the pair's first value is the
        // title and its second is the body. A null pair or a null fragmentManager shows nothing.
        home_last_sync_tooltip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fm = this@HomeFragment.fragmentManager
                if (fm != null) {
                    val data = TooltipProvider.tooltipFor("LAST_SYNCED")
                    data?.run {
                        TooltipProvider.showTooltip(fm, first, arrayListOf<VMStyle>(VMStyle.Body(second)))
                    }
                }
            }
        })
        balance_last_sync_tooltip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val fm = this@HomeFragment.fragmentManager
                if (fm != null) {
                    val data = TooltipProvider.tooltipFor("LAST_SYNCED")
                    data?.run {

                        TooltipProvider.showTooltip(fm, first, arrayListOf<VMStyle>(VMStyle.Body(second)))
                    }
                }
            }
        })


        capping_widget_change_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With no current subscriber, the user counts as not restricted.
                val isRestricted = MASession.currentSubscriber.value?.let {
                    it.roleTypeEnum() == MAAccountType.Restricted
                } ?: false

                if (isRestricted) {
                    this@HomeFragment.showCappingRestrictedDialog()
                } else {
                    activity?.let {
                        val action = PlanNavigation.toPlan(this@HomeFragment.refreshDate)
                        // Navigation goes through the activity's nav_container host.
                        it.findNavController(R.id.nav_container).navigate(action)
                    }
                }
            }
        })

        // Runs only if BalanceObserver already created syncHandler before this call.
        // LastSyncListener reloads and rebinds on each successful sync event.
        syncHandler?.let { handler ->
            disposables.add(
                MASession.syncEvents.subscribe(
                    LastSyncListener(
                        handler,
                        this
                    )
                )
            )

            homePresenter.updateLastSync(
                handler,
                home_last_sync_value
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered on start and cleared in onStop, so Helpshift inbox callbacks reach this
        // fragment only while it is started. Read, delete, add and seen events refresh the badge;
        // image downloads are ignored.
        Campaigns.setInboxMessageDelegate(object : InboxMessageDelegate {
            override fun iconImageDownloaded(message: String?) {}
            override fun inboxMessageMarkedAsRead(message: String?) {
                updateInboxCount()
            }

            override fun inboxMessageDeleted(message: String?) {
                updateInboxCount()
            }

            override fun inboxMessageAdded(message: InboxMessage?) {
                updateInboxCount()
            }

            override fun inboxMessageMarkedAsSeen(message: String?) {
                updateInboxCount()
            }

            override fun coverImageDownloaded(message: String?) {}
        })
    }

    internal fun updateInboxCount() {
        // The badge is updated with the current unread count taken from Helpshift Campaigns.
        homePresenter.updateInboxBadge(context, helpshift_inbox_image, Campaigns.getCountOfUnreadMessages())
    }

    override fun onStop() {
        super.onStop()
        // Passing null removes every pending callback and message on the handler, including
        // delayed last-sync updates.
        syncHandler?.removeCallbacksAndMessages(null)
        // clear() keeps the container usable
        disposables.clear()
        Campaigns.setInboxMessageDelegate(null)
    }

    override fun onPause() {
        super.onPause()
        syncHandler?.removeCallbacksAndMessages(null)
        // Paired with the subscription added in onResume, so sync events stop reaching the
        // fragment while it is paused.
        resumeDisposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // The subscription is posted to run after this callback returns. A true sync event reloads
        // the data and, if the label view still exists, updates it.
        syncHandler?.let { handler ->
            Handler().post {
                resumeDisposables.add(
                    MASession.syncEvents.subscribe {
                        if (it) {
                            homeViewModel.reload(true)
                            if (home_last_sync_value != null) {
                                homePresenter.updateLastSync(
                                    handler, home_last_sync_value
                                )
                            }
                        }
                    }
                )
            }

            // Updates the label straight away, without waiting for the next sync event.
            homePresenter.updateLastSync(handler, home_last_sync_value)
        }
    }

    internal fun updateRefreshing() {
        val handler = Handler()
        // Stops the spinner at once when nothing is loading. Otherwise it waits 200 ms and shows
        // the spinner only if a load is still running and the fragment still has a Context, so
        // loads shorter than 200 ms never show it.
        if (isAnyLoading() == false)
            home_refresh_layout.isRefreshing = false
        else {
            handler.postDelayed(object : Runnable {
                override fun run() {
                    if (isAnyLoading() && context != null) {
                        home_refresh_layout?.run {
                            isRefreshing = true
                        }
                    }
                }
            }, 200)
        }
    }

    // Only LOADING counts. For example, balance SUCCESS with spendCap LOADING returns true, while
    // a null value counts as not loading.
    internal fun isAnyLoading(): Boolean {
        val balance = homeViewModel.balance.value?.status
        val spendCap = homeViewModel.spendCap.value?.status
        return balance == Status.LOADING || spendCap == Status.LOADING
    }

    internal fun trackScreen(msisdn: String) {
        // The msisdn is formatted before it is sent as the analytics user identity.
        val mappedNumber = AlertDialogFactory.formatMsisdn(msisdn)
        AnalyticsTracker.identifyUser(mappedNumber)
    }

    internal fun showCappingRestrictedDialog() {
        val inflater = this@HomeFragment.layoutInflater
        val title = this@HomeFragment.getString(R.string.control_tab_capping_restricted_title)
        val desc = this@HomeFragment.getString(R.string.control_tab_capping_restricted_description)
        val buttonText = this@HomeFragment.getString(R.string.ok_mixed_case)

        // The presenter shows the dialog with the tag restricted_capping_key.
        homePresenter.showInfoDialog(inflater, title, desc, buttonText, this@HomeFragment.fragmentManager, "restricted_capping_key")
    }

    // Strings come from the given Context; OpenBannerClickListener passes the application
    // instance. The dialog's single OK button dismisses it, and the dialog is shown with an empty
    // tag.
    fun showRestrictedAddonDialog(context: Context) {
        val dialog = AlertDialogFragment()
        val title = context.getString(R.string.notification_addon_restricted_message_title)
        val desc = context.getString(R.string.notification_addon_restricted_message_body)

        val inflater = this@HomeFragment.layoutInflater
        val keyText = context.getString(R.string.ok)

        val button = AlertDialogFactory.createButton(inflater, keyText)
        button.setOnClickListener(DismissDialogListener(dialog))

        val style =
            VMAlertDialogType.SingleButton(
                VMStyle.MainTitle(title),
                arrayListOf<VMStyle>(VMStyle.Body(desc)),
                button
            )
        dialog.withType(style).show(this@HomeFragment.fragmentManager, "")
    }

    // Looked up on each access; findNavController throws if the fragment is not inside a NavHost.
    val navController: NavController
        get() = findNavController()
}
