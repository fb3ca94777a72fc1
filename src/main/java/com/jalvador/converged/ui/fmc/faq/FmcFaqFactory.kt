/*
 * Builds one FAQ entry view by creating an FmcFaqView, rendering the given title and description
 * into it, and resolving the optional icon identifier string to a drawable resource. An identifier
 * that matches none of the known constants, including null, falls back to the search drawable.
 */
package com.jalvador.converged.ui.fmc.faq

import android.content.Context
import androidx.annotation.DrawableRes
import com.jalvador.android.youraccount.R

object FmcFaqFactory {
    private const val ICON_OOMPH_BILLING = "ic_oomph_billing"
    private const val ICON_OOMPH_MAIL = "ic_oomph_email"
    private const val ICON_OOMPH_POUND = "ic_oomph_pound"
    private const val ICON_OOMPH_TERMS = "ic_oomph_terms"
    private const val ICON_OOMPH_SIM = "ic_oomph_sim"
    private const val ICON_OOMPH_DIRECT_DEBIT = "ic_oomph_direct_debit"
    private const val ICON_OOMPH_SPEND_CAP = "ic_oomph_spend_cap"
    private const val ICON_OOMPH_SEARCH = "ic_oomph_search"

    /**
     * Each call returns a new view, so callers own it and must add it to a parent themselves.
     */
    fun makeFaq(context: Context, title: String, description: String, iconId: String?): FmcFaqView =
        FmcFaqView(context).apply {
            render(
                title,
                description,
                getFaqIcon(iconId)
            )
        }

    @DrawableRes
    private fun getFaqIcon(iconId: String?): Int  = when (iconId) {
        ICON_OOMPH_BILLING -> R.drawable.ic_oomph_billing
        ICON_OOMPH_MAIL -> R.drawable.ic_oomph_email
        ICON_OOMPH_POUND -> R.drawable.ic_oomph_pound
        ICON_OOMPH_TERMS -> R.drawable.ic_oomph_terms
        ICON_OOMPH_SIM -> R.drawable.ic_oomph_sim
        ICON_OOMPH_DIRECT_DEBIT -> R.drawable.ic_oomph_direct_debit
        ICON_OOMPH_SPEND_CAP -> R.drawable.ic_oomph_spendcap
        else -> R.drawable.ic_oomph_search // Default FAQ icon
    }
}
