package com.jalvador.converged.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.jalvador.android.youraccount.R

/**
 * View binding of layout web_container_header, written as the view binding generator writes it
 * (this build has no generator).
 */
class WebContainerHeaderBinding private constructor(
    private val rootView: Toolbar,
    val primary: Toolbar,
    val secondary: TextView
) : ViewBinding {

    override fun getRoot(): Toolbar = rootView

    companion object {
        @JvmStatic
        fun bind(rootView: View): WebContainerHeaderBinding {
            val toolbar = rootView as Toolbar
            return WebContainerHeaderBinding(toolbar, toolbar, rootView.findViewById(R.id.secondary))
        }
    }
}
