/*
 * Hosts the app's navigation graph in nav_container, the bottom navigation bar, a more-menu button
 * and top error and success banners, and links them to presenters, a view model and the shared
 * MASession state. onCreate builds the presenters through PresenterFactory, starts on the splash
 * destination and installs a destination listener that sets bar and button visibility, tracks
 * pages and re-routes home and plan destinations. onResume and onPause pair up the local broadcast
 * receiver, the view-model observers and stored-values loading, and keep a last-synced time that
 * triggers a resync after an hour. Auth results drive atRootDestination, which schedules
 * SessionRestoreTask and changes how more-menu and broadcast handling behave.
 */
package com.jalvador.dev.virginmobile.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController

import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.NavDirectionsFactory
import com.jalvador.dev.virginmobile.activity.presenter.AppRatingsPresenter
import com.jalvador.dev.virginmobile.activity.presenter.ErrorPresenter
import com.jalvador.dev.virginmobile.activity.presenter.EvdeDexPresenter
import com.jalvador.dev.virginmobile.activity.presenter.StoredValuesPresenter
import com.jalvador.dev.virginmobile.activity.presenter.view.AppRatingsPresenterView
import com.jalvador.dev.virginmobile.activity.presenter.view.ErrorPresenterView
import com.jalvador.dev.virginmobile.activity.presenter.view.NavigationPresenterView
import com.jalvador.dev.virginmobile.data.enumtype.MASuccessStatus
import com.jalvador.dev.virginmobile.data.model.AuthModel
import com.jalvador.dev.virginmobile.data.model.ErrorModel
import com.jalvador.dev.virginmobile.data.model.VMConfigModel
import com.jalvador.dev.virginmobile.data.uimodel.MessageUiModel
import com.jalvador.dev.virginmobile.network.AnalyticsEvents
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Resource2
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.ui.help.HelpFragment
import com.jalvador.dev.virginmobile.ui.home.HomeNavigation
import com.jalvador.dev.virginmobile.ui.more.MoreMenuFragment
import com.jalvador.dev.virginmobile.ui.plan.PlanNavigation
import com.jalvador.dev.virginmobile.ui.splash.SplashFragment
import com.jalvador.dev.virginmobile.util.ActionHandler
import com.jalvador.dev.virginmobile.util.AlertDialogFactory
import com.jalvador.dev.virginmobile.util.AppStorage
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NavigationHelper
import com.jalvador.dev.virginmobile.util.PreferenceStore
import com.jalvador.dev.virginmobile.util.messaging.MyAccountNotificationUI

