package com.jalvador.converged.util

import com.jalvador.converged.model.ErrorResponse

/**
 * The mobile number the failed call's answer names ("msisdn" in its JSON body), or null when it
 * names none.
 */
fun ErrorResponse.getMsisdn(): String? = data?.optString("msisdn")?.takeIf { it.isNotEmpty() }
