package com.jalvador.converged.util

import android.view.View
import android.widget.TextView
import com.jalvador.android.youraccount.R

/**
 * These must match the action strings in received content exactly.
 */
const val ACTION_NATIVE = "native"
const val ACTION_HELPSHIFT_FAQ = "helpshift_faqs"
const val ACTION_HELPSHIFT_SECTION = "helpshift_section"
const val ACTION_HELPSHIFT_CATEGORY = "helpshift_category"
const val ACTION_HELPSHIFT_ARTICLE = "helpshift_article"
const val ACTION_BROSER = "browser"
const val ACTION_WEBVIEW = "webview"

/**
 * Block type names, matched exactly against the type field of each content item.
 */
const val TYPE_HEADING = "heading"
const val TYPE_INFO_TEXT = "info_text"
const val TYPE_BULLET_LIST = "bullet_list"
const val TYPE_SECONDARY_CTA = "secondary_cta"
const val TYPE_PRIMARY_CTA = "primary_cta"
const val TYPE_IMAGE = "image"
const val TYPE_HR = "hr"
const val TYPE_CAROUSEL = "carousel"

/**
 * Keys are icon names as they appear in content. Some keys map to different drawables with similar
 * names.
 */
val iconMap = mapOf(
    "exclamation_circle" to R.drawable.ic_exclamation_circle,
    "check" to R.drawable.ic_check,
    "exclamation" to R.drawable.exclamation,
    "info" to R.drawable.ic_info_blue,
    "plectrum" to R.drawable.ic_plectrum,
    "cross_circle" to R.drawable.ic_cross_circle,
    "check_circle" to R.drawable.ic_check_circle,
    "info_circle" to R.drawable.ic_info_circle
)

/**
 * Null for any name not in iconMap, so callers must handle a missing icon.
 */
fun String.getResId(): Int? = iconMap[this]

/**
 * Renders the step child as completed in the bridge view
 */
fun View.renderBridgeCompleted() {
    // Sets a plain colour resource as the background, replacing any badge drawable.
    setBackgroundResource(R.color.status_green)
}

/**
 * Renders the step child as unfocused in the bridge view
 */
fun View.renderBridgeUnfocused(dotted: Boolean = false) {
    // The dotted style needs a drawable. The default style is a flat grey colour.
    if (dotted) {
        setBackgroundResource(R.drawable.badge_step_dotted)
    } else {
        setBackgroundResource(R.color.secondary_colour_grey)
    }
}

/**
 * Renders the step child as completed in the step container
 */
fun TextView.renderStepCompleted() {
    // Each state sets both text colour and background, so switching states never leaves the
    // previous colour behind.
    setTextColor(context.getColor(R.color.white))
    setBackgroundResource(R.drawable.badge_step_completed)
}

/**
 * Renders the step child as focused in the step container
 */
fun TextView.renderStepFocused() {
    setTextColor(context.getColor(R.color.white))
    setBackgroundResource(R.drawable.badge_step_focused)
}

/**
 * Renders the step child as unfocused in the step container
 */
fun TextView.renderStepUnfocused() {
    setTextColor(context.getColor(R.color.charcoal_grey))
    setBackgroundResource(R.drawable.badge_step_unfocused)
}
