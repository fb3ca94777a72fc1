/*
 * Runs the help screen: it fills two tile lists and renders the account, notification and link
 * sections from the view model's state stream. onViewCreated first attaches the adapters. It then
 * starts two collectors that run only while the view is at least STARTED: one renders
 * HelpViewState, the other wires the in-app link items and their scroll-based view analytics
 * whenever an account type arrives. A retry result from the error screen comes back through the
 * back stack entry's SavedStateHandle and calls viewModel.retry. Most click handlers record a
 * touch action with the tracker, log analytics, then either start an external view intent or
 * navigate to the in-app web view.
 */
package com.jalvador.converged.help

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.evdedex.lpdatepicker.UriLinks
import com.jalvador.android.youraccount.R
import com.jalvador.converged.AccountType
import com.jalvador.converged.analytics.Analytics
import com.jalvador.converged.error.GenericApiErrorAction
import com.jalvador.converged.analytics.events.logContentTapped
import com.jalvador.converged.analytics.events.logContentViewed
import com.jalvador.converged.analytics.events.logExternalLinkOpened
import com.jalvador.converged.databinding.FragmentHelpNewBinding
import app.ui.binding.ImageTextBinding
import com.jalvador.converged.help.notification.EvsaTix
import com.jalvador.converged.help.tiles.TilesRecyclerAdapter
import com.jalvador.converged.tracking.trackModifyTouchAction
import com.jalvador.converged.util.viewBinding
import directions.HelpDirections
import app.ui.bindings.AccountUiState
import app.ui.bindings.HelpViewState
import app.ui.bindings.NotificationUiState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import logging.Logger
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.diagnostics.CompositeScrollListener
import app.diagnostics.OneShotScrollListener
import useraction.ActionReporter
import java.net.URI

/**
 * The layout is inflated from the constructor's resource, and binding is built from that view by
 * MainScreenBindingBinder.bind.
 */
class NewHelpFragment : Fragment(R.layout.fragment_help_new) {
    private val analytics: Analytics by inject()
    private val tracker: ActionReporter by inject()
    /**
     * viewModel() from Koin ties NewHelpViewModel to this fragment, so the view model outlives
     * view recreation while binding and adapters do not.
     */
    private val viewModel: NewHelpViewModel by viewModel()
    private val binding: FragmentHelpNewBinding by viewBinding(MainScreenBindingBinder::bind)
    /**
     * Assigned in onViewCreated; reading either adapter before then throws
     * UninitializedPropertyAccessException. Both are recreated for each new view.
     */
    private lateinit var mainTilesAdapter: TilesRecyclerAdapter
    private lateinit var popularTilesAdapter: TilesRecyclerAdapter

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Both adapters send taps to the same onItemClick and differ only in the layout type
        // passed.
        mainTilesAdapter = TilesRecyclerAdapter(TilesRecyclerAdapter.LayoutType.GRID) {
            onItemClick(it)
        }
        binding.tiles.adapter = mainTilesAdapter

        popularTilesAdapter = TilesRecyclerAdapter(TilesRecyclerAdapter.LayoutType.ROWS) {
            onItemClick(it)
        }
        binding.popularTiles.adapter = popularTilesAdapter

        // Get current backstack entry
        val navBackstackEntry = findNavController().currentBackStackEntry
            ?: throw IllegalStateException("Back stack entry is not present. Make sure you call this from a fragment in a nav component")

        // Reads a result stored under this key in the current entry's SavedStateHandle. Observing
        // with viewLifecycleOwner drops the observer when the view is destroyed. Only RETRY
        // reloads; any other value, including null, is just logged.
        navBackstackEntry.savedStateHandle.getLiveData<GenericApiErrorAction?>("ErrorFragment.retryClicked")
            .observe(viewLifecycleOwner) { errorAction ->
                Logger.log("Error screen returned $errorAction")
                if (errorAction == GenericApiErrorAction.RETRY) viewModel.retry()
            }

