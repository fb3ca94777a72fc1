/*
 * Shows a help page for the current device in an in-app WebView, with a URL built from the phone's
 * model name with its spaces removed. onActivityCreated tints the status bar and toolbar, logs
 * analytics, sets launchCount on the app instance to zero and wires the back button. It then calls
 * setupWebView before loadUrl, so JavaScript and the custom client are in place for the first
 * load. The client counts loads in progress to show or hide the activity's loading dialog, and
 * makes the WebView visible when loading ends or fails.
 */
package com.jalvador.converged.ui.help

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.ui.mainactivity.MainActivity
import analytics.events.AnalyticsTracker
import kotlin.math.max

class DeviceHelpFragment : Fragment() {

    /**
     * Set in onActivityCreated before the back button listener that reads it is attached.
     */
    lateinit var navController: NavController

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        context?.let { currentContext ->
            activity?.window?.apply {
                statusBarColor = currentContext.getColor(R.color.purple_top_right)
            }
        }

        // The !! throws if the fragment has no view or the layout lacks
        // feedbackWebViewFragmentScreen; findNavController walks up from that view to the
        // controller that hosts it.
        navController = Navigation.findNavController(view?.findViewById<View>(R.id.feedbackWebViewFragmentScreen)!!)

        AnalyticsTracker.logDynatraceAction("help.devicehelp", null)

        val model = Build.MODEL
        val pattern = " "
        val replacement = ""
        val ignoreCase = true
        // For example, a model of "Pixel 7 Pro" becomes "Pixel7Pro", which is appended straight
        // onto the base help URL string, before the fixed utm parameters.
        val modelWithNoSpaces = model.replace(oldValue = pattern, newValue = replacement, ignoreCase = ignoreCase)
        val deviceHelp = getString(R.string.url_external_device_help) + modelWithNoSpaces + "&utm_source=convergedapp&utm_medium=vm_app"
        val externalLinkTitle = getString(R.string.device_help)
        AnalyticsTracker.logLinkClick("internal_link", deviceHelp, externalLinkTitle, null)

        val state = JalvaDorApp.instance
        state.launchCount = 0

        context?.resources?.let {
            val backButton = view?.findViewById<ImageButton>(R.id.backButton)
            // The pressed state and the empty fallback state both map to white, so the back arrow
            // does not change colour when pressed.
            val colorStateList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                    intArrayOf(it.getColor(R.color.white, context?.theme),
                    it.getColor(R.color.white, context?.theme)))
            backButton?.setImageTintList(colorStateList)
            view?.findViewById<View>(R.id.toolbarBackground)?.setBackgroundColor(it.getColor(R.color.medium_purple, context?.theme))
            view?.findViewById<TextView>(R.id.pageTitle)?.setTextColor(it.getColor(R.color.white, context?.theme))
        }

        view?.findViewById<TextView>(R.id.pageTitle)?.text = getString(R.string.device_help)
        view?.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            // From the loading screen, go to the home screen instead of popping the back stack
            if(navController.previousBackStackEntry?.destination?.label == "LoadingFragment") {
                navController.navigate(R.id.action_deviceHelpFragment_to_mobileHomeFragment, null, null)
            } else {
                navController.popBackStack()
            }
        }

        setupWebView()
        view?.findViewById<WebView>(R.id.webbyView)?.loadUrl(deviceHelp)
    }

    private fun setupWebView() {
        view?.findViewById<WebView>(R.id.webbyView)?.settings?.javaScriptEnabled = true
        view?.findViewById<WebView>(R.id.webbyView)?.webViewClient = object: WebViewClient() {

            // Number of page loads in progress; the loading dialog is hidden when it drops to zero
            private var loading = 0

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The pre-decrement means only the finish that takes the count from 1 to 0 hides
                // the dialog; a count of 2 drops to 1 and the dialog stays up.
                if (--loading == 0) {
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    view?.visibility = View.VISIBLE
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                (activity as? MainActivity)?.showLoadingDialog(true)
                // max keeps a count already raised by shouldOverrideUrlLoading, and lifts a zero
                // count to 1 for loads started by loadUrl directly, such as the first page.
                loading = max(loading, 1)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // An error clears the whole count, so the dialog is hidden and the page shown even
                // when other loads were still counted.
                loading = 0
                (activity as? MainActivity)?.showLoadingDialog(false)
                view.visibility = View.VISIBLE
                AnalyticsTracker.logWebviewError(
                    "WebViewFragment", error.errorCode, error.description.toString(), request.url.toString()
                )
            }

            // Each intercepted navigation is counted and then loaded in this same WebView;
            // returning true stops the WebView from handling the URL itself.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                loading++
                view?.loadUrl(request?.url.toString())
                return true
            }
        }
    }

    /**
     * Inflates the webview layout whose views onActivityCreated and setupWebView look up by ID.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }
}
