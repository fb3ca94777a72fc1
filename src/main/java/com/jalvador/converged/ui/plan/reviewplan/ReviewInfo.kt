/*
 * Defines the three kinds of review info line, each tying a string resource to an optional
 * clickable phrase or format argument that the adapter reads.
 */
package com.jalvador.converged.ui.plan.reviewplan

import com.jalvador.android.youraccount.R

sealed class ReviewInfo(
    val textId: Int,
    val clickableText: String? = null,
    val formatArgs: String? = null
) {
    data class NewPlan(private val date: String) :
        ReviewInfo(R.string.review_changes_info_line1, formatArgs = date)

    object MoreAboutRates : ReviewInfo(R.string.review_changes_info_line2, clickableText = "more about rates.")
    object Remember5G : ReviewInfo(R.string.review_changes_info_line3)
}
