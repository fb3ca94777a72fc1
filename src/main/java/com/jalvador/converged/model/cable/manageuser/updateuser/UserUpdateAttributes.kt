/*
 * Groups user-detail and contact-preference changes for an update request, each written under its
 * @SerializedName key.
 */
package com.jalvador.converged.model.cable.manageuser.updateuser

import com.google.gson.annotations.SerializedName

class UserUpdateAttributes (
        @SerializedName("UserUpdateDetails")
        val e1UserUpdateDetails: UserUpdateDetails,

        @SerializedName("ContactPreferencesUpdateDetails")
        val e2ContactPreferencesUpdateDetails: ContactPreferencesUpdateDetails
)
