/*
 * Each override runs the platform's own handling first and only then forwards to a lambda, so the
 * WebView's default behaviour is kept whatever the fragment does.
 */
package web

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import java.net.URI

/**
 * The web container's WebView client: hands each page event to the fragment's callbacks, with the
 * page address as a java.net.URI. Events that arrive after the fragment has left its activity are
 * dropped.
 */
class WebContainerWebViewClient(
    private val onPageStarted: (WebView, URI?, Bitmap?) -> Unit,
    private val shouldOverrideUrlLoading: (WebView, URI) -> Boolean,
    private val onPageFinished: (WebView, URI?) -> Unit,
    private val onReceivedError: (WebView, URI?, WebResourceError) -> Unit,
    private val fragment: Fragment
) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        if (fragment.isAdded) onPageStarted(view, parseUri(url), favicon)
    }

    /**
     * False, so the WebView loads the page itself, when the fragment is gone or the address can't
     * be parsed; otherwise the callback decides.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        fragment.isAdded && parseUri(request.url.toString())?.let { shouldOverrideUrlLoading(view, it) } == true

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (fragment.isAdded) onPageFinished(view, parseUri(url))
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        if (fragment.isAdded) onReceivedError(view, parseUri(request.url.toString()), error)
    }

    /**
     * A malformed address, e.g. one containing a space, makes URI.create throw
     * IllegalArgumentException; it becomes null, which the other callbacks pass on as is.
     */
    private fun parseUri(url: String?): URI? =
        url?.let { try { URI.create(it) } catch (e: IllegalArgumentException) { null } }
}
