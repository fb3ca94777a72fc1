/*
 * Shows the web page named in the navigation arguments inside a WebView, with a toolbar title that
 * follows the WebView's back history. A custom web view client shows a progress bar while pages
 * load, reports load errors through the action reporter, and decides for each URL whether the
 * WebView loads it or it is handed off. App-scheme deep links go to the navigation graph, while
 * links flagged openExternal or pointing to PDFs open through a view intent. Back presses walk the
 * WebView history before popping the fragment.
 */
package com.jalvador.converged.webcontainer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.MimeTypeMap
import androidx.activity.addCallback
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.evdedex.lpdatepicker.UriLinks
import com.jalvador.android.youraccount.R
import com.jalvador.converged.JalvaDorApp
import com.jalvador.converged.analytics.Analytics
import com.jalvador.converged.analytics.trackDeepLink
import com.jalvador.converged.databinding.WebContainerFragmentBinding
import com.jalvador.converged.tracking.trackModifyTouchAction
import com.jalvador.converged.util.viewBinding
import logging.Logger
import org.koin.android.ext.android.inject
import useraction.ActionReporter
import web.WebContainerFragmentArgs
import web.WebContainerWebViewClient

class WebContainerFragment : Fragment(R.layout.web_container_fragment) {

    private val navArgs by navArgs<WebContainerFragmentArgs>()
    private val toaster by inject<ActionReporter>()
    private val analytics by inject<Analytics>()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Before any page has loaded there is no history, so the default help title is shown
        // first.
        updateTitle(true)
        binding.headerBinding.primary.setNavigationOnClickListener {
            toaster.trackModifyTouchAction("Help and Support Back")
            activity?.onBackPressed()
        }

        // Each page start shows the progress bar and recomputes the title, so the title switches
        // to the argument title once the WebView can go back.
        binding.webView.webViewClient = WebContainerWebViewClient(
            onPageStarted = { webView, _, _ ->
                binding.progressBar.visibility = View.VISIBLE
                updateTitle(!webView.canGoBack())
            },
            shouldOverrideUrlLoading = { _, uri ->
                when {
                    // Deep links are tracked and then routed through the navigation graph; if
                    // navigate throws because no destination matches, the link goes to a view
                    // intent instead. Returning true stops the WebView from loading it.
                    uri.scheme == "vmconvapp" -> {
                        analytics.trackDeepLink(uri)
                        try {
                            findNavController().navigate(uri.toString().toUri())
                        } catch (t: Exception) {
                            startActivity(UriLinks.viewIntent(uri.toString().toUri()))
                        }
                        true
                    }
                    // The query is turned into a map, so a repeated key keeps its last value. For
                    // example, "?a=1&openExternal" maps openExternal to "", which counts as set,
                    // and "openExternal=TRUE" matches after lowercasing. A missing query or key
                    // gives null, which fails this check.
                    uri.query?.split("&")?.associate { param ->
                        // A parameter without "=" is a bare flag with an empty value
                        param.indexOf("=").let {
                            // Splitting at the first "=" keeps later ones in the value, so "x=a=b"
                            // gives x to "a=b".
                            if (it < 0) param to "" else param.substring(0, it) to param.substring(it + 1)
                        }
                    }
                        ?.get("openExternal")?.lowercase()
                        .let { it == "1" || it == "true" || it == "" } -> {
                        startActivity(UriLinks.viewIntent(uri.toString().toUri()))
                        true
                    }
                    // PDF links are opened outside the WebView
                    MimeTypeMap.getFileExtensionFromUrl(uri.toString())
                        ?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) } == "application/pdf" -> {
                        startActivity(UriLinks.viewIntent(uri.toString().toUri()))
                        true
                    }
                    else -> false

                }
            },
            onPageFinished = { _, _ ->
                binding.progressBar.visibility = View.GONE
            },
            onReceivedError = { _, uri, error ->
                toaster.reportError(
                    mapOf(
                        "error" to String.format(
                            JalvaDorApp.instance.getString(R.string.webview_error_msg_fmt),
                            uri.toString(),
                            error.errorCode,
                            error.description.toString()
                        )
                    ).toString(),
                    0
                )
            },
            fragment = this
        )
        // Both settings are applied before loadUrl, so they cover the first page.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true

        // Registered with the view's lifecycle, so the callback goes away with the view and never
        // touches a destroyed binding.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                findNavController().popBackStack()
            }
        }

        Logger.log("Loading url ${navArgs.url}")
        binding.webView.loadUrl(navArgs.url)
    }

    /**
     * Update Toolbar Title based on the WebView BackHistory state
     * @param backHistoryEmpty - True if there is no Back History
     */
    private fun updateTitle(backHistoryEmpty: Boolean) {
        // The title from the arguments is used only when there is back history; otherwise it is
        // null and the default title is used.
        val title = navArgs.title?.takeIf { !backHistoryEmpty }

        binding.headerBinding.secondary.text = title ?: getString(R.string.new_help_title)
    }

    private val binding by viewBinding(WebContainerFragmentBinding::bind)
}
