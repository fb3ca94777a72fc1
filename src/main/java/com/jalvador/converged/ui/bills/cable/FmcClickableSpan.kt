/*
 * Span for the FMC extra-charges text. A tap logs an internal link click for the ecare URL and
 * asks the optional listener to open that URL, while drawing paints the span white and underlined.
 * Both steps need the context from the weak reference and do nothing once it is gone.
 */
package com.jalvador.converged.ui.bills.cable

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import analytics.events.AnalyticsTracker
import com.jalvador.android.youraccount.R
import com.jalvador.converged.util.IWebRedirectListener
import java.lang.ref.WeakReference

/**
 * Click span that logs the link click and opens the ecare web page.
 */
class FmcClickableSpan(
    private val weakContext: WeakReference<Context>,
    private val listener: IWebRedirectListener?
) : ClickableSpan() {

    /**
     * After this call, taps and redraws do nothing.
     */
    fun clear() {
        weakContext.clear()
    }

    override fun onClick(widget: View) {
        weakContext.get()?.let { context ->
            AnalyticsTracker.logLinkClick(
                "internal_link",
                context.getString(R.string.ecare_url),
                "Cable FMC bill extra costs and charges",
                null
            )
            listener?.openWebpage(context.getString(R.string.ecare_url))
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        weakContext.get()?.let { context ->
            ds.color = context.getColor(R.color.white)
            ds.isUnderlineText = true
        }
    }
}
