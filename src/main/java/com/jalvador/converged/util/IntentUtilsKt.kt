/*
 * Tries market_url in a view intent first and falls back to browser_url only on
 * ActivityNotFoundException; the fallback start is not caught.
 */
@file:JvmName("IntentUtilsKt")

package com.jalvador.converged.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.navigateToGooglePlay(browser_url: String, market_url: String) {
    try {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(market_url))
        )
    } catch (ex: ActivityNotFoundException) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(browser_url)))
    }
}
