/*
 * Runs the Help screen: it inflates a data-bound layout, gets a HelpViewModel in onActivityCreated
 * and drives the screen from that model's LiveData. A valid auth model with an msisdn starts a
 * live chat engagement request through ChatNotificationManager; the callback writes a CampaignInfo
 * back into helpViewModel.campaignInfo. The campaignInfo observer then binds the chat button, and
 * opens the conversation at once if the shared isOverlayDismissed flag is set. Balance data
 * decides whether live chat is enabled. Three static help rows dispatch clicks by title to the
 * FAQ, community or device help destinations.
 */
package com.jalvador.dev.virginmobile.ui.help

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.helpshift.support.Support
import com.evdedex.infra.CampaignInfo
import com.evdedex.monitoring.sdk.callbacks.MonitoringErrorType
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.AppComponent
import com.jalvador.dev.virginmobile.activity.MainActivity
import com.jalvador.dev.virginmobile.activity.MainActivityPresenterEnum
import com.jalvador.dev.virginmobile.activity.MainActivityPresenterFactory
import com.jalvador.dev.virginmobile.activity.presenter.EvdeDexPresenter
import com.jalvador.dev.virginmobile.base.BindingOwner
import com.jalvador.dev.virginmobile.data.enumtype.VMStyle
import com.jalvador.dev.virginmobile.data.uimodel.HelpRow
import com.jalvador.dev.virginmobile.databinding.FragmentHelpBinding
import com.jalvador.dev.virginmobile.databinding.HelpListBinding
import com.jalvador.dev.virginmobile.di.FragmentDataBindingComponent
import com.jalvador.dev.virginmobile.network.AnalyticsEvents
import com.jalvador.dev.virginmobile.network.AnalyticsTracker
import com.jalvador.dev.virginmobile.network.Status
import com.jalvador.dev.virginmobile.ui.common.CommonNavigation
import com.jalvador.dev.virginmobile.util.HelpshiftUtil
import com.jalvador.dev.virginmobile.util.MASession
import com.jalvador.dev.virginmobile.util.PreferenceStore
import com.jalvador.dev.virginmobile.util.bindingProperty
import com.jalvador.dev.virginmobile.util.messaging.ChatNotificationManager
import com.jalvador.dev.virginmobile.util.messaging.MyAccountNotificationUI
import com.jalvador.dev.virginmobile.views.VMButton
import io.realm.kotlin.isValid
import kotlinx.android.synthetic.main.fragment_help.*
import timber.log.Timber
import javax.inject.Inject

class HelpFragment : Fragment(), BindingOwner {

    override var dataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    override var binding: FragmentHelpBinding by bindingProperty(this)

    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var appComponent: AppComponent

    /**
     * Resolved through findNavController on every access rather than cached, so it is only usable
     * while the fragment is attached to a navigation host.
     */
    val navController: NavController
        get() = findNavController()

