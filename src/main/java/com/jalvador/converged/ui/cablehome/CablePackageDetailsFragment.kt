/*
 * Shows a package details screen: a title and product image taken from navigation arguments, and a
 * WebView that loads the given URL inside a swipe-to-refresh layout. The WebViewClient shows the
 * host activity's loading dialog while a page loads and hides it when the page finishes or fails.
 * It logs errors to analytics and retries main-frame HTTP errors on URLs containing "_oomph" with
 * that marker removed. Other main-frame HTTP errors open an error dialog whose button navigates
 * up, and deep links and web links are passed to other activities with ACTION_VIEW.
 * Pull-to-refresh works only while the page is scrolled to the top, through a scroll listener
 * added in onStart and removed in onStop.
 */
package com.jalvador.converged.ui.cablehome

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.AEMErrorDialogFragment
import com.jalvador.converged.ui.mainactivity.MainActivity
import logging.Logger

class CablePackageDetailsFragment : Fragment(), ViewTreeObserver.OnScrollChangedListener {
    lateinit var navController: NavController
    private val args: CablePackageDetailsFragmentArgs by navArgs()
    /**
     * Set from serviceName in onViewCreated and read in onResume to pick the analytics screen
     * name.
     */
    private var screenTag: String? = null

    private fun setUpWebView() {
        // This runs before the first loadUrl in onViewCreated, so the client below receives that
        // page's events.
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).webViewClient =
            object : WebViewClient() {

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // Clears both indicators, whichever one the load started with.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing =
                        false
                    (activity as? MainActivity)?.showLoadingDialog(false)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    // When pull-to-refresh starts the load, its spinner is already showing, so the
                    // full-screen loading dialog is skipped.
                    if (!requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing) {
                        (activity as? MainActivity)?.showLoadingDialog(true)
                    }
                }

