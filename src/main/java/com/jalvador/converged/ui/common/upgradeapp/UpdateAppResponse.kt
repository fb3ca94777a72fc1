/*
 * Update settings mapped by Gson, some from JSON keys named differently from the properties. The
 * defaults mean no minimum version and a dialog without a close button.
 */
package com.jalvador.converged.ui.common.upgradeapp

import com.google.gson.annotations.SerializedName

class UpdateAppResponse(
    @SerializedName("minOsVersionSupported")
    var minOsVersionSupported: Int = 0,
    @SerializedName("minAppVersionSupported")
    var minAppVersionSupported: String = "",
    @SerializedName("title")
    var dialogTitle: String = "",
    @SerializedName("description")
    var dialogDescription: String = "",
    @SerializedName("isDismissable")
    var dialogDismissible: Boolean = false
)
