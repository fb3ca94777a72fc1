package com.evdedex.lpdatepicker

import android.content.Intent
import android.net.Uri
import java.net.URI

/**
 * The link without its query, so logged links carry no personal parameters.
 */
fun URI.withoutQueryParameters(): URI = URI(scheme, authority, path, null, fragment)

/**
 * Link helpers of the help and web screens.
 */
object UriLinks {
    /** The same address as a java.net.URI. */
    fun toJavaUri(uri: Uri): URI = URI(uri.toString())

    /** An intent that opens the address in the app that handles it (a browser for web pages). */
    fun viewIntent(uri: Uri): Intent = Intent(Intent.ACTION_VIEW, uri)
}
