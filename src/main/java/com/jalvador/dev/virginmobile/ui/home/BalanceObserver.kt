/*
 * Renders the home screen whenever the balance LiveData emits. The code acts only on a valid, OK
 * balance that arrives with SUCCESS status. It fills the fragment's binding models and allowance
 * views, then chooses which last-sync label and banner to use. It also attaches a notification
 * banner and queues or shows popups. It reads and writes shared state on HomeFragment
 * (syncHandler, elementViews, refreshDate, popupsEnabled), and BalanceObserver is the code that
 * creates syncHandler. The listeners it attaches keep a reference back to this observer so they
 * can reach the fragment. Every emission ends in fragment.updateRefreshing(), except when an early
 * return skips it.
 */
package com.jalvador.dev.virginmobile.ui.home

import android.os.Handler
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer

import com.jalvador.dev.virginmobile.VirginMobileApp
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.data.enumtype.MANotificationId
import com.jalvador.dev.virginmobile.data.enumtype.MANotificationType
import com.jalvador.dev.virginmobile.data.enumtype.MAProvider
import com.jalvador.dev.virginmobile.data.model.MANotificationModel
import com.jalvador.dev.virginmobile.data.model.balance.BalanceModel
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Resource2
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.NotificationBanner
import com.jalvador.dev.virginmobile.util.ThresholdTracker
import com.jalvador.dev.virginmobile.util.homePopups.HomePopupFactory

import io.realm.kotlin.isValid
import kotlinx.android.synthetic.main.fragment_home.*

internal class BalanceObserver(val fragment: HomeFragment) : Observer<Resource2<out BalanceModel>> {

