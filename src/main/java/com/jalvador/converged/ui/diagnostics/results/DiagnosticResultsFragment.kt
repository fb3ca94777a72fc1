/*
 * Renders the outcome of a cable diagnostics run as a results card, built at runtime from a
 * DiagnosticsConfig passed in through navigation arguments. onViewCreated logs the response codes
 * to analytics, colors and fills the banner from the header, and turns each body component into a
 * view appended to resultsCardBody. It then asks the activity-scoped view model whether a chat
 * card should follow. Card buttons, carousel pages and the Done button all go through
 * navigateToDestination or navigateBack. Any exception while rendering is caught and replaced by
 * one server error dialog whose buttons lead back.
 */
package com.jalvador.converged.ui.diagnostics.results

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs

import com.helpshift.support.Support
import com.jalvador.android.youraccount.R
import com.jalvador.converged.core.DataEvent
import com.jalvador.converged.logging.AdditionalParamsKey
import com.jalvador.converged.logging.AdditionalParamsValue
import com.jalvador.converged.model.ErrorCode
import com.jalvador.converged.model.ErrorResponse
import com.jalvador.converged.model.cable.diagnostics.Component
import com.jalvador.converged.model.cable.diagnostics.DiagnosticsConfig
import com.jalvador.converged.model.cable.diagnostics.Header
import com.jalvador.converged.model.dialog.Action
import com.jalvador.converged.ui.allowance.DividerView
import com.jalvador.converged.ui.contactus.ChatAccessScreens
import com.jalvador.converged.ui.contactus.EvdeDexActivity
import com.jalvador.converged.ui.diagnostics.DiagnosticsViewModel
import com.jalvador.converged.ui.diagnostics.DynamicHeightViewPager
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.mainactivity.ServerErrorDialogFragment
import com.jalvador.converged.util.AppSession
import com.bumptech.glide.Glide
import com.jalvador.converged.util.IWebRedirectListener
import com.jalvador.converged.util.IntentUtils
import com.jalvador.converged.util.getResId
import com.jalvador.converged.util.iconMap
import com.jalvador.converged.util.inflate
import com.jalvador.converged.util.renderBridgeUnfocused
import com.jalvador.converged.views.DiagnosticCarouselView
import com.jalvador.converged.views.SpaceView

import app.diagnostics.DiagnosticCarouselPageListener
import app.diagnostics.DiagnosticsBulletView
import app.diagnostics.DiagnosticsImageView
import app.diagnostics.DiagnosticsInfoTextView
import app.diagnostics.DiagnosticsSubtitleView
import app.diagnostics.PrimaryCtaView
import app.diagnostics.SecondaryCtaView
import analytics.events.AnalyticsTracker
import logging.Logger

import kotlinx.android.synthetic.main.fragment_diagnostic_results.*
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * Needs a host activity that is a MainActivity, which several calls cast to, and an
 * IWebRedirectListener, which onAttach checks. Its layout supplies
 * diagnosticResultsFragmentScreen, the banner views, resultsCardBody and resultsDoneButton.
 */
class DiagnosticResultsFragment : Fragment() {

    /**
     * Assigned in onViewCreated. productType, navigateBack and navigateToDestination all read it,
     * so none of them may run before the view exists.
     */
    private lateinit var navController: NavController

    /**
     * Set in onAttach from the host activity; only the "webview" action uses it.
     */
    private lateinit var listener: IWebRedirectListener

    /**
     * Koin's sharedViewModel scopes this to the host activity, so its state can outlive this
     * fragment's view and is observed again against each new view lifecycle.
     */
    private val diagnosticResultsViewModel: DiagnosticResultsViewModel by sharedViewModel()
    private val args: DiagnosticResultsFragmentArgs by navArgs()

    /**
     * Analytics screen name. It starts as the broadband name and is recomputed from productType in
     * onViewCreated and in onResume. That way the params logged on creation and the screen view
     * logged on each resume both use the TV name when it applies.
     */
    private var screenTag = "Cable_Diagnostics_BB_Result"

