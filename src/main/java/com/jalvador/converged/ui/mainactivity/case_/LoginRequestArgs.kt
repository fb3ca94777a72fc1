/*
 * Groups the headers, parameters and URL for the token request.
 */
package com.jalvador.converged.ui.mainactivity.case_

data class LoginRequestArgs(val headers: Map<String, String>, val params: Map<String, String>, val url: String)
