package com.evdedex.lpdatepicker

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import java.net.URI

/**
 * The link without its query, so logged links carry no personal parameters.
 */
fun URI.withoutQueryParameters(): URI = URI(scheme, authority, path, null, fragment)

/**
 * Link helpers of the help and web screens, called by these names.
 */
object a_2 {
    /** The same address as an Android Uri. */
    fun A(uri: URI): Uri = Uri.parse(uri.toString())

    /** A link kept in a string resource, as an Android Uri. */
    fun i(fragment: Fragment, resId: Int): Uri = Uri.parse(fragment.getString(resId))

    /** The same address as a java.net.URI. */
    fun B(uri: Uri): URI = URI(uri.toString())

    /** An intent that opens the address in the app that handles it (a browser for web pages). */
    fun f(uri: Uri): Intent = Intent(Intent.ACTION_VIEW, uri)
}