    /**
     * Guards showErrorDialog so a second failure while a dialog is up does not stack another
     * dialog. Both dialog exits clear the flag before leaving.
     */
    private var isErrorDialogShowing = false

    /**
     * Given to the server error dialog. Both callbacks that react clear the flag and leave the
     * screen through navigateBack; the other callbacks do nothing.
     */
    private val errorDialogListener = object : MainActivity.DialogListener {
        override fun onDialogButtonClick(back: Boolean, code: ErrorCode?) {
            isErrorDialogShowing = false
            navigateBack()
        }

        override fun onBackPressed() {
            isErrorDialogShowing = false
            navigateBack()
        }

        // noAction
        override fun onDialogButtonClick(action: Action) {}
        override fun onHelpShiftButtonClick(whichArticle: Int) {}
        override fun onSecondaryLinkTapped() {}
    }

    /**
     * Shared by every primary and secondary CTA view built in renderBody. Each view captures its
     * own destination and action in its click handler and forwards them here.
     */
    private val ctaListener = object : PrimaryCtaView.CtaListener {
        override fun onCtaButtonTapped(ctaDestination: String, action: String) {
            navigateToDestination(ctaDestination, action)
        }
    }

    /**
     * Assigned to each carousel view, so buttons on carousel pages use the same routing as the
     * card's CTAs.
     */
    private val carouselListener = object : DiagnosticCarouselView.ButtonListener {
        override fun onButtonTapped(destination: String, action: String) {
            navigateToDestination(destination, action)
        }
    }

    /**
     * Only ChatCardVisibility states are acted on; any other DiagnosticResultsUiState is ignored.
     */
    private val stateObserver = Observer<DiagnosticResultsUiState> { state ->
        if (state is DiagnosticResultsUiState.ChatCardVisibility) {
            setChatCardVisibility(state.visible)
        }
    }