import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import io.realm.y

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.sql.Timestamp
import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), HasSupportFragmentInjector {
    // Must be set before onCreate reaches the ViewModelProviders call, or the lateinit read
    // throws.
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    // Returned from supportFragmentInjector so fragments hosted here can be injected.
    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    // Created in onCreate; onResume and onPause both use it, so they rely on onCreate having run
    // first.
    private lateinit var mainActivityViewModel: MainActivityViewModel
    // Answers isNavigationHidden and isMoreButtonHidden for the destination listener.
    private lateinit var mainActivityPresenter: MainActivityPresenter

    // True while the more menu is shown or being opened; the destination listener hides the bar
    // while it is true, and handleBackPress ignores back on the more destination while it is true.
    private var moreMenuOpen: Boolean = false
    // Follows the more-menu fragment's isMenuOpen; openMoreMenu does nothing while it is true and
    // redirectFromErrorScreen closes the menu first when it is true.
    private var moreMenuExpanded = false
    // Guards observeViewModel against adding the same observers twice; cleared in onPause right
    // after removeObservers.
    private var observersRegistered = false
    // The four presenters below are assigned in onCreate only if PresenterFactory returns the
    // expected type; otherwise the first use throws UninitializedPropertyAccessException.
    private lateinit var evdeDexPresenter: EvdeDexPresenter
    private lateinit var errorPresenter: ErrorPresenter
    private lateinit var appRatingsPresenter: AppRatingsPresenter
    private lateinit var storedValuesPresenter: StoredValuesPresenter
    // Starts true, is set by AuthObserver to the negation of requiresSignIn and is reset to true
    // by resetSession; passed to the broadcast handler, negated into the more-menu directions, and
    // gates home and plan re-routing in the destination listener.
    private var atRootDestination = true
    // Fixed when the activity is constructed; AuthObserver measures the remaining splash time from
    // it.
    private val startTime = System.currentTimeMillis()
    // Set to true by SessionRestoreTask; the callback in onCreate then schedules onIdle.
    // ObservableBoolean only notifies when its value actually changes, so a second set(true)
    // schedules nothing until the value has gone back to false.
    private val inactivityState = ObservableBoolean(false)
    // Holds the sync-completed subscription made in onCreate and is disposed in onDestroy.
    private var disposables = CompositeDisposable()

    // Registered in onResume and unregistered in onPause, so it receives broadcasts only while the
    // activity is resumed.
    private val messageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {

            // A null context drops the intent. Context has no runOnUiThread, so this calls the
            // activity's own, and the presenter always runs on the main thread with the current
            // atRootDestination.
            context?.apply {
                runOnUiThread {
                    evdeDexPresenter.handleIntent(intent, atRootDestination, inactivityState)
                }
            }
        }
    }

    // Gives dagger's support injection the fragment injector for this activity.
    override fun supportFragmentInjector(): AndroidInjector<Fragment> {
        return dispatchingAndroidInjector
    }

    // storedValuesPresenter.release also runs in onStop, so it usually runs twice before the
    // activity is gone.
    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
        storedValuesPresenter.release()
    }

    override fun onResume() {
        super.onResume()
        // Static flag that other classes can read through the companion.
        isResumed = true

        // A stored value of 0 means no time has been recorded, and the sync check is skipped.
        val lastSynced = PreferenceStore.getLong("LAST_SYNCED", 0L)
        if (lastSynced > 0) {
            MASession.setLastSynced(lastSynced)
            val syncTimeStamp = Timestamp(lastSynced)
            val now = Timestamp(System.currentTimeMillis())

            // Integer division truncates: a gap of 90 minutes is 5400 s, giving 90 minutes and a
            // sync; a gap of 59 min 59 s gives 59, and nothing happens.
            val timeDiff = (now.time - syncTimeStamp.time) / 1000
            val minutesDiff = timeDiff / 60
            if (minutesDiff >= 60)
                MASession.syncData(Single.just(true))
        }
        // Execute any pending action handler that has some work to do.
        val actionHandler: ActionHandler? = MASession.actionHandlerLiveData().a()
        actionHandler?.execute()

        // Restores the observers that onPause removed. On the first resume after onCreate the flag
        // is already set, so this call returns at once.
        observeViewModel()

        // Only a config whose status is SUCCESS or ERROR is marked handled; a null value or any
        // other status is left as it is.
        val config = mainActivityViewModel.configLiveData().a()
        when (config?.status) {
            Status.SUCCESS, Status.ERROR -> {
                mainActivityViewModel.markConfigHandled()
            }
            else -> {
                // Do nothing
            }
        }

        // Lists the four actions forwarded to evdeDexPresenter.
        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        val filter = IntentFilter()
        filter.addAction("LP_ON_CONVERSATION_STARTED_INTENT_ACTION")
        filter.addAction("LP_ON_CONVERSATION_RESOLVED_INTENT_ACTION")
        filter.addAction("evdedex")
        filter.addAction("LP_ON_ERROR_INTENT_ACTION")

        mLocalBroadcastManager.registerReceiver(messageReceiver, filter)

        // Open the help screen if the activity was started from a chat notification.
        val bundle = intent?.extras
        // Null only when the intent has no extras; getBoolean returns false when the key is
        // missing.
        val openLiveChat = bundle?.getBoolean(MyAccountNotificationUI.getNotificationExtraKey())
        if (null != openLiveChat && openLiveChat) {
            HelpFragment.setOpenLiveChat(true)
            // Removing the extra keeps a later resume of the same intent from opening help again.
            intent?.removeExtra(MyAccountNotificationUI.getNotificationExtraKey())
            // Reaches the help destination by sending a deep-link PendingIntent built from the nav
            // graph rather than by navigating directly.
            val pendingIntent = findNavController2()
                    .createDeepLink()
                    .setDestination(R.id.navigation_help).createPendingIntent()
            pendingIntent.send()
        }

        // Loaded on each resume and released in onStop, so the presenter's work covers only the
        // visible period.
        storedValuesPresenter.load()
    }

    override fun onPause() {
        super.onPause()
        isResumed = false

        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(this)
        // Matches the registration in onResume.
        mLocalBroadcastManager.unregisterReceiver(messageReceiver)

        // Remove the observers. They will be added in onResume(). This way, observers are not duplicated.
        mainActivityViewModel.removeObservers(this)
        observersRegistered = false

        // Update prefs with last synced time.
        val current = System.currentTimeMillis()
        // Stores the pause time, not the end of a sync, so the 60-minute check in onResume
        // measures time since the last pause.
        PreferenceStore.putLong("LAST_SYNCED", current)
    }

    override fun onStop() {
        super.onStop()

        storedValuesPresenter.release()
    }

    // The order matters: presenters must exist before evdeDexPresenter.start, the listeners and
    // the observers, and the view model must exist before observeViewModel.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The EvdeDex presenter gets a view that wraps the nav controller so it can navigate.
        val view = NavigationPresenterView(this, findNavController2())
        val presenter = PresenterFactory.create(MainActivityPresenterEnum.EvdeDex, view)
        if (presenter is EvdeDexPresenter) {
            evdeDexPresenter = presenter
        }

        // This presenter is created without a view.
        val presenter2 = PresenterFactory.create(MainActivityPresenterEnum.StoredValues)
        if (presenter2 is StoredValuesPresenter)
            storedValuesPresenter = presenter2

        val view2 = ErrorPresenterView(
            this,
            top_error_copy,
            top_error_container,
            top_error_close_btn,
            findNavController2()
        )
        val presenter3 = PresenterFactory.create(MainActivityPresenterEnum.ErrorHandling, view2)
        if (presenter3 is ErrorPresenter) {
            errorPresenter = presenter3
        }

        val view3 = AppRatingsPresenterView(
            this, app_ratings_yes, app_ratings_no,
            app_ratings_snooze, app_ratings_click_off, app_ratings_prompt
        )
        val presenter4 = PresenterFactory.create(MainActivityPresenterEnum.AppRatings, view3)
        if (presenter4 is AppRatingsPresenter) {
            appRatingsPresenter = presenter4
        }

        mainActivityPresenter = MainActivityPresenter()
        evdeDexPresenter.start()
        // Every change to true posts evdeDexPresenter.onIdle 5000 ms later on a Handler for the
        // current thread's Looper.
        inactivityState.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                if (inactivityState.get()) {
                    Handler().postDelayed({
                        evdeDexPresenter.onIdle()
                    }, 5000)
                }
            }
        })

        // The subscription is kept in disposables so it ends in onDestroy.
        disposables.add(MASession.syncCompleted().a(SyncCompleteHandler.instance))

        mainActivityPresenter = MainActivityPresenter()
        // Scoped to this activity through the injected factory; refresh starts loading before
        // observers attach.
        mainActivityViewModel = ViewModelProviders.of(this, viewModelFactory).get(MainActivityViewModel::class.java)
        mainActivityViewModel.refresh()
        observeViewModel()
        // Every fresh start goes to the splash destination first.
        NavigationHelper.navigate(findNavController2(), R.id.action_homeFragment_to_splashFragment)

        navigation.setupWithNavController(findNavController2())
        // Runs after each navigation. It re-routes, sets bar and button visibility, resets plan
        // state and forwards pending errors.
        findNavController2().addOnDestinationChangedListener { _, destination, _ ->
            val id = destination.id
            trackDestination(id)

            b.a.a.a("Root Navigated to: %d", id)
            val actionHandler = MASession.actionHandlerLiveData().a()

            // Set when the root branch below re-routes home or plan; this skips the visibility
            // checks further down.
            var performedErrorHandling = false
            if(atRootDestination) {
                // Re-routing happens only at the root, when there is no handler or it has no error
                // model, and only for home and plan. For example, arriving at plan shows the bar
                // and navigates on to PlanNavigation.toPlan with the plan title.
                if ((null == actionHandler || null == actionHandler.errorModel)
                        && ((id == R.id.navigation_home) || (id == R.id.navigation_plan))) {
                    navigation.visibility = View.VISIBLE
                    performedErrorHandling = true
                    b.a.a.a(
                            "Value of Error model in session: %s",
                            (actionHandler?.errorModel)?.toString()
                    )
                    val action = when (id) {
                        R.id.navigation_home -> HomeNavigation.toHome(getString(R.string.title_home))
                        else -> PlanNavigation.toPlan(getString(R.string.title_plan))
                    }
                    findNavController2().navigate(action)
                }
            }

            if (!performedErrorHandling) {
                // For other scenarios, check destination to see whether navigation should be hidden.
                if (mainActivityPresenter.isNavigationHidden(id) || moreMenuOpen) {
                    navigation.visibility = View.GONE
                } else {
                    navigation.visibility = View.VISIBLE
                }
                // For other scenarios, check destination to see whether more button should be hidden.
                if (mainActivityPresenter.isMoreButtonHidden(id)) {
                    main_activity_more_button.visibility = View.GONE
                } else {
                    main_activity_more_button.visibility = View.VISIBLE
                }
                // If the user did not go to the plan, reset plan related data.
                if (id != R.id.navigation_plan) {
                    MASession.planStatus().b(MASuccessStatus.NONE)
                    MASession.usageStatus().b(MASuccessStatus.NONE)
                }
            }
            if (id == R.id.navigation_help) {
                navigation.isActivated = true
            }
            // Errors are forwarded only for home or plan, only with an action handler, and only
            // once auth data has loaded; otherwise nothing is forwarded.
            if (actionHandler != null && (id == R.id.navigation_home || id == R.id.navigation_plan)) {
                mainActivityViewModel.authLiveData()?.value?.data?.let { authModel ->
                    errorPresenter.onDestinationChanged(actionHandler, id, authModel)
                }
            }
        }

        // If the fragment exists and its list is not attached, the click toggles the menu based on
        // isMenuOpen. If the fragment exists with its list attached, the click does nothing. With
        // no fragment, it opens the menu only when moreMenuOpen is false.
        main_activity_more_button.setOnClickListener {
            val moreMenuFragment = findMoreMenuFragment()
            moreMenuFragment?.let {
                if (!it.isListAttached()) {
                    moreMenuOpen = true
                    moreMenuExpanded = it.isMenuOpen()
                    if (!moreMenuExpanded) {
                        showMoreMenu()
                    } else {
                        closeMoreMenu()
                    }
                }
            }

            if (moreMenuFragment == null && !moreMenuOpen) {
                moreMenuOpen = true
                showMoreMenu()
            }
        }

        AppStorage.initialize()

        // Deep links are handled only from the launching intent here; onResume does not check
        // intent.data.
        if (intent.data != null) {
            AlertDialogFactory.handleDeepLink(intent.data, findNavController2(), this)
        }

        // Only the newest message is used. An error message goes to errorPresenter, anything else
        // becomes a success banner, and a null or empty list hides the success banner.
        MASession.successMessages().a(this, Observer<List<MessageUiModel>> { messages ->
            val messageUiModel = if (messages != null && messages.isNotEmpty()) messages.last() else null
            messageUiModel?.let {
                if (it.isError) {
                    errorPresenter.onMessage(it)
                } else {
                    displaySuccessBanner(it)
                }
            } ?: run {
                top_success_container.visibility = View.GONE
            }
        })

        appRatingsPresenter.start()

        storedValuesPresenter.load()
    }

    // Safe to call from both onCreate and onResume because the flag makes later calls return at
    // once until onPause clears it.
    private fun observeViewModel() {
        if (observersRegistered) {
            return
        }
        observersRegistered = true

        // A new AuthObserver is created for each registration, while ConfigObserver is a shared
        // singleton.
        mainActivityViewModel.authLiveData().observe(this, AuthObserver())
        mainActivityViewModel.configLiveData().a(
            this, ConfigObserver.instance
        )
        mainActivityViewModel.errorLiveData().a(this, Observer { errorModel: ErrorModel? ->
            if(errorModel != null) {
                // An error that arrives before any auth value exists is dropped, not queued.
                mainActivityViewModel.authLiveData().value?.let{
                    errorPresenter.onError(errorModel, it.data)
                }
            }
        })
    }

    // Both flags are set before the 200 ms delay, so repeated calls within that delay show the
    // menu only once.
    fun openMoreMenu(animated: Boolean = false) {
        if (!moreMenuExpanded) {
            moreMenuOpen = true
            moreMenuExpanded = true
            Handler().postDelayed({
                showMoreMenu(animated)
            }, 200)

        }
    }

    private fun showMoreMenu(animated: Boolean = false) {
        // The first argument is true when atRootDestination is false.
        val navDirections = NavDirectionsFactory.toMoreMenu(!atRootDestination, animated)
        findNavController2().navigate(navDirections)
        navigation.visibility = View.GONE
        main_activity_more_button_open.visibility = View.VISIBLE
        main_activity_more_button_closed.visibility = View.GONE

        // Each opening is recorded as the "more"/"open" page.
        AnalyticsTracker.trackPage(AnalyticsEvents.pageName("more", "open"), null, true)
    }

    // When the fragment exists, the flags are recomputed from its state after closeMenu; when it
    // is missing, both flags keep their old values. The buttons are swapped back either way.
    private fun closeMoreMenu() {
        val moreMenuFragment = findMoreMenuFragment()
        moreMenuFragment?.let {
            it.closeMenu()
            moreMenuExpanded = it.isMenuOpen()
            moreMenuOpen = it.isListAttached()
        }

        findNavController2().c()
        main_activity_more_button_open.visibility = View.GONE
        main_activity_more_button_closed.visibility = View.VISIBLE
    }

    // The bar stays hidden only while a more-menu fragment exists and either its list is attached
    // or its menu is open; in every other case it is shown.
    fun updateBottomNavigation(open: Boolean) {
        this.moreMenuOpen = open
        val moreMenuFragment = findMoreMenuFragment()

        when {
            moreMenuFragment != null -> {
                if (moreMenuFragment.isListAttached() || moreMenuFragment.isMenuOpen()) {
                    navigation.visibility = View.GONE
                } else {
                    navigation.visibility = View.VISIBLE
                }
            }
            else -> {
                navigation.visibility = View.VISIBLE
            }
        }
    }

    // Clears analytics and the view-model session and returns atRootDestination to its starting
    // value.
    fun resetSession() {
        AnalyticsTracker.reset(application)
        mainActivityViewModel.clearSession()
        atRootDestination = true
    }

    fun redirectFromErrorScreen() {
        if (moreMenuExpanded) {
            closeMoreMenu()
        }
        // Redirect to plan screen
        val id = findNavController2().currentDestination?.id
        // Acts only on the three error destinations. popBackStack returns false when plan is not
        // on the back stack, and home is tried next; if neither is found, nothing changes.
        if (id == R.id.navigation_error ||
                id == R.id.navigation_error_no_nav ||
                id == R.id.navigation_error_plan) {
            if (!findNavController2().popBackStack(R.id.navigation_plan, false)) {
                findNavController2().popBackStack(R.id.navigation_home, false)
            }
        }
    }

    private fun trackDestination(id: Int) {
        // Only home, plan and help are tracked. For example, help becomes pageName("help"), and
        // any other id gives an empty array and no tracking call.
        val screenName: Array<String> = when (id) {
            R.id.navigation_home -> arrayOf("home")
            R.id.navigation_plan -> arrayOf("plan")
            R.id.navigation_help -> arrayOf("help")
            else -> arrayOf()
        }
        if (screenName.isNotEmpty()) {
            AnalyticsTracker.trackPage(AnalyticsEvents.pageName(*screenName), null, true)
        }
    }

    // Returns the result of handleBackPress; onBackPressed below ignores it.
    override fun onSupportNavigateUp(): Boolean {
        return handleBackPress()
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    // When back is disabled, nothing happens and false is returned. When back is enabled, the
    // method returns true whichever branch ran. That includes the splash destination and the more
    // destination with the menu open, where no branch runs and back is simply consumed.
    private fun handleBackPress(): Boolean {
        return if (MASession.backEnabled().a() == true) {
            b.a.a.a("Back button enabled!")
            val id = findNavController2().currentDestination?.id
            val notSplash = id == null || id != R.id.navigation_splash_screen
            val notMore = id == null || id != R.id.navigation_more
            if (notSplash && (notMore || !moreMenuOpen)) {
                val destinationId = findNavController2().currentDestination?.id
                if ((destinationId != null && destinationId == R.id.navigation_webview_with_nav) ||
                    (destinationId != null && destinationId == R.id.navigation_push_notification)
                ) {
                    // super.onBackPressed runs only when this controller call returns false. The
                    // final else branch uses the same pattern.
                    if (!findNavController2().d()) {
                        super.onBackPressed() // finish activity on cannot navigate
                    }
                } else if (destinationId != null && destinationId == R.id.navigation_more) {
                    closeMoreMenu()
                } else if (destinationId != null && destinationId == R.id.navigation_whats_new) {
                    if (!findNavController2().d()) {
                        super.onBackPressed()
                    }
                    // Cleared after either outcome, so the more menu no longer counts as open.
                    moreMenuOpen = false
                } else if (destinationId != null && destinationId == R.id.navigation_signin) {
                    // send home
                    when (navigation?.menu?.getItem(0)?.isChecked) {
                        true -> {
                            // close the app
                            finish()
                            return true
                        }
                        else -> {
                            // unchecked so nav home
                            NavigationHelper.navigate(
                                findNavController2(),
                                R.id.global_action_navigation_home
                            )
                        }
                    }
                } else {
                    if (!findNavController2().d()) {
                        super.onBackPressed()
                    }
                }
            }
            true
        } else {
            b.a.a.a("Back button blocked!")
            false
        }
    }

    // A message arriving while a banner is already visible is not shown.
    private fun displaySuccessBanner(messageUiModel: MessageUiModel) {

        if(top_success_container.visibility == View.GONE) {

            // Set Display layout
            top_success_copy.text = messageUiModel.text
            top_success_container.visibility = View.VISIBLE

            // Close Button
            top_success_close_button.setOnClickListener {
                top_success_container.visibility = View.GONE
            }

            // Auto dismiss
            if(messageUiModel.autoDismiss) {
                // Four seconds later the banner is hidden and the last list entry is removed. For
                // example, three messages become two, and the shortened list is handed back to
                // successMessages().
                val timerHandler = Handler()
                timerHandler.postDelayed({
                    top_success_container?.visibility = View.GONE
                    val messages = MASession.successMessages().a() as MutableList<MessageUiModel>?
                    if (messages != null && messages.size > 0) {
                        messages.remove(messages.last())
                        MASession.successMessages().b(messages)
                    }
                }, 4000)
            }
        }
    }

    // Posted by AuthObserver once the splash delay has passed; it needs the nav controller and
    // inactivityState from the enclosing activity.
    private inner class SessionRestoreTask internal constructor(private val msisdn: String?) :
            Runnable {

        override fun run() {
            // Delayed runnable to ensure splash screen is visible long enough to be animated.

            MASession.setMsisdn(msisdn)
            try {
                // While the main screen is not visible, it pops back to plan, or to home if plan
                // is not on the back stack. A NullPointerException from this step is swallowed, so
                // the state update below still runs.
                if (!isMainVisible() &&
                        !findNavController2().popBackStack(R.id.navigation_plan, false)) {
                    findNavController2().popBackStack(R.id.navigation_home, false)
                }
            } catch (ignore: NullPointerException) {
            }

            // This triggers the callback registered in onCreate, so evdeDexPresenter.onIdle
            // follows 5 s later.
            inactivityState.set(true)
        }

    }

    // Returns the first MoreMenuFragment among the nav host's child fragments, or null if there is
    // none.
    private fun findMoreMenuFragment(): MoreMenuFragment? {
        val navHostFragment: Fragment = nav_container
        val childFragmentManager: FragmentManager = navHostFragment.childFragmentManager
        val fragments: MutableList<Fragment> = childFragmentManager.fragments
        val moreMenuFragments: List<MoreMenuFragment> = fragments.filterIsInstance<MoreMenuFragment>()
        val moreMenuFragment: Fragment? = moreMenuFragments.firstOrNull()

        if(moreMenuFragment != null && moreMenuFragment is MoreMenuFragment) {
            return moreMenuFragment
        } else {
            return null
        }
    }

    // Looks up the controller again on every call through the nav_container view.
    private fun findNavController2(): NavController {
        return NavHostFragment.findNavController(nav_container);
    }

    // Both methods simply delegate to appRatingsPresenter.
    fun dismissAppRatings() {
        appRatingsPresenter.dismiss()
    }

    fun showAppRatings() {
        appRatingsPresenter.show()
    }

    // Only a SUCCESS resource with data is handled. The io.realm.a.a.a check must pass, and only a
    // change in the sign-in result updates atRootDestination.
    private inner class AuthObserver : Observer<Resource2<out AuthModel>> {

        override fun onChanged(authModelResource: Resource2<out AuthModel>?) {
            b.a.a.a(
                "RESOURCE: %s",
                authModelResource.toString()
            )
            if (authModelResource?.status == Status.SUCCESS) {
                authModelResource.data?.let { authModel ->
                    if (!io.realm.a.a.a(authModel as y)) return

                    val authenticationComplete = !AlertDialogFactory.requiresSignIn(
                        authModel
                    )
                    if (authenticationComplete != atRootDestination) {
                        atRootDestination = authenticationComplete
                        if (!atRootDestination) {

                            // Wait for a minimum wait time
                            var minimumWaitTime =
                                startTime + SplashFragment.getAnimationDuration(resources) - System
                                    .currentTimeMillis()
                            // For example, a 2000 ms animation with 500 ms elapsed waits 1500 ms;
                            // with 2500 ms elapsed the negative value is clamped to 0.
                            if (minimumWaitTime <= 0) minimumWaitTime = 0

                            // Start session restore task.
                            Handler().postDelayed(SessionRestoreTask(authModel.msisdn), minimumWaitTime)

                            // Update LP unread messages count
                            val unreadMsgCount = PreferenceStore.getInt("LP_UNREAD_COUNT", 0)
                            // The unread count saved under "LP_UNREAD_COUNT" is passed on,
                            // defaulting to 0.
                            evdeDexPresenter.setUnreadCount(unreadMsgCount)
                        }
                    }
                }
            }
        }
    }

    // Shared stateless singleton; apart from the call for non-null data, a change has no effect.
    class ConfigObserver private constructor() : Observer<Resource2<out VMConfigModel>> {
        companion object {
            val instance: ConfigObserver = ConfigObserver()
        }

        override fun onChanged(resource: Resource2<out VMConfigModel>?) {
            if (resource == null) {
                // do nothing.
            } else when {
                resource.data != null -> {
                    b.a.a.a("Config updated")
                }
                else -> {
                }
            }
        }
    }

    // Shared singleton consumer: a true value runs the pending action handler, while false or null
    // are ignored.
    class SyncCompleteHandler private constructor(): Consumer<Boolean> {
        companion object {
            val instance = SyncCompleteHandler()
        }
        override fun accept(t: Boolean?) {
            if (t == true) {
                val actionHandler = MASession.actionHandlerLiveData().a()
                actionHandler?.execute()
            }
        }
    }

    // Static state shared across instances: isResumed can be written only from this class, while
    // mainVisible is set from outside and read by SessionRestoreTask.
    companion object {
        var isResumed = false
            private set


        private var mainVisible = false

        fun setMainVisible(visible: Boolean) {
            mainVisible = visible
        }

        fun isMainVisible(): Boolean {
            return mainVisible
        }
    }
}
