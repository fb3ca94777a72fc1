package com.jalvador.converged.util

import com.helpshift.support.ApiConfig
import com.helpshift.support.SupportInternal

/**
 * Holds a process-wide mutable back-press flag and builds a new Helpshift ApiConfig on every read,
 * with contact-us never shown and full privacy on.
 */
object AppSession {
    var  backPressEnabled:Boolean = true
    val hsConfig: ApiConfig
        get() {
            return ApiConfig.Builder()
                .setEnableContactUs(SupportInternal.EnableContactUs.NEVER)
                .setEnableFullPrivacy(true)
                .build()
        }
}
