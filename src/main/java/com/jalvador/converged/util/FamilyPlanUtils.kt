/*
 * Supplies avatar drawables and content descriptions for family plan members and builds display
 * names for MASubscriber and Balance. A name is the username when it is non-blank, otherwise the
 * msisdn or its last three digits. The file also formats long phone numbers and divides an Int by
 * 12.
 */
package com.jalvador.converged.util

import android.content.Context
import android.text.TextUtils

import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.mobile.balance.Balance
import com.jalvador.converged.model.mobile.balance.MASubscriber

/**
 * Each avatar list holds five entries, picked by member index through assignCorrectItem.
 */
object FamilyPlanUtils {
    val avatarList = listOf(
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red
    )

    val avatarAdminList = listOf(
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red
    )

    val avatarContentDescriptionList = listOf(
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar
    )

    val avatarAdminContentDescriptionList = listOf(
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar
    )

    /**
     * Returns the item for the user from the list provided
     *
     * @param  list is the list of the avatar items
     * @param  index is the index of the user
     * @return the item to set
     */
    fun assignCorrectItem(list: List<Int>, index: Int): Int {
        var itemIndex = index
        if (index > 4) {
            // Indices 5..9 wrap to 0..4, so index 7 selects entry 2. An index of 10 or more, or a
            // negative one, is out of range for five-entry lists.
            itemIndex = index - 5
        }
        return list[itemIndex]
    }

}

/**
 * A null username becomes "" and falls back to msisdn, which may itself be "".
 */
fun MASubscriber.displayableName(): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    return username.ifBlank {
        msisdn
    }
}

fun MASubscriber.displayableShortName(): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    return username.ifBlank {
        // For example, msisdn "07700900123" becomes "...123". A number shorter than three
        // characters is returned whole.
        if (msisdn.length >= 3) {
            val lastChars = msisdn.substring(msisdn.length - 3, msisdn.length)
            "...$lastChars"
        } else {
            msisdn
        }
    }
}

/**
 * Checks only for null, so a blank username still counts as displayable.
 */
fun MASubscriber.isUsernameDisplayable() = username != null

fun String.phoneNumberFormat(): String {
    val phone = this
    // Only strings longer than 10 characters are reformatted. For example, "07700 900123" loses
    // its space and regains one after the fifth digit, while input containing non-digits is
    // returned unchanged.
    if (this.length > 10) {
        val digits = phone.replace(" ", "")
        if (digits.length > 5 && TextUtils.isDigitsOnly(digits)) {
            return StringBuilder(digits).insert(5, " ").toString()
        }
    }
    return phone
}

fun Balance.displayableName(authedMsisdn: String, context: Context): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    // Uses the same username-then-msisdn rule as MASubscriber.
    return username.ifBlank {
        msisdn
    }
}

fun Balance.displayableShortName(): String {
    val msisdn = msisdn ?: ""
    val username = username ?: ""
    return username.ifBlank {
        if (msisdn.length >= 3) {
            val lastChars = msisdn.substring(msisdn.length - 3, msisdn.length)
            "...$lastChars"
        } else {
            msisdn
        }
    }
}

/**
 * Converting to Float first avoids integer division, so 30 gives 2.5.
 */
fun Int.calculateMonthlyCost(): Float {
    return this.toFloat() / 12
}