        // repeatOnLifecycle cancels both collectors when the view drops below STARTED and starts
        // them again on the next start, subscribing to both flows afresh.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each flow gets its own child coroutine; collect suspends until its flow
                // completes, so collecting both in one coroutine would hold back the second.
                launch {
                    viewModel.state.collect { newState ->
                        Logger.log("Received state from VM: $newState")

                        // Set before the when so every state updates the spinner: Loading shows
                        // it, while Error and Loaded hide it.
                        binding.progressBar.isVisible = newState is HelpViewState.Loading

                        when (newState) {
                            is HelpViewState.Loading -> {
                                // Already handled above
                            }

                            HelpViewState.Error -> {
                                Logger.log("Showing error fragment")
                                // popUpTo with inclusive false pops everything above this fragment
                                // but keeps it, so leaving the error screen returns here, where
                                // the retry result is observed.
                                findNavController().navigate(
                                    ActionOnlyNavDirections(R.id.action_global_error_general),
                                    navOptions {
                                        popUpTo(R.id.newHelpFragment) {
                                            inclusive = false
                                        }
                                    }
                                )
                            }

                            is HelpViewState.Loaded -> {
                                (binding.moreHelpSection.primary as ImageTextBinding).root.setOnClickListener {
                                    // The listener is replaced on every Loaded emission, so the
                                    // handler always receives the newest state.
                                    onCustomerCommunityClick(newState)
                                }
                                when (newState.account) {
                                    is AccountUiState.Account -> {
                                        // Only AccountUiState.Account shows the account section,
                                        // and any other account state hides it. The name goes to
                                        // titleView of accountNumberInfo, and the number, turned
                                        // into a string, to subtitleView of
                                        // accountAreaReferenceInfo.
                                        binding.accountInfoSection.isVisible = true
                                        binding.accountNumberInfo.titleView.text = newState.account.name
                                        binding.accountAreaReferenceInfo.subtitleView.text = newState.account.number.toString()
                                    }
                                    else -> {
                                        binding.accountInfoSection.isVisible = false
                                    }
                                }

                                mainTilesAdapter.submitList(newState.mainTiles)

                                // An empty popular list hides the whole group rather than leaving
                                // a title above an empty list.
                                binding.popularLinksSection.isVisible = newState.popularTiles.isNotEmpty()
                                popularTilesAdapter.submitList(newState.popularTiles)

                                when (val notification = newState.notification) {
                                    NotificationUiState.Hidden -> {
                                        binding.notificationBarInfoSection.isVisible = false
                                    }

                                    is NotificationUiState.Visible -> {
                                        binding.notificationBarInfoSection.isVisible = true
                                        binding.notificationBarSection.notificationTitle.text = notification.notification.title
                                        binding.notificationBarSection.notificationMessage.text = notification.notification.message
                                        // INFO shows the close icon and WARNING hides it, so only
                                        // info notifications can be dismissed from the bar; each
                                        // type also swaps the background and the icon.
                                        when (notification.notification.type) {
                                            EvsaTix.Type.INFO -> {
                                                binding.notificationBarSection.closeIcon.isVisible = true
                                                binding.notificationBarSection.root.setBackgroundResource(
                                                    R.drawable.background_info_notification_bar_section
                                                )
                                                binding.notificationBarSection.notificationIcon.setImageResource(
                                                    R.drawable.ic_notification_info_icon
                                                )
                                            }

                                            EvsaTix.Type.WARNING -> {
                                                binding.notificationBarSection.closeIcon.isVisible = false
                                                binding.notificationBarSection.root.setBackgroundResource(
                                                    R.drawable.background_warning_notification_bar_section
                                                )
                                                binding.notificationBarSection.notificationIcon.setImageResource(
                                                    R.drawable.ic_notification_warning_icon
                                                )
                                            }
                                        }

                                        // Tapping anywhere on the bar opens the notification's
                                        // link; the close icon has its own listener, set at the
                                        // end of onViewCreated.
                                        binding.notificationBarSection.root.setOnClickListener {
                                            onEvsaTixClick(notification)
                                        }
                                    }
                                }

                                (binding.moreHelpSection.secondary as ImageTextBinding).root.setOnClickListener {
                                    onDeviceHelpClick(newState)
                                }
                            }
                        }
                    }
                }
                launch {
                    // Runs again on every account type emission, rebuilding the link listeners and
                    // scroll trackers and replacing the previous ones.
                    viewModel.accountTypeState.collect { loggedAccountType ->
                        if (loggedAccountType != null) {
                            // Logs the screen view under the account-specific tag, with this
                            // class's simple name as the second argument.
                            analytics.logScreenView(loggedAccountType.screenTagFor(), NewHelpFragment::class.simpleName)
                        }

                        // The listeners are gathered into one CompositeScrollListener because a
                        // view holds only one OnScrollChangeListener; setting them one at a time
                        // would leave only the last.
                        val scrollListeners = mutableListOf<View.OnScrollChangeListener>()
                        val screenTag = loggedAccountType!!.screenTagFor()
                        // The in-app section's secondary item is wired to the connect_app handler
                        // and URL; its primary item is wired further down to the tv_go handler.
                        val primaryBinding = binding.inAppLinkSection.secondary as ImageTextBinding
                        val launchInfo = getString(R.string.new_help_virgin_media_connect_app_play_store_url).toUri()

                        primaryBinding.root.setOnClickListener {
                            onConnectAppClick(primaryBinding, launchInfo, loggedAccountType)
                        }

                        // Ties a content-viewed event for this item, under section connect_app, to
                        // scrolling of binding.root.
                        scrollListeners += OneShotScrollListener(
                            primaryBinding.root,
                            {
                                analytics.logContentViewed(
                                    screenName = screenTag,
                                    contentDescription = UriLinks.toJavaUri(launchInfo),
                                    section = "connect_app"
                                )
                            },
                            binding.root
                        )


                        val secondaryBinding = binding.inAppLinkSection.primary as ImageTextBinding
                        val launchInfo2 = getString(R.string.new_help_virgin_tv_go_app_play_store_url).toUri()

                        secondaryBinding.root.setOnClickListener {
                            onVirginTvGoClick(secondaryBinding, launchInfo2, screenTag)
                        }

                        // The same scroll-triggered content-viewed logging for the primary item,
                        // under section tv_go.
                        scrollListeners += OneShotScrollListener(
                            secondaryBinding.root,
                            {
                                analytics.logContentViewed(
                                    screenName = screenTag,
                                    contentDescription = UriLinks.toJavaUri(launchInfo2),
                                    section = "tv_go"
                                )
                            },
                            binding.root
                        )

                        // Replaces any listener already set on the root scroll view, including one
                        // set by an earlier emission.
                        binding.root.setOnScrollChangeListener(CompositeScrollListener(scrollListeners))
                    }
                }
            }
        }

        // Closing is routed through the view model instead of hiding the view here, so the next
        // Loaded state decides whether the bar stays visible.
        binding.notificationBarSection.closeIcon.setOnClickListener {
            viewModel.closeNotification()
        }
    }

    /**
     * Records the item's label as the touch action and converts the Uri to java.net.URI for
     * analytics. It logs an external-link-opened event and a content-tapped event under section
     * connect_app, then opens the original Uri.
     */
    private fun onConnectAppClick(binding: ImageTextBinding, androidUri: Uri, loggedAccountType: AccountType) {
        tracker.trackModifyTouchAction(binding.label.text.toString())

        val destinationUri = UriLinks.toJavaUri(androidUri)
        analytics.logExternalLinkOpened(destinationUri, "connect_app")
        analytics.logContentTapped(
            screenName = loggedAccountType.screenTagFor(),
            contentDescription = destinationUri,
            section = "connect_app"
        )

        launchIntent(androidUri)
    }

    /**
     * Follows the same sequence as onConnectAppClick, but under section tv_go and with a screen
     * tag computed in advance.
     */
    private fun onVirginTvGoClick(binding: ImageTextBinding, androidUri: Uri, screenTag: String) {
        tracker.trackModifyTouchAction(binding.label.text.toString())

        val destinationUri = UriLinks.toJavaUri(androidUri)
        analytics.logExternalLinkOpened(destinationUri, "tv_go")
        analytics.logContentTapped(
            screenName = screenTag,
            contentDescription = destinationUri,
            section = "tv_go"
        )

        launchIntent(androidUri)
    }

    /**
     * Chooses by destination. SystemBrowser turns the link back into an Android Uri and starts a
     * view intent. WebContainer logs the tile's analytics tag and navigates in-app, passing the
     * title as the screen tag. NoDestination records only the tap.
     */
    private fun onItemClick(clicked: HelpTileUi) {
        tracker.trackModifyTouchAction(clicked.title)
        when (val destination = clicked.destination) {
            is HelpTileUi.Destination.SystemBrowser -> {
                val androidUri = destination.link.toString().toUri()
                launchIntent(androidUri)
            }

            is HelpTileUi.Destination.WebContainer -> {
                analytics.logScreenView(clicked.analyticsTag)
                openWebLink(destination.link, clicked.title)
            }

            HelpTileUi.Destination.NoDestination -> {
                // Item is not interactive
            }
        }
    }

    /**
     * Whether the account is cable is inferred from whether the loaded account is
     * AccountUiState.Account; any other account state logs the mobile tag.
     */
    private fun onCustomerCommunityClick(loadedState: HelpViewState.Loaded) {
        tracker.trackModifyTouchAction((binding.moreHelpSection.primary as ImageTextBinding).label.text.toString())

        val isCableAccount = loadedState.account is AccountUiState.Account
        analytics.logScreenView(
            if (isCableAccount) "Nav_Cable_Help_Customer_Community_Link"
            else "Nav_Mobile_Help_Customer_Community_Link"
        )

        launchIntent(getString(R.string.new_help_customer_community_link).toUri())
    }

    /**
     * Uses the title currently shown as the touch-action label, so it reflects whatever text was
     * last rendered.
     */
    private fun onEvsaTixClick(evsaTix: NotificationUiState.Visible) {
        tracker.trackModifyTouchAction(binding.notificationBarSection.notificationTitle.text.toString())
        launchIntent(evsaTix.notification.link.toString().toUri())
    }

    /**
     * Uses the same cable or mobile inference as onCustomerCommunityClick, but opens deviceHelpUrl
     * in-app with no screen tag.
     */
    private fun onDeviceHelpClick(loadedState: HelpViewState.Loaded) {
        tracker.trackModifyTouchAction((binding.moreHelpSection.secondary as ImageTextBinding).label.text.toString())
        val isCableAccount = loadedState.account is AccountUiState.Account
        analytics.logScreenView(
            if (isCableAccount) "Nav_Cable_Help_Device_Help_Link"
            else "Nav_Mobile_Help_Device_Help_Link"
        )
        openWebLink(loadedState.deviceHelpUrl)
    }

    /**
     * Passes the link as a string and screenTag, which defaults to null, as the two navigation
     * arguments.
     */
    private fun openWebLink(link: URI, screenTag: String? = null) {
        findNavController().navigate(
            HelpDirections.OpenWebLink(
                link.toString(),
                screenTag
            )
        )
    }

    /**
     * Every external open in this class goes through here as an activity started with the intent
     * built from the Uri.
     */
    private fun launchIntent(androidUri: Uri) {
        startActivity(UriLinks.viewIntent(androidUri))
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Maps the two account types to analytics screen tags. The when has no else branch, so adding
     * an AccountType value fails compilation here until it is mapped.
     */
    private fun AccountType.screenTagFor() = when (this) {
        AccountType.MOBILE -> {
            "Nav_Mobile_Help_FP"
        }

        AccountType.CABLE -> {
            "Nav_Cable_Help_FP"
        }
    }
}
