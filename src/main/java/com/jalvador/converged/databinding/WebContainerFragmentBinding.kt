/*
 * Binds a web page screen: a toolbar header with a second text line, a progress bar and the
 * WebView, all found under a LinearLayout root by the companion's bind.
 */
package com.jalvador.converged.databinding

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.viewbinding.ViewBinding
import com.jalvador.android.youraccount.R

/**
 * View binding of layout web_container_fragment, written as the view binding generator writes it
 * (this build has no generator).
 */
class WebContainerFragmentBinding private constructor(
    private val rootView: LinearLayout,
    val headerBinding: WebContainerHeaderBinding,
    val progressBar: ProgressBar,
    val webView: WebView
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Casts the root to LinearLayout, so a layout with another root type fails here with
         * ClassCastException. The header is bound by its own binding from the view with id
         * headerBinding, and that binding casts the view to Toolbar.
         */
        @JvmStatic
        fun bind(rootView: View): WebContainerFragmentBinding = WebContainerFragmentBinding(
            rootView as LinearLayout,
            WebContainerHeaderBinding.bind(rootView.findViewById(R.id.headerBinding)),
            rootView.findViewById(R.id.progressBar),
            rootView.findViewById(R.id.webView)
        )
    }
}