                // Handles network-level failures: it stops the indicators and logs the failure,
                // but unlike the HTTP handler it opens no error dialog.
                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    super.onReceivedError(view, request, error)
                    Logger.d("onReceivedError ${error.errorCode} ${error.description} ${request.url}")
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isRefreshing = false
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    AnalyticsTracker.logWebviewError("CablePackageDetailsFragment", error.errorCode, error.description.toString(), request.url.toString())
                }

                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    super.onReceivedHttpError(view, request, errorResponse)
                    Logger.d("onReceivedHttpError ${errorResponse?.statusCode} ${errorResponse?.reasonPhrase} ${request?.url}")
                    (activity as? MainActivity)?.showLoadingDialog(false)
                    // Analytics records every HTTP error, including subresources, because this
                    // runs before the main-frame check.
                    errorResponse?.let {
                        AnalyticsTracker.logWebviewError("CablePackageDetailsFragment", it.statusCode, it.reasonPhrase, request?.url.toString())
                    }
                    // Failed images, scripts and other subresources stop here. A null request goes
                    // past this check because null == false is false, and the null-url branch then
                    // shows the error dialog.
                    if (request?.isForMainFrame == false) return

                    request?.url?.toString()?.let { url ->
                        if (url.contains("_oomph")) {
                            // Retry the page without the "_oomph" marker
                            val retryUrl = url.replace("_oomph", "")
                            dialog?.dismiss()
                            Logger.d("Have another go with $retryUrl")
                            requireView().findViewById<WebView>(R.id.webView).loadUrl(retryUrl)
                        } else if (!url.contains(".js")) {
                            showWebViewErrorDialog()
                        }
                    } ?: run {
                        showWebViewErrorDialog()
                    }
                }

                // Returning true means the URL was handed off and the WebView does not load it.
                // Because every http or https link returns true, clicked web links open outside
                // the WebView.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    Logger.d("shouldOverrideUrlLoading ${request?.url}")
                    val uri = request?.url.toString()
                    // This is a substring match, so the converged_schema string matches anywhere
                    // in the URL, not only as a prefix.
                    if (uri.contains(getString(R.string.converged_schema))) {
                        Logger.d("Deeplink from web content received: $uri")
                        val intentMessage = Intent(Intent.ACTION_VIEW)
                        intentMessage.data = Uri.parse(uri)
                        startActivity(intentMessage)
                        return true
                    }
                    // Logs every navigation that is not a deep link, whether or not it is later
                    // opened outside the WebView.
                    if (args.isTv2) {
                        AnalyticsTracker.logLinkClick("internal_link", uri, "Manage_Stream", null)
                    }
                    if (request?.url.toString().startsWith("http://") || request?.url.toString().startsWith("https://")) {
                        startActivity(Intent(Intent.ACTION_VIEW, request?.url))
                        return true
                    }
                    return false
                }

                // String-based overload with the same steps. Here a null url is checked explicitly
                // before the scheme test.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    Logger.d("deprecated shouldOverrideUrlLoading $url")
                    val uri = url.toString()
                    if (uri.contains(getString(R.string.converged_schema))) {
                        Logger.d("Deeplink from web content received: $uri")
                        val intentMessage = Intent(Intent.ACTION_VIEW)
                        intentMessage.data = Uri.parse(uri)
                        startActivity(intentMessage)
                        return true
                    }
                    if (args.isTv2) {
                        AnalyticsTracker.logLinkClick("internal_link", uri, "Manage_Stream", null)
                    }
                    if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        return true
                    }
                    return false
                }
            }
    }

    /**
     * The dialog is created only while this is null and is never reset, so each fragment instance
     * creates the error dialog at most once.
     */
    private var dialog: AEMErrorDialogFragment? = null

    private fun showWebViewErrorDialog() {
        if (dialog == null) {
            // Passes whatever listener is stored at this moment; onViewCreated assigns it.
            dialog = AEMErrorDialogFragment.newInstance(dialogListener)
            parentFragmentManager.apply {
                dialog?.run {
                    // The dialog is shown on the parent fragment manager under the tag
                    // "ErrorDialog", with this fragment as its target and ERROR_DIALOG_FRAGMENT as
                    // the request code.
                    setTargetFragment(this@CablePackageDetailsFragment, ERROR_DIALOG_FRAGMENT)
                    show(this@apply, "ErrorDialog")
                }
            }
        }
    }

    private var dialogListener: AEMErrorDialogFragment.DialogListener? = null

    /**
     * Example: the type "TV" maps to "Cable_Product_TV" and "Phone" to "Cable_Product_Phone".
     * Null, "Broadband" and any other value map to "Cable_Product_Broadband".
     */
    private fun trackScreen(type: String?) {
        val screenName = when (type) {
            CablePackageDetailsFragment.PackageDetailsType.TV.type -> "Cable_Product_TV"
            CablePackageDetailsFragment.PackageDetailsType.PHONE.type -> "Cable_Product_Phone"
            else -> "Cable_Product_Broadband"
        }
        AnalyticsTracker.logFragmentScreen(screenName, this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cable_package_details, container, false)
    }

    /**
     * Detaches the WebView from the refresh layout, then clears its child views and destroys it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout)
                .removeView(requireView().findViewById<WebView>(R.id.webView))
        requireView().findViewById<WebView>(R.id.webView).removeAllViews()
        requireView().findViewById<WebView>(R.id.webView).destroy()
    }

    override fun onResume() {
        super.onResume()
        trackScreen(screenTag)
    }

    /**
     * Refresh is enabled only at scrollY 0; further down the page, a downward swipe scrolls the
     * content instead of reloading.
     */
    override fun onScrollChanged() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).isEnabled = requireView().findViewById<WebView>(R.id.webView).scrollY == 0
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so the listener is registered only while the fragment
        // is started.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).viewTreeObserver.addOnScrollChangedListener(this)
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).viewTreeObserver.removeOnScrollChangedListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog listener below uses this controller, while the back button looks up its own
        // controller through NavHostFragment.
        navController = Navigation.findNavController(requireView().findViewById(R.id.cableYourPackageDetailsScreen))
        screenTag = args.serviceName
        requireView().findViewById<TextView>(R.id.packageDetailsTitle).text = getString(R.string.package_details_title_fmt, args.serviceName)
        requireView().findViewById<ImageButton>(R.id.packageDetailsBack).setOnClickListener {
            NavHostFragment.findNavController(this).navigateUp()
        }

        requireView().findViewById<ImageView>(R.id.imageProduct).setImageResource(args.drawable)

        setUpWebView()
        Logger.d("Load url: ${args.url}")
        // The client from setUpWebView is already attached, so this first load drives the loading
        // dialog and error handling.
        requireView().findViewById<WebView>(R.id.webView).loadUrl(args.url)
        dialogListener = object : AEMErrorDialogFragment.DialogListener {
            override fun onDialogButtonClick() {
                navController.navigateUp()
            }
        }
        // A reload started here sets isRefreshing, so onPageStarted skips the loading dialog and
        // onPageFinished clears the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefreshLayout).setOnRefreshListener {
            requireView().findViewById<WebView>(R.id.webView).reload()
        }
    }

    /**
     * trackScreen compares these type strings with serviceName. BROADBAND is never compared
     * directly; it is reached through the else branch.
     */
    enum class PackageDetailsType(val type: String) {
        BROADBAND("Broadband"),
        TV("TV"),
        PHONE("Phone")
    }

    companion object {
        /**
         * The request code this fragment passes with setTargetFragment when it shows the error
         * dialog.
         */
        const val ERROR_DIALOG_FRAGMENT = 1
    }
}
