/*
 * Shows a web page under a coloured title bar, reading the title, url, colours, JavaScript flag
 * and top spacing from the fragment arguments. onCreateView inflates the binding and raises its
 * elevation. onViewCreated then styles the bar, wires back navigation, configures and loads the
 * WebView, and shifts its top by the requested dp. The client from configureWebView keeps a
 * pendingLoads counter across its callbacks, keeping the loader up until the tracked loads finish,
 * and swaps the page for a retry panel when a main-frame load fails.
 */
package com.jalvador.dev.virginmobile.ui.common

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.jalvador.android.youraccount.R
import com.jalvador.dev.virginmobile.ViewIds
import com.jalvador.dev.virginmobile.data.enumtype.MAViewElevation
import com.jalvador.dev.virginmobile.databinding.FragmentWebviewWithNavBinding
import com.jalvador.dev.virginmobile.views.VMButton
import com.jalvador.dev.virginmobile.views.VMTextView
import kotlin.math.max

class WebviewWithNavFragment : Fragment() {

    private lateinit var binding: FragmentWebviewWithNavBinding
    private var webViewUrl: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview_with_nav, container, false)
        ViewCompat.setElevation(binding.root, MAViewElevation.SecondLayer.value)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Nothing is set up when arguments are missing or the fragment has no context; the view
        // then stays as inflated.
        val args = arguments?.let { WebviewWithNavArgs.fromBundle(it) }
        val context = context
        if (args != null && context != null) {
            binding.title = args.title
            webViewUrl = args.url

            //Setup title bar colors
            val backColor = ContextCompat.getColor(context, args.backgroundColorRes)
            val foreColor = ContextCompat.getColor(context, args.foregroundColorRes)
            binding.webviewTitleBar.titleBackground.setBackgroundColor(backColor)
            // The back arrow and title take the foreground colour, while the nav icon is tinted
            // with the background colour.
            binding.webviewTitleBar.titleBackground.findViewById<ImageView>(ViewIds.back_button_image).setColorFilter(foreColor)
            binding.webviewTitleBar.titleBackground.findViewById<VMTextView>(ViewIds.title_tv).setTextColor(foreColor)
            binding.webviewNavBar.navIcon.setColorFilter(backColor)

            //Initialize back navigation
            binding.webviewTitleBar.titleBackground.findViewById<RelativeLayout>(ViewIds.back_button)?.let {
                it.setOnClickListener { getNavController().d() }
            }

            //Configure the webview
            val webView = this.view?.findViewById<WebView>(ViewIds.webview_webview)
            if (webView != null) {
                // The client is installed before loadUrl so the first page's callbacks already
                // drive the loader and the error panel.
                configureWebView(webView)
                webView.settings.javaScriptEnabled = args.javaScriptEnabled
                webView.settings.useWideViewPort = true
                webView.settings.loadWithOverviewMode = true
                // Caching is turned off only on SDK levels above O_MR1, that is API 28 and later;
                // older levels keep the default cache mode.
                if (Build.VERSION_CODES.O_MR1 < Build.VERSION.SDK_INT) {
                    webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
                }
                webView.loadUrl(webViewUrl)

                //Align top according to the args passed
                val topSpace = args.topSpaceDp
                // Zero or negative spacing leaves the layout untouched.
                if (0 < topSpace) {
                    this.view?.findViewById<ConstraintLayout>(ViewIds.webview_constraints)?.let {
                        // Converts dp to pixels using the screen density, e.g. 16 dp at density
                        // 2.0 gives 32.0, which toInt truncates to 32.
                        val dp = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            topSpace.toFloat(),
                            it.resources.displayMetrics
                        )
                        ConstraintSet().let { set ->
                            set.a(it)
                            set.a(R.id.webview_top_space, dp.toInt())
                            set.b(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Configure the client of the webview
     */
    private fun configureWebView(webView: WebView) {
        webView.webViewClient = object : WebViewClient() {

            // Counts loads started but not yet finished; every callback below shares it, and a
            // main-frame error resets it to 0.
            private var pendingLoads = 0

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Sub-resource failures leave the page as it is.
                if (request?.isForMainFrame == false) return
                //If an error occurred, show a button to try again and stop webloading indicator
                pendingLoads = 0
                // With the counter just cleared, any tracked loads are abandoned; the page stays
                // hidden behind the error panel until a later load finishes with the counter back
                // at 0.
                view?.visibility = View.INVISIBLE
                this@WebviewWithNavFragment.view
                    ?.findViewById<ContentLoadingProgressBar>(ViewIds.webview_loader)?.visibility = View.GONE
                val errorButton = this@WebviewWithNavFragment.view
                    ?.findViewById<VMButton>(ViewIds.webview_error_button)
                errorButton?.text = this@WebviewWithNavFragment.getString(R.string.common_try_again)
                this@WebviewWithNavFragment.view
                    ?.findViewById<ContentLoadingProgressBar>(ViewIds.webview_error_button_loader)?.visibility = View.GONE
                this@WebviewWithNavFragment.view
                    ?.findViewById<ConstraintLayout>(ViewIds.webview_error)?.visibility = View.VISIBLE
                // Retry blanks the button text, shows its small spinner and reloads the stored
                // webViewUrl; the panel only hides once a load finishes with the counter at 0.
                errorButton?.setOnClickListener {
                    this@WebviewWithNavFragment.view
                        ?.findViewById<VMButton>(ViewIds.webview_error_button)?.setText("")
                    this@WebviewWithNavFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(ViewIds.webview_error_button_loader)?.visibility =
                        View.VISIBLE
                    webView.loadUrl(webViewUrl)
                }
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Every in-page navigation is counted and loaded in this same WebView; returning
                // true tells WebView the host has handled it.
                pendingLoads++
                view?.loadUrl(request?.url.toString())
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // max lifts a count of 0 or below to 1, so the first page, which does not pass
                // through shouldOverrideUrlLoading, is still tracked; a count of 2 stays 2.
                pendingLoads = max(pendingLoads, 1)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Example: one overridden link sets the count to 1, onPageStarted keeps it at 1,
                // and this decrement makes it 0, so the loader and error panel hide and the page
                // shows.
                pendingLoads--

                //If this is the last page to load than stop indicator and display webview on end
                if (pendingLoads == 0) {
                    this@WebviewWithNavFragment.view
                        ?.findViewById<ContentLoadingProgressBar>(ViewIds.webview_loader)?.visibility = View.GONE
                    this@WebviewWithNavFragment.view
                        ?.findViewById<ConstraintLayout>(ViewIds.webview_error)?.visibility = View.GONE
                    view?.visibility = View.VISIBLE
                }
            }
        }
    }

    fun getNavController() = androidx.navigation.fragment.a_2.a(this)
}