    // Null resources, null data, LOADING or error statuses, and non-OK balance states render
    // nothing; they only fall through to updateRefreshing at the end.
    override fun onChanged(res: Resource2<out BalanceModel>?) {
        if (res != null) {
            val balance = res.data
            if (balance != null) {
                // Reading fields of an invalidated Realm object throws, so the method stops here.
                // Because this returns from onChanged itself, the updateRefreshing call at the end
                // does not run for this emission.
                if (!balance.isValid()) return
                // Both checks are required: a LOADING emission that already carries cached data is
                // not rendered until its status becomes SUCCESS.
                if (balance.state.isOK && res.status == Status.SUCCESS) {
                    // A null subscriber id is passed on as an empty string.
                    AnalyticsTracker.setSubscriberId(balance.subscriberId ?: "")
                    // Re-applies the view model's active account as the selected account on each
                    // successful balance.
                    fragment.homeViewModel.selectAccount(fragment.homeViewModel.activeAccount())

                    balance.thresholdInfo?.let {
                        ThresholdTracker.update(it)
                    }

                    // The whole rendering step needs a Context, so nothing below runs while the
                    // fragment is detached.
                    fragment.context?.let { context ->
                        fragment.binding.balanceOnlyModel = fragment.homePresenter.createBalanceModel(context, balance)
                        // The spend cap is read from the spendCap LiveData's current value.
                        // HomeFragment's own spendCap observer covers the opposite order, where
                        // the cap arrives after the balance.
                        val capping = fragment.homeViewModel.spendCap.value?.data
                        if (capping != null) {
                            // Like the balance check above, this return leaves onChanged entirely,
                            // so the remaining rendering and updateRefreshing are skipped.
                            if (!capping.isValid()) return
                            fragment.binding.spendCapModel = fragment.homePresenter.createSpendCapModel(context, capping, balance)
                        }

                        fragment.binding.balanceOnlyModel?.let {
                            val allowances = it.allowances
                            // The created views are kept on the fragment, keyed by String.
                            fragment.elementViews = fragment.homePresenter.createAllowanceViews(
                                allowances,
                                fragment.home_allowances_holder,
                                fragment.layoutInflater,
                                fragment.navController
                            )

                            // Created lazily on the first successful balance and reused
                            // afterwards. A no-argument Handler binds to the calling thread's
                            // Looper, which is the main thread for LiveData observers.
                            if (fragment.syncHandler == null) {
                                fragment.syncHandler = Handler()
                            }

                            // When the balance has no allowances (null or empty list), the
                            // balance-only layout's last-sync label and banner are used; otherwise
                            // the main home ones are used. For example, an empty allowance list
                            // picks balance_banner_webview.
                            fragment.syncHandler?.let { handler ->
                                if (balance.allowanceInfo?.allowances.isNullOrEmpty() ) {
                                    fragment.homePresenter.bindLastSync(
                                        handler,
                                        fragment.binding.balanceOnlyHolder.homeLastSyncValue
                                    )
                                    // Banners are loaded only for non-VMB balances and only while
                                    // an Activity is attached.
                                    fragment.activity?.let { activity ->
                                        if (!balance.isVMB) {
                                            fragment.homePresenter.loadBanner(
                                                activity,
                                                fragment.balance_banner_webview,
                                                fragment.balance_banner_webview_holder
                                            )
                                        }
                                    }
                                } else {
                                    fragment.homePresenter.bindLastSync(
                                        handler,
                                        fragment.binding.homeLastSyncValue
                                    )
                                    fragment.activity?.let { activity ->
                                        if (!balance.isVMB) {
                                            fragment.homePresenter.loadBanner(
                                                activity,
                                                fragment.home_banner_webview,
                                                fragment.home_banner_webview_holder
                                            )
                                        }
                                    }

                                }
                            }

                            // Exactly one of the two containers ends up VISIBLE, chosen from the
                            // presented model's allowances rather than the raw balance.
                            if (it.allowances.hasItems) {
                                fragment.binding.homeAllowancesContainer.run {
                                    visibility = View.VISIBLE
                                }

                                fragment.binding.balanceOnlyHolder.balanceOnlyContainer.run {
                                    visibility = View.GONE
                                }
                            } else {
                                fragment.binding.balanceOnlyHolder.balanceOnlyContainer.run {
                                    visibility = View.VISIBLE
                                }

                                fragment.binding.homeAllowancesContainer.run {
                                    visibility = View.GONE
                                }
                            }
                        }

                        // fragmentManager is null when the fragment is not attached, and then
                        // allowance setup is skipped.
                        fragment.fragmentManager?.let {
                            fragment.homePresenter.setupAllowances(
                                fragment.binding.homeAllowances,
                                it,
                                context
                            )
                        }

                        // A new NotificationBanner is bound and attached on every successful
                        // balance.
                        val notifications = balance.notifications
                        val root = fragment.binding.root
                        if (root is ViewGroup) {
                            NotificationBanner().apply {
                                bind(
                                    notifications.toList(),
                                    fragment.binding.homeRootLayout, VirginMobileApp.instance()
                                )
                                attachTo(root)

                                // Any notification disables web banners and hides both banner
                                // views. For example, with 2 notifications both webviews are
                                // hidden and setBannersEnabled(false) is called, and with 0
                                // banners are re-enabled.
                                if (notifications.size > 0) {
                                    fragment.homePresenter.setBannersEnabled(false)
                                    fragment.homePresenter.hideBanner(
                                        fragment.balance_banner_webview,
                                        fragment.balance_banner_webview_holder
                                    )
                                    fragment.homePresenter.hideBanner(
                                        fragment.home_banner_webview,
                                        fragment.home_banner_webview_holder
                                    )
                                } else {
                                    fragment.homePresenter.setBannersEnabled(true)
                                }

                                // With an action URL, tapping the holder opens it as a deep link.
                                // Without one, the listener is set to null so a link from an
                                // earlier balance is not kept.
                                actionUrl()?.let {
                                    fragment.activity?.let { activity ->
                                        fragment.binding.homeNotificationHolder.apply {
                                            setOnClickListener(OpenBannerClickListener(it, activity, balance, this@BalanceObserver, res))
                                        }
                                    }
                                } ?: run {
                                    fragment.binding.homeNotificationHolder.apply {
                                        setOnClickListener(null)
                                    }
                                }
                            }
                        }

                        // Stored for the capping change button, which passes it to
                        // PlanNavigation.toPlan; a null date becomes an empty string.
                        fragment.refreshDate = balance.refreshDate ?: ""
                        // The session flag is true only for the VM provider.
                        MASession.setVmProvider(balance.providerEnum == MAProvider.VM)

                        if (context is MainActivity) {
                            context.showAppRatings()
                        }

                        fragment.homePresenter.bindActivity(
                            fragment.activity as MainActivity,
                            balance
                        )
                        fragment.homePresenter.showFamilyPlanInfo(
                            fragment.activity,
                            balance.familyPlanSavingPerMember,
                            balance.subscribers.size,
                            balance.familyPlanMaxMembers
                        )

                        // For a barred or suspended account there are two paths. In notification
                        // mode, a hard IsSuspended banner is shown only when live chat is enabled.
                        // Otherwise the live chat popup is queued in the session.
                        if (balance.isBarred || balance.isSuspended) {
                            if (MASession.useNotificationForSuspension()) {
                                if (balance.liveChatEnabled) {
                                    val popup = HomePopupFactory.create(balance.liveChatEnabled)
                                    val suspendedRoot = fragment.binding.root
                                    if (suspendedRoot is ViewGroup) {
                                        NotificationBanner().apply {
                                            bind(
                                                arrayListOf(MANotificationModel(MANotificationId.IsSuspended.id, type = MANotificationType.Hard.toString().toUpperCase(), accessUrl = "vmapp://help")),
                                                fragment.binding.homeRootLayout,
                                                VirginMobileApp.instance()
                                            )
                                            attachTo(suspendedRoot)
                                            // This replaces the click listener set on the holder
                                            // above, so tapping it queues and shows the live chat
                                            // popup instead of opening the notification URL.
                                            fragment.binding.homeNotificationHolder.apply {
                                                setOnClickListener(LiveChatPopupClickListener(popup, balance, this@BalanceObserver, res))
                                            }
                                        }
                                    }
                                }
                            } else {
                                MASession.popupQueue.value?.add(
                                    HomePopupFactory.create(
                                        balance.liveChatEnabled
                                    )
                                )
                            }
                        }

                        // The first popup is shown automatically only after the view exists;
                        // popupsEnabled is then cleared. Later popups come from pull-to-refresh or
                        // the live chat banner.
                        if (fragment.popupsEnabled && fragment.viewCreated) {
                            fragment.homeViewModel.popups.value?.next()
                                ?.show(fragment.childFragmentManager, "NONE")
                            fragment.popupsEnabled = false
                        }
                    }
                }
            }
        }

        // Runs for every emission that reaches here, including null, loading and error ones, so
        // the refresh spinner follows the current loading state.
        fragment.updateRefreshing()
    }
}
