/*
 * Shows a web page in a WebView under a toolbar whose title and colours come from navigation
 * arguments, and sends PDF links through an embedded document viewer. onActivityCreated styles the
 * toolbar, wires the back button, installs the WebViewClient and only then loads the URL. The
 * client handles every navigation itself. It swaps a matching redirect URL for the main URL and
 * logs it, and it keeps a count of loads in flight that drives the activity's loading dialog. Load
 * errors hide the loader and are logged, and when the device is offline an OfflineDialogFragment
 * is shown whose primary button navigates up.
 */
package com.jalvador.converged.ui.feedback

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.ui.util.OfflineDialogFragment
import com.jalvador.converged.util.NetworkUtil
import kotlinx.android.synthetic.main.fragment_webview.*
import logging.Logger
import java.net.URLEncoder

/**
 * WebViewFragment capable of handling multiple types of urls including the ability to load
 * pdf page documents.
 */
class WebViewFragment : Fragment() {

    companion object {
        const val ERROR_DIALOG_FRAGMENT = 1
        const val DOCS_GOOGLE = "https://docs.google.com/gview?embedded=true&url="
    }

    private val args: WebViewFragmentArgs by navArgs()
    lateinit var navController: NavController
    private var dialog: OfflineDialogFragment? = null

    /**
     * Logs an internal link click only when redirectUrl contains the ecare redirect string
     * resource; a null redirectUrl skips logging.
     */
    private fun gaLinksEvent() {
        if (args.redirectUrl?.contains(getString(R.string.ecare_redirect_url)) == true) {
            val redirectUrl = getString(R.string.ecare_redirect_url)
            val viewMoreControls = getString(R.string.view_more_controls)

            AnalyticsTracker.logLinkClick(
                "internal_link",
                redirectUrl,
                viewMoreControls,
                null
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Set here, before any listener can fire, because both the back button and dialogListener
        // depend on navController being initialised.
        navController = Navigation.findNavController(feedbackWebViewFragmentScreen)
        // Colours are resource IDs passed as arguments, and the back tint uses the same colour for
        // the pressed and default states. All styling is skipped when there is no context.
        context?.resources?.let { resources ->
            backButton.imageTintList = ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(
                    resources.getColor(
                        args.backButtonColour,
                        context?.theme
                    ),
                    resources.getColor(args.backButtonColour, context?.theme)
                )
            )

            toolbarBackground
                .setBackgroundColor(
                    resources.getColor(
                        args.titleBackgroundColour,
                        context?.theme
                    )
                )
            pageTitle
                .setTextColor(resources.getColor(args.titleColour, context?.theme))
        }
        pageTitle.text = args.title

        // The close events are logged only when a redirect URL was passed; navigating up happens
        // either way.
        backButton.setOnClickListener {
            //check if arg is passed for Analytics tagging
            if (args.redirectUrl != null) {
                //close webview
                AnalyticsTracker.logDynatraceAction("ecare.webview.closed", null)
                AnalyticsTracker.logEvent("Mobile_close_webview")
            }
            navController.navigateUp()
        }
        // Matching ignores case, so "report.PDF" also counts. PDF URLs are encoded and appended to
        // the document viewer prefix, which renders the file.
        val isPdf = args.url.contains(".pdf", true)
        val urlToRender = when {
            isPdf -> DOCS_GOOGLE + URLEncoder.encode(args.url, "UTF-8")
            else -> args.url
        }
        // The client must be installed before loadUrl so that the first page already shows and
        // hides the loader.
        setupWebView()
        webbyView.loadUrl(urlToRender)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {

        webbyView.settings.javaScriptEnabled = true
        webbyView.settings.domStorageEnabled = true
        webbyView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?,
            ): Boolean {
                // This string overload counts every navigation, redirects included, unlike the
                // request overload below.
                running++
                if (url.toString() == args.redirectUrl) {
                    // A navigation to the redirect URL is logged and replaced by loading args.url.
                    // Both overloads always load the URL themselves and return true, so the
                    // WebView never follows a link on its own.
                    gaLinksEvent()
                    view?.loadUrl(args.url)
                    return true
                }
                view?.loadUrl(url.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?,
            ): Boolean {
                // Server redirects are not counted, so a link that redirects once still counts as
                // one load: 1 after the click, still 1 after the redirect.
                if (request?.isRedirect != true) running++
                if (request?.url.toString() == args.redirectUrl) {
                    gaLinksEvent()
                    view?.loadUrl(args.url)
                    return true
                }
                view?.loadUrl(request?.url.toString())
                return true
            }

            // This counts page loads in flight. Each overridden navigation that is not a server
            // redirect adds one, and
            // onPageStarted makes the count at least 1. For a single navigation: override gives 1,
            // start keeps 1, finish gives 0 and the loader is hidden.
            private var running = 0

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                (activity as? MainActivity)?.showLoadingDialog(true)
                // Loads started without an override, such as the first loadUrl, begin at 1. For
                // example, the count goes from 0 to 1 at start and back to 0 at finish.
                running = Math.max(running, 1)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The loader hides and the page appears only once the count reaches zero. With two
                // overridden navigations the count is 2, so the first finish leaves 1 and the
                // loader stays.
                if (--running == 0) {
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    view?.visibility = View.VISIBLE
                }
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError,
            ) {
                super.onReceivedError(view, request, error)
                Logger.log("onReceivedError: errorCode: ${error.errorCode}, error description: ${error.description}, request url: ${request.url}")
                // An error drops all pending counts and reveals the page at once, even if other
                // loads were still in flight.
                running = 0
                (activity as? MainActivity)?.showLoadingDialog(false)
                view.visibility = View.VISIBLE
                AnalyticsTracker.logWebviewError(
                    "WebViewFragment",
                    error.errorCode,
                    error.description.toString(),
                    request.url.toString()
                )

                // The dialog appears only when the device reports it is offline; other load errors
                // are logged and tracked but show nothing.
                context?.let {
                    if (!NetworkUtil.isOnline(it))
                        showWebViewErrorDialog()
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                // HTTP errors only hide the loader and log. Neither the count nor the WebView's
                // visibility is touched here.
                super.onReceivedHttpError(view, request, errorResponse)
                (activity as? MainActivity)?.showLoadingDialog(false)
                Logger.log("onReceivedHttpError, ${errorResponse?.statusCode}, ${errorResponse?.reasonPhrase}, ${request?.url}")
            }
        }
    }

    private fun showWebViewErrorDialog() {
        // This field is assigned here and never cleared, so repeated errors show at most one
        // offline dialog for this fragment's lifetime.
        if (dialog == null) {
            val activity = activity
            // The dialog is not shown when the activity is missing, finishing or destroyed, or
            // when the fragment is detached.
            if (activity != null && !activity.isFinishing && !activity.isDestroyed && !isDetached) {
                dialog = OfflineDialogFragment.newInstance(dialogListener)

                (parentFragmentManager ?: return).let {
                    // The target fragment and the ERROR_DIALOG_FRAGMENT request code link the
                    // dialog back to this fragment.
                    dialog?.setTargetFragment(this@WebViewFragment, ERROR_DIALOG_FRAGMENT)
                    dialog?.show(it, "ErrorDialog")
                }
            }
        }
    }

    /**
     * Uses navController from onActivityCreated; the dialog is only created after that runs, from
     * a load error.
     */
    private val dialogListener = object : OfflineDialogFragment.DialogListener {

        override fun onDialogPrimaryButtonClick() {
            navController.navigateUp()
        }
    }
}
