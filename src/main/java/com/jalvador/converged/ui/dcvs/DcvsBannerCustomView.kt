/*
 * Shows one of two tappable banners, chosen by whether a given month name matches the current
 * month. setUp compares the month with today's English month name. On a match it inflates a static
 * banner, and otherwise a dynamic banner showing the passed text. Taps go through companion
 * functions that wrap the handler in Dynatrace user-action enter and exit calls. They log an
 * analytics event naming the banner kind and then run the caller's listener.
 */
package com.jalvador.converged.ui.dcvs

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.dynatrace.android.callback.CallbackCore
import com.jalvador.android.youraccount.R

import analytics.events.AnalyticsTracker

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DcvsBannerCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    ConstraintLayout(context, attrs, defStyle) {

    private fun showDynamicBanner(text: String, onClickListener: () -> Unit) {
        // The dynamic layout is inflated only if its card is not already a child, so repeated
        // calls reuse it and only replace the text and the click listener.
        if (findViewById<CardView>(R.id.cardViewDynamicBanner) == null) {
            LayoutInflater.from(context).inflate(R.layout.view_dynamic_banner_dcvs, this, true)
        }
        findViewById<TextView>(R.id.textValue).text = text
        findViewById<CardView>(R.id.cardViewDynamicBanner).setOnClickListener {
            onDynamicBannerClicked(onClickListener, it)
        }
    }

    private fun showStaticBanner(onClickListener: () -> Unit) {
        // This has no check for an existing card and inflates on every call, and findViewById then
        // returns the first matching card.
        LayoutInflater.from(context).inflate(R.layout.view_static_banner_dcvs, this, true)

        findViewById<CardView>(R.id.cardViewStaticBanner).setOnClickListener {
            onStaticBannerClicked(onClickListener, it)
        }
    }

    fun setUp(month: String?, dataBurnedThrough: String, onClickListener: () -> Unit) {
        // MMMM with Locale.ENGLISH gives the full month name, such as "March", for the device's
        // current date and default time zone.
        val todayMonth =
            SimpleDateFormat(MONTH_FORMAT, Locale.ENGLISH).format(Calendar.getInstance().time)
        // The match is exact and case-sensitive: "March" shows the static banner, while "march",
        // "Mar" or null fall through to the dynamic banner with dataBurnedThrough.
        if (month != null && month == todayMonth) {
            showStaticBanner(onClickListener)
        } else {
            showDynamicBanner(dataBurnedThrough, onClickListener)
        }
    }

    companion object {
        const val MONTH_FORMAT = "MMMM"

        fun onDynamicBannerClicked(onClickListener: () -> Unit, view: View) =
            instrumentedShowDynamicBanner(onClickListener, view)

        fun onStaticBannerClicked(onClickListener: () -> Unit, view: View) =
            instrumentedShowStaticBanner(onClickListener, view)

        // Reports the click to Dynatrace around the actual handler.
        private fun instrumentedShowDynamicBanner(
            onClickListener: () -> Unit, view: View
        ) {
            CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, view)
            // The finally block makes onUserActionExit run even when the click handler throws.
            try {
                trackDynamicBannerClick(onClickListener, view)
            } finally {
                CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
            }
        }

        // Reports the click to Dynatrace around the actual handler.
        private fun instrumentedShowStaticBanner(
            onClickListener: () -> Unit, view: View
        ) {
            CallbackCore.onUserActionEnter(CallbackCore.ListenerActionType.Clicked, view)
            try {
                trackStaticBannerClick(onClickListener, view)
            } finally {
                CallbackCore.onUserActionExit(CallbackCore.ListenerActionType.Clicked)
            }
        }

        /**
         * The view is not used here. The event is logged before the listener runs, so it is
         * recorded even if the listener throws.
         */
        @Suppress("UNUSED_PARAMETER")
        private fun trackDynamicBannerClick(onClickListener: () -> Unit, view: View) {
            AnalyticsTracker.logEvent("Cable_Banner_BestBits_Dynamic")
            onClickListener()
        }

        @Suppress("UNUSED_PARAMETER")
        private fun trackStaticBannerClick(onClickListener: () -> Unit, view: View) {
            AnalyticsTracker.logEvent("Cable_Banner_BestBits_Static")
            onClickListener()
        }
    }
}
