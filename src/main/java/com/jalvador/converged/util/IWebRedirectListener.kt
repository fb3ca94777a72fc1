/*
 * Opens a web page either from a URL or from an integer action.
 */
package com.jalvador.converged.util

interface IWebRedirectListener {
    fun openWebpage(url: String)
    fun openWebpage(action: Int)
}
