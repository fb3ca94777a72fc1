/*
 * Shows one bill in an embedded WebView by handing its URL to an online document viewer, with a
 * back arrow and a download button. When the activity is created, the navigation arguments supply
 * the bill URL and date. setUpUI hides the host's navigation bar, fills in the title and the click
 * handlers, then calls setUpWebView, which installs a client whose callbacks show or hide the
 * progress spinner and log load errors. The viewer page is loaded only after that, so the first
 * load already reports to the client. Links followed inside the page are reloaded in the same
 * WebView.
 */
package com.jalvador.converged.ui.bills.cable.display

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.jalvador.android.youraccount.R
import com.jalvador.converged.ui.mainactivity.MainActivity
import com.jalvador.converged.util.PDFUtils
import com.jalvador.converged.util.formatLongToShortDate
import com.jalvador.converged.util.gone
import com.jalvador.converged.util.visible
import analytics.events.AnalyticsTracker

class BillDisplayFragment : Fragment() {
    /**
     * Read lazily from the fragment's arguments bundle through BillDisplayFragmentArgs.fromBundle,
     * so a missing or null billDate or url makes the first access throw.
     */
    private val args: BillDisplayFragmentArgs by navArgs()

    companion object {
        // Prefix for the document viewer. The bill URL is percent-encoded before it is appended,
        // so its own ? and & characters cannot split this query string.
        const val DOCS_GOOGLE = "https://docs.google.com/gview?embedded=true&url="
    }

    /**
     * Needs the inflated view, because every lookup goes through requireView. The cast throws if
     * the host activity is not MainActivity.
     */
    private fun setUpUI(url: String) {
        (activity as MainActivity).hideNavigationBar()
        // The bill date is parsed with a UTC timestamp pattern and shown with a month-and-year
        // pattern.
        requireView().findViewById<TextView>(R.id.textTitle).text =
            args.billDate.formatLongToShortDate("yyyy-MM-dd'T'HH:mm:ss'Z'", " MMM yyy", true)
        requireView().findViewById<ImageView>(R.id.backArrow).setOnClickListener {
            findNavController().navigateUp()
        }
        requireView().findViewById<ImageView>(R.id.imageDownload).setOnClickListener {
            // Each tap logs the click, with the raw bill URL and the previous bills label, before
            // the download starts.
            AnalyticsTracker.logLinkClick("download_link", url, getString(R.string.previous_bills), "PDF")
            // The download runs in the fragment's lifecycleScope, so it is cancelled when the
            // fragment is destroyed.
            PDFUtils.downloadAndOpenPdf(
                lifecycleScope,
                requireView().findViewById<ImageView>(R.id.backArrow).context,
                url
            )
        }
        // Runs last, so the client is in place before onActivityCreated starts the first load.
        setUpWebView()
    }

    private fun setUpWebView() {
        requireView().findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.webView).settings.setSupportZoom(true)

        requireView().findViewById<WebView>(R.id.webView).webViewClient = object : WebViewClient() {
            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Reaches the spinner through the fragment's nullable view, so a callback that
                // arrives after the view is destroyed does nothing instead of throwing.
                this@BillDisplayFragment.view?.findViewById<ProgressBar>(R.id.progress)?.gone()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Runs at every page start, including the reloads issued by
                // shouldOverrideUrlLoading.
                this@BillDisplayFragment.view?.findViewById<ProgressBar>(R.id.progress)?.visible()
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // Hides the spinner so that a failed load does not leave it showing. The error
                // code, its description and the failing request URL are then logged under this
                // fragment's name.
                this@BillDisplayFragment.view?.findViewById<ProgressBar>(R.id.progress)?.gone()
                AnalyticsTracker.logWebviewError(
                    "BillDisplayFragment",
                    error.errorCode,
                    error.description.toString(),
                    request.url.toString()
                )
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Each navigation is loaded into this same WebView. Returning true stops the
                // default handling, so followed links stay on this screen.
                this@BillDisplayFragment.view?.findViewById<WebView>(R.id.webView)?.loadUrl(
                    request?.url.toString()
                )
                return true
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val url = args.url
        setUpUI(url)
        // The download button keeps the raw URL, while the WebView gets the encoded one. For
        // example, a URL ending in b.pdf?id=1 is appended as b.pdf%3Fid%3D1.
        requireView().findViewById<WebView>(R.id.webView).loadUrl(DOCS_GOOGLE + Uri.encode(url))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bill_display, container, false)
    }
}