    private lateinit var helpViewModel: HelpViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_help, container, false, dataBindingComponent)
        // Live chat starts disabled and is only switched on later by the balance observer.
        binding.liveChatEnabled = false
        return binding.root
    }

    override fun onDestroyView() {
        // Relies on helpViewModel having been assigned in onActivityCreated, and passes the
        // fragment, the same owner the observers were registered with.
        helpViewModel.removeObservers(this)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        helpViewModel = ViewModelProviders.of(this, viewModelFactory)[HelpViewModel::class.java]

        helpViewModel.vmConfig.observe(this, Observer {
            it?.data?.run {
                // Chat hours are shown as two styled parts, a body label with a trailing space
                // followed by the hours value in normal body style.
                binding.chatHours = listOf(
                        VMStyle.Body("${getString(R.string.help_chat_times_1)} "),
                        VMStyle.BodyNormal(evdeDexHours)
                )
            }
        })

        helpViewModel.authModel.observe(this, Observer { resource ->
            resource?.data?.takeIf { it.isValid() }?.run {
                // A non-null msisdn triggers the engagement request; a null msisdn clears any chat
                // state, so a user without a number never keeps a stale campaign.
                msisdn?.let {
                    requestLiveChatEngagement(it)
                } ?: resetChatState()
            }
        })

        // Handle the result of the contextId/engagementId request: bind the chat button and open the conversation
        // if the overlay was dismissed.
        helpViewModel.campaignInfo.observe(this, Observer { campaignInfo ->
            campaignInfo?.run {
                Timber.d("CampaignInfo is: %s", campaignInfo.toString())
                bindChatButton(this)
                if (isOverlayDismissed) openConversation(this)
            }
        })

        helpViewModel.balance.observe(this, Observer {
            it?.data?.takeIf { it.isValid() }?.run {
                // The flag is updated only when the balance state is OK and the resource reports
                // SUCCESS; any other result leaves the current value in place.
                if (state.isOK() && it.status == Status.SUCCESS) {
                    binding.liveChatEnabled = liveChatEnabled
                }
            }
        })

        // If chatStarted holds no value yet, the button keeps the text from the layout.
        MASession.chatStarted.value?.run {
            view?.let { view ->
                setChatButtonText(view, if (this) {
                    // If a chat is started then show the chat history
                    getString(R.string.help_chat_button_conversation_open)
                } else {
                    // Else the conversation has been closed so show get help button
                    getString(R.string.help_chat_button_conversation_closed)
                })
            }
        }

        addHelpRows()
    }

    /**
     * This method handles the generating the list of help rows which link to other parts of the app e.g. faq,
     * community and device help.
     */
    private fun addHelpRows() {
        val rows = listOf(
                HelpRow(getString(R.string.help_row_faq), getString(R.string.help_row_faq_copy), R.drawable.ic_help),
                HelpRow(getString(R.string.help_row_community), getString(R.string.help_row_community_copy), R.drawable.ic_community),
                HelpRow(getString(R.string.help_row_device_help), getString(R.string.help_row_device_help_copy), R.drawable.ic_device_help)
        )

        // Each row is inserted at index 0, so iterate in reverse to keep the list order
        rows.reversed().forEach {
            // Attaching is deferred (attachToParent false) so each row can be inserted explicitly
            // at index 0 below.
            DataBindingUtil.inflate<HelpListBinding>(layoutInflater, R.layout.help_list, binding.helpRows, false, dataBindingComponent)
                    .apply {
                        row = it
                        // The listener receives the unreversed list, so it can map titles to
                        // actions by their original positions.
                        root.setOnClickListener(HelpRowClickListener(it, this@HelpFragment, rows))
                    }
                    .root
                    .apply { binding.helpRows.addView(this, 0) }
        }
    }

    /**
     * This method initialises the EVDEDEX request for engagement when it is enabled and no campaign info is held
     * yet. The result will be picked up using LiveData in onActivityCreated.
     */
    private fun requestLiveChatEngagement(msisdn: String) {
        // The null check stops repeated auth emissions from sending a new request once a campaign
        // is already held; resetChatState clears it to allow a fresh request.
        if (ChatNotificationManager.isEnabled() && helpViewModel.campaignInfo.value == null) {
            ChatNotificationManager.requestEngagement(context, msisdn,
                    object : com.evdedex.monitoring.sdk.callbacks.a_2 {
                        override fun a(lpEngagementResponse: com.evdedex.monitoring.sdk.b.a_2) {
                            // Only the first element is used; when there is none, nothing is
                            // stored and only a debug line is logged.
                            val engagementData = lpEngagementResponse.a()?.firstOrNull()
                            if (engagementData != null) {
                                try {
                                    // Store the contextId so it can be reused, it'll only be reused if the returned
                                    // value is blank
                                    val contextId = with(engagementData.c()) {
                                        // A blank returned id falls back to the stored one, or to
                                        // the blank value itself if nothing was stored; a
                                        // non-blank id, for example "X", is saved and used as is.
                                        if (isBlank() || length <= 0) PreferenceStore.getString("LP_CONTEXT_ID")
                                                ?: this else {
                                            PreferenceStore.putString("LP_CONTEXT_ID",
                                                    engagementData.c())
                                            this
                                        }
                                    }
                                    Timber.d("EVDEDEX - Engagement found")
                                    // Setting this value triggers the campaignInfo observer in
                                    // onActivityCreated, which binds the chat button.
                                    helpViewModel.campaignInfo.value = CampaignInfo(
                                            engagementData.a().toLong(),
                                            engagementData.b().toLong(),
                                            contextId,
                                            lpEngagementResponse.c(),
                                            lpEngagementResponse.d())
                                } catch (e: Exception) {
                                    // Any exception while building the CampaignInfo is logged and
                                    // campaignInfo keeps its previous value.
                                    Timber.e(e)
                                }
                            } else {
                                Timber.d("EVDEDEX - No engagement found")
                            }
                        }

                        override fun a(errorType: MonitoringErrorType, e: Exception?) {
                            // Errors are only logged, so the chat button stays unbound until a
                            // later request succeeds.
                            Timber.e(e)
                        }
                    })
        }
    }

    /**
     * Binds the chat button's click listener, which starts the EvdeDex chat and opens the conversation.
     */
    private fun bindChatButton(campaignInfo: CampaignInfo) {
        // The presenter, overlay and notification steps run only when the host activity is a
        // MainActivity, but the conversation is opened in every case.
        help_chat_button.setOnClickListener {
            (activity as? MainActivity)?.run {
                // Start a chat in the background
                (MainActivityPresenterFactory.get(MainActivityPresenterEnum.EvdeDex) as? EvdeDexPresenter)?.also {
                    it.startChat()
                }

                // Hide chat overlay if showing
                view?.findViewById<ConstraintLayout>(R.id.lp_chat_overlay)?.run {
                    visibility = View.GONE
                    clearAnimation()
                }

                // Remove the notification when the conversation starts
                MyAccountNotificationUI.clearNotifications(this)
            }

            openConversation(campaignInfo)
        }
    }

    /**
     * This method clears the current chat state, this should be invoked when the logged in user has no msisdn.
     */
    private fun resetChatState() {
        binding.liveChatEnabled = false
        // Clearing the campaign lets the next msisdn emission pass the null check in
        // requestLiveChatEngagement.
        helpViewModel.campaignInfo.value = null
        ChatNotificationManager.clear()
    }

    private fun openFaqs() {
        Timber.d("Go to faqs")
        // expediteDispatch is set so the event is sent right away, just before the app leaves this
        // screen.
        AnalyticsTracker.trackEvent(AnalyticsEvents.buildEvent("support", "faqs"), null, expediteDispatch = true)
        activity?.let {
            Support.showFAQs(it, HelpshiftUtil.helpshiftConfig())
        }
    }

    private fun openCommunity() {
        Timber.d("Go to community")
        val eventPath = arrayOf("help", "vmcommunity")
        // The same event path is built twice: once as the event itself and once as the eVar180
        // custom value.
        val customData = hashMapOf("eVar180" to AnalyticsEvents.buildEvent(*eventPath))
        AnalyticsTracker.trackEvent(AnalyticsEvents.buildEvent(*eventPath), customData, expediteDispatch = true)
        // The community page opens in an external activity through ACTION_VIEW rather than through
        // in-app navigation.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_external_community)))
        context?.startActivity(intent)
    }

    private fun openDeviceHelp() {
        Timber.d("Go to device help")
        context?.run {
            val eventPath = arrayOf("help", "devicehelp")
            val customData = hashMapOf("eVar180" to AnalyticsEvents.buildEvent(*eventPath))
            AnalyticsTracker.trackEvent(AnalyticsEvents.buildEvent(*eventPath), customData, expediteDispatch = true)
            // The device model is appended to the base URL with every space removed, so a model of
            // "Pixel 4 XL" adds "Pixel4XL".
            getString(R.string.url_external_device_help).plus(Build.MODEL.replace(" ", "", true)).run {
                // Inside this run block, this is the built URL string, which becomes the web view
                // address, while getString still resolves on the context.
                navController.navigate(CommonNavigation.toWebView(getString(R.string.help_row_device_help), this, isInApp = true))
            }
        }
    }

    private fun openConversation(campaignInfo: CampaignInfo) {
        // The flag is reset before navigating, so a later campaignInfo emission does not open the
        // conversation a second time.
        isOverlayDismissed = false
        Timber.d("Go to conversation")
        AnalyticsTracker.trackEvent(AnalyticsEvents.buildEvent("support", "conversation"), null, expediteDispatch = true)
        navController.navigate(ConversationNavigation.toConversation(campaignInfo))
    }

    /**
     * Clicks are dispatched by comparing row titles, not positions in the view group.
     */
    private class HelpRowClickListener(
            private val row: HelpRow,
            private val fragment: HelpFragment,
            private val rows: List<HelpRow>
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Indexes 0, 1 and 2 are the FAQ, community and device help rows in their declared
            // order; if two titles matched, the first branch would win, and a title that matches
            // none does nothing.
            when (row.title) {
                rows[0].title -> fragment.openFaqs()
                rows[1].title -> fragment.openCommunity()
                rows[2].title -> fragment.openDeviceHelp()
            }
        }
    }

    private fun setChatButtonText(view: View, text: String) {
        // If the button is not found in the given view, the call does nothing.
        view.findViewById<VMButton>(R.id.help_chat_button)?.run {
            this.text = text
            invalidate()
        }
    }

    companion object {
        /**
         * Held in the companion, so it is shared by every HelpFragment instance and outlives any
         * single view; it is read by the campaignInfo observer and cleared in openConversation.
         */
        var isOverlayDismissed: Boolean = false
    }
}