    /**
     * Fails fast at attach time instead of later, when a "webview" CTA is tapped and the lateinit
     * listener would otherwise throw on first use.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is IWebRedirectListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement IWebRedirectListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_diagnostic_results, container, false)
    }

    /**
     * onViewCreated runs before onResume, so navController is already set here. Recomputing the
     * tag keeps screenTag correct each time the user returns to this screen, before the screen
     * view is logged.
     */
    override fun onResume() {
        super.onResume()
        // The product is the type of the step-2 screen below this one: "C" is TV, any other value
        // broadband.
        screenTag = when (productType()) {
            DiagnosticsViewModel.SERVICE_CATEGORY_TV -> "Cable_Diagnostics_TV_Result"
            else -> "Cable_Diagnostics_BB_Result"
        }
        AnalyticsTracker.logFragmentScreen(screenTag, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The NavController is found from this layout's root view. It must be set before
        // productType is called on the next statement.
        navController = diagnosticResultsFragmentScreen.findNavController()
        screenTag = when (productType()) {
            DiagnosticsViewModel.SERVICE_CATEGORY_TV -> "Cable_Diagnostics_TV_Result"
            else -> "Cable_Diagnostics_BB_Result"
        }

        (activity as MainActivity).hideNavigationBar()

        // Observed against viewLifecycleOwner, so the observer is removed when the view is
        // destroyed and is not doubled when the view is recreated.
        diagnosticResultsViewModel.state.observe(viewLifecycleOwner, stateObserver)

        resultsDoneButton.setOnClickListener {
            navigateBack()
        }

        // Any exception in this block lands in the catch, including the IllegalArgumentException
        // that Color.parseColor throws for a malformed banner color. The user then sees the error
        // dialog instead of a partly built card.
        try {
            val diagnosticsConfig = args.resultCode
            logDiagnosticCodesToAnalytics(diagnosticsConfig)
            renderBanner(diagnosticsConfig.header)
            renderBody(diagnosticsConfig.body)
            // Called after renderBody because renderBody starts with removeAllViews. A chat card
            // appended before that would be wiped, but one added afterwards ends up below the body
            // components.
            diagnosticResultsViewModel.getChatCardVisibility()
        } catch (ex: Exception) {
            // The dialog carries ErrorCode.ECDI. showErrorDialog shows it only if no other error
            // dialog is already flagged as showing.
            val serverErrorDialogFragment = ServerErrorDialogFragment.newInstance(
                ErrorResponse(ErrorCode.ECDI), errorDialogListener, true
            )
            showErrorDialog(serverErrorDialogFragment)
        }

    }

    /**
     * Picks one of three formats by priority. A header title of "unknown" in any case uses
     * FORMAT_UNKNOWN with all codes joined. Otherwise a carousel component uses FORMAT_STEP with
     * the joined codes and an item index. Otherwise FORMAT is used with one code. Every branch
     * writes the same key, so inside the loops each write replaces the previous one. With three
     * carousel items the map ends with index 2; with responseCodes ["A","B"] it ends with "B".
     */
    private fun logDiagnosticCodesToAnalytics(config: DiagnosticsConfig) {
        val diagnosticCodeMap = hashMapOf<String, String>()

        // This is null when the header or its title is null. The when below compares it with true,
        // so null counts as not unknown.
        val isUnknownError = config.header?.title?.equals(
            UNKNOWN_ISSUE, ignoreCase = true
        )
        val carouselError = config.body.find { component ->
            component.type == "carousel"
        }
        // joinToString uses ", " as its default separator, so codes ["A","B"] become "A, B".
        val responseCode = config.responseCodes.joinToString()

        when {
            isUnknownError == true -> {
                diagnosticCodeMap[AdditionalParamsKey.Cable_Diagnostics_DiagnosticsResult.key] =
                    String.format(AdditionalParamsValue.Diagnostics_Code_FORMAT_UNKNOWN.value, responseCode)
            }
            carouselError != null -> {
                // When the carousel component has null items, nothing is written and
                // logScreenParams receives an empty map.
                carouselError.items?.forEachIndexed { index, _ ->
                    diagnosticCodeMap[AdditionalParamsKey.Cable_Diagnostics_DiagnosticsResult.key] = String.format(
                        AdditionalParamsValue.Diagnostics_Code_FORMAT_STEP.value, responseCode, index
                    )
                }
            }
            else -> {
                config.responseCodes.forEach { code ->
                    diagnosticCodeMap[AdditionalParamsKey.Cable_Diagnostics_DiagnosticsResult.key] = String.format(
                        AdditionalParamsValue.Diagnostics_Code_FORMAT.value, code
                    )
                }
            }
        }

        // Uses the screenTag computed in onViewCreated just before this method is called.
        AnalyticsTracker.logScreenParams(screenTag, diagnosticCodeMap)
    }

    /**
     * Reads the "type" argument of the entry directly below this one in the back stack. It is null
     * when there is no previous entry or that entry lacks the argument. screenTag then falls to
     * broadband, and the chat log receives an empty string.
     */
    private fun productType(): String? = navController.previousBackStackEntry?.arguments?.getString("type")

    /**
     * Searches the back stack by destination label, not id. popBackStack with inclusive false
     * keeps the status screen and removes everything above it. Without a status entry, the
     * fragment navigates forward through the action to cable home.
     */
    private fun navigateBack() {
        // if the statusFragment exists in the backstack, pop back to it,
        // otherwise navigate to the cable home screen
        val isStatusFragmentInBackStack =
            navController.currentBackStack.value.any { it.destination.label == "StatusFragment" }
        if (isStatusFragmentInBackStack) {
            navController.popBackStack(R.id.statusFragment, false)
        } else {
            navController.navigate(
                R.id.action_diagnosticResultsFragment_to_cableHomeFragment,
                null,
                null
            )
        }
    }

    /**
     *
     *
     * "helpshift_faqs" -> all FAQs
     * "helpshift_category" -> all FAQs within a category
     * "helpshift_article" -> a single specific FAQ
     * "native" -> navigates to native screens within the app
     * "service_status" -> service status screen
     * "bills" -> bills screen
     * "more_help" -> help screen
     * "browser" -> launches the destination in an external web browser
     * "webview" -> launches the destination in the internal webView
     * "helpshift_section" -> all FAQs within a section
     */
    private fun navigateToDestination(ctaDestination: String, action: String) {
        // Unrecognised actions, and unrecognised destinations under "native", fall through and do
        // nothing. The Helpshift cases cast the host to MainActivity and are skipped when activity
        // is null.
        when (action) {
            "helpshift_faqs" -> activity?.let {
                Support.showFAQs(it as MainActivity, AppSession.hsConfig)
            }

            "helpshift_category" -> activity?.let {
                // ctaDestination is passed as the section identifier, here and again under
                // "helpshift_section", so both actions open the same kind of Helpshift screen.
                Support.showFAQSection(
                    it as MainActivity, ctaDestination, AppSession.hsConfig
                )
            }

            "helpshift_article" -> activity?.let {
                // Here ctaDestination identifies the single FAQ to open.
                Support.showSingleFAQ(
                    it as MainActivity, ctaDestination, AppSession.hsConfig
                )
            }

            "native" -> {
                // "bills" and "more_help" show the bottom navigation bar again because
                // onViewCreated hid it. "service_status" does the same back-stack check as
                // navigateBack, but falls back to a forward action to the status screen.
                when (ctaDestination) {
                    "service_status" -> {
                        // if the statusFragment exists in the backstack, pop back to it,
                        // otherwise navigate to the status screen
                        val isStatusFragmentInBackStack =
                            navController.currentBackStack.value.any { it.destination.label == "StatusFragment" }
                        if (isStatusFragmentInBackStack) {
                            navController.popBackStack(R.id.statusFragment, false)
                        } else {
                            navController.navigate(
                                R.id.action_diagnosticResultsFragment_to_statusFragment,
                                null,
                                null
                            )
                        }
                    }
                    "bills" -> {
                        (activity as MainActivity).showNavigationBar()
                        // Navigates by destination id instead of an action, with null args and
                        // options.
                        navController.navigate(
                            R.id.billsFragment,
                            null,
                            null
                        )
                    }
                    "more_help" -> {
                        (activity as MainActivity).showNavigationBar()
                        navController.navigate(
                            R.id.helpFragment,
                            null,
                            null
                        )
                    }
                }
            }

            "browser" -> IntentUtils.launchViewIntent(activity, ctaDestination)

            "webview" -> listener.openWebpage(ctaDestination)

            "helpshift_section" -> activity?.let {
                Support.showFAQSection(
                    it as MainActivity, ctaDestination, AppSession.hsConfig
                )
            }
        }
    }

    /**
     * Each banner ([Header]) will display a background color, a text and a color. Icon is optional
     */
    private fun renderBanner(header: Header?) {
        // The banner background is recolored only when it is a ShapeDrawable or a
        // GradientDrawable; any other drawable keeps its own color.
        val bannerBackground = resultsCardBanner.background
        header?.let {
            if (bannerBackground is ShapeDrawable) {
                // An unparseable bgColor throws here, and the catch in onViewCreated replaces the
                // whole card with the error dialog.
                bannerBackground.paint.color = Color.parseColor(header.bgColor)
            } else if (bannerBackground is GradientDrawable) {
                bannerBackground.setColor(Color.parseColor(header.bgColor))
            }
            resultsCardBanner.visibility = View.VISIBLE

            // An icon name missing from iconMap leaves the layout's default image in place.
            iconMap[header.icon]?.let { icon ->
                resultsCardBannerIcon.setImageResource(icon)
            }

            resultsCardBannerStatus.text = header.title

            resultsCardBannerStatus.setTextColor(
                Color.parseColor(header.textColor)
            )
        } ?: run {
            // A null header hides the banner entirely; the body is still rendered below.
            resultsCardBanner.visibility = View.GONE
        }
    }

    /**
     * Adds a view to the results card body for each supported component type; other types are
     * ignored
     */
    private fun renderBody(component: List<Component>) {
        // Clears earlier children so the components are not added twice. This also removes any
        // chat card already in the body.
        resultsCardBody.removeAllViews()
        // Components are appended in list order, so the order of the config's body list is the
        // order on screen.
        component.forEach { body ->
            when (body.type) {
                "image" -> {
                    // Image components without a url are skipped. Glide loads into the inner
                    // cardImage, and clearOnDetach releases the request when the view detaches.
                    body.url?.let { url ->
                        val diagnosticImageView = DiagnosticsImageView(requireContext()).apply {
                            setPadding(
                                0,
                                0,
                                0,
                                resources.getDimensionPixelOffset(R.dimen.spacing_single)
                            )
                            clipToPadding = false
                            clipChildren = false
                        }
                        Glide.with(diagnosticImageView)
                            .load(url)
                            .into(diagnosticImageView.findViewById<ImageView>(R.id.cardImage))
                            .clearOnDetach()
                        resultsCardBody.addView(diagnosticImageView)
                    }
                }

                "info_text" -> {
                    // Info text needs a description to be added at all; the title is optional.
                    body.description?.let { description ->
                        val infoTextView = DiagnosticsInfoTextView(requireContext()).apply {
                            clipToPadding = false
                            clipChildren = false
                            // A null, empty or whitespace-only title hides the title view. isBlank
                            // is also true for an empty string, so it alone covers both checks.
                            body.title?.let { title ->
                                if (title.isEmpty() || title.isBlank()) {
                                    findViewById<TextView>(R.id.infoTextTitle).visibility = View.GONE
                                } else {
                                    findViewById<TextView>(R.id.infoTextTitle).text = title
                                }
                            } ?: run {
                                findViewById<TextView>(R.id.infoTextTitle).visibility = View.GONE
                            }
                            findViewById<TextView>(R.id.infoTextPara).text = description
                        }
                        resultsCardBody.addView(infoTextView)
                    }
                }

                "heading" -> {
                    // The subtitle view is added even when text is null. It then keeps the
                    // layout's default padding and text.
                    val diagnosticsSubtitleView = DiagnosticsSubtitleView(requireContext())
                        .run {
                            body.text?.let {
                                this.setPadding(
                                    resources.getDimensionPixelOffset(R.dimen.spacing_double),
                                    0,
                                    resources.getDimensionPixelOffset(R.dimen.spacing_double),
                                    resources.getDimensionPixelOffset(R.dimen.spacing_double)
                                )
                                clipToPadding = false
                                clipChildren = false
                                this.findViewById<TextView>(R.id.bannerSubtitle).text = it
                            }
                            this
                        }
                    resultsCardBody.addView(diagnosticsSubtitleView)
                }

                "bullet_list" -> {
                    // An item is drawn only when it has both an icon and text and getResId
                    // resolves the icon; other items are skipped. index is the position in items,
                    // not among the views added. So if item 0 is skipped, the first bullet
                    // actually drawn still gets spacing_double top padding.
                    body.items?.forEachIndexed { index, diagnosticsSimpleListItem ->
                        val bulletView = DiagnosticsBulletView(requireContext())
                        val icon = diagnosticsSimpleListItem.icon
                        val text = diagnosticsSimpleListItem.text
                        if (icon != null && text != null) {
                            icon.getResId()?.let { drawable ->
                                val verticalPadding = if (index == 0) {
                                    0
                                } else {
                                    resources
                                        .getDimensionPixelOffset(R.dimen.spacing_double)
                                }
                                bulletView.apply {
                                    setPadding(
                                        resources
                                            .getDimensionPixelOffset(R.dimen.spacing_double),
                                        verticalPadding,
                                        resources
                                            .getDimensionPixelOffset(R.dimen.spacing_double),
                                        0
                                    )
                                    clipToPadding = false
                                    clipChildren = false
                                    this.findViewById<ImageView>(R.id.bulletItemIcon)
                                        .setImageResource(drawable)
                                    findViewById<TextView>(R.id.bulletItemText).text = text
                                }
                                resultsCardBody.addView(bulletView)
                            }
                        }
                    }
                }

                "hr" -> {
                    // The divider spans the card width, with spacing_double margins on all four
                    // sides.
                    resultsCardBody.addView(
                        DividerView(requireContext()).also { divider ->
                            divider.layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            ).also {
                                it.setMargins(
                                    resources.getDimensionPixelSize(R.dimen.spacing_double),
                                    resources.getDimensionPixelSize(R.dimen.spacing_double),
                                    resources.getDimensionPixelSize(R.dimen.spacing_double),
                                    resources.getDimensionPixelSize(R.dimen.spacing_double)
                                )
                            }
                        }
                    )
                }

                "secondary_cta" -> {
                    val ctaText = body.text
                    val ctaDestination = body.location
                    val ctaAction = body.action
                    // Added only when text and action are both present. The destination is
                    // captured as it is and passed to navigateToDestination on tap.
                    if (ctaText != null && ctaAction != null) {
                        resultsCardBody.addView(
                            SecondaryCtaView(context)
                                .also { secondaryCtaView ->
                                    val listener = ctaListener
                                    secondaryCtaView.apply {
                                        clipToPadding = false
                                        clipChildren = false
                                        findViewById<TextView>(
                                            R.id.secondaryCtaText
                                        ).text = ctaText
                                        findViewById<TextView>(R.id.secondaryCtaText)
                                            .setOnClickListener {
                                                listener.onCtaButtonTapped(
                                                    ctaDestination,
                                                    ctaAction
                                                )
                                            }
                                    }

                                }
                        )
                    }
                }

                "primary_cta" -> {
                    val ctaText = body.text
                    val ctaDestination = body.location
                    val ctaAction = body.action
                    // Same rule as the secondary CTA: text and action must both be present. The
                    // primary button is then placed between two SpaceView spacers.
                    if (ctaText != null && ctaAction != null) {
                        val primaryCtaView = PrimaryCtaView(requireContext())
                            .also { ctaView ->
                                val listener = ctaListener
                                ctaView.apply {
                                    clipToPadding = false
                                    clipChildren = false
                                    findViewById<Button>(R.id.ctaPrimaryButton).text = ctaText
                                    findViewById<Button>(R.id.ctaPrimaryButton)
                                        .setOnClickListener {
                                            listener.onCtaButtonTapped(
                                                ctaDestination,
                                                ctaAction
                                            )
                                        }
                                }
                            }
                        resultsCardBody.addView(
                            SpaceView(requireContext())
                        )
                        resultsCardBody.addView(primaryCtaView)
                        resultsCardBody.addView(
                            SpaceView(requireContext())
                        )
                    }
                }

                "carousel" -> {
                    // The view is created even when items is null. It is added only when items is
                    // non-null and the fragment has an activity.
                    val carouselView = DiagnosticCarouselView(requireContext())
                    body.items?.let { carouselItems ->
                        activity?.let { mainActivity ->
                            val listener = carouselListener
                            carouselView.apply {
                                // itemCount drives the badge and bridge setup below. Example: six
                                // items make badge 4 read "6", and bridge 3 is drawn with
                                // renderBridgeUnfocused using bridgeDimmed set to true.
                                itemCount = carouselItems.size
                                setPadding(
                                    0,
                                    resources
                                        .getDimensionPixelOffset(R.dimen.spacing_double),
                                    0,
                                    0
                                )
                                clipToPadding = false
                                clipChildren = false
                                this.listener = listener
                                // The pager adapter gets the activity's supportFragmentManager,
                                // the items and the carousel view itself.
                                findViewById<DynamicHeightViewPager>(R.id.carouselViewpager).adapter =
                                    CarouselPagerAdapter(
                                        mainActivity.supportFragmentManager,
                                        carouselItems,
                                        carouselView
                                    )
                                // more than four items: the last badge shows the total count
                                if (itemCount > 4) {
                                    bridgeDimmed = true
                                    findViewById<TextView>(R.id.carouselBadge4).text =
                                        itemCount.toString()
                                    findViewById<View>(R.id.carouselBadgeBridge3).renderBridgeUnfocused(
                                        bridgeDimmed
                                    )
                                }
                                // hide the badges and bridges beyond the number of items
                                when (itemCount) {
                                    1 -> {
                                        findViewById<View>(R.id.carouselBadgeBridge1).visibility = View.GONE
                                        findViewById<TextView>(R.id.carouselBadge2).visibility = View.GONE
                                        findViewById<View>(R.id.carouselBadgeBridge2).visibility = View.GONE
                                        findViewById<TextView>(R.id.carouselBadge3).visibility = View.GONE
                                        findViewById<View>(R.id.carouselBadgeBridge3).visibility = View.GONE
                                        findViewById<TextView>(R.id.carouselBadge4).visibility = View.GONE
                                    }
                                    // Example: two items keep badges 1 and 2 and the bridge
                                    // between them. Bridge 2, badge 3, bridge 3 and badge 4 are
                                    // hidden.
                                    2 -> {
                                        findViewById<View>(R.id.carouselBadgeBridge2).visibility = View.GONE
                                        findViewById<TextView>(R.id.carouselBadge3).visibility = View.GONE
                                        findViewById<View>(R.id.carouselBadgeBridge3).visibility = View.GONE
                                        findViewById<TextView>(R.id.carouselBadge4).visibility = View.GONE
                                    }
                                    3 -> {
                                        findViewById<View>(R.id.carouselBadgeBridge3).visibility = View.GONE
                                        findViewById<TextView>(R.id.carouselBadge4).visibility = View.GONE
                                    }
                                    else -> {
                                        // Any count outside 1 to 3, including four or more,
                                        // explicitly shows the fourth badge and the third bridge.
                                        findViewById<View>(R.id.carouselBadgeBridge3).visibility = View.VISIBLE
                                        findViewById<TextView>(R.id.carouselBadge4).visibility = View.VISIBLE
                                    }
                                }
                            }
                            // The page change listener is attached after the badges are
                            // configured. It receives the carousel view itself.
                            resultsCardBody.addView(
                                carouselView.also { diagnosticCarouselView ->
                                    diagnosticCarouselView.findViewById<DynamicHeightViewPager>(
                                        R.id.carouselViewpager
                                    ).addOnPageChangeListener(
                                        DiagnosticCarouselPageListener(diagnosticCarouselView)
                                    )
                                }
                            )
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * The card is built only when consume() returns true. A false or null result adds nothing.
     */
    private fun setChatCardVisibility(showChatCard: DataEvent<Boolean>) {
        if (showChatCard.consume() == true) {
            createChatCardView()
        }
    }

    /**
     * Inflates view_chat_option and appends it as the last child of resultsCardBody. Tapping the
     * viewChat container first logs the chat event with productType, or an empty string when there
     * is none. It then starts EvdeDexActivity with the diagnostic results screen parameter.
     */
    private fun createChatCardView() {
        val chatButton = resultsCardBody.inflate(
            R.layout.view_chat_option
        ).also { chatCardView ->
            resultsCardBody.addView(chatCardView)
        }
        chatButton.findViewById<ConstraintLayout>(R.id.viewChat).setOnClickListener {
            diagnosticResultsViewModel.logChat(productType().orEmpty())
            startActivity(
                EvdeDexActivity.buildIntent(requireContext(), ChatAccessScreens.DIAGNOSTIC_RESULTS_SCREEN.paramName)
            )
        }
    }

    /**
     * Logs on every call but shows the dialog only when none is flagged as showing. The flag is
     * set before show, so a second call in the meantime returns without showing.
     */
    private fun showErrorDialog(dialog: DialogFragment) {
        Logger.e("Showing main activity error dialog")
        if (!isErrorDialogShowing) {
            isErrorDialogShowing = true
            activity?.supportFragmentManager?.let { manager ->
                dialog.show(manager, "ErrorDialog")
            }
        }
    }

    /**
     * Compared case-insensitively with the header title to choose the unknown-result analytics
     * format.
     */
    companion object {
        private const val UNKNOWN_ISSUE = "unknown"
    }
}
